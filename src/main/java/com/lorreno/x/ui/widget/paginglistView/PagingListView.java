package com.lorreno.x.ui.widget.paginglistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * List that asks for the next page when its last row comes into view, as long as it has more
 * items. A spinner shows at the end while a page loads; onFinishLoading ends the load.
 */
public class PagingListView extends ListView implements AbsListView.OnScrollListener {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private final View mLoadingView;
    private boolean mIsLoading;
    private boolean mHasMoreItems;
    private Pagingable mPagingableListener;

    public PagingListView(Context context) {
        this(context, null);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A small spinner with 16 px above and below serves as the footer row.
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setPadding(0, 16, 0, 16);
        mLoadingView = progress;
        // The list listens to its own scrolling. A later setOnScrollListener would replace this
        // listener and stop paging.
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The count check keeps a second setAdapter call from adding the spinner twice.
        if (getFooterViewsCount() == 0) {
            // Added before the adapter so the list wraps it; hidden until a page loads.
            addFooterView(mLoadingView, null, false);
            mLoadingView.setVisibility(View.GONE);
        }
        super.setAdapter(adapter);
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        mPagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        mHasMoreItems = hasMoreItems;
    }

    /**
     * Must be called after every load, failed ones too; otherwise mIsLoading stays true and no
     * further page is ever requested.
     */
    public void onFinishLoading(boolean hasMoreItems) {
        mHasMoreItems = hasMoreItems;
        mIsLoading = false;
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes header and footer rows, so a list holding only those asks for
        // nothing. mIsLoading keeps repeated onScroll calls from requesting the same page again.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount
                && mHasMoreItems && !mIsLoading && mPagingableListener != null) {
            // Set before the listener runs, so an onFinishLoading call made inside onLoadMoreItems
            // is not overwritten afterwards.
            mIsLoading = true;
            mLoadingView.setVisibility(View.VISIBLE);
            mPagingableListener.onLoadMoreItems();
        }
    }
}
