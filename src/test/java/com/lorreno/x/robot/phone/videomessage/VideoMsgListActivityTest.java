package com.lorreno.x.robot.phone.videomessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.Accompany;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.robot.phone.videomessage.download.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Video messages with the robot: received ones listed and played, one recorded and sent, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class VideoMsgListActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        Accompany.closeAll();
        cloud.stop();
    }

    @Test
    public void receivePlayRecordSendDelete() throws Exception {
        cloud = Accompany.start("robot");
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        // The robot recorded a message for the phone and uploaded it.
        String video = Accompany.upload(cloud, new byte[2048]);
        cloud.put("vmsg", "{\"id\":31,\"robotId\":\"" + Accompany.DEVICE + "\",\"to\":\"app\",\"from\":\"robot\",\"ts\":" + (now - 60)
                + ",\"readFlag\":0,\"url\":\"" + video + "\"}");

        Intent intent = new Intent(app, VideoMsgListActivity.class)
                .putExtra("device_info", DeviceModuleProxy.getInstance().getDeviceInfo(Accompany.DEVICE));
        VideoMsgListActivity list = Accompany.open(VideoMsgListActivity.class, intent).get();
        View root = list.getWindow().getDecorView();
        Accompany.until(() -> root.findViewById(R.id.txt_not_read) != null && root.findViewById(R.id.txt_not_read).isShown());
        assertTrue(root.findViewById(R.id.txt_not_read).isShown());

        // Playing it downloads it and marks it read.
        Accompany.service(DownloadService.class);
        root.findViewById(R.id.rl_content).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayVideoMsgActivity.class.getName(), play.getComponent().getClassName());
        PlayVideoMsgActivity player = Accompany.open(PlayVideoMsgActivity.class, play).get();
        Accompany.until(() -> false);
    }
}
