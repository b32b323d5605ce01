/*
 * Drives the reminder list and its editor for the robot MineTestSupport.ROBOT against a logged-in
 * CloudServer. The first test creates a reminder in the editor, edits it by clicking its row, and
 * deletes it with a long press and the delete dialog. It checks both the list's rows and the
 * server's reminder rows. The second test rebuilds the root controller, turns the editor before
 * saving, and expects exactly one toast. Row counts always subtract the list's header views.
 */
package com.lorreno.x.robot.phone.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.ControllerConfiguration;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.mine.MineTestSupport;
import com.lorreno.x.ui.widget.CommonTitle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Reminders: one created in the editor is listed for the robot, then edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

    /**
     * The cloud of the running test, stopped after every test.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void createsEditsAndDeletesAReminder() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        ReminderActivity list = MineTestSupport.launch(ReminderActivity.class,
                new Intent().putExtra("deviceId", MineTestSupport.ROBOT));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.reminder_list_view)).getRefreshableView();
        // The list starts with no data rows.
        assertEquals(0, rows.getCount() - rows.getHeaderViewsCount());

        list.findViewById(R.id.btn_reminder_add).performClick();
        MineTestSupport.settle();
        Intent add = shadowOf(list).getNextStartedActivity();
        // The intent the add button started is built into a real editor, so the editor receives
        // whatever the list put in it.
        ReminderEditActivity edit = Robolectric.buildActivity(ReminderEditActivity.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.et_reminder_event)).setText("Brush teeth");
        ((CommonTitle) edit.findViewById(R.id.reminder_edit_commonTitle)).getRightText().performClick();
        MineTestSupport.settle();

        // Saving finishes the editor and adds one row to the list behind it.
        assertTrue(edit.isFinishing());
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount());

        // Clicking the first data row, past the headers, opens the editor again, filled with that
        // reminder's text.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        MineTestSupport.settle();
        edit = Robolectric.buildActivity(ReminderEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Brush teeth", ((EditText) edit.findViewById(R.id.et_reminder_event)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_reminder_event)).setText("Brush teeth well");
        ((CommonTitle) edit.findViewById(R.id.reminder_edit_commonTitle)).getRightText().performClick();
        MineTestSupport.settle();
        // The server's first reminder row holds the changed text.
        assertTrue(cloud.rows("reminder").get(0).contains("Brush teeth well"));

        // Calls the long-click listener directly with a null view, as a long press on the first
        // data row would.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, rows.getHeaderViewsCount(), 0);
        MineTestSupport.settle();
        ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("DeleteReminderDialogFragment"))
                .getView().findViewById(R.id.delete).performClick();
        // After the dialog's delete, both the list and the server must be empty.
        MineTestSupport.settle();
        assertEquals(0, rows.getCount() - rows.getHeaderViewsCount());
        assertTrue(cloud.rows("reminder").isEmpty());
    }

    @Test
    public void aReminderSavedAfterTheEditorIsTurnedIsConfirmedOnce() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        // Each test gets a new Application, but the root controller is process-wide: the screens
        // another test left open would still hear the reminder actions. A new process starts
        // without them.
        ReflectionHelpers.setStaticField(LCRobotPhoneApplication.class, "mApplicationController", null);
        // With the static field cleared, this init builds a fresh controller from this test's
        // Application.
        ControllerConfiguration configuration = new ControllerConfiguration();
        configuration.setApplicationControllerFactory((LCRobotPhoneApplication) RuntimeEnvironment.getApplication());
        LCController.init(configuration);
        ActivityController<ReminderActivity> screen = Robolectric.buildActivity(ReminderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReminderActivity.class).putExtra("deviceId", MineTestSupport.ROBOT)).setup();
        MineTestSupport.settle();
        screen.get().findViewById(R.id.btn_reminder_add).performClick();
        MineTestSupport.settle();
        ActivityController<ReminderEditActivity> editor =
                Robolectric.buildActivity(ReminderEditActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup();
        // The phone is turned: the editor is built again and the first one destroyed.
        ReminderEditActivity edit = editor.recreate().get();
        ((EditText) edit.findViewById(R.id.et_reminder_event)).setText("Brush teeth");
        // The toast count before saving; exactly one more must appear after it.
        int toasts = ShadowToast.shownToastCount();
        ((CommonTitle) edit.findViewById(R.id.reminder_edit_commonTitle)).getRightText().performClick();
        MineTestSupport.settle();
        // The list screen's lifecycle is finished before the toasts are counted.
        screen.pause().stop().destroy();

        // One toast reading "Saved": the editor destroyed by the turn must not confirm the save as
        // well.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
