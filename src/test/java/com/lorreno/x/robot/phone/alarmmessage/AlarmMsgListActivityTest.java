/*
 * Tests the alarm message screens against a CloudServer started for a monitor device. The helper
 * message(id) reads back the server's stored "message" rows. The long test seeds two unread alarms
 * and a recording that covers the first. It then goes through the list, the detail, the video,
 * mark all read and delete, and checks both the views and the stored rows after each step. The
 * second test opens a picture detail whose URL names a file the server was never given, and
 * expects a failure toast with the latest dialog closed. tearDown closes the screens and stops the
 * server.
 */
package com.lorreno.x.robot.phone.alarmmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.AlarmMessageInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.Accompany;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.ui.widget.CommonTitle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A monitor's alarm messages: list, detail, the recording around an alarm, mark read, delete. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMsgListActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        Accompany.closeAll();
        cloud.stop();
    }

    private String message(long id) {
        // Rows are matched by substring. The trailing comma stops id 1 from matching 11 or 12, so
        // rows must keep the exact key order and spacing used when they are put.
        for (String row : cloud.rows("message")) if (row.contains("\"msgId\":" + id + ",")) return row;
        return null;
    }

    @Test
    public void listDetailSeeVideoMarkReadDelete() throws Exception {
        cloud = Accompany.start("monitor");
        // Times are in seconds, like the "time" fields. The movement alarm is set 100 s back and
        // the cry alarm 50 s back.
        long now = System.currentTimeMillis() / 1000;
        String baby = ",\"deviceId\":\"" + Accompany.DEVICE + "\",\"babyId\":" + SignedIn.babyId;
        cloud.put("message", "{\"msgId\":11,\"type\":1,\"time\":" + (now - 100) + ",\"readFlag\":0" + baby + "}");
        cloud.put("message", "{\"msgId\":12,\"type\":2,\"time\":" + (now - 50) + ",\"readFlag\":0" + baby + "}");
        // The monitor recorded around the first alarm and uploaded the recording.
        String playlist = Accompany.upload(cloud, "#EXTM3U\n#EXTINF:10,\n0.ts\n#EXT-X-ENDLIST\n".getBytes());
        // The recording runs from now-102 to now-92, so it covers the first alarm at now-100 and
        // not the second at now-50.
        cloud.put("cloudvideo", "{\"videoId\":21,\"beginTime\":" + (now - 102) + ",\"endTime\":" + (now - 92) + ",\"srcUrl\":\"" + playlist + "\"" + baby + "}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmMsgListActivity.class)
                .putExtra("babyId", SignedIn.babyId).putExtra("deviceId", Accompany.DEVICE);
        AlarmMsgListActivity list = Accompany.open(AlarmMsgListActivity.class, intent).get();
        View root = list.getWindow().getDecorView();
        // Both rows must be present before going on, because the cry row is long-pressed later.
        SignedIn.until(() -> Accompany.row(root, "Movement detected") != null && Accompany.row(root, "Baby is crying") != null);
        View move = Accompany.row(root, "Movement detected");
        // The red point marks an unread row, and both messages start with readFlag 0.
        assertTrue(move.findViewById(R.id.redpoint_mark).isShown());

        // The detail of the movement alarm marks it read on the server.
        move.performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        AlarmMsgDetailActivity detail = Accompany.open(AlarmMsgDetailActivity.class, detailIntent).get();
        // Opening the detail marks the message read on the server. The test polls the stored row
        // until readFlag is 1.
        SignedIn.until(() -> message(11).contains("\"readFlag\":1"));
        assertTrue(message(11), message(11).contains("\"readFlag\":1"));

        // Its recording opens in the cloud player.
        Accompany.nextTap();
        ((CommonTitle) detail.findViewById(R.id.common_title)).getTextView(3).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity can
        // take it once the wait ends.
        SignedIn.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent videoIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(AlarmMsgSeeVideoActivity.class.getName(), videoIntent.getComponent().getClassName());
        AlarmMsgSeeVideoActivity video = Accompany.open(AlarmMsgSeeVideoActivity.class, videoIntent).get();
        View progress = video.findViewById(R.id.media_play_record_progress);
        // The play button is checked only after the loading progress view has gone.
        SignedIn.until(() -> !progress.isShown());
        // The play button shows over the cover; tapping it plays the recording and hides it.
        View play = video.findViewById(R.id.media_play_replay_img);
        // isShown alone would pass for a view with zero size, so width and height are checked as
        // well.
        assertTrue(play.isShown() && play.getWidth() > 0 && play.getHeight() > 0);
        play.performClick();
        View seekBar = video.findViewById(R.id.media_play_record_seekbar_view);
        SignedIn.until(seekBar::isShown);
        assertTrue(seekBar.isShown());
        assertFalse(play.isShown());

        // Back on the list: all read, then the cry alarm deleted.
        Accompany.nextTap();
        ((CommonTitle) list.findViewById(R.id.common_title)).getTextView(3).performClick();
        // Message 12 was never opened, so its readFlag turning to 1 can only come from the title
        // button marking all messages read.
        SignedIn.until(() -> message(12).contains("\"readFlag\":1"));
        assertTrue(message(12), message(12).contains("\"readFlag\":1"));
        Accompany.row(root, "Baby is crying").performLongClick();
        SignedIn.until(() -> list.getSupportFragmentManager().findFragmentByTag("DeleteAlarmMsgDialog") != null);
        View confirm = list.getSupportFragmentManager().findFragmentByTag("DeleteAlarmMsgDialog").getView()
                .findViewById(R.id.dialog_update_login_out_positive);
        confirm.performClick();
        // Waits until the row is gone from the server. Message 11 must still exist, so only the
        // long-pressed alarm was deleted.
        SignedIn.until(() -> message(12) == null);
        assertNotNull(message(11));
        assertEquals(null, message(12));
        assertEquals(null, Accompany.row(root, "Baby is crying"));
    }

    @Test
    public void aPictureThatCannotBeDownloadedSaysSo() throws Exception {
        cloud = Accompany.start("monitor");
        AlarmMessageInfo alarm = new AlarmMessageInfo();
        alarm.msgId = 31;
        // The URL points at the cloud server's host, but no file was ever stored under this path.
        alarm.picUrl = "http://" + cloud.getHost() + "/pictures/gone.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmMsgItemDetailActivity.class).putExtra("alarmMsg", alarm);
        AlarmMsgItemDetailActivity detail = Accompany.open(AlarmMsgItemDetailActivity.class, intent).get();
        detail.findViewById(R.id.alarm_download).performClick();
        SignedIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // After a failed download the dialog must be closed, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
