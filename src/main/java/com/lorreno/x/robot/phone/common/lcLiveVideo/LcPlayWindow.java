/*
 * Extends the library PlayWindow to take over touch handling for one play window. With pan-tilt
 * off, a two-finger pinch becomes a series of relative scale calls, and any zoom below 1 is undone
 * on finger lift. With pan-tilt on, a one-finger drag is classified into one of four directions
 * and reported to the window listener on lift. The identity, listener and pan-tilt overrides
 * record the window index, listener and mode before delegating, and the touch logic depends on
 * those recorded values.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorreno.utils.LogUtil;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.util.concurrent.atomic.AtomicBoolean;

public class LcPlayWindow extends PlayWindow {

    private final String TAG = "LcPlayWindow";

    /**
     * Distance between the first two pointers at the last applied scale step; 0 means no baseline
     * has been taken yet.
     */
    private float mFingerSpace;
    private float downX, downY;
    private int mWinIndex;
    /**
     * Time of the last down or applied scale step, used to throttle scaling to one step per 50 ms.
     */
    private long mStartTime;
    private IWindowListener mWindowListener;
    private AtomicBoolean ptzEnable = new AtomicBoolean(false);
    private AtomicBoolean hasMoved = new AtomicBoolean(false);
    /**
     * Threshold in the event's pixel coordinates, shared by the pinch-distance check and the drag
     * check.
     */
    private static final float MIN_MOVE_DISTANCE = 15;

    /**
     * Last factor passed to scale, kept for logging.
     */
    private float scale;

    public LcPlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LcPlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LcPlayWindow(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.d(TAG, " onInterceptTouchEvent ev : " + ev);
        // Returning true intercepts every gesture, so any child views never receive touches and
        // onTouchEvent handles them all.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.d(TAG, " dispatchTouchEvent ev : " + ev);
        // Asks the parent not to take over the gesture partway through, for example a scrolling
        // container reacting to a drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.d(TAG, " onTouchEvent ptzEnable : " + ptzEnable.get() + "motionEvent action : " + event.getAction());

        int motionEvent = event.getAction();
        if (!ptzEnable.get()) {
            // 未开启云台时，双指缩放画面
            switch (motionEvent) {
                case MotionEvent.ACTION_DOWN:
                    mStartTime = System.currentTimeMillis();
                    // Clearing the baseline makes the next two-pointer move record a fresh
                    // distance instead of scaling against a stale one.
                    mFingerSpace = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() >= 2) {
                        float x = event.getX(0) - event.getX(1);
                        float y = event.getY(0) - event.getY(1);
                        float value = (float) Math.sqrt(x * x + y * y);
                        // The first two-pointer move only records the baseline and applies no
                        // scale.
                        if (mFingerSpace == 0) {
                            mFingerSpace = value;
                            return true;
                        }
                        if (System.currentTimeMillis() - mStartTime > 50) {
                            float tmp = value - mFingerSpace;
                            if (Math.abs(tmp) > MIN_MOVE_DISTANCE) {
                                // The factor is relative to the last step. For example, a baseline
                                // of 200 and a current distance of 260 differ by 60, which is over
                                // 15, so scale gets 1.3 and the baseline becomes 260.
                                scale = value / mFingerSpace;
                                scale(mWinIndex, scale);
                                float currentScale = getScale(mWinIndex);

                                LogUtil.d(TAG, "action move currentScale "+ currentScale + "mStartTime : " + mStartTime + " mFingerSpace : "+ mFingerSpace + " scale : " + scale );
                                mStartTime = System.currentTimeMillis();
                                mFingerSpace = value;
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    LogUtil.d(TAG, " action up pointerCount : " + event.getPointerCount() + " scale : " + scale);
                    // 缩小到原始尺寸以下时恢复原始尺寸
                    if (getScale(mWinIndex) < 1 && getScale(mWinIndex) != 0) {
                        scale(mWinIndex, 1 / getScale(mWinIndex));
                    }
                    break;
            }

        } else {
            // getX and getY read the first pointer only, so a drag is tracked on one finger.
            float curX = event.getX();// 获取当前事件的X坐标值
            float curY = event.getY();// 获取当前事件的Y坐标值
            switch (motionEvent) {
                case MotionEvent.ACTION_MOVE:
                    float dx = curX - downX;// 获取当前事件的X坐标值与按下的X的距离
                    float dy = curY - downY;// 获取当前事件的Y坐标值与按下的Y的距离
                    // Crossing the threshold on either axis marks a drag, and the mark stays set
                    // until the next down.
                    if (Math.abs(dx) > MIN_MOVE_DISTANCE || Math.abs(dy) > MIN_MOVE_DISTANCE) {
                        hasMoved.set(true);// 滑动过程中，只记录一次滑动
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = curX;// 按下时赋值
                    downY = curY;

                    hasMoved.set(false);
                    break;
                case MotionEvent.ACTION_UP:
                    // Direction comes from the total displacement between down and lift, not from
                    // the path in between.
                    float endX = curX - downX;// 获取当前事件的X坐标值与按下的X的距离
                    float endY = curY - downY;// 获取当前事件的Y坐标值与按下的Y的距离
                    if (hasMoved.get()) {
                        IWindowListener.Direction direction = getDirection(endX, endY);
                        if (mWindowListener != null) {
                            // A tap that never crossed the threshold reports nothing; a null
                            // listener silently skips the report.
                            mWindowListener.onSlippingEnd(mWinIndex, direction);
                        }
                    }
                    break;
                default:
                    // Other actions, such as extra pointers or cancel, leave the recorded down
                    // point and drag mark unchanged.
                    LogUtil.d(TAG, " unknown action then persist action before ");
            }
        }
        // Every event is consumed in both modes, so the gesture is never passed back to the
        // parent.
        return true;
    }

    @Override
    public void scale(int winIndex, float scale) {
        this.scale = scale;
        super.scale(winIndex, scale);
    }

    @Override
    public void setIdentity(int winIndex) {
        // mWinIndex stays 0 until this is called, so the scale and slide calls target window 0 by
        // default.
        mWinIndex = winIndex;
        super.setIdentity(winIndex);

    }

    @Override
    public void setWindowListener(IWindowListener iWindowListener) {
        // Kept here because onTouchEvent calls onSlippingEnd on it directly; it is null until set.
        mWindowListener = iWindowListener;
        super.setWindowListener(iWindowListener);
    }

    @Override
    public void enablePTZ(int winIndex) {
        // Switches onTouchEvent to the drag branch for later events; a gesture already under way
        // continues in the new branch without its own down state.
        ptzEnable.set(true);
        super.enablePTZ(winIndex);
    }

    @Override
    public void disablePTZ(int winIndex) {
        ptzEnable.set(false);
        super.disablePTZ(winIndex);
    }

    /**
     * Horizontal wins only when strictly larger, so a tie goes vertical: (30, -30) gives Up. Y
     * grows downward on screen, so a positive y means Down.
     */
    private IWindowListener.Direction getDirection(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            return x > 0 ? IWindowListener.Direction.Right : IWindowListener.Direction.Left;
        } else {
            return y > 0 ? IWindowListener.Direction.Down : IWindowListener.Direction.Up;
        }
    }
}
