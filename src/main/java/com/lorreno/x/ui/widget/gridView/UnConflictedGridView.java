/*
 * A GridView that measures tall enough for all its rows and swallows move gestures, so it never
 * scrolls; each constructor drops the selection highlight and focus.
 */
package com.lorreno.x.ui.widget.gridView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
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

    public UnConflictedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a size that fits the 30 bits a MeasureSpec keeps for size;
        // with AT_MOST the grid measures every row up to that limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events stop here, so the grid never scrolls; down and up still pass through, so
        // item taps keep working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {//禁止滑动事件
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
