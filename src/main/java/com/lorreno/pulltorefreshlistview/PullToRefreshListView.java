package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh list. Subclasses may supply their own ListView through createListView.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    /**
     * Hook for subclasses. Whatever ListView it returns still gets the list id and the hidden
     * header row added in createRefreshableView.
     */
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new InternalListView(context, attrs);
    }

    /**
     * Final so the id and the header row are always applied; subclasses change the list through
     * createListView instead.
     */
    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = createListView(context, attrs);
        lv.setId(android.R.id.list);
        // As in the list this replaces, the first row is a header holding a (hidden) loading view,
        // so the screens count their rows from position 1.
        FrameLayout header = new FrameLayout(context);
        header.addView(new LoadingLayout(context));
        header.getChildAt(0).setVisibility(View.GONE);
        // Not selectable and with no data object, so the header row takes no clicks or selection.
        lv.addHeaderView(header, null, false);
        return lv;
    }

    /** The list placed inside the container. */
    protected class InternalListView extends ListView {
        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
