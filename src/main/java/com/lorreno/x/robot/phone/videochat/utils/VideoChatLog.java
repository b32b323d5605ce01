package com.lorreno.x.robot.phone.videochat.utils;

import com.lorreno.utils.LogUtil;

/**
 * Log entry of the video chat classes; it writes through LogUtil, so LogUtil.DEBUG silences it
 * too.
 */
public class VideoChatLog {

    /**
     * Each level forwards unchanged to the LogUtil method of the same name, with the same tag and
     * message.
     */
    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
