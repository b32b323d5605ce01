package com.lorreno.x.robot.phone.timeline;

import android.widget.FrameLayout;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleImpl;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.robot.phone.home.ZzHomeSmokeDevTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ZzTimelineSmokeDevTest {
    @Test
    public void smoke() throws Exception {
        System.out.println("app " + com.lorreno.x.robot.phone.app.LCRobotPhoneApplication.class);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        CloudServer cloud = SignedIn.start(true);
        int now = (int) (System.currentTimeMillis() / 1000);
        RecordModuleImpl.getInstance().importTimeline(0, 10, null, 10, SignedIn.babyId, now, "http://127.0.0.1/a.jpg");
        RecordModuleImpl.getInstance().importTimeline(0, 10, null, 10, SignedIn.babyId, now - 86400 * 2, "http://127.0.0.1/b.jpg");
        TimelineFragment f = new TimelineFragment();
        f.setTimeLineFloatView(new FrameLayout(RuntimeEnvironment.getApplication()));
        SignedIn.show(f);
        SignedIn.settle();
        ZzHomeSmokeDevTest.dump(f.getView(), "");
        cloud.stop();
    }
}
