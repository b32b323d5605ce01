/*
 * Robolectric tests that walk the timeline's add-media path end to end, and check that a local
 * video viewer survives early input. The first test fills the static cursors of Album, registers
 * it as the media store's provider, and clicks from the timeline through AddMediaDialog into
 * ImportLocalAlbumActivity. The picker's result is handed back to the timeline activity by hand,
 * and records() then counts what the server's timeline holds. The second test opens
 * SeeLocalActivity on a one-video list and touches its controls. Each test assigns cloud first,
 * and tearDown passes it to SignedIn.stop.
 */
package com.lorreno.x.robot.phone.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lorreno.business.LCBusiness;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.service.TimelineService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineResponse;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.common.commonDialog.addmedia.AddMediaDialog;
import com.lorreno.x.robot.phone.common.localAlbum.ImportLocalAlbumActivity;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.robot.phone.recode.SeeLocalActivity;
import com.lorreno.x.robot.phone.recode.VideoAndPicInfo;
import com.lorreno.x.robot.phone.timeline.TimelineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Importing the phone's photos and videos into the timeline, from the timeline tab. */
@RunWith(RobolectricTestRunner.class)
public class ImportFromAlbumTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        SignedIn.stop(cloud);
    }

    @Test
    public void aPhotoAndAVideoPickedInThePhonesAlbumAreUploadedIntoTheTimeline() throws Exception {
        cloud = SignedIn.start(true);
        Application app = RuntimeEnvironment.getApplication();
        // One hour before now in milliseconds; DATE_ADDED gets it in seconds and DATE_TAKEN in
        // milliseconds, so a clock at 7,200,000 ms gives 3,600,000 and 3,600.
        long taken = System.currentTimeMillis() - 3600_000L;
        MatrixCursor photos = mediaRows();
        // Values follow mediaRows' column order: path, name, date added, height 10, width 10, _ID
        // 1, date taken, duration 0.
        photos.addRow(new Object[]{file("cake.jpg"), "cake.jpg", taken / 1000, 10, 10, 1, taken, 0});
        MatrixCursor videos = mediaRows();
        // The video row differs from the photo row in its _ID of 2 and a duration of 10,000;
        // file() writes the same bytes whatever the name.
        videos.addRow(new Object[]{file("walk.mp4"), "walk.mp4", taken / 1000, 10, 10, 2, taken, 10_000});
        // Album.query reads these statics on each call, so they must be set before the picker
        // queries the media store.
        Album.photos = photos;
        Album.videos = videos;
        // Registers Album under MediaStore.AUTHORITY so resolver queries on MediaStore URIs reach
        // it and get the rows above.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // Granted before the flow starts, so permission checks along it pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);

        TimelineFragment timeline = new TimelineFragment();
        // The fragment gets a plain FrameLayout as its float view before SignedIn.show attaches
        // it.
        timeline.setTimeLineFloatView(new FrameLayout(app));
        SignedIn.show(timeline);
        SignedIn.settle();
        // Each click is followed by SignedIn.settle so the dialog or activity it opens exists
        // before the next lookup.
        timeline.getView().findViewById(R.id.addMedia).performClick();
        SignedIn.settle();
        SignedIn.dialogView(timeline.getActivity(), AddMediaDialog.class, R.id.add_media_local_album).performClick();
        SignedIn.settle();
        // getNextStartedActivity takes the intent that the album option started; the same object
        // is kept because receiveResult later matches on it.
        Intent pick = shadowOf(timeline.getActivity()).getNextStartedActivity();
        assertEquals(ImportLocalAlbumActivity.class.getName(), pick.getComponent().getClassName());
        ImportLocalAlbumActivity album = SignedIn.open(ImportLocalAlbumActivity.class, pick);
        SignedIn.settle();
        GridView grid = (GridView) album.findViewById(R.id.mediaGridView);
        // Two cells, one per cursor row, are ticked through their check view; the bound must match
        // the number of rows added above.
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).findViewById(R.id.check).performClick();
        }
        album.findViewById(R.id.selectDone).performClick();
        // The wait holds until the picker is finishing, so its result code and intent are already
        // set when read.
        SignedIn.until(() -> album.isFinishing());
        // Robolectric does not pass results between activities, so the picker's result is fed to
        // the timeline activity for the request that started pick.
        shadowOf(timeline.getActivity()).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The upload finishes asynchronously, so the count is polled; the assert fails the test on
        // any other final count.
        SignedIn.until(() -> records() == 2);
        assertEquals(2, records());

        // Once uploaded, the record opened from the timeline shares rather than saying it uploads.
        ListView days = ((PullToRefreshListView) timeline.getView().findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        SignedIn.settle();
        // getChildAt counts header views too, so the first day row sits at index
        // getHeaderViewsCount(); item1 in that row is clicked.
        days.getChildAt(days.getHeaderViewsCount()).findViewById(R.id.item1).performClick();
        // The click started ViewImgAndVideoActivity, and that same intent opens it.
        ViewImgAndVideoActivity record = SignedIn.open(ViewImgAndVideoActivity.class, shadowOf(timeline.getActivity()).getNextStartedActivity());
        record.findViewById(R.id.img_share).performClick();
        SignedIn.settle();
        // getTextOfLatestToast gives null when no toast was shown, which also passes.
        assertNotEquals("Uploading file…", ShadowToast.getTextOfLatestToast());
        // Looks up the share option in the ShareDialogFragment that the share click opened.
        SignedIn.dialogView(record, ShareDialogFragment.class, R.id.share_dialog_sina);
    }

    @Test
    public void draggingTheSeekBarOrTappingPlayBeforeAVideoHasASurfaceKeepsTheViewer() throws Exception {
        cloud = SignedIn.start(false);
        VideoAndPicInfo video = new VideoAndPicInfo();
        // A single local video: picUrl is a real cache file path, and duration is kept as a
        // string.
        video.picUrl = file("walk.mp4");
        video.duration = "10";
        ArrayList<VideoAndPicInfo> list = new ArrayList<>();
        list.add(video);
        // As the phone's photo wall opens its viewer on a tapped video.
        SeeLocalActivity viewer = SignedIn.open(SeeLocalActivity.class, new Intent(RuntimeEnvironment.getApplication(), SeeLocalActivity.class)
                .putExtra("list", list).putExtra("position", 0).putExtra("listsel", new ArrayList<VideoAndPicInfo>()));
        SignedIn.settle();
        SeekBar seek = (SeekBar) viewer.findViewById(R.id.sk_seekbar);
        // Both events share down time and event time t; the press lands at x 1 and lifts at half
        // the bar's width, so a 200-pixel bar is released at 100.
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, seek.getWidth() / 2f, 1, 0));
        // Play is tapped straight after the drag, with no settle between them.
        viewer.findViewById(R.id.ll_play).performClick();
        SignedIn.settle();
        // The viewer must not have finished itself in response to either input.
        assertFalse(viewer.isFinishing());
    }

    /** The records the timeline holds on the stand-in. */
    private static int records() throws Exception {
        // Sums records over every day that getTimeline returns for SignedIn.babyId: two days
        // holding one record each give 2, and an empty list gives 0.
        int n = 0;
        for (TimelineResponse day : LCBusiness.getService(TimelineService.class).getTimeline(SignedIn.babyId)) {
            n += day.getTimelineRecordResponseList().size();
        }
        return n;
    }

    /** The phone's media store, with the rows the test gives it. */
    public static class Album extends ContentProvider {
        /**
         * Filled by the test before the provider is queried; the same cursor object is handed out
         * on every query it matches.
         */
        static MatrixCursor photos, videos;

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the external images URI yields photos, and every other URI yields videos;
            // projection, selection, args and order are ignored.
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? photos : videos;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives no URI, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Eight columns; their order fixes the position of each value in the rows the test adds.
     */
    private static MatrixCursor mediaRows() {
        return new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DURATION});
    }

    /** A small real file in the app's cache, as the camera would leave one. */
    private static String file(String name) throws Exception {
        // Created in the app's cache dir under the given name, replacing any file already there.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The same fixed Base64 content, decoded with flag 0 (DEFAULT), is written for every
            // name, so the photo and video files hold identical bytes; try-with-resources closes
            // the stream.
            out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
        }
        // The path becomes the DATA column value or a picUrl.
        return file.getPath();
    }
}
