package com.lorreno.x.robot.phone.accompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.robot.phone.main.MainActivity;
import com.lorreno.x.robot.phone.mediaplay.playonline.MediaPlayOnlineActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The robot's live picture on the accompany tab and its controls, on the camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    /**
     * Assigned in each test rather than once, because each test passes its own device type to
     * Accompany.start.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        Accompany.closeAll();
        cloud.stop();
    }

    @Test
    public void playTurnHeadCaptureRecordStop() throws Exception {
        cloud = Accompany.start("robot");
        ActivityController<MainActivity> controller = Accompany.open(MainActivity.class, null);
        MainActivity main = controller.get();
        main.toAccompany();
        // The tab loads its device list more than once and rebuilds its pages each time, so settle
        // polls until the same play button comes back 30 times in a row (each poll idles the
        // looper 50 ms, for at most 400 polls); clicking before that could hit a page that is
        // later replaced.
        Accompany.settle(() -> main.findViewById(R.id.accompanyPlayButton));
        main.findViewById(R.id.accompanyPlayButton).performClick();
        // Playback starts asynchronously; the video top bar being shown is taken as the sign that
        // the picture is up.
        SignedIn.until(() -> main.findViewById(R.id.accompanyVideoTopBar).isShown());
        assertTrue(main.findViewById(R.id.accompanyVideoTopBar).isShown());

        // Turning on the head control, then swiping left on the picture turns the robot's body.
        main.findViewById(R.id.accompanyYunTaiOrTalkButton).performClick();
        View window = main.findViewById(R.id.accompanyPlayWindow);
        long t = SystemClock.uptimeMillis();
        // One gesture with a shared downTime: down at (300,100), move to (150,105) at +50 ms, up
        // at (100,105) at +100 ms, for a net move of 200 pixels left and 5 down.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 105, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 105, 0));
        SignedIn.until(() -> !cloud.rows("ptz").isEmpty());
        // The first "ptz" row the app sent must carry an angle of -18 for this swipe; the row
        // itself is the failure message.
        assertTrue(cloud.rows("ptz").get(0), cloud.rows("ptz").get(0).contains("\"angle\":-18"));

        main.findViewById(R.id.accompanyCaptureButton).performClick();
        // The capture is checked right after the click, with no waiting, so the toast and the
        // thumbnail have to appear synchronously.
        assertEquals("Picture saved to the phone", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.accompanyCaptureThumb).isShown());

        main.findViewById(R.id.accompanyRecordButton).performClick();
        assertTrue(main.findViewById(R.id.accompanyRecordTipLayout).isShown());
        // Moves the main looper's clock three seconds so the recording has run for a while before
        // the second click stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.findViewById(R.id.accompanyRecordButton).performClick();
        assertEquals("Video saved to the phone", ShadowToast.getTextOfLatestToast());

        // Leaving the screen stops the picture; the page shows its play button again.
        controller.pause().stop();
        // Visibility is compared to VISIBLE directly, after pause() and stop() have brought the
        // screen down.
        assertTrue(main.findViewById(R.id.accompanyPlayButton).getVisibility() == View.VISIBLE);
        assertTrue(main.findViewById(R.id.accompanyVideoCover).getVisibility() == View.VISIBLE);
    }

    /** The full-screen player plays a monitor's picture and talks through it. */
    @Test
    public void fullScreenPlayerPlaysAndTalks() throws Exception {
        // A monitor this time: its player is opened directly with the babyId and deviceId extras
        // that the screen reads.
        cloud = Accompany.start("monitor");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayOnlineActivity.class)
                .putExtra("babyId", SignedIn.babyId).putExtra("deviceId", Accompany.DEVICE);
        MediaPlayOnlineActivity player = Accompany.open(MediaPlayOnlineActivity.class, intent).get();
        View talk = player.findViewById(R.id.media_play_online_talk_img);
        // The talk button stays disabled until the player is ready; by then the progress view must
        // be hidden.
        SignedIn.until(talk::isEnabled);
        assertFalse(player.findViewById(R.id.media_play_online_progress).isShown());

        talk.performClick();
        // Boolean.TRUE.equals also accepts the tag being null before talking starts, so the wait
        // keeps polling rather than throwing.
        SignedIn.until(() -> Boolean.TRUE.equals(talk.getTag()));
        assertEquals(Boolean.TRUE, talk.getTag());
    }

    /** A music monitor's panel shows the song last pushed; Change puts a song of the cloud's music in its place. */
    @Test
    public void monitorMusicChange() throws Exception {
        cloud = Accompany.start("monitor");
        // A second monitor, CAM2, with the NMPRC ability and the AVPush function; the list is
        // refreshed so the player can find it by its id.
        cloud.put("robot", "{\"babyId\":" + SignedIn.babyId + ",\"deviceId\":\"CAM2\",\"deviceType\":\"monitor\",\"state\":1,"
                + "\"ability\":\"NMPv1,NMPRC\",\"functions\":\"AVPush\"}");
        DeviceModuleImpl.getInstance().refreshAllRobotList(false);
        // The "push" row is the song last pushed, which the panel shows first; the single "music"
        // row is the catalogue that Change picks from, so the new song can only be "Sleep song".
        cloud.put("push", "{\"title\":\"Lullaby\",\"url\":\"http://127.0.0.1/lullaby.mp3\",\"pushTime\":1,\"_owner\":\"13800000000\"}");
        cloud.put("music", "{\"id\":91,\"title\":\"Sleep song\",\"typeId\":\"7\",\"url\":\"http://127.0.0.1/sleep.mp3\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayOnlineActivity.class)
                .putExtra("babyId", SignedIn.babyId).putExtra("deviceId", "CAM2");
        MediaPlayOnlineActivity player = Accompany.open(MediaPlayOnlineActivity.class, intent).get();
        player.findViewById(R.id.media_play_online_playmusic).performClick();
        TextView song = player.findViewById(R.id.mediaplay_online_musicplay_name);
        SignedIn.until(() -> song.getText().toString().equals("Lullaby"));
        player.findViewById(R.id.mediaplay_online_musicplay_change_btn).performClick();
        SignedIn.until(() -> song.getText().toString().equals("Sleep song"));
        assertEquals("Sleep song", song.getText().toString());
    }
}
