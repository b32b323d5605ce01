/*
 * Touch moves drive the pull. While the list is at its top, a move changes the refresh header's
 * layout height. While the footer row is the last visible item, an upward move adds to a pull
 * counter that only switches the footer label. The release decides whether refresh or load-more
 * starts, and startRefresh holds the header open until stopRefresh. The list listens to its own
 * scrolling and forwards every event to the caller's listener.
 */
package com.lorreno.x.ui.widget.smoonthlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.x.ui.common.R;

/**
 * List with pull-down refresh and pull-up load-more. Its refresh header is always the first
 * header (adapter position 0); headers added later follow it. Pulling the top past the header
 * height and releasing calls onRefresh; pulling up at the end past the same height calls
 * onLoadMore. stopRefresh and stopLoadMore end them.
 */
public class SmoothListView extends ListView implements AbsListView.OnScrollListener {

    public interface ISmoothListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Scroll listener that also hears every change of the header or footer height. */
    public interface OnSmoothScrollListener extends AbsListView.OnScrollListener {
        void onSmoothScrolling(View view);
    }

    /**
     * A move of 18 px changes the header height or the footer pull by 10 px (18 / 1.8).
     */
    private static final float PULL_RATE = 1.8f;
    private static final int TRIGGER_HEIGHT_DP = 60;

    private final FrameLayout mHeader;
    private final TextView mHeaderLabel;
    private final FrameLayout mFooter;
    private final TextView mFooterLabel;
    /**
     * The pull distance that arms refresh or load-more; it is also the label height and the header
     * height held while refreshing, e.g. 60 dp is 120 px at density 2.
     */
    private final int mTriggerHeight;

    private boolean mRefreshEnable = true;
    private boolean mLoadMoreEnable = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * -1 marks no gesture in progress; it is set back at the end of each gesture.
     */
    private float mLastY = -1;
    /**
     * Upward drag at the end, in the same scaled pixels as the header height; it only picks the
     * footer label and is cleared when the gesture ends.
     */
    private int mFooterPull;
    private boolean mFooterAdded;

    private ISmoothListViewListener mListener;
    private OnScrollListener mScrollListener;

    public SmoothListView(Context context) {
        this(context, null);
    }

    public SmoothListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerHeight = Math.round(TRIGGER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        mHeaderLabel = newLabel(context);
        mHeader = new FrameLayout(context);
        mHeader.addView(mHeaderLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerHeight,
                Gravity.BOTTOM));
        // The header starts collapsed; it has no layout params yet, so setHeaderHeight creates
        // list layout params of height 0.
        setHeaderHeight(0);
        addHeaderView(mHeader, null, false);
        mFooterLabel = newLabel(context);
        mFooterLabel.setText(R.string.ptr_pull_label);
        mFooter = new FrameLayout(context);
        mFooter.addView(mFooterLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerHeight));
        // The list is its own scroll listener, so the setOnScrollListener override below can keep
        // the caller's listener and forward to it rather than replace this one.
        super.setOnScrollListener(this);
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFF999999);
        return label;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterAdded) {
            // The footer goes in once, before the adapter, so the list wraps both.
            addFooterView(mFooter, null, false);
            mFooterAdded = true;
            // Visibility follows any setLoadMoreEnable call made before the adapter was set.
            mFooter.setVisibility(mLoadMoreEnable ? View.VISIBLE : View.GONE);
            mFooterLabel.setVisibility(mLoadMoreEnable ? View.VISIBLE : View.GONE);
        }
        super.setAdapter(adapter);
    }

    public void setRefreshEnable(boolean enable) {
        // Read only on the next move or release; a header already open is not closed here.
        mRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooterLabel.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setSmoothListViewListener(ISmoothListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void stopRefresh() {
        // A call while no refresh runs leaves the header as it is.
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mLoadingMore) {
            mLoadingMore = false;
            mFooterLabel.setText(R.string.ptr_pull_label);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose DOWN never reached this view, so the first move measures a delta
        // of 0 instead of measuring from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header-height clause keeps handling upward moves while the header is shown,
                // so the user can push it closed again; returning true keeps the list itself from
                // scrolling meanwhile.
                if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (mHeader.getHeight() > 0 || deltaY > 0)) {
                    // With density 1 (trigger 60 px), a 108 px downward drag from height 0 makes
                    // the header 60 tall, which switches the label to release.
                    setHeaderHeight((int) (mHeader.getLayoutParams().height + deltaY / PULL_RATE));
                    mHeaderLabel.setText(mHeader.getLayoutParams().height >= mTriggerHeight
                            ? R.string.ptr_release_label : R.string.ptr_pull_label);
                    return true;
                }
                // getCount includes the header and footer rows, so this needs the footer row to be
                // visible.
                if (mLoadMoreEnable && !mLoadingMore && getLastVisiblePosition() == getCount() - 1
                        && (mFooterPull > 0 || deltaY < 0)) {
                    // Moving up (negative deltaY) raises the pull and moving back down lowers it,
                    // never below 0; the move still goes on to the list.
                    mFooterPull = Math.max(0, (int) (mFooterPull - deltaY / PULL_RATE));
                    mFooterLabel.setText(mFooterPull >= mTriggerHeight
                            ? R.string.ptr_release_label : R.string.ptr_pull_label);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                // A cancelled gesture or a short pull collapses the header; a refresh in progress
                // keeps it at the trigger height.
                if (!mRefreshing && mHeader.getLayoutParams().height > 0) {
                    if (up && mRefreshEnable && mHeader.getLayoutParams().height >= mTriggerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // Like refresh, load-more starts only on a real release, never on cancel.
                if (up && mLoadMoreEnable && !mLoadingMore && mFooterPull >= mTriggerHeight) {
                    startLoadMore();
                }
                mFooterPull = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mRefreshing = true;
        setHeaderHeight(mTriggerHeight);
        mHeaderLabel.setText(R.string.ptr_refreshing_label);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        mLoadingMore = true;
        mFooterLabel.setText(R.string.ptr_refreshing_label);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Negative heights from pushing the header up clamp to 0.
        params.height = Math.max(0, height);
        mHeader.setLayoutParams(params);
        // Only header height changes reach onSmoothScrolling.
        if (mScrollListener instanceof OnSmoothScrollListener) {
            ((OnSmoothScrollListener) mScrollListener).onSmoothScrolling(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
