/*
 * Builds its own views in code: a ViewPager filling the banner and, over its bottom edge, a strip
 * with a one-line tip on the left and a row of dots on the right. Nothing shows until setData,
 * which rebuilds the dots and sets a new BannerPagerAdapter whose pages are plain ImageViews
 * filled through the XBannerAdapter. showPosition keeps the tip and dots in step with the selected
 * page. mAutoPlayTask advances the pager and reposts itself, while startAutoPlay and stopAutoPlay
 * queue or drop it.
 */
package com.lorreno.x.robot.phone.rear;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pictures that turns to the next one every few seconds and loops back after the last.
 * A strip at the bottom shows the current picture's tip and one dot per picture. The pictures are
 * drawn by the XBannerAdapter, which gets an ImageView and the position in the models list; a tap
 * on a picture is reported to the OnItemClickListener. Turning pauses while a finger is down.
 */
public class XBanner extends RelativeLayout {

    /**
     * Five seconds between turns; also the delay before the first turn after setData, after
     * attaching, or after a finger is lifted.
     */
    private static final int AUTO_PLAY_INTERVAL_MS = 5000;

    private ViewPager mViewPager;
    private TextView mTipTextView;
    private LinearLayout mPointContainer;

    /**
     * Only the list's size is used here, and the list is handed to XBannerAdapter; the element
     * type is left to the adapter.
     */
    private List<? extends Object> mModels = new ArrayList<Object>();
    private List<String> mTips = new ArrayList<String>();
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mModels.size();
            if (count > 1) {
                // The index wraps with a modulo: with 3 pictures, page 2 goes to (2 + 1) % 3 = 0,
                // scrolling back to the first. A count of 0 or 1 ends the loop by not reposting.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, AUTO_PLAY_INTERVAL_MS);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The strip has 8 dp of side padding and half that above and below.
        int padding = dp2px(8);
        RelativeLayout bottomLayout = new RelativeLayout(context);
        bottomLayout.setBackgroundColor(0x44000000);
        bottomLayout.setPadding(padding, padding / 2, padding, padding / 2);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLayout, bottomParams);

        mPointContainer = new LinearLayout(context);
        mPointContainer.setOrientation(LinearLayout.HORIZONTAL);
        mPointContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The tip is laid out LEFT_OF the dot row, and a RelativeLayout rule can name the row only
        // by id, so the row gets a generated one.
        mPointContainer.setId(View.generateViewId());
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_RIGHT);
        pointParams.addRule(CENTER_VERTICAL);
        bottomLayout.addView(mPointContainer, pointParams);

        mTipTextView = new TextView(context);
        mTipTextView.setTextColor(Color.WHITE);
        mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTipTextView.setSingleLine(true);
        LayoutParams tipParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(ALIGN_PARENT_LEFT);
        tipParams.addRule(LEFT_OF, mPointContainer.getId());
        tipParams.addRule(CENTER_VERTICAL);
        bottomLayout.addView(mTipTextView, tipParams);

        // Every swipe or automatic turn lands here, updating the tip and dots.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    /**
     * Replaces the pictures; tips may be null or shorter than models, the missing ones showing
     * nothing.
     */
    public void setData(List<? extends Object> models, List<String> tips) {
        // Stopping here and restarting at the end gives the new pictures a full interval before
        // the first turn.
        stopAutoPlay();
        mModels = models == null ? new ArrayList<Object>() : models;
        mTips = tips == null ? new ArrayList<String>() : tips;

        mPointContainer.removeAllViews();
        int size = dp2px(6);
        // One plain view per picture, 6 dp square with a 3 dp gap on its left; showPosition gives
        // the dots their colors.
        for (int i = 0; i < mModels.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            mPointContainer.addView(point, lp);
        }
        // A single picture needs no dots.
        mPointContainer.setVisibility(mModels.size() > 1 ? VISIBLE : GONE);

        // A fresh adapter each time makes the pager drop its old pages and ask for new ones.
        mViewPager.setAdapter(new BannerPagerAdapter());
        mViewPager.setCurrentItem(0, false);
        // Called directly because setCurrentItem(0) on a new adapter need not fire onPageSelected.
        showPosition(0);
        startAutoPlay();
    }

    public void setmAdapter(XBannerAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void showPosition(int position) {
        // A missing tip shows as empty text. Each dot gets a new oval drawable: white for the
        // selected position, a fainter color for the others.
        mTipTextView.setText(position < mTips.size() ? mTips.get(position) : "");
        for (int i = 0; i < mPointContainer.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            mPointContainer.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private void startAutoPlay() {
        // Removing first keeps at most one task queued, however often this is called.
        removeCallbacks(mAutoPlayTask);
        if (mModels.size() > 1) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    private void stopAutoPlay() {
        removeCallbacks(mAutoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down pauses turning so it does not fight a drag or tap; lifting or cancelling
        // restarts the full interval.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropped on detach so the queued task does not keep running for a banner that is off
        // screen; onAttachedToWindow queues it again.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a new ImageView; nothing is reused, and destroyItem removes the view
            // from the pager.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured for each page, so the listener gets the index in the
                    // models list, which matches the dots.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(XBanner.this, position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Without an XBannerAdapter the page stays blank; an adapter set later reaches only
            // pages made after that.
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, imageView, position, mModels);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position, List<? extends Object> models);
    }
}
