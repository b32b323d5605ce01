package com.lorreno.x.robot.phone.activity.util;

import android.content.Context;

/**
 * Blends two ARGB colours channel by channel: evaluate(0) gives the start colour, evaluate(1) the
 * end colour, values between give the mix (used to fade a title bar in while a page scrolls).
 */
public class ColorEvaluator {

    private final Context context;
    private final int startColor;
    private final int endColor;

    public ColorEvaluator(Context context, int startColor, int endColor) {
        this.context = context;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int evaluate(float fraction) {
        // The shift is signed, so the mask is needed to drop sign bits when alpha is 0x80 or more.
        int startA = (startColor >> 24) & 0xff;
        int startR = (startColor >> 16) & 0xff;
        int startG = (startColor >> 8) & 0xff;
        int startB = startColor & 0xff;
        int endA = (endColor >> 24) & 0xff;
        int endR = (endColor >> 16) & 0xff;
        int endG = (endColor >> 8) & 0xff;
        int endB = endColor & 0xff;
        // The fraction should stay within 0..1, or a channel leaves 0..255 and spills into its
        // neighbour. Example: 0x00FFFFFF to 0xFFFFFFFF at 0.5 gives alpha (int)127.5 = 127, so
        // 0x7FFFFFFF.
        return ((startA + (int) (fraction * (endA - startA))) << 24)
                | ((startR + (int) (fraction * (endR - startR))) << 16)
                | ((startG + (int) (fraction * (endG - startG))) << 8)
                | (startB + (int) (fraction * (endB - startB)));
    }
}
