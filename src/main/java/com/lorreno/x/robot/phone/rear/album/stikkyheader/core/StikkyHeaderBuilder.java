package com.lorreno.x.robot.phone.rear.album.stikkyheader.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorreno.x.robot.phone.rear.album.stikkyheader.core.animator.HeaderStikkyAnimator;

/**
 * Sets up a header that lies over the top of a ListView and scrolls away with the list until only
 * its minimum height is left, which then stays stuck at the top.
 */
public class StikkyHeaderBuilder {

    private final ListView mListView;
    private View mHeader;
    private int mMinHeightHeader;
    private HeaderStikkyAnimator mAnimator;

    private StikkyHeaderBuilder(ListView listView) {
        this.mListView = listView;
    }

    public static StikkyHeaderBuilder stickTo(ListView listView) {
        return new StikkyHeaderBuilder(listView);
    }

    /**
     * @param idHeader  id of the header view
     * @param container the layout holding the header (over the list)
     */
    public StikkyHeaderBuilder setHeader(int idHeader, ViewGroup container) {
        // This is null when the container has no view with this id; build then throws.
        mHeader = container.findViewById(idHeader);
        return this;
    }

    /**
     * @param resDimen dimension resource of the height the header keeps when stuck
     */
    public StikkyHeaderBuilder minHeightHeaderDim(int resDimen) {
        // Without this call the minimum stays 0 and the header can scroll entirely out of sight.
        mMinHeightHeader = mListView.getContext().getResources().getDimensionPixelSize(resDimen);
        return this;
    }

    public StikkyHeaderBuilder animator(HeaderStikkyAnimator animator) {
        mAnimator = animator;
        return this;
    }

    public StikkyHeader build() {
        if (mHeader == null) {
            throw new IllegalStateException("The header view was not found");
        }
        StikkyHeader stikkyHeader = new StikkyHeader(mListView, mHeader, mMinHeightHeader, mAnimator);
        // init adds a placeholder row and two listeners, so build once per list; a second build
        // stacks another set.
        stikkyHeader.init();
        return stikkyHeader;
    }
}
