/*
 * Draws one filled bar in a row of equal slots, one slot per page of the bound ViewPager, and
 * places it from the pager's scroll callbacks. setViewPager makes this view the pager's
 * page-change listener. onPageScrolled stores mCurrentPage and mPositionOffset, which onDraw turns
 * into the bar's left edge. mFadeRunnable lowers the paint's alpha step by step and reposts
 * itself, while scrolling restores full alpha.
 */
package com.lorreno.x.robot.phone.rear.Indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Underline under the selected page of a ViewPager, following the pager while it scrolls. The
 * width is split into one slot per page, and the line covers only the middle half of its slot
 * rather than the whole slot, so it sits under the page's tab text. With fades on, the line fades
 * out a while after the pager comes to rest.
 */
public class UnaverageUnderlinePageIndicator extends View implements PageIndicator {

    private static final int FADE_FRAME_MS = 30;
    private static final float LINE_WIDTH_RATIO = 0.5f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mFades = true;
    private int mFadeDelay = 300;
    private int mFadeLength = 400;
    /**
     * Alpha lost per 30 ms frame, set in the constructor: 255 / (400 / 30) = 255 / 13 = 19, so a
     * full fade takes 14 frames, about 420 ms.
     */
    private int mFadeBy;

    private ViewPager mViewPager;
    private OnPageChangeListener mListener;
    private int mScrollState;
    private int mCurrentPage;
    private float mPositionOffset;

    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mFades) {
                return;
            }
            int alpha = Math.max(mPaint.getAlpha() - mFadeBy, 0);
            mPaint.setAlpha(alpha);
            invalidate();
            if (alpha > 0) {
                // The runnable reposts itself until alpha reaches 0; removeCallbacks in the other
                // methods is what stops a fade in progress.
                postDelayed(this, FADE_FRAME_MS);
            }
        }
    };

    public UnaverageUnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnaverageUnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnaverageUnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(0xff33b5e5);
        mFadeBy = 0xFF / (mFadeLength / FADE_FRAME_MS);
    }

    public void setFades(boolean fades) {
        if (fades != mFades) {
            mFades = fades;
            if (fades) {
                post(mFadeRunnable);
            } else {
                removeCallbacks(mFadeRunnable);
                // Turning fades off must restore full alpha, or the bar would stay as faint as the
                // fade left it.
                mPaint.setAlpha(0xFF);
                invalidate();
            }
        }
    }

    public void setSelectedColor(int selectedColor) {
        // setColor also replaces the alpha with the color's own, so the current fade level is put
        // back afterwards.
        int alpha = mPaint.getAlpha();
        mPaint.setColor(selectedColor);
        mPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // The adapter now has fewer pages than the stored page index. setCurrentItem clamps to the
        // last page and invalidates, so drawing happens on the next pass.
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }
        int paddingLeft = getPaddingLeft();
        float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1f * count);
        float lineWidth = pageWidth * LINE_WIDTH_RATIO;
        // Example: 400 px wide, no padding and 4 pages give slots of 100 px and a 50 px bar. On
        // page 1, halfway to page 2 (offset 0.5), left is 150 + 25 = 175, so the bar spans 175 to
        // 225.
        float left = paddingLeft + pageWidth * (mCurrentPage + mPositionOffset) + (pageWidth - lineWidth) / 2;
        canvas.drawRect(left, getPaddingTop(), left + lineWidth, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(this);
        invalidate();
        // The first fade step is queued rather than run here, so it happens on the UI thread after
        // this call returns.
        post(new Runnable() {
            @Override
            public void run() {
                if (mFades) {
                    post(mFadeRunnable);
                }
            }
        });
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        if (mFades) {
            // A nonzero pixel offset means the pager is between pages: the bar is shown at full
            // strength and any pending fade is dropped. Resting at offset 0 while not being
            // dragged queues a fade after mFadeDelay.
            if (positionOffsetPixels > 0) {
                removeCallbacks(mFadeRunnable);
                mPaint.setAlpha(0xFF);
            } else if (mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                postDelayed(mFadeRunnable, mFadeDelay);
            }
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager is scrolling, onPageScrolled already moves the bar, so only a selection
        // made while idle updates the position here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
            if (mFades) {
                mPaint.setAlpha(0xFF);
                removeCallbacks(mFadeRunnable);
                postDelayed(mFadeRunnable, mFadeDelay);
            }
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Told of every page the pager settles on, whether by a swipe or by setCurrentItem.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int pageIndex);
    }
}
