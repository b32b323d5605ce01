// Stand-in for Alibaba push: the push channel the app registers with.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    /** The id this device is known by on the push channel; null before register succeeds. */
    String getDeviceId();
}
