/*
 * Static store of the display size in pixels: initScreen must run before the getters, which
 * otherwise return 0, the int default.
 */
package com.lorreno.x.ui.widget.localpic;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once from an activity with initScreen.
 */
public class ScreenUtils {

    private static int screenW;
    private static int screenH;

    public static void initScreen(Activity activity) {
        // Read once per call; after a rotation the stored width and height stay as they were until
        // initScreen runs again.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;
    }

    public static int getScreenW() {
        return screenW;
    }

    public static int getScreenH() {
        return screenH;
    }
}
