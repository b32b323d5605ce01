/*
 * Mutable flag holder that starts false and is then set through setToInterceptTouch and read back
 * through getToInterceptTouch.
 */
package com.lorreno.x.robot.phone.record.event;

public class InterceptTouchEvent {
    private boolean isToInterceptTouch;

    public void setToInterceptTouch(boolean isToInterceptTouch) {
        this.isToInterceptTouch = isToInterceptTouch;
    }

    public InterceptTouchEvent() {

    }

    public boolean getToInterceptTouch() {
        return isToInterceptTouch;
    }
}
