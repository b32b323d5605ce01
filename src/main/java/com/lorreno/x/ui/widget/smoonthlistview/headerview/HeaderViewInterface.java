package com.lorreno.x.ui.widget.smoonthlistview.headerview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListView;

/**
 * Base for list headers that holds an Activity and its LayoutInflater for subclasses. fillView
 * hands the target ListView to the subclass's getView and always returns true.
 */
public abstract class HeaderViewInterface {
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    public HeaderViewInterface(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    public boolean fillView(ListView listView) {
        getView(listView);
        return true;
    }

    protected abstract void getView(ListView listView);
}
