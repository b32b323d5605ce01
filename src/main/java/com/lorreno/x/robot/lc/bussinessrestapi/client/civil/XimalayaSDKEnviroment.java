package com.lorreno.x.robot.lc.bussinessrestapi.client.civil;

import android.content.Context;

/**
 * Environment of the audio platform SDK calls (stories, radio): the log tag they share, and init,
 * which MainActivity calls once at start. The SDK needs no keys here, so init only keeps the
 * application context.
 */
public class XimalayaSDKEnviroment {

    public static final String TAG = "XimalayaSDK";

    /**
     * Only the application context is kept, so the singleton does not hold on to an Activity. A
     * second init replaces it.
     */
    private Context mContext;

    private static class Instance {
        static XimalayaSDKEnviroment instance = new XimalayaSDKEnviroment();
    }

    public static XimalayaSDKEnviroment getInstance() {
        return Instance.instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
