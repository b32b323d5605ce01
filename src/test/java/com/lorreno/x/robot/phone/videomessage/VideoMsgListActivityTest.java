/*
 * Drives the phone's video-message screens under Robolectric against a CloudServer that each test
 * starts through Accompany, fills with message rows via cloud.put and reads back via cloud.rows.
 * Tests open activities with intents carrying the robot's device info, then poll with
 * Accompany.until for state that arrives asynchronously, asserting the same condition once the
 * wait ends. Screens are chained by taking the intent one started from its shadow and opening
 * that. Rows are found by walking the view tree, dialogs by their fragment tags, and stored
 * messages through MsgDBHelper's shared instance.
 */
package com.lorreno.x.robot.phone.videomessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.lalongooo.videocompressor.file.FileUtils;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.videomessage.RecoderVideoPlayActivity;
import com.lorreno.x.robot.phone.accompany.Accompany;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.robot.phone.videomessage.db.MsgDBHelper;
import com.lorreno.x.robot.phone.videomessage.download.DownloadService;
import com.lorreno.x.robot.phone.videomessage.entity.MsgEntity;
import com.lorreno.x.robot.phone.videomessage.upload.UploadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Video messages with the robot: a received one listed, played and so marked read, one recorded and sent, the received one deleted for good. */
@RunWith(RobolectricTestRunner.class)
public class VideoMsgListActivityTest {

    /**
     * Assigned first thing in each test; tearDown stops it without a check, so a test must set it
     * before anything can fail.
     */
    private CloudServer cloud;

    /**
     * Runs after every test, passed or failed: closes the screens Accompany opened, then stops the
     * server.
     */
    @After
    public void tearDown() {
        Accompany.closeAll();
        cloud.stop();
    }

    @Test
    public void receivePlayRecordSendDelete() throws Exception {
        // Started with the "robot" role, as in the next two tests; the last test passes "monitor".
        cloud = Accompany.start("robot");
        Application app = RuntimeEnvironment.getApplication();
        // Seconds, not milliseconds, since the ts field of a row is in seconds.
        long now = System.currentTimeMillis() / 1000;
        // The robot recorded a message for the phone and uploaded it.
        String video = Accompany.upload(cloud, new byte[2048]);
        // Row 31 is unread (readFlag 0) and addressed to the app; dated now - 60, it stays older
        // than row 32 put at the end with ts now, so rows() lists it first.
        cloud.put("vmsg", "{\"id\":31,\"robotId\":\"" + Accompany.DEVICE + "\",\"to\":\"app\",\"from\":\"robot\",\"ts\":" + (now - 60)
                + ",\"readFlag\":0,\"url\":\"" + video + "\"}");

        // The device_info extra carries the info of Accompany.DEVICE, the robot each row names in
        // robotId.
        Intent intent = new Intent(app, VideoMsgListActivity.class)
                .putExtra("device_info", DeviceModuleProxy.getInstance().getDeviceInfo(Accompany.DEVICE));
        VideoMsgListActivity list = Accompany.open(VideoMsgListActivity.class, intent).get();
        View root = list.getWindow().getDecorView();
        // The list fills after the activity opens, so the unread marker is polled for before it is
        // asserted.
        Accompany.until(() -> root.findViewById(R.id.txt_not_read) != null && root.findViewById(R.id.txt_not_read).isShown());
        assertTrue(root.findViewById(R.id.txt_not_read).isShown());

        // Playing it downloads it and marks it read.
        Accompany.service(DownloadService.class);
        // DownloadService is set up through Accompany just before this tap, which starts the
        // download playing needs; UploadService gets the same before sending below.
        root.findViewById(R.id.rl_content).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
        // only activities started after this one.
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayVideoMsgActivity.class.getName(), play.getComponent().getClassName());
        PlayVideoMsgActivity player = Accompany.open(PlayVideoMsgActivity.class, play).get();
        Accompany.until(() -> ((VideoView) player.findViewById(R.id.fullScreenVideoView)).isPlaying());
        // get(0) is the only stored message at this point, row 31, and must now carry readFlag 1.
        assertEquals(1, MsgDBHelper.getInstance(app).getVideoMsgRuntimeDao().queryForAll().get(0).getReadFlag());
        // Leaves the player; the list activity is still held in list for the steps below.
        player.onBackPressed();

