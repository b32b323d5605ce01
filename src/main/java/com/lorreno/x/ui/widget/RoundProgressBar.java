/*
 * Draws a faint full ring, a coloured arc over it for the progress fraction, and the whole
 * percentage as text in the middle. setMax and setProgress write under the view's lock and request
 * a redraw through postInvalidate, so they can be called off the UI thread. onDraw reads both
 * values under the same lock.
 */
package com.lorreno.x.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as progress grows towards max, with the percentage in
 * its centre. Progress may be set from any thread.
 */
public class RoundProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
        mRingPaint.setColor(0x66FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(3 * density);
        mProgressPaint.setColor(0xFFFF6666);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * density);
    }

    public synchronized void setMax(int max) {
        // A negative max counts as 0, which onDraw shows as 0%.
        mMax = Math.max(0, max);
        postInvalidate();
    }

    /** Values above max count as max; negative values as 0. */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        // The stroke width is taken off because the stroke is centred on the oval's edge; this
        // keeps it inside the view. A 100 by 80 view at density 2 gives a stroke of 6, size 74,
        // left 13 and top 3.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left, top, left + size, top + size);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        int percent;
        synchronized (this) {
            // 100L keeps the product in long, and the percentage is truncated: 2 of 3 gives 66.
            percent = mMax == 0 ? 0 : (int) (100L * mProgress / mMax);
        }
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise: 66% sweeps 237.6
        // degrees.
        canvas.drawArc(mOval, -90, 360f * percent / 100, false, mProgressPaint);
        // ascent is negative, so subtracting half of descent plus ascent puts the text's vertical
        // middle on the view's centre line.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(percent + "%", getWidth() / 2f, y, mTextPaint);
    }
}
