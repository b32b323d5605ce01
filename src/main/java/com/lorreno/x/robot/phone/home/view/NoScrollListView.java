package com.lorreno.x.robot.phone.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures every row at full height, so it shows all of its items inside a
 * scrolling parent instead of scrolling itself.
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
        // that fits; with AT_MOST the list grows to the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height is freed; the width keeps the parent's spec, and with the whole list
        // visible every row gets its own view.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