        // One recorded on the phone (the button held for three seconds), previewed and sent.
        root.findViewById(R.id.img_leave_msg).performClick();
        // The record screen is started by the list, so its intent comes from the list's shadow.
        RecordVideoMsgActivity record = Accompany.open(RecordVideoMsgActivity.class, shadowOf(list).getNextStartedActivity()).get();
        View capture = record.findViewById(R.id.img_capture);
        // One timestamp serves as down time for both events; the up event's own time is 3500 ms
        // later.
        long t = SystemClock.uptimeMillis();
        capture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves the main looper's clock three seconds and runs what falls due; ShadowVideoRecorder
        // measures on this clock, so a recording started at the down event and stopped at the up
        // lasts 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        capture.dispatchTouchEvent(MotionEvent.obtain(t, t + 3500, MotionEvent.ACTION_UP, 10, 10, 0));
        // peek leaves the intent queued for the get on the next line.
        Accompany.until(() -> shadowOf(record).peekNextStartedActivity() != null);
        PreviewVideoMsgActivity preview = Accompany.open(PreviewVideoMsgActivity.class, shadowOf(record).getNextStartedActivity()).get();
        Accompany.service(UploadService.class);
        preview.findViewById(R.id.txt_send).performClick();
        Accompany.until(preview::isFinishing);
        // Index 1 is the row the app added after row 31; it must be addressed to the robot and
        // point at an uploaded file under /files/.
        String sent = cloud.rows("vmsg").get(1);
        assertTrue(sent, sent.contains("\"to\":\"robot\"") && sent.contains("/files/"));

        // The list shows both, the received one read; the received one is deleted from it.
        Accompany.until(() -> rows(root).size() == 2 && !root.findViewById(R.id.txt_not_read).isShown());
        // Both rows shown and the marker hidden show the read flag reached the list, not only the
        // database.
        assertEquals(2, rows(root).size());
        assertFalse(root.findViewById(R.id.txt_not_read).isShown());
        Accompany.nextTap();
        // Index 0 is row 31, the older one; the long click brings up MsgLongClickDialogFragment.
        rows(root).get(0).performLongClick();
        // Attaches the dialog fragment now, so dialog() can find it by tag on the next line.
        list.getSupportFragmentManager().executePendingTransactions();
        dialog(list, "MsgLongClickDialogFragment").findViewById(R.id.delete_dialog_delete).performClick();
        list.getSupportFragmentManager().executePendingTransactions();
        // Confirming in DeleteDialogFragment must remove the message from both the list and the
        // database, as checked below.
        dialog(list, "DeleteDialogFragment").findViewById(R.id.txt_delete_record).performClick();
        Accompany.until(() -> rows(root).size() == 1);
        assertEquals(1, rows(root).size());
        // Only the sent message remains stored.
        assertEquals(1, MsgDBHelper.getInstance(app).getVideoMsgRuntimeDao().queryForAll().size());

