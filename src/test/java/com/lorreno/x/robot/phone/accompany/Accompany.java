package com.lorreno.x.robot.phone.accompany;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.x.robot.phone.home.SignedIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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

    /** Puts a file on the stand-in as a device uploads one; answers its address. */
    public static String upload(CloudServer cloud, byte[] content) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + cloud.getHost() + "/upload").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(content);
        String answer = new String(readFully(http.getInputStream()), StandardCharsets.UTF_8);
        return JsonParser.parseString(answer).getAsJsonObject().get("filePath").getAsString();
    }

    private static byte[] readFully(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }

    /** The shown view under root that holds the given text (a row of a list: its parent up to the list). */
    public static View row(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = row(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return root instanceof AbsListView ? ((ViewGroup) root).getChildAt(i) : found;
            }
        }
        return null;
    }
}
