/*
 * TextView that scrolls one bullet line from the right edge to past the left edge with a linear
 * translationX animation, and reports its start, full entry and end to a BulletNotifyer. Views are
 * reused through a static pool that keeps up to 10 idle ones, and init(Context) must create that
 * pool before Creator.createBulletText is used. At the end of each flight the view removes itself
 * from its parent and goes back to the pool. setBulletText must be called after a view is
 * obtained, because it sets the animation's end point and duration for the current text.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.pushText;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 弹幕文本框
 */
public class BulletText extends TextView {

    private Context mContext;
    private String TAG = "LcVideo";

    //进入动画的初始位置,目前设定为屏幕宽度
    private int screenWidth;

    /**
     * Pixels per second, set to the screen width divided by 3.5, so every bullet crosses the
     * screen width in about 3.5 s on any display.
     */
    private int flySpeed;

    private ObjectAnimator mAnimator;

    private AtomicBoolean isAvailable = new AtomicBoolean(true);

    private AtomicBoolean hasNotifyBulletScreen = new AtomicBoolean(false);

    private BulletNotifyer mBulletNotifyer;

    private static final Byte[] LOCK = new Byte[0];

    /**
     * Shared by all instances and null until init(Context) runs.
     */
    private static BulletTextCachePool mCachePool;

    public BulletText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BulletText(Context context) {
        this(context, null);
    }

    //参考屏幕宽度+弹幕宽度(text+left&right padding),弹幕飞行时间 = (屏幕宽度+弹幕宽度) / 弹幕飞行速率
    private void init() {
        setBackgroundResource(R.drawable.bullet_text_bg);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);

        Point size = new Point();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        // Example: a screen 1080 px wide gives (int)(1080 / 3.5) = 308 px/s.
        flySpeed = (int) (screenWidth / 3.5f);
        mAnimator = ObjectAnimator.ofFloat(this, "translationX", screenWidth);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addListener(mAnimatorListenerAdapter);
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
        setVisibility(GONE);
    }

    public void setBulletText(String text) {
        super.setText(text);
        //按当前文本长度更新动画终点和时长
        mAnimator.setFloatValues(screenWidth, 0 - getTotalWidth());
        mAnimator.setDuration(getBulletDuration());
    }

    private float getTotalWidth() {
        // The text width is measured with the current paint, plus the fixed allowance from
        // Utils.dip2px(35). It is recomputed on each call, so it follows the current text.
        float totalWidth = getPaint().measureText(getText().toString()) + Utils.dip2px(mContext, 35);
        LogUtil.d(TAG, " getTotalWidth totalWidth ");
        return totalWidth;
    }

    private long getBulletDuration() {
        // Example: screen 1080, total width 200 and speed 308 give (200 + 1080) * 1000 / 308 ≈
        // 4155 ms, the time to move from translationX 1080 to -200.
        long duration = (long) ((getTotalWidth() + screenWidth) * 1000f / flySpeed);
        LogUtil.d(TAG, " getBulletDuration duration : " + duration);
        return duration;
    }

    public void startFly() {
        LogUtil.d(TAG, " start isAvailable " + isAvailable.get());
        isAvailable.set(false);
        mAnimator.start();
    }

    public void stopFly() {
        LogUtil.d(TAG, " stop isAvailable " + isAvailable.get());
        isAvailable.set(true);
        // end() jumps to the final value and, while running, fires onAnimationEnd, which recycles
        // the view and notifies the screen.
        mAnimator.end();
    }

    public boolean isAvailable() {
        return isAvailable.get();
    }

    public void setBulletNotifyer(BulletNotifyer bulletNotifyer) {
        mBulletNotifyer = bulletNotifyer;
    }

    private AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            LogUtil.d(TAG, " onAnimationStart ");
            setVisibility(VISIBLE);
            if (mBulletNotifyer != null) {
                mBulletNotifyer.onBulletFly(BulletText.this);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            LogUtil.d(TAG, " onAnimationEnd ");
            setVisibility(GONE);
            // Reset so that full entry is reported again on the next flight of this pooled view.
            // The view is recycled before onBulletStopFly, so the screen sees it already detached.
            hasNotifyBulletScreen.set(false);
            Recycler.recycle(BulletText.this);
            if (mBulletNotifyer != null) {
                mBulletNotifyer.onBulletStopFly(BulletText.this);
            }
        }
    };

    //弹幕完全进入屏幕后，可以飞下一个
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currentTranslationX = (float) animation.getAnimatedValue();
            LogUtil.d(TAG, " onAnimationUpdate currentTranslationX : " + currentTranslationX);
            LogUtil.d(TAG, " onAnimationUpdate currentPlayTime : " + animation.getCurrentPlayTime());
            // The right edge is inside the screen once the total width plus translationX drops
            // below the screen width. With screen 1080 and width 200, that happens when
            // translationX passes below 880. The flag limits the notice to once per flight.
            if (getTotalWidth() + currentTranslationX < screenWidth && !hasNotifyBulletScreen.get()) {
                hasNotifyBulletScreen.set(true);
                if (mBulletNotifyer != null) {
                    mBulletNotifyer.onReadyFlyNextBullet();
                }
            }
        }
    };

    public static void init(Context context) {
        synchronized (LOCK) {
            if (mCachePool == null) {
                mCachePool = new BulletTextCachePool(context, 10);
            }
        }
    }

    public static void uninit() {
        synchronized (LOCK) {
            if (mCachePool != null) {
                // Only empties the cached views; the pool object stays, so Creator still works
                // afterwards.
                mCachePool.clear();
            }
        }
    }

    public static class Creator {
        public static BulletText createBulletText() {
            // Reuses a pooled view when one exists; otherwise it builds a new one with the pool's
            // context.
            return mCachePool.obtain();
        }
    }

    public static class Recycler {
        public static void recycle(BulletText view) {
            if (view != null) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mCachePool.recycle(view);
            }
        }
    }
}
