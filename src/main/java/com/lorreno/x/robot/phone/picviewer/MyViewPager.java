/*
 * Adds an optional rubber-band pull at the first and last page by moving the whole view with
 * setTranslationX instead of scrolling pages. Damping is off until setSupportDamping(true). With
 * damping off, or with no adapter or an empty one, touches go straight to ViewPager.
 * onInterceptTouchEvent and onTouchEvent share lastX, the raw x of the previous event, and
 * dragging, which is true while the view is pulled away from rest.
 */
package com.lorreno.x.robot.phone.picviewer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that, with damping on, lets the first and last page be pulled past the edge by a
 * fraction of the finger's travel and springs back when released.
 */
public class MyViewPager extends ViewPager {

    /**
     * Share of the finger's travel the content follows past an edge.
     */
    private static final float DAMPING_RATIO = 0.3f;
    private static final long SPRING_BACK_DURATION = 200L;

    private boolean supportDamping = false;
    private float lastX;
    private boolean dragging;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSupportDamping(boolean supportDamping) {
        this.supportDamping = supportDamping;
    }

    public boolean isSupportDamping() {
        return supportDamping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // lastX is also taken here because a child may consume the DOWN, so onTouchEvent would
            // not see it; the first MOVE then measures from a fresh point.
            lastX = ev.getRawX();
            dragging = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!supportDamping || getAdapter() == null || getAdapter().getCount() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen x is used because the view itself moves, so a view-relative x would
                // shift with the translation. Example on the first page at rest: a 50 px drag
                // right gives 0 + 50 * 0.3 = 15 px, and a following 100 px drag left gives 15 -
                // 30, which is clamped to 0.
                float dx = ev.getRawX() - lastX;
                lastX = ev.getRawX();
                int last = getAdapter().getCount() - 1;
                float translation = getTranslationX();
                if (getCurrentItem() == 0 && (dx > 0 || translation > 0)) {
                    // Pulled right past the first page; never crosses back over the rest position.
                    translation = Math.max(0f, translation + dx * DAMPING_RATIO);
                } else if (getCurrentItem() == last && (dx < 0 || translation < 0)) {
                    translation = Math.min(0f, translation + dx * DAMPING_RATIO);
                } else {
                    break;
                }
                setTranslationX(translation);
                dragging = translation != 0;
                if (dragging) {
                    // The event is consumed while the view is pulled, so ViewPager does not scroll
                    // as well. Once the view is back at 0, the event passes to super.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging || getTranslationX() != 0) {
                    animate().translationX(0).setDuration(SPRING_BACK_DURATION).start();
                    dragging = false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
