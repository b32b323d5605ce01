package com.lorreno.x.robot.phone.rear.album.stikkyheader.core.animator;

import android.view.View;

import java.util.ArrayList;

/**
 * The moves a header animator applies as the header scrolls.
 */
public class AnimatorBuilder {

    /**
     * A parallax view moves down by half of what the header moved up, so it seems to scroll at
     * half speed.
     */
    public static final float DEFAULT_PARALLAX_FACTOR = 0.5f;

    /**
     * Null views are never added, so the loop in animateOnScroll needs no null check.
     */
    private final ArrayList<View> mParallaxViews = new ArrayList<View>();

    private AnimatorBuilder() {
    }

    public static AnimatorBuilder create() {
        return new AnimatorBuilder();
    }

    public AnimatorBuilder applyVerticalParallax(View view) {
        if (view != null) {
            mParallaxViews.add(view);
        }
        return this;
    }

    void animateOnScroll(int scrolledY, float ratio) {
        for (View view : mParallaxViews) {
            // Example: the header moved up 200, so the view moves down 100 inside it and ends up
            // 100 higher on screen.
            view.setTranslationY(scrolledY * DEFAULT_PARALLAX_FACTOR);
        }
    }
}
