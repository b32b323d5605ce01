/*
 * Puts an ExpandableListView inside the pull-to-refresh base: each constructor hands its arguments
 * straight to the base, and createRefreshableView supplies the inner view, built from the same
 * attribute set.
 */
package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh expandable list; its adapter is set on getRefreshableView().
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshExpandableListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView lv = new ExpandableListView(context, attrs);
        // Gives the inner view the framework id android.R.id.list, the same id that the grid
        // variant sets on its view.
        lv.setId(android.R.id.list);
        return lv;
    }
}
