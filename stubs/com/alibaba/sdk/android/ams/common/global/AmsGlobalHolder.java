// Stand-in for Alibaba's SDK globals: the package name of the app that started the SDK.
package com.alibaba.sdk.android.ams.common.global;

import android.content.Context;

public class AmsGlobalHolder {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    /** Null until AlibabaSDK.asyncInit has run. */
    public static String getPackageName() {
        return sContext == null ? null : sContext.getPackageName();
    }
}
