package com.lorreno.x.ui.widget.viewdata;

import android.support.v4.app.Fragment;

/**
 * One page of an IndicatorViewPager: its id, the string id of its tab title, and its fragment.
 */
public class IndicatorFragment {

    private final int id;
    private final int titleId;
    private final Fragment fragment;

    /**
     * Values are kept as given and never checked; the fields are final, so a page never changes
     * after creation.
     */
    public IndicatorFragment(int id, int titleId, Fragment fragment) {
        this.id = id;
        this.titleId = titleId;
        this.fragment = fragment;
    }

    public int getId() {
        return id;
    }

    public int getTitleId() {
        return titleId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public String toString() {
        return "IndicatorFragment{id=" + id + ", titleId=" + titleId + ", fragment=" + fragment + '}';
    }
}
