package com.lorreno.x.robot.phone.activity.activitylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.business.LCBusiness;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.activitydetail.ActivityDetailActivity;
import com.lorreno.x.robot.phone.activity.activityintroduction.ActivityIntroductionActivity;
import com.lorreno.x.robot.phone.activity.activityintroduction.ActivityIntroductionStore;
import com.lorreno.x.robot.phone.activity.joinactivity.JoinActivityActivity;
import com.lorreno.x.robot.phone.activity.joinactivity.selectUploadFile.ImportLocalAlbumActivity;
import com.lorreno.x.robot.phone.mine.MineTestSupport;
import com.lorreno.x.robot.phone.record.ImportFromAlbumTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Events: the list from the server, a tapped event's introduction and detail, joining it with a
 * photo picked in the phone's album (uploaded, then the entry sent), and liking entries, whose
 * likes the contest shows and sorts by.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityListActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        // Only the cloud is stopped here; the screens are launched through MineTestSupport.launch,
        // not Accompany.open.
        cloud.stop();
    }

    @Test
    public void opensJoinsAndLikesAnEvent() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        // Seconds since the epoch, the unit of the time fields in the rows below.
        long now = System.currentTimeMillis() / 1000;
        // Event 7 began a day ago, ends in five days and takes up to 3 images; it has no entries
        // yet.
        cloud.put("activity", "{\"activityId\":7,\"type\":3,\"title\":\"Draw your robot\",\"tag\":\"Drawing\",\"status\":2,\"thumbUrl\":\"\",\"joinLimits\":{\"imgNum\":3},"
                + "\"beginTime\":" + (now - 86400) + ",\"endTime\":" + (now + 5 * 86400) + ",\"publishTime\":" + now + "}");
        // Both are contests (type 3), whose entries can be liked; this one has entries of two other users.
        cloud.put("activity", "{\"activityId\":8,\"type\":3,\"title\":\"Robot photos\",\"tag\":\"Photo\",\"status\":2,"
                + "\"beginTime\":" + (now - 86400) + ",\"endTime\":" + (now + 86400) + "}");
        // The two entries of event 8, a minute apart: the second one (floor 2, joinTime now) is
        // the newest.
        cloud.put("join", "{\"activityId\":8,\"floor\":1,\"userId\":5,\"nickName\":\"Ann\",\"joinTime\":" + (now - 60) + "}");
        cloud.put("join", "{\"activityId\":8,\"floor\":2,\"userId\":6,\"nickName\":\"Bob\",\"joinTime\":" + now + "}");
        ActivityListActivity screen = MineTestSupport.launch(ActivityListActivity.class, new Intent());
        ListAdapter adapter = events(screen);
        // Both contests are listed, the second with its two entries.
        assertEquals(2, event(adapter, "Robot photos").getJoinNumber());
        ActivityItem drawing = event(adapter, "Draw your robot");
        assertEquals(0, drawing.getJoinNumber());
        // The drawing event's row is found by identity among the adapter's items, and its view is
        // built against a throwaway parent so that it can be clicked.
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == drawing) {
                row = i;
            }
        }
        adapter.getView(row, null, new FrameLayout(screen)).performClick();
        MineTestSupport.settle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityIntroductionActivity.class.getName(), next.getComponent().getClassName());
        // The id is passed as a long extra; the default of -1 would show that it is missing.
        assertEquals(7, next.getLongExtra("extra_key_activity_id", -1));

        ActivityIntroductionActivity intro = MineTestSupport.launch(ActivityIntroductionActivity.class, next);
        intro.findViewById(R.id.activityDiscreptionArea).performClick();
        MineTestSupport.settle();
        assertEquals(ActivityDetailActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        intro.findViewById(R.id.joinButton).performClick();
        MineTestSupport.settle();
        // The join screen is started for a result; the test launches it itself from that intent.
        Intent join = shadowOf(intro).getNextStartedActivityForResult().intent;
        JoinActivityActivity joining = MineTestSupport.launch(JoinActivityActivity.class, join);
        File photo = new File(joining.getCacheDir(), "drawing.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8x8 JPEG in the cache directory gives the upload an image to send.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Granting the read permission lets the album entry go on without stopping at a permission
        // request.
        shadowOf(joining.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        joining.findViewById(R.id.addEntry).performClick();
        MineTestSupport.settle();
        ((DialogFragment) joining.getSupportFragmentManager().findFragmentByTag("DeleteMediaDialog")).getView()
                .findViewById(R.id.selectFromAlbum).performClick();
        // The photo is ticked in the phone's album and confirmed with the picker's button; the
        // number screen hands back the phone number.
        Intent album = shadowOf(joining).getNextStartedActivityForResult().intent;
        assertEquals(ImportLocalAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The cursor's columns are the ones the picker reads; ImportFromAlbumTest's Album
        // provider, set up under MediaStore.AUTHORITY, serves whatever cursor is in its static
        // photos field.
        MatrixCursor photos = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns._ID});
        photos.addRow(new Object[]{photo.getPath(), "drawing.jpg", now, 8, 8, 1});
        ReflectionHelpers.setStaticField(ImportFromAlbumTest.Album.class, "photos", photos);
        Robolectric.setupContentProvider(ImportFromAlbumTest.Album.class, MediaStore.AUTHORITY);
        ImportLocalAlbumActivity picker = MineTestSupport.launch(ImportLocalAlbumActivity.class, album);
        // The album changes while the picker is open: it is read again, and the photo is still listed once.
        RecyclerView.Adapter<?> listed = ((RecyclerView) picker.findViewById(R.id.local_media_list)).getAdapter();
        int shown = listed.getItemCount();
        // The same photo in a fresh cursor; onContentChanged on loader 1 makes the picker read the
        // album again, and an unchanged count shows it was not added twice.
        MatrixCursor again = new MatrixCursor(photos.getColumnNames());
        again.addRow(new Object[]{photo.getPath(), "drawing.jpg", now, 8, 8, 1});
        ReflectionHelpers.setStaticField(ImportFromAlbumTest.Album.class, "photos", again);
        picker.getSupportLoaderManager().getLoader(1).onContentChanged();
        MineTestSupport.settle();
        assertEquals(shown, listed.getItemCount());
        ((RecyclerView) picker.findViewById(R.id.local_media_list)).getChildAt(0).findViewById(R.id.check).performClick();
        View confirm = picker.findViewById(R.id.local_media_conform);
        // A width above zero shows that the confirm button was laid out before it is clicked.
        assertTrue(confirm.getWidth() > 0);
        confirm.performClick();
        assertTrue(picker.isFinishing());
        // Gives the join screen the result code and intent that the finishing picker set, as if it
        // had returned.
        shadowOf(joining).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        joining.findViewById(R.id.phoneNumberArea).performClick();
        // The phone-number screen's result is given with result code 2 and the user's own number.
        shadowOf(joining).receiveResult(shadowOf(joining).getNextStartedActivityForResult().intent, 2,
                new Intent().putExtra("result_key_phone_number", MineTestSupport.USER));
        MineTestSupport.settle();
        joining.findViewById(R.id.commitInfo).performClick();
        // Up to five settles, stopping once a third "join" row exists: the two fixture entries
        // plus this one.
        for (int i = 0; i < 5 && cloud.rows("join").size() < 3; i++) {
            MineTestSupport.settle();
        }
        assertTrue(joining.isFinishing());
        assertTrue(cloud.rows("join").get(2).contains("/files/"));
        // A freshly launched list now counts one entry for the drawing event.
        assertEquals(1, event(events(MineTestSupport.launch(ActivityListActivity.class, new Intent())), "Draw your robot").getJoinNumber());
        // The entry joined, liked, shows its like when the contest is opened again.
        entry(contest(7), 0).findViewById(R.id.clickZan).performClick();
        MineTestSupport.settle();
        assertEquals("1", ((TextView) entry(contest(7), 0).findViewById(R.id.clickZanNumber)).getText().toString());

        // The newest entry comes first; Ann's, liked, comes first once the order tab picks the most liked.
        ActivityIntroductionActivity contest = contest(8);
        // Newest first, so index 1 is the older entry, userId 5; its like is the second "like" row
        // because the first went to contest 7.
        entry(contest, 1).findViewById(R.id.clickZan).performClick();
        MineTestSupport.settle();
        assertTrue(cloud.rows("like").get(1).contains("\"userId\":5"));
        contest.findViewById(R.id.orderTabWidget).performClick();
        // The tapped tab turns white on its highlight, the other back to the dark text.
        assertEquals(Color.WHITE, ((TextView) contest.findViewById(R.id.secondTab)).getCurrentTextColor());
        // The first tab's text goes back to the dark colour from the app's resources.
        assertEquals(contest.getResources().getColor(R.color.timeline_title_baby_name_color),
                ((TextView) contest.findViewById(R.id.firstTab)).getCurrentTextColor());
        MineTestSupport.settle();
        // Reads the screen's store by reflection: order type 1 follows the tap on the order tab.
        assertEquals(1, ((ActivityIntroductionStore) ReflectionHelpers.getField(contest, "activityIntroductionStore")).getCurrentOrderType());
        // With that order, the liked entry comes first.
        assertEquals("Ann", ((TextView) entry(contest, 0).findViewById(R.id.nickName)).getText().toString());
    }

    /** An event that asks for up to 200 words takes all of a 150-word entry, and its counter says so. */
    @Test
    public void aTextEntryTakesAsManyWordsAsTheEventAllows() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        long now = System.currentTimeMillis() / 1000;
        // Event 9 limits text entries to 200 words and has no image limit.
        cloud.put("activity", "{\"activityId\":9,\"type\":3,\"title\":\"Tell a story\",\"status\":2,\"joinLimits\":{\"wordNum\":200},"
                + "\"beginTime\":" + (now - 86400) + ",\"endTime\":" + (now + 86400) + "}");
        // The join screen gets the event as its introduction loaded it.
        JoinActivityActivity joining = MineTestSupport.launch(JoinActivityActivity.class, new Intent()
                .putExtra(JoinActivityActivity.EXTRA_KEY_ACTIVITYINFO, LCBusiness.getService(PlatformService.class).getActivityIntroduction(9)));
        View input = joining.findViewById(R.id.inputText);
        // new char[150] holds 150 '\0' characters; the replace turns them into 150 'a's, so the
        // counter should read "150/200".
        String story = new String(new char[150]).replace('\0', 'a');
        ((TextView) input.findViewById(R.id.content)).setText(story);
        assertEquals(story, ((TextView) input.findViewById(R.id.content)).getText().toString());
        assertEquals("150/200", ((TextView) input.findViewById(R.id.textNumber)).getText().toString());
    }

    private static ActivityIntroductionActivity contest(long id) throws Exception {
        // Each call launches a new introduction screen for the given event id.
        return MineTestSupport.launch(ActivityIntroductionActivity.class, new Intent().putExtra("extra_key_activity_id", id));
    }

    /** The row of the contest's i-th entry. */
    private static View entry(ActivityIntroductionActivity contest, int i) {
        ListView entries = (ListView) contest.findViewById(R.id.introductionListView);
        // The header views' count is added so that i counts only entries: with one header, entry 0
        // is adapter position 1.
        return entries.getAdapter().getView(entries.getHeaderViewsCount() + i, null, entries);
    }

    private static ListAdapter events(ActivityListActivity screen) {
        // The pull-to-refresh view wraps a list; the adapter is taken from that inner list.
        return ((PullToRefreshListView) screen.findViewById(R.id.activityListPullToRefresh)).getRefreshableView().getAdapter();
    }

    /** The listed event of this title. */
    private static ActivityItem event(ListAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ActivityItem && title.equals(((ActivityItem) adapter.getItem(i)).getTitle())) {
                return (ActivityItem) adapter.getItem(i);
            }
        }
        // Throws an AssertionError naming the title, so a missing event fails the test with that
        // message.
        throw new AssertionError(title + " is not listed");
    }
}
