package com.lorreno.x.robot.phone.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.main.HomePagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzHomeSmokeDevTest {
    @Test
    public void smoke() throws Exception {
        System.out.println("app " + com.lorreno.x.robot.phone.app.LCRobotPhoneApplication.class);
        CloudServer cloud = SignedIn.start(true);
        HomePagerFragment f = SignedIn.show(new HomePagerFragment());
        SignedIn.settle();
        dump(f.getActivity().getWindow().getDecorView(), "");
        cloud.stop();
    }

    public static void dump(View v, String ind) {
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v.getVisibility() != View.VISIBLE ? " [hidden]" : "") + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
