/*
 * Empty view whose measured size keeps a fixed width-to-height ratio, read from XML or set later.
 * One side comes from the parent's measure spec and the other is computed from it, and both are
 * forced as exact sizes.
 */
package com.lorreno.x.robot.phone.videomessage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.lorreno.x.robot.phone.R;

/**
 * View，宽/高与固定宽高比例<br/>
 */
public class RatioPlaceHolderView extends View {

    public static final int BASE_WIDTH = 0;  // 以宽度为基准计算高度
    public static final int BASE_HEIGHT = 1; // 以高度为基准计算宽度

    private float ratio;      // 宽/高
    private int baseSize = 0; // 默认为宽度为基准


    public RatioPlaceHolderView(Context context) {
        this(context, null);
    }

    public RatioPlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RatioPlaceHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RatioPlaceHolderView, defStyle, 0);
        // The first styleable attribute is the ratio and defaults to 1; the second picks the base
        // side and defaults to width.
        ratio = a.getFloat(0, 1);
        baseSize = a.getInt(1, BASE_WIDTH);
        a.recycle();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // The ratio sets the measured size, so a new layout pass is needed, not just a redraw.
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        // Any value other than BASE_HEIGHT is treated as width-based.
        if (baseSize == BASE_HEIGHT) {

            // 高度为基准，计算宽度
            height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: height 200 with ratio 1.5 gives width 300.
            width = Math.round(ratio * height);

        } else {

            // 宽度为基准，计算高度
            width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 with ratio 1.5 gives height 200.
            height = Math.round(width / ratio);
        }

        // Both sizes are passed as EXACTLY, so the parent's limits on the computed side are
        // ignored.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }

}
