/*
 * Thin wrappers over android.util.Log at the debug, info and verbose levels. All of them are
 * silenced by the public DEBUG switch.
 */
package com.lorreno.x.robot.dhcommonlib.util;

import android.util.Log;

/**
 * 日志工具，按级别输出到 android.util.Log；DEBUG 为 false 时不输出
 */
public class LogUtil {

    public static boolean DEBUG = true;

    public static void debugLog(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text "null", so Log always gets a
            // string.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void infoLog(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void verboseLog(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}
