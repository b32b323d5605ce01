package com.lorreno.x.robot.phone.rear.album.stikkyheader.core;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorreno.x.robot.phone.rear.album.stikkyheader.core.animator.HeaderStikkyAnimator;

/**
 * The running sticky header. An empty view as tall as the header is the list's first header row,
 * so the list's items start below the header; as the list scrolls, the header moves up by the
 * same amount, but never more than its height less the minimum height.
 * Scrolling is followed through the view tree, so the list's own OnScrollListener stays free.
 */
public class StikkyHeader {

    private final ListView mListView;
    private final View mHeader;
    private final int mMinHeightHeader;
    private final HeaderStikkyAnimator mAnimator;
    private View mPlaceholder;
    private int mHeightHeader;

    StikkyHeader(ListView listView, View header, int minHeightHeader, HeaderStikkyAnimator animator) {
        this.mListView = listView;
        this.mHeader = header;
        this.mMinHeightHeader = minHeightHeader;
        this.mAnimator = animator;
    }

    void init() {
        mPlaceholder = new View(mListView.getContext());
        // The placeholder starts at zero height; the layout listener gives it the header's height
        // once the header has been measured.
        mPlaceholder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        mListView.addHeaderView(mPlaceholder);

        if (mAnimator != null) {
            mAnimator.setupAnimator(mHeader);
        }

        mHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mHeader.getHeight();
                // The comparison is needed because setLayoutParams asks for another layout, which
                // runs this listener again; resizing only on a change stops that loop.
                if (height != mHeightHeader) {
                    mHeightHeader = height;
                    AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mPlaceholder.getLayoutParams();
                    lp.height = height;
                    mPlaceholder.setLayoutParams(lp);
                }
                // Runs after every layout, so the header's offset follows a new height even when
                // the list has not scrolled.
                onScroll();
            }
        });
        mListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onScroll();
            }
        });
    }

    private void onScroll() {
        int scrolledY;
        // Once the placeholder row has left the list, the list has scrolled past the whole header.
        if (mListView.getFirstVisiblePosition() == 0 && mListView.getChildCount() > 0
                && mListView.getChildAt(0) == mPlaceholder) {
            scrolledY = -mPlaceholder.getTop();
        } else {
            scrolledY = mHeightHeader;
        }
        // Example: a header 300 tall with a minimum of 100 moves up at most 200. A minimum taller
        // than the header gives 0, so the header never moves.
        int maxTranslation = Math.max(mHeightHeader - mMinHeightHeader, 0);
        int boundedScrolledY = Math.max(0, Math.min(scrolledY, maxTranslation));
        mHeader.setTranslationY(-boundedScrolledY);
        if (mAnimator != null) {
            // A header that cannot move reports a ratio of 0 instead of dividing by zero.
            float ratio = maxTranslation == 0 ? 0f : (float) boundedScrolledY / maxTranslation;
            mAnimator.onScroll(boundedScrolledY, ratio);
        }
    }
}
