/*
 * Maps an error code to a localized string resource: getErrorTip asks getErrorTipInt for a
 * resource id and returns an empty string when the context is null or the id is the -1 sentinel.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.common;

import android.content.Context;

/**
 * 错误码
 */
public class BusinessErrorTip {
    /**
     * 获取错误码提示信息
     *
     * @param code 错误码
     * @return 提示信息
     */
    public static String getErrorTip(int code, Context context) {
        String result = "";
        if (context != null) {
            int resId = getErrorTipInt(code, context);
            if (resId != -1) {
                result = context.getString(resId, context);
            }
        }
        return result;
    }

    public static int getErrorTipInt(int code, Context context) {
        int result = -1;

        return result;
    }
}
