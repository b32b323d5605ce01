package com.lorreno.x.robot.phone.rear.album.stikkyheader.core.animator;

import android.view.View;

/**
 * Animates views inside a sticky header while it scrolls; subclasses say what moves by returning
 * an AnimatorBuilder, and may use getHeader to find the views.
 */
public abstract class HeaderStikkyAnimator {

    private View mHeader;
    private AnimatorBuilder mAnimatorBuilder;

    public abstract AnimatorBuilder getAnimatorBuilder();

    public View getHeader() {
        return mHeader;
    }

    /**
     * Called once by the sticky header when it is built.
     */
    public void setupAnimator(View header) {
        mHeader = header;
        // mHeader is set first, so a subclass can call getHeader inside getAnimatorBuilder to find
        // its views.
        mAnimatorBuilder = getAnimatorBuilder();
    }

    /**
     * @param scrolledY how far the header has moved up, in pixels
     * @param ratio     that distance as a share of the most it can move, from 0 to 1
     */
    public void onScroll(int scrolledY, float ratio) {
        // Scrolls are ignored before setupAnimator runs, or when the subclass returns no builder.
        if (mAnimatorBuilder != null) {
            mAnimatorBuilder.animateOnScroll(scrolledY, ratio);
        }
    }
}