        // At the next check a new message of the robot comes; the deleted one does not come back.
        cloud.put("vmsg", "{\"id\":32,\"robotId\":\"" + Accompany.DEVICE + "\",\"to\":\"app\",\"from\":\"robot\",\"ts\":" + now
                + ",\"readFlag\":0,\"url\":\"" + video + "\"}");
        // Opening the list again with the same intent makes the app check the cloud anew.
        View again = Accompany.open(VideoMsgListActivity.class, intent).get().getWindow().getDecorView();
        // Waits for at least two rows and then asserts exactly two, so row 31 coming back as a
        // third row fails the test.
        Accompany.until(() -> rows(again).size() >= 2);
        assertEquals(2, rows(again).size());
        // The database must not hold id 31 again either.
        for (MsgEntity msg : MsgDBHelper.getInstance(app).getVideoMsgRuntimeDao().queryForAll()) {
            assertTrue(msg.getMsgId() != 31);
        }
    }

    /** Started after a newer version of the app, whose message database has a higher version: the list opens and shows the robot's message. */
    @Test
    public void listAfterTheAppWasDowngraded() throws Exception {
        cloud = Accompany.start("robot");
        Application app = RuntimeEnvironment.getApplication();
        // A new process: the helper opens the file anew.
        ReflectionHelpers.setStaticField(MsgDBHelper.class, "singleton", null);
        // getInstance builds a new helper after the reset; only its database name is used, to
        // place the file where the app will look.
        File file = app.getDatabasePath(MsgDBHelper.getInstance(app).getDatabaseName());
        file.getParentFile().mkdirs();
        // The file is written first with user version 3, so the helper the list opens finds that
        // version already on disk.
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(file, null);
        newer.setVersion(3);
        newer.close();
        cloud.put("vmsg", "{\"id\":51,\"robotId\":\"" + Accompany.DEVICE + "\",\"to\":\"app\",\"from\":\"robot\",\"ts\":"
                + System.currentTimeMillis() / 1000 + ",\"readFlag\":0,\"url\":\"" + Accompany.upload(cloud, new byte[2048]) + "\"}");

        Intent intent = new Intent(app, VideoMsgListActivity.class)
                .putExtra("device_info", DeviceModuleProxy.getInstance().getDeviceInfo(Accompany.DEVICE));
        View root = Accompany.open(VideoMsgListActivity.class, intent).get().getWindow().getDecorView();
        // The wait and assertion sit in try so that the reset below runs on failure as well.
        try {
            Accompany.until(() -> rows(root).size() == 1);
            assertEquals(1, rows(root).size());
        } finally {
            // The next test starts without this test's database.
            ReflectionHelpers.setStaticField(MsgDBHelper.class, "singleton", null);
        }
    }

    /** The compressor fails on a recording: the user is told to retry, and once it can write again the next recording is previewed. */
    @Test
    public void recordAgainAfterCompressionFailed() throws Exception {
        cloud = Accompany.start("robot");
        Application app = RuntimeEnvironment.getApplication();
        // The compressor's output folder is taken by a file, so it writes nothing.
        File out = new File(Environment.getExternalStorageDirectory(), FileUtils.COMPRESSED_VIDEOS_DIR);
        // listFiles gives null when the path is not a directory, ending the loop at once; the
        // folder must be empty before delete() can remove it.
        File[] old = out.listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        out.delete();
        out.getParentFile().mkdirs();
        // A plain file now holds the folder's name; assertTrue stops the test here if it could not
        // be created.
        assertTrue(out.createNewFile());
        Intent intent = new Intent(app, RecordVideoMsgActivity.class)
                .putExtra("device_info", DeviceModuleProxy.getInstance().getDeviceInfo(Accompany.DEVICE));
        RecordVideoMsgActivity record = Accompany.open(RecordVideoMsgActivity.class, intent).get();
        // Tag under which the record screen shows its compressing dialog, built from the screen's
        // class name.
        String compressing = "CompressDialogFragment_" + RecordVideoMsgActivity.class.getSimpleName();
        hold(record.findViewById(R.id.img_capture));
        // Failure counts as handled once the dialog is gone and the retry toast is the latest one.
        Accompany.until(() -> record.getSupportFragmentManager().findFragmentByTag(compressing) == null
                && app.getString(R.string.video_msg_record_failed_and_retry).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, record.getSupportFragmentManager().findFragmentByTag(compressing));
        assertEquals(app.getString(R.string.video_msg_record_failed_and_retry), ShadowToast.getTextOfLatestToast());

        // Removing the file lets the compressor create its folder again; assertTrue checks it was
        // still there to remove.
        assertTrue(out.delete());
        hold(record.findViewById(R.id.img_capture));
        // A second hold must now reach the preview screen.
        Accompany.until(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent preview = shadowOf(record).getNextStartedActivity();
        assertTrue("no preview of the new recording", preview != null);
        assertEquals(PreviewVideoMsgActivity.class.getName(), preview.getComponent().getClassName());
    }

    /** A monitor's video message from the accompany list whose download failed: the phone turned shows the failure still. */
    @Test
    public void turnedAfterAMonitorMessageFailedToDownload() throws Exception {
        cloud = Accompany.start("monitor");
        // /files/gone.mp4 is a file this test never uploaded, and no row with msgId 41 is put on
        // the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoderVideoPlayActivity.class)
                .putExtra("url", "http://" + cloud.getHost() + "/files/gone.mp4").putExtra("msgId", 41L);
        // The controller is kept, not just the activity, so the configuration change can be driven
        // through it.
        ActivityController<RecoderVideoPlayActivity> player = Accompany.open(RecoderVideoPlayActivity.class, intent);
        View failed = player.get().findViewById(R.id.ll_download_failed);
        Accompany.until(failed::isShown);
        // "+land" switches the qualifiers to landscape; configurationChange then applies them to
        // the activity.
        RuntimeEnvironment.setQualifiers("+land");
        player.configurationChange();
        assertTrue(failed.isShown());
        assertFalse(player.get().findViewById(R.id.hideLayout).isShown());
    }

    /** Holds the record button for three seconds, as the user records. */
    private static void hold(View capture) {
        long t = SystemClock.uptimeMillis();
        capture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Runs the main looper three seconds forward between the two events, so delayed tasks
        // posted on the down fire before the up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        capture.dispatchTouchEvent(MotionEvent.obtain(t, t + 3500, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Callers must run executePendingTransactions first; until the fragment is attached
     * findFragmentByTag finds nothing.
     */
    private static View dialog(VideoMsgListActivity list, String tag) {
        return ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** The message rows shown, oldest first. */
    private static List<View> rows(View view) {
        List<View> rows = new ArrayList<>();
        // Only a shown rl_content counts, so a row hidden itself or under a hidden ancestor is
        // skipped.
        if (view.isShown() && view.getId() == R.id.rl_content) rows.add(view);
        // Recursion goes below every view, rows included, visiting children in order, so rows come
        // back in depth-first tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
        }
        return rows;
    }
}
