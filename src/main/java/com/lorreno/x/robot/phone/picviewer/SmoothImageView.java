/*
 * Animates the view's scale and translation between a thumbnail's rectangle on screen and the
 * view's own laid-out place. transformIn first jumps to the thumbnail's transform and then
 * animates to identity; transformOut animates from wherever the view is to that transform. Both
 * set status for the duration and end in complete, which resets status to STATE_NORMAL and tells
 * the listener which transform finished.
 */
package com.lorreno.x.robot.phone.picviewer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can grow from, and shrink back to, the on-screen bounds of the thumbnail it was
 * opened from. Without bounds, or before it is laid out, a transform completes at once.
 */
public class SmoothImageView extends ImageView {

    private static final long TRANSFORM_DURATION = 300L;

    public enum Status {
        STATE_NORMAL, STATE_IN, STATE_OUT
    }

    public interface onTransformListener {
        void onTransformCompleted(Status status);
    }

    private Rect startBounds;
    private Status status = Status.STATE_NORMAL;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartBounds(Rect startBounds) {
        this.startBounds = startBounds;
    }

    public Status getStatus() {
        return status;
    }

    public void transformIn(final onTransformListener listener) {
        status = Status.STATE_IN;
        // The start transform is applied right away, so the first frame drawn already sits over
        // the thumbnail.
        if (!applyStartBounds()) {
            complete(listener);
            return;
        }
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(TRANSFORM_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        complete(listener);
                    }
                }).start();
    }

    public void transformOut(final onTransformListener listener) {
        status = Status.STATE_OUT;
        final float[] target = computeStartTransform();
        if (target == null) {
            complete(listener);
            return;
        }
        animate().scaleX(target[0]).scaleY(target[1]).translationX(target[2]).translationY(target[3])
                .setDuration(TRANSFORM_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        complete(listener);
                    }
                }).start();
    }

    private void complete(onTransformListener listener) {
        // Read before the reset, so the listener gets STATE_IN or STATE_OUT rather than
        // STATE_NORMAL.
        Status finished = status;
        status = Status.STATE_NORMAL;
        if (listener != null) {
            listener.onTransformCompleted(finished);
        }
    }

    private boolean applyStartBounds() {
        float[] start = computeStartTransform();
        if (start == null) {
            return false;
        }
        setScaleX(start[0]);
        setScaleY(start[1]);
        setTranslationX(start[2]);
        setTranslationY(start[3]);
        return true;
    }

    /**
     * Scale x, scale y, translation x and translation y that place this view over startBounds,
     * scaling from the view's top left corner; null when there is nothing to map.
     */
    private float[] computeStartTransform() {
        // An empty rectangle, or a view with zero width or height, would give a zero or infinite
        // scale, so no transform is made.
        if (startBounds == null || startBounds.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Every caller relies on this pivot: scaling from the top left makes the translation equal
        // to the offset between the corners. Example: a view at screen (0, 100) sized 1080 x 1920
        // with bounds (40, 300, 310, 780) gives 0.25, 0.25, 40 and 200.
        setPivotX(0f);
        setPivotY(0f);
        return new float[]{
                startBounds.width() / (float) getWidth(),
                startBounds.height() / (float) getHeight(),
                startBounds.left - location[0],
                startBounds.top - location[1]};
    }
}
