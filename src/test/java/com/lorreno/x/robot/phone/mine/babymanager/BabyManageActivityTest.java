/*
 * Tests the baby-management screens against a CloudServer that each test starts logged in through
 * MineTestSupport and tearDown stops. The main test seeds a second baby that the user follows
 * through a family row, checks both appear, makes the followed one current through
 * SwitchBabyDialog, renames the own baby and then deletes it, checking the list adapter and the
 * server rows as it goes. Robolectric does not pass results between activities built separately,
 * so openDetail keeps the request intent in a field and back hands the finished detail's result to
 * the list; each back call needs an openDetail before it. The second test covers the older screen
 * of the same simple name in the more package.
 */
package com.lorreno.x.robot.phone.mine.babymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lorreno.pulltorefreshlistview.PullToRefreshExpandableListView;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.switchBaby.SwitchBabyDialog;
import com.lorreno.x.robot.phone.mine.MineTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Babies: the list (own and followed), switching the current baby, editing and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class BabyManageActivityTest {

    /**
     * Assigned by each test, since there is no setUp; tearDown stops whatever server the test
     * started.
     */
    private CloudServer cloud;
    /**
     * Set by openDetail and read by back, so the result is delivered against the same request that
     * opened the detail.
     */
    private Intent request;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void listsSwitchesEditsAndDeletesBabies() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        // Baby 2 exists only on the server; the family row below links the logged-in user to it
        // with role 3, making it a followed baby rather than an own one.
        cloud.put("baby", "{\"babyId\":2,\"name\":\"Noa\",\"sex\":1,\"birthday\":\"2015-02-01\"}");
        cloud.put("family", "{\"babyId\":2,\"phoneNumber\":\"" + MineTestSupport.USER + "\",\"roleId\":3,\"roleName\":\"Grandpa\"}");
        BabyManageActivity screen = MineTestSupport.launch(BabyManageActivity.class, new Intent());
        PullToRefreshExpandableListView pull = (PullToRefreshExpandableListView) screen.findViewById(R.id.list_select_baby);
        // Starts the pull-to-refresh load by hand; settle then lets the load finish before the
        // adapter is read.
        pull.setRefreshing();
        MineTestSupport.settle();
        // Group 0 holds the own baby and group 1 the followed one, as the two assertions below
        // expect.
        ExpandableListAdapter babies = pull.getRefreshableView().getExpandableListAdapter();
        assertEquals("Mia", ((BabyInfo) babies.getChild(0, 0)).getName());
        assertEquals("Noa", ((BabyInfo) babies.getChild(1, 0)).getName());

        SwitchBabyDialog switching = new SwitchBabyDialog(screen);
        switching.show();
        // The dialog loads its own list, which must be done before its rows are clicked.
        MineTestSupport.settle();
        ((ExpandableListView) switching.findViewById(R.id.babyGroupView)).performItemClick(null, 3, 0);
        // Flat position 3 counts group headers and children together: with both groups open and
        // one baby each, 0 and 1 are the first group and its baby, 2 and 3 the second group and
        // its baby, so the click picks baby 2.
        MineTestSupport.settle();
        assertEquals(2, LCMemory.getManager(BabyManager.class).getCurrentBaby().getBabyId());

        // Opens the own baby, not the current one, so the edits below apply to the first group.
        BabyDetailActivity detail = openDetail(screen, pull);
        // The name row starts its editor for a result; instead of running the editor, the test
        // answers that request with RESULT_OK and the new name under baby_manage_result.
        detail.findViewById(R.id.rl_baby_name).performClick();
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
                BabyDetailActivity.RESULT_OK, new Intent().putExtra("baby_manage_result", "Mila"));
        // Backing out finishes the detail with its result; settle lets any save it starts complete
        // first.
        detail.onBackPressed();
        MineTestSupport.settle();
        // Only once the result reaches the list does the first group show the new name.
        back(screen, detail);
        assertEquals("Mila", ((BabyInfo) babies.getChild(0, 0)).getName());

        detail = openDetail(screen, pull);
        // Delete asks for confirmation in a dialog; the positive button confirms.
        detail.findViewById(R.id.btn_add_or_delete_or_unfollow_baby).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dlg_btn_pos).performClick();
        MineTestSupport.settle();
        back(screen, detail);
        // The own-baby group ends empty, and the server's baby rows no longer hold the renamed
        // baby.
        assertEquals(0, babies.getChildrenCount(0));
        assertFalse(cloud.rows("baby").toString().contains("Mila"));
    }

    /** The older baby screen, back from the my-baby page, reloads as it resumes and lists a followed baby once. */
    @Test
    public void theOlderBabyScreenListsAFollowedBabyOnceAfterTheMyBabyPage() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        cloud.put("baby", "{\"babyId\":2,\"name\":\"Noa\",\"sex\":1,\"birthday\":\"2015-02-01\"}");
        cloud.put("family", "{\"babyId\":2,\"phoneNumber\":\"" + MineTestSupport.USER + "\",\"roleId\":3,\"roleName\":\"Grandpa\"}");
        // The older screen of the same simple name, so it is written out in full.
        ActivityController<com.lorreno.x.robot.phone.more.babymanager.BabyManageActivity> controller =
                Robolectric.buildActivity(com.lorreno.x.robot.phone.more.babymanager.BabyManageActivity.class).setup();
        MineTestSupport.settle();
        // The my-baby row is opened for a result; its request intent is kept to answer it below.
        controller.get().findViewById(R.id.my_rl).performClick();
        Intent myBaby = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // Pausing, then delivering the result, then resuming follows the order in which an
        // activity gets a result while it is in the background, so the reload on resume runs after
        // the result is handled.
        controller.pause();
        shadowOf(controller.get()).receiveResult(myBaby, BabyDetailActivity.RESULT_OK, new Intent());
        controller.resume();
        MineTestSupport.settle();
        // The followed baby appears exactly once even though the screen loaded at setup and again
        // on resume.
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.care_ll)).getAdapter().getCount());
    }

    /** A tap on the own baby opens its detail for editing. */
    private BabyDetailActivity openDetail(BabyManageActivity screen, PullToRefreshExpandableListView pull) {
        // Flat position 1 is the first child under group 0, the own baby.
        pull.getRefreshableView().performItemClick(null, 1, 0);
        // The detail is started for a result; its intent is kept so back can answer that same
        // request.
        request = shadowOf(screen).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(BabyDetailActivity.class, request).setup().get();
    }

    /** The detail closed; its result goes back to the list. */
    private void back(BabyManageActivity screen, BabyDetailActivity detail) {
        // The detail must have finished itself before its result is read; otherwise the result
        // code and intent would not be final.
        assertTrue(detail.isFinishing());
        // Passes the detail's own result code and intent, whatever they are, to the list as the
        // answer to the stored request.
        shadowOf(screen).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }
}
