// Stand-in for Alibaba's SDK entry and its cloud push service: no push server is reached and no
// message ever arrives. Registering gives this install a device id (a random UUID kept in the
// app's preferences) so the app has a push id to report. Results come on the main thread.
package com.alibaba.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class AlibabaSDK {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final PushService sPushService = new PushService();
    private static volatile boolean sInitialized;

    public static void asyncInit(final Context context, final InitResultCallback callback) {
        AmsGlobalHolder.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        sInitialized = true;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** The service of that type once asyncInit has run; null otherwise. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (sInitialized && type == CloudPushService.class) {
            return (T) sPushService;
        }
        return null;
    }

    private static class PushService implements CloudPushService {
        private static final String PREFS = "alibaba_push";
        private static final String KEY_DEVICE_ID = "device_id";
        private volatile String mDeviceId;

        @Override
        public void register(Context context, final CommonCallback callback) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = sp.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            mDeviceId = id;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }

        @Override
        public String getDeviceId() {
            return mDeviceId;
        }
    }
}
