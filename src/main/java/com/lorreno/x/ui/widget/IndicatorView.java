/*
 * Draws a coloured bar one tab wide whose position tracks a ViewPager. setViewPager registers a
 * listener that stores the page index and scroll fraction and redraws; onDraw turns these, with
 * the adapter's page count, into the bar's left edge. Page selections are passed on to the
 * optional OnPageChangeListener. Nothing is drawn until a pager whose adapter has pages is
 * attached.
 */
package com.lorreno.x.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar under a row of equal-width tabs that follows its ViewPager's scrolling and reports the
 * selected page.
 */
public class IndicatorView extends View {

    public interface OnPageChangeListener {
        void onPageSelected(int index);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private OnPageChangeListener mOnPageChangeListener;
    private int mPosition;
    private float mPositionOffset;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xffff6666);
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Each call adds a further listener to the given pager; nothing here removes one added
     * earlier.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // The offset is reset so that the bar snaps to the whole tab.
                mPositionOffset = 0;
                invalidate();
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }
        });
        // Starting at the pager's current page places the bar correctly before any scroll happens.
        mPosition = mViewPager.getCurrentItem();
        invalidate();
    }

    /** Moves the pager to the page; the listener hears it when the page changes. */
    public void setCurrentItem(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // Example: a width of 600 with 3 pages gives tabs 200 wide; position 1 at offset 0.5 puts
        // the left edge at 300, halfway between the second and third tabs.
        float tabWidth = (float) getWidth() / count;
        float left = (mPosition + mPositionOffset) * tabWidth;
        canvas.drawRect(left, 0, left + tabWidth, getHeight(), mPaint);
    }
}
