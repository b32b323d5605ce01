package com.lorreno.x.robot.phone.accompany;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.robot.phone.alarmmessage.AlarmMsgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZzSmokeDevTest {
    @Test
    public void smoke() throws Exception {
        CloudServer cloud = Accompany.start("monitor");
        long now = System.currentTimeMillis() / 1000;
        cloud.put("message", "{\"msgId\":11,\"type\":1,\"deviceId\":\"ROBOT1\",\"babyId\":" + SignedIn.babyId + ",\"time\":" + (now - 100) + ",\"readFlag\":0,\"localDate\":\"2026-12-14 01:00\"}");
        cloud.put("message", "{\"msgId\":12,\"type\":2,\"deviceId\":\"ROBOT1\",\"babyId\":" + SignedIn.babyId + ",\"time\":" + (now - 50) + ",\"readFlag\":0,\"localDate\":\"2026-12-14 01:01\"}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AlarmMsgListActivity.class).putExtra("babyId", SignedIn.babyId).putExtra("deviceId", Accompany.DEVICE);
        AlarmMsgListActivity a = Robolectric.buildActivity(AlarmMsgListActivity.class, i).setup().get();
        SignedIn.until(() -> false);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        dump(a.getWindow().getDecorView(), "");
        cloud.stop();
    }

    static void dump(View v, String ind) {
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v.getVisibility() != View.VISIBLE ? " [hidden]" : "") + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
