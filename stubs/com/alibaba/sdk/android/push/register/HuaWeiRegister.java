// Stand-in for Alibaba push's Huawei channel: there is no vendor channel here, so nothing is
// registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
