/*
 * Supplies the edge checks of PullToRefreshBase for AbsListView content and forwards the adapter,
 * click and scroll listeners to the list. isReadyForPullStart and isReadyForPullEnd look at the
 * adapter and the first or last visible child, so a pull starts only once that edge of the list is
 * reached. An optional empty view is moved into the list's wrapper frame and handed to the list,
 * which shows it when the adapter is empty; onScrollChanged can hold it still while the container
 * scrolls.
 */
package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a list or grid: a pull may start when the first row is fully shown at the
 * top, or the last row fully shown at the bottom (an empty list allows both).
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    private View mEmptyView;
    private boolean mScrollEmptyView = true;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /**
     * Shows newEmptyView in place of the list while the list has no rows; the view is moved into
     * this container.
     */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        // The previous empty view is removed from the wrapper first, so only one is present.
        if (mEmptyView != null) {
            wrapper.removeView(mEmptyView);
        }
        if (newEmptyView != null) {
            // Clickable, so it takes the touches that land on it.
            newEmptyView.setClickable(true);
            // A view can have only one parent, so it is detached from any layout it was inflated
            // into before being added here.
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A null view clears the list's empty view as well.
        getRefreshableView().setEmptyView(newEmptyView);
        mEmptyView = newEmptyView;
    }

    /** Whether the empty view moves with the pull; when false it stays in place. */
    public final void setScrollEmptyView(boolean doScroll) {
        mScrollEmptyView = doScroll;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mEmptyView != null && !mScrollEmptyView) {
            // The container scrolls by t, and translating the empty view by the same t holds it
            // still on screen: a pull to scrollY -40 shifts the content down 40, and the
            // translation moves the empty view back up 40.
            mEmptyView.setTranslationY(t);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        Adapter adapter = view.getAdapter();
        // With no adapter or no rows, both ends count as reached.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Any row above the first visible one means the top is not reached.
        if (view.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = view.getChildAt(0);
        // The first row must sit fully below the top padding, not partly scrolled off.
        return first != null && first.getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastPosition = view.getCount() - 1;
        if (view.getLastVisiblePosition() < lastPosition) {
            return false;
        }
        // Children are indexed from the first visible row: with 50 rows and rows 42 to 49 visible,
        // the last row is child 7.
        View last = view.getChildAt(lastPosition - view.getFirstVisiblePosition());
        // Its bottom must lie within the list's bottom padding.
        return last != null && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
