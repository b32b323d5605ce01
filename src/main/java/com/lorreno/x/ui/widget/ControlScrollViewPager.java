package com.lorreno.x.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager whose pages are changed by the app only (through setCurrentItem, e.g. from tab buttons);
 * swiping does not move it.
 */
public class ControlScrollViewPager extends ViewPager {

    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false here passes touches on to the pages' children. The false in onTouchEvent
     * keeps the pager from swiping.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
