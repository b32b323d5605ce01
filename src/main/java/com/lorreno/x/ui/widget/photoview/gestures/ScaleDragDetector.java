/*
 * Passes each touch event to a platform ScaleGestureDetector and tracks the average position of
 * the fingers still down. Moves of that average past the touch slop become onDrag deltas, and the
 * velocity tracker opened at ACTION_DOWN decides at ACTION_UP whether a fling is reported. The
 * last point, the dragging flag and the tracker carry state from event to event, and recycle
 * resets them at UP or CANCEL.
 */
package com.lorreno.x.ui.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Gesture detector for a zoomable picture: pinches become scale callbacks, one-finger moves past
 * the touch slop become drags, and a drag released fast enough becomes a fling.
 */
public class ScaleDragDetector implements GestureDetector {

    private final ScaleGestureDetector mScaleDetector;
    /**
     * Touch slop and minimum fling velocity are pixel values scaled for the device.
     */
    private final float mTouchSlop;
    private final float mMinimumVelocity;
    private OnGestureListener mListener;
    private VelocityTracker mVelocityTracker;
    private float mLastTouchX;
    private float mLastTouchY;
    private boolean mIsDragging;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Drops NaN or infinite factors so the listener's matrix is not corrupted;
                // returning false makes the scale detector keep its previous span as the
                // reference.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                if (mListener != null) {
                    mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event, including the ones handled below.
        mScaleDetector.onTouchEvent(ev);
        float x = averageX(ev);
        float y = averageY(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new tracker for each gesture; recycle releases it at UP or CANCEL.
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = x;
                mLastTouchY = y;
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The focus point jumps when a finger is added or lifted; start measuring anew.
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                if (!mIsDragging) {
                    // Slop is the straight-line distance from the last point: with a slop of 16,
                    // moving 10 right and 13 down gives about 16.4, so dragging starts and the
                    // first onDrag carries the whole 10,13.
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    // During a pinch the moves still advance the last point but are not reported,
                    // so the shift of the focus point does not also pan the picture.
                    if (!isScaling() && mListener != null) {
                        mListener.onDrag(dx, dy);
                    }
                    // The last point advances only while dragging, so before the slop is passed dx
                    // and dy add up from the down point.
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null && mListener != null) {
                    mVelocityTracker.addMovement(ev);
                    // Units of 1000 give pixels per second, the unit of mMinimumVelocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vx = mVelocityTracker.getXVelocity();
                    float vy = mVelocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
                        // The velocities are negated for the listener's scroller, which moves
                        // opposite to the finger; a fling is reported if either axis reaches the
                        // minimum.
                        mListener.onFling(mLastTouchX, mLastTouchY, -vx, -vy);
                    }
                }
                recycle();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycle();
                break;
        }
        return true;
    }

    /**
     * Returns the tracker to its pool and clears the dragging flag so the next gesture starts
     * fresh.
     */
    private void recycle() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mIsDragging = false;
    }

    /**
     * Fingers at x 100 and 300 average to 200; when the one at 300 lifts, ACTION_POINTER_UP
     * already averages 100, the same as the next ACTION_MOVE, so no jump turns into a drag.
     */
    private static float averageX(MotionEvent ev) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (isLifted(ev, i)) continue;
            sum += ev.getX(i);
            count++;
        }
        // Falls back to the first pointer if every pointer was skipped.
        return count == 0 ? ev.getX() : sum / count;
    }

    private static float averageY(MotionEvent ev) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (isLifted(ev, i)) continue;
            sum += ev.getY(i);
            count++;
        }
        return count == 0 ? ev.getY() : sum / count;
    }

    private static boolean isLifted(MotionEvent ev, int index) {
        // For ACTION_POINTER_UP the action index names the finger being lifted, which is still
        // present in the event.
        return ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && ev.getActionIndex() == index;
    }
}
