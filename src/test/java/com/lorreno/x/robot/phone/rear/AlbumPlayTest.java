/*
 * Tests an album's detail screen with the RearScreens helpers, which tap and wait on visible text
 * and return the activity a screen started. Each test logs in, seeds one video of type 5 and,
 * where needed, a robot that is online (state 1) or offline (state 0), then refreshes the app's
 * robot list before building the album screen from songs(). It covers pushing an item to an online
 * robot and playing it, pushing with no robot, pushing from the player to an offline robot, and
 * rebuilding the player from saved state. Toasts are checked by polling up to 50 times, so a
 * missing toast fails the assertion instead of hanging the test.
 */
package com.lorreno.x.robot.phone.rear;

import static com.lorreno.x.robot.phone.rear.RearScreens.next;
import static com.lorreno.x.robot.phone.rear.RearScreens.tap;
import static com.lorreno.x.robot.phone.rear.RearScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.VideoTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxyTest;
import com.lorreno.x.robot.phone.rear.album.AlbumDetailActivity;
import com.lorreno.x.robot.phone.rear.album.ad.NoDeviceActivity;
import com.lorreno.x.robot.phone.rear.play.RearMediaPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** An album's detail: pushing an item to the baby's robot, and playing an item. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPlayTest {

    /**
     * Assigned by each test; tearDown stops it.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void pushAnItemToTheRobotAndPlayIt() throws Exception {
        cloud = RearScreens.loggedIn();
        // State 1 here and 0 in the offline test is the only difference between the robot rows.
        cloud.put("robot", "{\"babyId\":1,\"deviceId\":\"ROBOT1\",\"deviceName\":\"Bot\",\"deviceType\":\"robot\",\"state\":1,\"_owner\":\"13800000000\"}");
        // typeId 5 matches the type of the album that songs() opens, so this video is listed in
        // it.
        cloud.put("resvideo", "{\"id\":81,\"title\":\"Clap song\",\"typeId\":\"5\",\"url\":\"http://127.0.0.1/clap.mp4\"}");
        // Without this refresh the app's robot list stays as it was before the row was seeded.
        refreshRobots();
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, songs()).setup().get();

        // The list must have loaded its title before the push button is tapped.
        waitFor(album, "Clap song");
        tap(album, "Push to robot");
        // Polls for a toast at most 50 times, calling waitFor on the shown title between checks.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) waitFor(album, "Clap song");
        assertEquals("Pushed to the robot", ShadowToast.getTextOfLatestToast());

        tap(album, "Clap song");
        // next returns the player screen the album started when its item was tapped.
        RearMediaPlayActivity play = next(album, RearMediaPlayActivity.class);
        waitFor(play, "Clap song");
        ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.rear_mediaplay_video_surfaceView));
        // The player gets the seeded video's url and is put in the start state.
        assertEquals("http://127.0.0.1/clap.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void withoutARobotPushOffersOne() throws Exception {
        cloud = RearScreens.loggedIn();
        // No robot is seeded, so the refresh leaves the app with no robot to push to.
        cloud.put("resvideo", "{\"id\":81,\"title\":\"Clap song\",\"typeId\":\"5\",\"url\":\"http://127.0.0.1/clap.mp4\"}");
        refreshRobots();
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, songs()).setup().get();

        tap(album, "Push to robot");
        // Pushing with no robot must start NoDeviceActivity instead of sending anything.
        next(album, NoDeviceActivity.class);
    }

    @Test
    public void pushFromThePlayerToAnOfflineRobotSaysSo() throws Exception {
        cloud = RearScreens.loggedIn();
        // An offline robot, which the player must refuse to push to.
        cloud.put("robot", "{\"babyId\":1,\"deviceId\":\"ROBOT1\",\"deviceName\":\"Bot\",\"deviceType\":\"robot\",\"state\":0,\"_owner\":\"13800000000\"}");
        cloud.put("resvideo", "{\"id\":81,\"title\":\"Clap song\",\"typeId\":\"5\",\"url\":\"http://127.0.0.1/clap.mp4\"}");
        refreshRobots();
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, songs()).setup().get();
        tap(album, "Clap song");
        RearMediaPlayActivity play = next(album, RearMediaPlayActivity.class);
        waitFor(play, "Clap song");

        // The push here comes from the player's own button, not the album's.
        RearScreens.click(play.findViewById(R.id.rear_btn_push_btn));
        // Same bounded toast poll as above.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) waitFor(play, "Clap song");
        assertEquals("The robot is offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlayerShowsTheItemAgainWhenRecreated() throws Exception {
        cloud = RearScreens.loggedIn();
        cloud.put("resvideo", "{\"id\":81,\"title\":\"Clap song\",\"typeId\":\"5\",\"url\":\"http://127.0.0.1/clap.mp4\"}");
        // Playing needs no robot, so the robot list is not refreshed in this test.
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, songs()).setup().get();
        tap(album, "Clap song");
        // Only the intent is kept, so the player can be built under a controller that can recreate
        // it.
        Intent start = next(album, RearMediaPlayActivity.class).getIntent();
        ActivityController<RearMediaPlayActivity> play = Robolectric.buildActivity(RearMediaPlayActivity.class, start).setup();
        // Turning the phone builds the screen anew from its saved state.
        waitFor(play.recreate().get(), "Clap song");
    }

    /** The app's own refresh of the account's robots, as the main screen does on start. */
    private static void refreshRobots() throws InterruptedException {
        // Reply receives the refresh callback, and await blocks until it arrives, so the robot
        // list is current before the test goes on.
        UserModuleProxyTest.Reply robots = new UserModuleProxyTest.Reply();
        DeviceModuleProxy.getInstance().AsynRefreshAllRobotList(true, robots);
        robots.await();
    }

    /** The album of video type 5, as baby watch opens it. */
    private static Intent songs() {
        // Opens the album as a type-5 VideoTypeInfo named Songs, matching the typeId of the seeded
        // video.
        return new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class)
                .putExtra("source", 0).putExtra("type", 0)
                .putExtra("album_info", new VideoTypeInfo(5, "Songs", "0", "", "", "", ""));
    }
}
