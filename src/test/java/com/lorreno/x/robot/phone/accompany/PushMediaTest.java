/*
 * Runs three pushes in one test on one cloud: songs from the phone's album uploaded and pushed to
 * the robot, a template text said through the accompany tab's popup, and playing and pausing the
 * last pushed song on a monitor. The album screen is never run; the test hands the push screen the
 * result that the album would return. The app's requests are read back from the cloud's "push",
 * "pushinfo" and "player" rows. A monitor is bound next to the robot that Accompany.start binds,
 * so the tab offers both the template and the music entries.
 */
package com.lorreno.x.robot.phone.accompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.SelfDefinePushMediaActivity;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.AVAlbumActivity;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.MediaFile;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.robot.phone.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Pushing a song of the phone to the robot, a template text to say, and music to a monitor. */
@RunWith(RobolectricTestRunner.class)
public class PushMediaTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        Accompany.closeAll();
        cloud.stop();
    }

    /**
     * Returns "" while no "player" row exists yet, so the contains checks inside SignedIn.until
     * simply come out false and the wait goes on, instead of failing on get(0).
     */
    private String player() {
        return cloud.rows("player").isEmpty() ? "" : cloud.rows("player").get(0);
    }

    /**
     * Takes the "url" field of a pushed row's JSON; the second push is checked against it to prove
     * that a new file was uploaded.
     */
    private static String url(String pushed) {
        return JsonParser.parseString(pushed).getAsJsonObject().get("url").getAsString();
    }

    @Test
    public void pushSongSayTemplateAndPlayOnMonitor() throws Exception {
        cloud = Accompany.start("robot");
        // Bound to the same baby beside the robot, and the list is refreshed, so the accompany
        // tab's music panel has a monitor to play on.
        cloud.put("robot", "{\"babyId\":" + SignedIn.babyId + ",\"deviceId\":\"MONITOR1\",\"deviceName\":\"Cam\",\"deviceType\":\"monitor\",\"state\":1}");
        DeviceModuleImpl.getInstance().refreshAllRobotList(false);
        Application app = RuntimeEnvironment.getApplication();

        // A song of the phone, picked in the album, uploads and goes to the robot.
        File song = new File(app.getExternalFilesDir(null), "lullaby.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // 4096 zero bytes give the upload a body; MediaFile below takes its size from
            // song.length().
            out.write(new byte[4096]);
        }
        Intent intent = new Intent(app, SelfDefinePushMediaActivity.class).putExtra("key_device_id", Accompany.DEVICE);
        SelfDefinePushMediaActivity push = Accompany.open(SelfDefinePushMediaActivity.class, intent).get();
        ArrayList<MediaFile> picked = new ArrayList<>();
        // Audio entry with id 7, the file's path, title "Lullaby", duration 3000 and the real file
        // length, in the shape that the album hands back in "album_list".
        picked.add(new MediaFile(7, MediaFile.MEDIA_TYPE_AUDIO, song.getPath(), "Lullaby", "", 3000, song.length(), "audio/mp3"));
        push.findViewById(R.id.pushImportEntry).performClick();
        // The import entry only starts the album screen; the test answers for it through
        // receiveResult with request code 17.
        Intent album = shadowOf(push).getNextStartedActivity();
        assertEquals(AVAlbumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(push).receiveResult(album, 17, new Intent().putExtra("album_list", picked));
        View pushBar = push.findViewById(R.id.bottomLayout);
        // The push bar becomes clickable once the upload has finished.
        SignedIn.until(pushBar::isClickable);
        pushBar.performClick();
        SignedIn.until(() -> !cloud.rows("push").isEmpty());
        String pushed = cloud.rows("push").get(0);
        assertTrue(pushed, pushed.contains("\"title\":\"Lullaby\"") && pushed.contains("/files/"));
        SignedIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.rear_push_succeed), ShadowToast.getTextOfLatestToast());

        // A second song, picked in the same screen, uploads and goes to the robot in its turn.
        File song2 = new File(app.getExternalFilesDir(null), "rain.mp3");
        try (FileOutputStream out = new FileOutputStream(song2)) {
            out.write(new byte[2048]);
        }
        // Replaces the list's only entry, so the second result holds just the new song.
        picked.set(0, new MediaFile(8, MediaFile.MEDIA_TYPE_AUDIO, song2.getPath(), "Rain", "", 3000, song2.length(), "audio/mp3"));
        View uploaded = push.findViewById(R.id.pushFileLayout);
        assertTrue(uploaded.isShown());
        String uploadedText = ((TextView) push.findViewById(R.id.pushUploadStateText)).getText().toString();
        // After a push, the file row stays on screen and offers to pick another file, which is how
        // the second song gets chosen.
        assertTrue(uploadedText, uploadedText.contains("Tap to choose another file"));
        uploaded.performClick();
        // Tapping the file row starts the album again; its result is given with the same request
        // code 17 as the first pick.
        shadowOf(push).receiveResult(shadowOf(push).getNextStartedActivity(), 17, new Intent().putExtra("album_list", picked));
        SignedIn.until(pushBar::isClickable);
        assertTrue(pushBar.isClickable());
        pushBar.performClick();
        SignedIn.until(() -> cloud.rows("push").size() > 1);
        String pushed2 = cloud.rows("push").get(1);
        // The second push must name "Rain" and must not reuse the first upload's url.
        assertTrue(pushed2, pushed2.contains("\"title\":\"Rain\"") && !pushed2.contains(url(pushed)));

        // On the accompany tab the robot says a template text.
        MainActivity main = Accompany.open(MainActivity.class, null).get();
        main.toAccompany();
        View root = main.getWindow().getDecorView();
        // settle waits until the "Say something" row is found and stays the same view across
        // polls, because the tab rebuilds its pages.
        Accompany.settle(() -> Accompany.row(root, "Say something"));
        Accompany.row(root, "Say something").performClick();
        // The row opens a popup; the latest popup window is the template list.
        PopupWindow templates = shadowOf(app).getLatestPopupWindow();
        ListView list = templates.getContentView().findViewById(R.id.toolbox_list_view_template);
        String text = app.getResources().getStringArray(R.array.accompany_template_list)[0];
        // The click on the row counts as a tap, so the item click waits 600 ms of real time to get
        // past the app's half-second guard.
        Accompany.nextTap();
        // Clicks the first template with a freshly made row view; the text expected in "pushinfo"
        // is the first entry of the same string array.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        SignedIn.until(() -> !cloud.rows("pushinfo").isEmpty());
        assertTrue(cloud.rows("pushinfo").get(0), cloud.rows("pushinfo").get(0).contains(text));

        // The monitor plays the song last pushed, then pauses it.
        Accompany.row(root, "Play music to baby").performClick();
        PopupWindow music = shadowOf(app).getLatestPopupWindow();
        View play = music.getContentView().findViewById(R.id.mediaplay_online_musicplay_push_btn);
        SignedIn.until(play::isShown);
        Accompany.nextTap();
        play.performClick();
        TextView state = music.getContentView().findViewById(R.id.play_music_to_baby_text_view);
        String pauseText = app.getString(R.string.accompany_monitor_push_paude_text);
        // After play, the panel's label changes to the pause text; by then the "player" row must
        // say Play and name "Rain", the song pushed last.
        SignedIn.until(() -> state.getText().toString().equals(pauseText));
        assertTrue(player(), player().contains("\"status\":\"Play\"") && player().contains("\"title\":\"Rain\""));
        Accompany.nextTap();
        // The same button now pauses; nextTap again keeps the second tap from being dropped by the
        // double-tap guard.
        play.performClick();
        SignedIn.until(() -> player().contains("\"status\":\"Pause\""));
        assertTrue(player(), player().contains("\"status\":\"Pause\""));
    }
}
