/*
 * Draws a white circle outline with a filled white wedge inside it whose size follows a progress
 * value out of 100. setmSubCurProgress stores the value and invalidates, and onDraw rebuilds both
 * paints and rectangles from the padding and size on every draw. onMeasure keeps the view square.
 */
package com.lorreno.x.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class NewCircleProgress extends View {

    /**
     * No setter changes this, so the divisor in onDraw is always 100.
     */
    private int mSubMaxProgress = 100;
    private int mSubCurrentProgress = 0;

    public NewCircleProgress(Context context) {
        this(context, null);
    }

    public NewCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //外部

        int PAINT_STROKE_WIDTH = 4;
        // For example, 25 of 100 gives 90 - 360 = -270. The negative sweep runs counter-clockwise
        // from the top, so the wedge covers the part not yet reached and shrinks as progress
        // grows.
        float mSweepAngle = 360.0F*mSubCurrentProgress/mSubMaxProgress-360.0F;
        Paint mBottomPaint = new Paint();
        //抗锯齿
        mBottomPaint.setAntiAlias(true);
        //STROKE空心模式FILL实心模式
        mBottomPaint.setStyle(Paint.Style.STROKE);
        //画笔宽度
        mBottomPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
        //画笔颜色，一般不用setAlpha，这样设置相当于设置了两次透明值
        mBottomPaint.setColor(Color.WHITE);
        //整个弧形
        RectF mBottom = new RectF();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        // The 2-pixel inset is half the 4-pixel stroke, which keeps the outline inside the view
        // bounds.
        mBottom.set(left + 2, top + 2, getWidth() - right - 2, getHeight() - bottom - 2);
        canvas.drawArc(mBottom, 0, 360, true, mBottomPaint);

        //内部小圈
        int MARGE_WIDTH=8;
        int mDrawPos = -90;
        Paint mTopPaint = new Paint();
        //抗锯齿
        mTopPaint.setAntiAlias(true);
        //STROKE空心模式FILL实心模式
        mTopPaint.setStyle(Paint.Style.FILL);
        //画笔宽度
        mTopPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
        //画笔颜色，一般不用setAlpha，这样设置相当于设置了两次透明值
        mTopPaint.setColor(Color.WHITE);
        //进度扇形
        RectF mTop = new RectF();
        // The wedge sits another 8 pixels inside the outline, leaving a gap between the two.
        mTop.set(left + 2+MARGE_WIDTH, top + 2+MARGE_WIDTH, getWidth() - right - 2-MARGE_WIDTH, getHeight() - bottom - 2-MARGE_WIDTH);
        canvas.drawArc(mTop, mDrawPos, mSweepAngle, true, mTopPaint);


    }

    /**
     * 设置子进度
     *
     * @param progress
     */
    public void setmSubCurProgress(int progress) {
        // The value is not clamped: a progress above 100 gives a positive sweep.
        this.mSubCurrentProgress = progress;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width size is used for both dimensions. resolveSize still obeys each spec, so an
        // exact height can make the view non-square.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        View.MeasureSpec.getSize(heightMeasureSpec);
        // 宽高都取宽度，保持正方形
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec ));
    }
}
