/*
 * Drives the timeline tab, shown through SignedIn with a float view set first, against a
 * CloudServer. The first test imports two records two days apart and expects two day rows. It
 * edits today's text twice and checks each change through TimelineService, then opens the record
 * to share it and delete it. The second test grants only WRITE_SETTINGS and picks the local album
 * in the add-media dialog. It then answers the storage request as granted and expects the import
 * screen to start.
 */
package com.lorreno.x.robot.phone.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.business.LCBusiness;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.TimelineService;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.ShareDialogFragment;
import com.lorreno.x.robot.phone.common.commonDialog.addmedia.AddMediaDialog;
import com.lorreno.x.robot.phone.common.localAlbum.ImportLocalAlbumActivity;
import com.lorreno.x.robot.phone.record.dialog.DeleteRecordDialogFragment;
import com.lorreno.x.robot.phone.home.SignedIn;
import com.lorreno.x.robot.phone.record.ViewImgAndVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The timeline tab against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class TimelineFragmentTest {

    /**
     * The cloud of the running test; SignedIn.stop closes it.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        SignedIn.stop(cloud);
    }

    @Test
    public void listsRecordsByDayThenWritesTheDayTextChangesItPublishesAndDeletesTheRecord() throws Exception {
        cloud = SignedIn.start(true);
        // Seconds as an int; the second record is two days older, so the two records fall on
        // separate days.
        int now = (int) (System.currentTimeMillis() / 1000);
        RecordModuleImpl.getInstance().importTimeline(12, 10, null, 10, SignedIn.babyId, now, "http://127.0.0.1/walk.mp4");
        RecordModuleImpl.getInstance().importTimeline(0, 10, null, 10, SignedIn.babyId, now - 2 * 86400, "http://127.0.0.1/cake.jpg");
        TimelineFragment timeline = new TimelineFragment();
        timeline.setTimeLineFloatView(new FrameLayout(RuntimeEnvironment.getApplication()));
        SignedIn.show(timeline);
        ListView days = ((PullToRefreshListView) timeline.getView().findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // In the tall window every row is laid out, so the child count is the headers plus the two
        // days.
        SignedIn.until(() -> days.getChildCount() == days.getHeaderViewsCount() + 2);
        assertEquals(days.getHeaderViewsCount() + 2, days.getChildCount());

        // The first row after the headers is today's, holding the newer record.
        View today = days.getChildAt(days.getHeaderViewsCount());
        TextView text = (TextView) today.findViewById(R.id.timeline_item_text);
        // Each text is set after a click and committed when focus leaves; the second pass checks
        // that a change to an existing text is written too.
        for (String words : new String[]{"First steps", "First steps outside"}) {
            text.performClick();
            text.setText(words);
            text.clearFocus();
            // Polls the first timeline entry from the service until it holds the words.
            SignedIn.until(() -> words.equals(LCBusiness.getService(TimelineService.class).getTimeline(SignedIn.babyId).get(0).getText()));
            assertEquals(words, LCBusiness.getService(TimelineService.class).getTimeline(SignedIn.babyId).get(0).getText());
        }

        // item1 is the first record in today's row; clicking it starts the viewer.
        today.findViewById(R.id.item1).performClick();
        Intent view = shadowOf(timeline.getActivity()).getNextStartedActivity();
        assertEquals(ViewImgAndVideoActivity.class.getName(), view.getComponent().getClassName());
        ViewImgAndVideoActivity record = SignedIn.open(ViewImgAndVideoActivity.class, view);
        record.findViewById(R.id.img_share).performClick();
        SignedIn.settle();
        // Choosing one share target must produce a "Shared" toast and exactly one share row on the
        // server, carrying this baby's id.
        SignedIn.dialogView(record, ShareDialogFragment.class, R.id.share_dialog_sina).performClick();
        SignedIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cloud.rows("share").size());
        assertTrue(cloud.rows("share").get(0), cloud.rows("share").get(0).contains("\"babyId\":" + SignedIn.babyId));

        record.findViewById(R.id.common_title_right).performClick();
        SignedIn.settle();
        // Confirming the delete finishes the viewer.
        SignedIn.dialogView(record, DeleteRecordDialogFragment.class, R.id.txt_delete_record).performClick();
        SignedIn.until(record::isFinishing);
        // Only the older record remains.
        assertEquals(1, LCBusiness.getService(TimelineService.class).getTimeline(SignedIn.babyId).size());
    }

    @Test
    public void theLocalAlbumOpensOnceReadingThePhotosIsAllowed() throws Exception {
        cloud = SignedIn.start(true);
        Application app = RuntimeEnvironment.getApplication();
        // WRITE_SETTINGS is granted up front; reading storage is not yet granted, so picking the
        // local album must request it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        TimelineFragment timeline = new TimelineFragment();
        timeline.setTimeLineFloatView(new FrameLayout(app));
        SignedIn.show(timeline);
        SignedIn.settle();
        timeline.getView().findViewById(R.id.addMedia).performClick();
        SignedIn.settle();
        SignedIn.dialogView(timeline.getActivity(), AddMediaDialog.class, R.id.add_media_local_album).performClick();
        SignedIn.settle();

        // The user allows it in the system's dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(timeline.getActivity()).getLastRequestedPermission();
        // Granting in the shadow and then delivering the result follows what the system does once
        // the user allows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        timeline.getActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        SignedIn.settle();
        // Only after the grant is the import screen started.
        Intent pick = shadowOf(timeline.getActivity()).getNextStartedActivity();
        assertEquals(ImportLocalAlbumActivity.class.getName(), pick.getComponent().getClassName());
    }
}
