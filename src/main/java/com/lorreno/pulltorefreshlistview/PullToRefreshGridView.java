/*
 * Follows the same pattern with a GridView as the inner view: the constructors pass straight
 * through to the base, and createRefreshableView builds the grid from the given attributes.
 */
package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh grid.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshGridView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = new GridView(context, attrs);
        // Uses the same framework list id as the expandable list variant.
        gv.setId(android.R.id.list);
        return gv;
    }
}
