// Stand-in for Alibaba push's Xiaomi channel: there is no vendor channel here, so nothing is
// registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
