/*
 * Handles the broadcast sent for a tapped push notification. With a logged-in user it builds an
 * AliPushMessageEvent from the intent's extras and posts it on the default EventBus for
 * subscribers. Otherwise it starts LoginActivity with the notification's extras and the saved
 * account name.
 */
package com.lorreno.x.robot.phone.mine.setting;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.robot.phone.mine.event.AliPushMessageEvent;

import de.greenrobot.event.EventBus;

public class OnClickMessageReceiver extends BroadcastReceiver{
    private static final String TAG = OnClickMessageReceiver.class.getSimpleName();

    /**
     * The action string, equal to the class's full name, that senders put on the broadcast meant
     * for this receiver.
     */
    public static String ACTION = "com.lorreno.x.robot.phone.mine.setting.OnClickMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "[onReceive] intent: " + intent);
        if(UserModuleCacheManager.getInstance().isLogin())
        {
            LogUtil.d(TAG, "startMainActivity...");
            postPushEvent(intent,context);
        }else{
            PackageManager packageManager = context.getPackageManager();
            // The app's launch intent is the base, and its component is then replaced with
            // LoginActivity. The account extra is added to the incoming intent, whose extras
            // putExtras then copies onto intentMain.
            Intent intentMain = packageManager.getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
            ComponentName componentName = new ComponentName(context.getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String user = PreferencesHelper.getInstance(context.getApplicationContext()).getString("preference.ACCOUNT");
            intent.putExtra("preference.ACCOUNT", user);
            intentMain.putExtras(intent);
            intentMain.setComponent(componentName);
            context.startActivity(intentMain);
        }
    }

    private void postPushEvent(Intent intent, Context context) {
        String deviceID = intent.getStringExtra("Mine_Key_Jpush_DeviceId");
        String deviceName = intent.getStringExtra("Key_MIne_Jpush_Device_Nmae");
        String activityId = intent.getStringExtra("extra_key_activity_id");
        // A new-activity push carries only the activity id, placed in the event's device id field.
        // Any other push carries the device id, device name and system-message flag.
        if(isNewActivityPushEvent(intent,context))
        {
            AliPushMessageEvent aliPushMessageEvent = new AliPushMessageEvent();
            aliPushMessageEvent.setActivityMessage(true);
            aliPushMessageEvent.setIsfromMainActivity(false);
            aliPushMessageEvent.setDeviceId(activityId);
            EventBus.getDefault().post(aliPushMessageEvent);
        }else{
            AliPushMessageEvent aliPushMessageEvent = new AliPushMessageEvent();
            boolean isSysMsg = intent.getBooleanExtra("Key_Mine_Jupsh_SystemMessage_Activity",false);
            aliPushMessageEvent.setSystemMessage(isSysMsg);
            aliPushMessageEvent.setDeviceName(deviceName);
            aliPushMessageEvent.setDeviceId(deviceID);
            aliPushMessageEvent.setIsfromMainActivity(false);
            EventBus.getDefault().post(aliPushMessageEvent);
        }

    }

    private boolean isNewActivityPushEvent(Intent intent, Context context)
    {
        String newPushActivity = intent.getStringExtra("Key_PUSH_NEW_ACTIVITY");
        // TextUtils.equals is null-safe, so a missing extra compares false and the push is treated
        // as a device or system message.
        return TextUtils.equals(newPushActivity,context.getResources().getString(R.string.newActivityMsg));
    }
}
