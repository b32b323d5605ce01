package com.lorreno.x.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin bar that shows which part of a wide picture is on screen: a track the width of the view
 * and, on it, a thumb 1/scale as wide. translateX moves the thumb from the left end (-1) through
 * the centre (0) to the right end (1).
 */
public class ScaleImageView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mScale = 1.0f;
    private float mTranslateX;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(0x66FFFFFF);
        mThumbPaint.setColor(0xFFFFFFFF);
    }

    /** Scales below 1 count as 1. */
    public void setScale(float scale) {
        mScale = Math.max(1.0f, scale);
        invalidate();
    }

    public void setTranslateX(float translateX) {
        mTranslateX = Math.max(-1.0f, Math.min(1.0f, translateX));
        invalidate();
    }

    /** Colour resource of the thumb. */
    public void setColor(int colorResId) {
        mThumbPaint.setColor(getResources().getColor(colorResId));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mTrackPaint);
        // For w 300 and scale 3, the thumb is 100 px wide. Its left is 0 at translateX -1, 100 at
        // 0 and 200 at 1, so it never leaves the track.
        float thumbWidth = w / mScale;
        float left = (w - thumbWidth) / 2 * (1 + mTranslateX);
        canvas.drawRect(left, 0, left + thumbWidth, h, mThumbPaint);
    }
}
