/*
 * Builds RIPPLE_COUNT centred 60dp circles at construction, along with one AnimatorSet. The set
 * grows each circle from 1x to RIPPLE_SCALE while fading it from opaque to transparent, over
 * RIPPLE_DURATION, repeating forever. Start delays are staggered by RIPPLE_DURATION /
 * RIPPLE_COUNT, so the rings leave the centre evenly spaced. animationRunning guards start and
 * stop, so repeated calls to either do nothing.
 */
package com.lorreno.x.robot.phone.videochat.ui.customviews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Rings that spread out from the centre and fade, one after another, behind the incoming call's
 * picture. Nothing moves until startRippleAnimation(); stopRippleAnimation() ends and hides them.
 */
public class RippleLayout extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION = 3000L;
    private static final float RIPPLE_SCALE = 3.0f;
    /**
     * White with alpha 0x80 out of 0xFF, roughly half transparent.
     */
    private static final int RIPPLE_COLOR = Color.argb(0x80, 0xFF, 0xFF, 0xFF);

    private final ArrayList<View> rippleViews = new ArrayList<>();
    private AnimatorSet animatorSet;
    private boolean animationRunning = false;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 60dp to pixels. Example: at density 2.0, size is 120 px.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(RIPPLE_COLOR);
            ripple.setBackground(circle);
            ripple.setVisibility(INVISIBLE);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // Behind whatever the layout file puts inside.
            addView(ripple, 0, params);
            rippleViews.add(ripple);

            // Multiplying before dividing keeps the integer maths exact. With 3 rings and 3000 ms,
            // the delays are 0, 1000 and 2000 ms.
            long delay = i * RIPPLE_DURATION / RIPPLE_COUNT;
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 1.0f, RIPPLE_SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 1.0f, RIPPLE_SCALE), delay));
            // Alpha reaches 0 at full scale, so each ring is invisible at the moment it restarts
            // from scale 1.
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 1.0f, 0f), delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    private ObjectAnimator repeat(ObjectAnimator animator, long delay) {
        // With infinite repeats the set never finishes on its own; only stopRippleAnimation ends
        // it. The start delay applies to the first run, and repeats follow each other without it,
        // so the stagger is kept.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(RIPPLE_DURATION);
        animator.setStartDelay(delay);
        return animator;
    }

    public void startRippleAnimation() {
        if (!animationRunning) {
            for (View ripple : rippleViews) {
                // The rings are created INVISIBLE in the constructor and shown only for the time
                // the animation runs.
                ripple.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }

    public void stopRippleAnimation() {
        if (animationRunning) {
            // The set is ended first and the rings hidden afterwards, whatever scale and alpha
            // they were left at.
            animatorSet.end();
            for (View ripple : rippleViews) {
                ripple.setVisibility(INVISIBLE);
            }
            animationRunning = false;
        }
    }

    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }
}
