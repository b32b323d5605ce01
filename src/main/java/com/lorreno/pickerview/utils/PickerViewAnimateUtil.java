/*
 * Maps a picker's gravity position to its slide-in or slide-out animation resource id.
 */
package com.lorreno.pickerview.utils;

import android.view.Gravity;

import com.lorreno.pickerview.R;

/**
 * PickerView动画效果工具类
 *
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 获取进入和退出的动画id
     * @param position
     * @param isInAnim
     */
    public static int getAnimationResource(int position, boolean isInAnim) {
        // Only an exact Gravity.BOTTOM matches, so callers must check for -1 before loading the
        // animation. Any other value returns -1, including BOTTOM combined with other gravity
        // flags.
        int an = INVALID;
        switch (position) {
            case Gravity.BOTTOM:
                an = isInAnim ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }
        return an;
    }
}
