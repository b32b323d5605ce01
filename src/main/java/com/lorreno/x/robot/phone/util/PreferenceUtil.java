package com.lorreno.x.robot.phone.util;

import android.content.Context;

import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.constant.LCConstant;

/**
 * Flags of the device manager kept in the app's settings store. The motion-area guide flag is the
 * same "DynamicMonitor" key the mine tab reads for its red dot.
 */
public class PreferenceUtil {

    public static boolean hasAlreadyDynamicGuide(Context context) {
        return PreferencesHelper.getInstance(context).getBoolean(LCConstant.DYNAMIC_MONITOR);
    }

    /**
     * Writing false makes hasAlreadyDynamicGuide report false again, and the mine tab reads this
     * same key.
     */
    public static void setAlreadyDynamicGuide(Context context, boolean already) {
        PreferencesHelper.getInstance(context).set(LCConstant.DYNAMIC_MONITOR, already);
    }
}
