/*
 * Presents a grid that lays out all of its rows instead of scrolling them, hides the selection
 * highlight, and drops move gestures before they reach the grid. Every constructor applies the
 * same transparent selector and non-focusable setting.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class UnConflictedGridView extends GridView {

    public UnConflictedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
    }

    public UnConflictedGridView(Context context) {
        super(context);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
    }

    public UnConflictedGridView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST limit of Integer.MAX_VALUE >> 2 fits within the size bits of a MeasureSpec
        // and is large enough that the grid measures the height of all its rows instead of being
        // limited to the parent's height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are reported as handled without being dispatched, so the grid never scrolls.
        // Down and up events still go through the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
