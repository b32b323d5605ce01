/*
 * Draws the normal radio button and, after showTip until hideTip, a red dot on top of it; each of
 * the two calls triggers a redraw.
 */
package com.lorreno.x.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Bottom tab button that can show a small red dot at its top right, e.g. for news on that tab.
 */
public class TabRadioButton extends RadioButton {

    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowTip;

    public TabRadioButton(Context context) {
        this(context, null);
    }

    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTipPaint.setColor(Color.RED);
    }

    public void showTip() {
        mShowTip = true;
        invalidate();
    }

    public void hideTip() {
        mShowTip = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowTip) {
            // The radius is 4 dp and the centre sits three quarters of the way across and one
            // diameter down: at density 2 that is an 8-pixel radius, 16 pixels from the top.
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() * 0.75f, radius * 2, radius, mTipPaint);
        }
    }
}
