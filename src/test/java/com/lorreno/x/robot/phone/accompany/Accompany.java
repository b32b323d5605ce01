package com.lorreno.x.robot.phone.accompany;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.x.robot.phone.home.SignedIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Shared start of the accompany tests: a phone on Wi-Fi with a storage card, the account logged
 * in (SignedIn) with one baby and one device of the given type bound to it on the stand-in cloud,
 * and the app's device list loaded.
 */
public class Accompany {

    public static final String DEVICE = "ROBOT1";
    public static final String CHAT_ID = "robot-chat-1";

    public static CloudServer start(String deviceType) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CloudServer cloud = SignedIn.start(false);
        cloud.put("robot", "{\"babyId\":" + SignedIn.babyId + ",\"deviceId\":\"" + DEVICE + "\",\"deviceName\":\"Bot\",\"deviceType\":\""
                + deviceType + "\",\"state\":1,\"chatId\":\"" + CHAT_ID + "\",\"ability\":\"AVPush_E,NMPv1\"}");
        DeviceModuleImpl.getInstance().refreshAllRobotList(false);
        return cloud;
    }
}
