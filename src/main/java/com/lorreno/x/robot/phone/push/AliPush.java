/*
 * Starts the push SDK asynchronously on the application context, and only after it reports success
 * does it register the cloud push channel and the Xiaomi and Huawei vendor registrations. A
 * successful channel registration hands the push service's device ID to TelberenClientEnvironment
 * and saves it in preferences under "deviceId". getPushId later reads only that saved value,
 * without touching the SDK. Failures at either stage are only logged.
 */
package com.lorreno.x.robot.phone.push;

import android.content.Context;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.telberen.client.TelberenClientEnvironment;
import com.lorreno.x.robot.dhcommonlib.util.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;

public class AliPush {

    private static final String TAG = "LorreNo.AliPushModuleImpl";
    private static final String MI_PUSH_APPID = "YOUR_MI_PUSH_APP_ID";
    private static final String MI_PUSH_APPKEY = "YOUR_MI_PUSH_APP_KEY";
    public static final String APP_ID = "appId";
    private static final String DEVICE_ID = "deviceId";

    /**
     * Always returns true as soon as the asynchronous init has been started, so the result says
     * nothing about whether the SDK or the channel actually came up.
     */
    public static boolean init() {
        final Context context = LCRobotPhoneApplication.getApplication();
        AlibabaSDK.asyncInit(context, new InitResultCallback() {
            @Override
            public void onSuccess() {
                LogUtil.debugLog(TAG, "init onesdk success");

                // Runs inside onSuccess so the service lookup and channel registration only happen
                // once the SDK has reported that it initialized.
                initCloudChannel(context);

                //xiaomi push init
                MiPushRegister.register(context, MI_PUSH_APPID, MI_PUSH_APPKEY);
                //华为 push init
                HuaWeiRegister.register(context);
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.debugLog(TAG, "init onesdk failed : " + message);
            }
        });
        return true;
    }

    /**
     * 初始化cloudchannel
     */
    private static void initCloudChannel(final Context applicationContext) {
        final CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
        // When no CloudPushService is available, nothing is registered and no device ID is stored,
        // so getPushId keeps returning whatever was saved earlier.
        if (cloudPushService != null) {
            cloudPushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.debugLog(TAG, "init cloudchannel success");

                    // The ID goes both to the client environment for immediate use and to
                    // preferences, so getPushId can read it without the push service.
                    String pushId = cloudPushService.getDeviceId();
                    TelberenClientEnvironment.setClientPushId(pushId);
                    PreferencesHelper.getInstance(applicationContext).set(DEVICE_ID, pushId);

                    LogUtil.debugLog(TAG, "init cloudchannel success getRegistrationID:" + pushId);
                }
                @Override
                public void onFailed(String errorCode, String errorMessage) {

                    LogUtil.debugLog(TAG, "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
                }
            });
        } else {
            LogUtil.infoLog(TAG, "CloudPushService is null");
        }
    }

    /**
     * Reads the persisted value, so the result reflects the last successful channel registration,
     * possibly from an earlier run, rather than the live service state.
     */
    public static String getPushId() {
        return PreferencesHelper.getInstance(LCRobotPhoneApplication.getApplication()).getString(DEVICE_ID);
    }
}
