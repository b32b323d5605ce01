/*
 * Makes a MyViewPager with damping turned on in both constructors. An IllegalArgumentException
 * thrown while the parent decides on touch interception is caught and printed instead of being
 * passed on.
 */
package com.lorreno.x.robot.phone.picviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends MyViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSupportDamping(true);// 放大缩小时是否支持阻尼效果
    }

    public PhotoViewPager(Context context) {
        super(context);
        setSupportDamping(true);// 放大缩小时是否支持阻尼效果
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // After such an exception, result is still false, so the pager does not intercept and the
        // event goes on to the child view.
        return result;
    }

}
