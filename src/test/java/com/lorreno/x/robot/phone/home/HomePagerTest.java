/*
 * Tests the home tab fragment against a CloudServer. Each test starts a signed-in session with
 * SignedIn.start: true for an account with a device and false for one without. Tests then seed
 * rows such as babytoday, schedule, banner, growup and behavior, show a HomePagerFragment and poll
 * its texts or views. Two tests share playTheDaysVideo, which uploads a file over HTTP, links it
 * to today's growup row and opens the video player from the day tile. tearDown ends the session
 * with SignedIn.stop.
 */
package com.lorreno.x.robot.phone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.main.HomePagerFragment;
import com.lorreno.x.robot.phone.record.dialog.DownloadDialogFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

/** The home tab against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class HomePagerTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        SignedIn.stop(cloud);
    }

    @Test
    public void showsTodaysFiguresScheduleBannersAndWonderfulDayThenTheStatDetail() throws Exception {
        // Checks that the run uses LCRobotPhoneApplication and not a plain Application, before
        // anything depends on it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LCRobotPhoneApplication);
        cloud = SignedIn.start(true);
        long now = System.currentTimeMillis() / 1000;
        // growup rows key the day as yyyyMMdd, so a row built from this string lands on today's
        // tile.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        cloud.put("babytoday", "{\"babyId\":" + SignedIn.babyId + ",\"type\":\"robot\",\"score\":80,\"remark\":\"A happy day\","
                + "\"statistics\":[{\"type\":\"music\",\"deviceId\":\"ROBOT1\",\"result\":30}]}");
        cloud.put("schedule", "{\"babyId\":" + SignedIn.babyId + ",\"className\":\"Counting songs\",\"classType\":\"math\",\"url\":\"http://127.0.0.1/c.mp3\",\"resType\":1}");
        cloud.put("banner", "{\"type\":1,\"title\":\"Spring fair\",\"resId\":\"7\",\"thumbUrl\":\"\"}");
        cloud.put("growup", "{\"babyId\":" + SignedIn.babyId + ",\"videoId\":5,\"deviceId\":\"ROBOT1\",\"date\":\"" + today + "\",\"type\":\"1\"}");
        // time is in epoch seconds and runTime is a string. This is the row the stat detail list
        // is later expected to show.
        cloud.put("behavior", "{\"babyId\":" + SignedIn.babyId + ",\"type\":\"music\",\"resName\":\"Twinkle star\",\"time\":" + now + ",\"runTime\":\"120\"}");

        HomePagerFragment home = SignedIn.show(new HomePagerFragment());
        // Polls until the babytoday remark shows, then takes one snapshot of all texts and checks
        // the schedule, the banner and today's date in it.
        SignedIn.until(() -> SignedIn.texts(home.getView()).contains("A happy day"));
        String shown = SignedIn.texts(home.getView());
        assertTrue(shown, shown.contains("Counting songs"));
        assertTrue(shown, shown.contains("Spring fair"));
        // "M.d" formats month and day without leading zeros, so the tile's date label is expected
        // in that form.
        assertTrue(shown, shown.contains(new SimpleDateFormat("M.d").format(new Date())));

        home.getView().findViewById(R.id.today_notify).performClick();
        // settle lets the click's navigation finish before the started intent is read.
        SignedIn.settle();
        Intent detail = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(HomeStatDetailActivity.class.getName(), detail.getComponent().getClassName());
        HomeStatDetailActivity stats = SignedIn.open(HomeStatDetailActivity.class, detail);
        View list = stats.findViewById(R.id.stat_list);
        SignedIn.until(() -> SignedIn.texts(list).contains("Twinkle star"));
        assertTrue(SignedIn.texts(list), SignedIn.texts(list).contains("Twinkle star"));
    }

    @Test
    public void theWonderfulDayTilePlaysTheDaysOwnVideo() throws Exception {
        WonderfulDayVideoPlayActivity player = playTheDaysVideo();
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_control_layout).getVisibility());
        // One tap on share, apart from the last tap, opens the share dialog.
        Thread.sleep(600);
        player.findViewById(R.id.share_img_btn).performClick();
        SignedIn.settle();
        assertTrue(player.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getName()) != null);
    }

    @Test
    public void downloadingThePlayedVideoAfterTheCacheWasClearedSavesItAndClosesTheDialog() throws Exception {
        WonderfulDayVideoPlayActivity player = playTheDaysVideo();
        // Empties the video store directory so the download starts with no local copy of the
        // played video.
        for (File played : new File(Utils.getVideoStorePath(player)).listFiles()) {
            played.delete();
        }
        // The same 600 ms gap as the share test keeps this tap apart from the tap that opened the
        // player.
        Thread.sleep(600);
        player.findViewById(R.id.download_img_btn).performClick();
        // A media-scanner broadcast is taken as the sign that the file was saved. The next wait
        // then shows the download dialog has closed.
        SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())));
        SignedIn.until(() -> player.getSupportFragmentManager().findFragmentByTag(DownloadDialogFragment.class.getSimpleName()) == null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())));
        assertTrue(player.getSupportFragmentManager().findFragmentByTag(DownloadDialogFragment.class.getSimpleName()) == null);
    }

    /** Opens the wonderful-day tile of a day with its own video and waits until that plays. */
    private WonderfulDayVideoPlayActivity playTheDaysVideo() throws Exception {
        cloud = SignedIn.start(true);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Uploads straight to the server's /upload over HTTP. The filePath in the JSON reply
        // becomes the day's url in the growup row.
        HttpURLConnection upload = (HttpURLConnection) new URL("http://" + cloud.getHost() + "/upload").openConnection();
        upload.setDoOutput(true);
        try (OutputStream out = upload.getOutputStream()) {
            out.write(new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        }
        // Using "\\A" as the delimiter makes Scanner return the whole response body as one token.
        String video = new JSONObject(new Scanner(upload.getInputStream()).useDelimiter("\\A").next()).getString("filePath");
        // The day's own video, and a template video that can't be reached.
        cloud.put("growup", "{\"babyId\":" + SignedIn.babyId + ",\"videoId\":5,\"deviceId\":\"ROBOT1\",\"date\":\"" + today + "\",\"type\":\"1\","
                + "\"url\":\"" + video + "\",\"templateVideoUrl\":\"http://127.0.0.1:1/gift.mp4\"}");
        HomePagerFragment home = SignedIn.show(new HomePagerFragment());
        // The tile may not exist until the growup data has loaded, so the test waits for it and
        // settles before clicking.
        SignedIn.until(() -> home.getView().findViewById(R.id.current_day_layout) != null);
        SignedIn.settle();
        home.getView().findViewById(R.id.current_day_layout).performClick();
        SignedIn.settle();
        WonderfulDayVideoPlayActivity player = SignedIn.open(WonderfulDayVideoPlayActivity.class, shadowOf(home.getActivity()).getNextStartedActivity());
        // The control layout turning visible is the sign that playback has started, and both
        // callers begin from that state.
        SignedIn.until(() -> player.findViewById(R.id.video_control_layout).getVisibility() == View.VISIBLE);
        return player;
    }

    @Test
    public void anAccountWithoutARobotGetsTheNoDeviceHeader() throws Exception {
        cloud = SignedIn.start(false);
        HomePagerFragment home = SignedIn.show(new HomePagerFragment());
        boolean[] toAccompany = {false};
        // The callback sets a flag that the test can poll once the no-device header is tapped.
        home.setNoDevicesCallBack(() -> toAccompany[0] = true);
        SignedIn.until(() -> home.getView().findViewById(R.id.no_dev_toast) != null);
        home.getView().findViewById(R.id.no_dev_toast).performClick();
        SignedIn.until(() -> toAccompany[0]);
        assertTrue(toAccompany[0]);
    }

    @Test
    public void aMonitorShowsTheDaysCryCountWithoutAPlus() throws Exception {
        cloud = SignedIn.start(true);
        cloud.put("babytoday", "{\"babyId\":" + SignedIn.babyId + ",\"type\":\"monitor\","
                + "\"statistics\":[{\"type\":\"cry\",\"deviceId\":\"ROBOT1\",\"result\":3}]}");
        HomePagerFragment home = SignedIn.show(new HomePagerFragment());
        // Waits for "3" followed by a line break, then expects "Crying" right after the break, so
        // no plus sign may appear between the count and the label.
        SignedIn.until(() -> SignedIn.texts(home.getView()).contains("3\n"));
        String shown = SignedIn.texts(home.getView());
        assertTrue(shown, shown.contains("3\nCrying"));
    }
}
