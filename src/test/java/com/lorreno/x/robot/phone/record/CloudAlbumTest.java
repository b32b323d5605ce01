/*
 * Exercises the cloud album screen, reached the way the user does from the timeline tab, against a
 * CloudServer started and stopped through SignedIn. Tests seed photos and cloud videos with put,
 * spacing them one day apart in seconds. A picture is uploaded first so that photo rows carry an
 * address the server can serve. SignedIn.settle and SignedIn.until step the app until a screen or
 * a condition is reached. Started activities are read from the shadow and opened with
 * SignedIn.open. The class qualifier gives a very tall window; one test overrides it with a normal
 * height.
 */
package com.lorreno.x.robot.phone.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.business.LCBusiness;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.service.DeviceService;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleImpl;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.controller.LCController;
import com.lorreno.x.robot.phone.common.cloudAlbum.CloudActivity;
import com.lorreno.x.robot.phone.record.cloud_album.ManualVideoCollectionActivity;
import com.lorreno.x.robot.phone.common.cloudAlbum.pictureGroup.PictureGroupStore;
import com.lorreno.x.robot.phone.record.dialog.DeleteRecordDialogFragment;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.robot.phone.timeline.TimelineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The cloud album, opened from the timeline tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class CloudAlbumTest {

    /**
     * The cloud of the running test; SignedIn.stop closes it in tearDown.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        SignedIn.stop(cloud);
    }

    @Test
    public void showsPhotoAndVideoGroupsViewsOneDeletesABatchAndDownloadsOne() throws Exception {
        cloud = SignedIn.start(true);
        // Seconds since the epoch; records are dated now minus i days of 86400 s, so i from 0 to 2
        // spans three days.
        long now = System.currentTimeMillis() / 1000;
        String picture = robotUpload(cloud);
        for (int i = 0; i < 3; i++) {
            cloud.put("photo", "{\"photoId\":" + (50 + i) + ",\"babyId\":" + SignedIn.babyId + ",\"deviceId\":\"ROBOT1\",\"type\":1,\"ts\":" + (now - i * 86400)
                    + ",\"photoUrl\":\"" + picture + "\",\"thumbUrl\":\"" + picture + "\"}");
            // Each video lasts 20 s from its beginTime and has an empty thumbnail address.
            cloud.put("cloudvideo", "{\"videoId\":" + (60 + i) + ",\"babyId\":" + SignedIn.babyId + ",\"deviceId\":\"ROBOT1\",\"type\":1,\"beginTime\":" + (now - i * 86400)
                    + ",\"endTime\":" + (now - i * 86400 + 20) + ",\"thumbUrl\":\"\"}");
        }
        CloudActivity album = openFromTimeline();
        String shown = SignedIn.texts(album.getWindow().getDecorView());
        // The oldest day, two days back, must appear as a date label; convertToDateStr is given
        // milliseconds, hence the times 1000.
        assertTrue(shown, shown.contains(Utils.convertToDateStr((now - 2 * 86400) * 1000)));
        // The intent this click starts is kept, so the viewer's result can be handed back to the
        // album later.
        album.findViewById(R.id.mediaView1).performClick();
        SignedIn.settle();
        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(ViewImgAndVideoActivity.class.getName(), view.getComponent().getClassName());
        ViewImgAndVideoActivity photo = SignedIn.open(ViewImgAndVideoActivity.class, view);
        SignedIn.settle();
        photo.findViewById(R.id.img_download).performClick();
        // The download lands in the image store folder; list() returns null while the folder is
        // missing, so the wait checks both conditions before asking for exactly one file.
        File saved = new File(Utils.getImageStorePath(photo));
        SignedIn.until(() -> saved.list() != null && saved.list().length == 1);
        assertEquals(1, saved.list().length);

        // The title's right button opens the delete dialog, whose delete text confirms the
        // deletion.
        photo.findViewById(R.id.common_title_right).performClick();
        SignedIn.settle();
        SignedIn.dialogView(photo, DeleteRecordDialogFragment.class, R.id.txt_delete_record).performClick();
        SignedIn.until(photo::isFinishing);
        // Hands the finished viewer's result code back to the album by hand, as the album would
        // receive it.
        shadowOf(album).receiveResult(view, shadowOf(photo).getResultCode(), null);
        ListView days = ((PullToRefreshListView) album.findViewById(R.id.pictureGroupListView)).getRefreshableView();
        SignedIn.until(() -> days.getAdapter().getCount() == 3);
        // Queried directly, the record module now returns two photo groups instead of three, while
        // the album list still shows three rows.
        assertEquals(2, RecordModuleImpl.getInstance().getPhotoGroups(SignedIn.babyId, "ROBOT1", 0, "", 10, 10).size());
        assertEquals(3, days.getAdapter().getCount());
    }

    @Test
    public void pullingDownForNewPhotosKeepsTheOlderDaysLoadedByPullingUp() throws Exception {
        cloud = SignedIn.start(true);
        long now = System.currentTimeMillis() / 1000;
        String picture = robotUpload(cloud);
        // Nine photos, one per day, going back from today.
        for (int i = 0; i < 9; i++) {
            putPhoto(cloud, 50 + i, now - i * 86400, picture);
        }
        openFromTimeline();
        // The first page holds eight days; pulling up brings the ninth.
        PictureGroupStore days = (PictureGroupStore) LCController.getStore(PictureGroupStore.class.getSimpleName());
        // Asks the store for the next page directly, as pulling up would; the store is found by
        // its class's simple name.
        days.postGetMorePictureGroupAction();
        SignedIn.until(() -> days.getPictureGroupItemList().size() == 9);
        // Two newer photos fall on today, which then holds three: photo 50, plus 60 and 61.
        putPhoto(cloud, 60, now + 1, picture);
        putPhoto(cloud, 61, now + 2, picture);
        // The pull-down refresh must merge into today's group and keep all nine days, rather than
        // cut the list back to a first page of eight.
        days.postRefreshPictureGroupAction();
        SignedIn.until(() -> days.getPictureGroupItemList().get(0).getPictureItemList().size() == 3);
        assertEquals(3, days.getPictureGroupItemList().get(0).getPictureItemList().size());
        assertEquals(9, days.getPictureGroupItemList().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrollingACamerasManualVideosWhileTheyReloadKeepsTheScreen() throws Exception {
        cloud = SignedIn.start(false);
        long now = System.currentTimeMillis() / 1000;
        // Adds a monitor camera, CAM1, and fetches the device list once, before the album opens.
        cloud.put("robot", "{\"babyId\":" + SignedIn.babyId + ",\"deviceId\":\"CAM1\",\"deviceName\":\"Cam\",\"deviceType\":\"monitor\",\"state\":1}");
        LCBusiness.getService(DeviceService.class).getBabyDeviceList(-1L);
        // Eight manual videos, one per day: the count the rows must return to.
        for (int i = 0; i < 8; i++) {
            cloud.put("cloudvideo", "{\"videoId\":" + (60 + i) + ",\"babyId\":" + SignedIn.babyId + ",\"deviceId\":\"CAM1\",\"type\":1,\"beginTime\":" + (now - i * 86400)
                    + ",\"endTime\":" + (now - i * 86400 + 20) + ",\"thumbUrl\":\"\"}");
        }
        CloudActivity album = openFromTimeline();
        album.findViewById(R.id.manualVideo).performClick();
        SignedIn.settle();
        ManualVideoCollectionActivity manual = SignedIn.open(ManualVideoCollectionActivity.class, shadowOf(album).getNextStartedActivity());
        PullToRefreshListView pull = (PullToRefreshListView) manual.findViewById(R.id.pull_refresh_list);
        ListView days = pull.getRefreshableView();
        SignedIn.until(() -> days.getAdapter() != null && days.getAdapter().getCount() > 1);
        SignedIn.settle();
        // The adapter inside the header wrapper; its count covers only the video rows.
        ListAdapter rows = ((HeaderViewListAdapter) days.getAdapter()).getWrappedAdapter();

        // Starts a reload without a gesture.
        pull.setRefreshing();
        // One main thread task at a time until the reload has emptied the rows, so its reply is
        // still to come when the user drags the list up.
        for (int i = 0; i < 500 && rows.getCount() > 0; i++) {
            // At most 500 tasks, each followed by a 5 ms sleep so the network reply can be posted
            // to the looper.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        // Every event shares one time stamp; the drag runs from 10 px above the bottom to 10 px
        // from the top in 20 px steps, while the rows are empty.
        long t = SystemClock.uptimeMillis();
        float x = days.getWidth() / 2f;
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, days.getHeight() - 10, 0));
        for (int y = days.getHeight() - 30; y > 10; y -= 20) {
            days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        // Once the reload's reply lands, all eight rows must be back.
        SignedIn.until(() -> rows.getCount() == 8);
        assertEquals(8, rows.getCount());
    }

    /** Opens the cloud album as the user does, through the timeline tab's "more" button. */
    private static CloudActivity openFromTimeline() throws Exception {
        TimelineFragment timeline = new TimelineFragment();
        // The fragment is given a float view before it is shown.
        timeline.setTimeLineFloatView(new FrameLayout(RuntimeEnvironment.getApplication()));
        SignedIn.show(timeline);
        SignedIn.settle();
        timeline.getView().findViewById(R.id.moreCloudAlbum).performClick();
        SignedIn.settle();
        // The started intent must target CloudActivity; that activity is then built from it and
        // settled.
        Intent open = shadowOf(timeline.getActivity()).getNextStartedActivity();
        assertEquals(CloudActivity.class.getName(), open.getComponent().getClassName());
        CloudActivity album = SignedIn.open(CloudActivity.class, open);
        SignedIn.settle();
        return album;
    }

    private static void putPhoto(CloudServer cloud, int id, long ts, String picture) {
        // The same photo row as the first test, for ROBOT1, with the uploaded picture's address
        // used for both the photo and the thumbnail.
        cloud.put("photo", "{\"photoId\":" + id + ",\"babyId\":" + SignedIn.babyId + ",\"deviceId\":\"ROBOT1\",\"type\":1,\"ts\":" + ts
                + ",\"photoUrl\":\"" + picture + "\",\"thumbUrl\":\"" + picture + "\"}");
    }

    /** A picture the robot took, as it sends one to the cloud: its address there. */
    private static String robotUpload(CloudServer cloud) throws Exception {
        // Posts the picture's bytes to the server's upload path; the JSON reply's filePath is the
        // address returned.
        HttpURLConnection upload = (HttpURLConnection) new URL("http://" + cloud.getHost() + "/upload").openConnection();
        upload.setDoOutput(true);
        upload.getOutputStream().write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
        return new JSONObject(new String(readFully(upload.getInputStream()), "UTF-8")).getString("filePath");
    }

    private static byte[] readFully(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // read returns -1 at the end of the stream; until then bytes are copied one at a time.
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }
}
