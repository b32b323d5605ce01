/*
 * Tests robot management against a CloudServer that each test starts logged in through
 * MineTestSupport and tearDown stops: the robot list grouped by baby, a robot's detail, renaming
 * and unbinding it, the settings screens reached from the detail, the upgrade service after a
 * failed request, and stopping the live picture when the cover-capture screen closes. Screens
 * started for a result are built by hand from the intent they were started with, and their result
 * is relayed back with receiveResult. Rows of the detail that start a plain activity go through
 * open, which builds and settles whatever screen the row starts. The settings test seeds server
 * rows before any screen loads, because each screen reads them when it opens.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshExpandableListView;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;
import com.lorreno.x.robot.phone.mine.MineTestSupport;
import com.lorreno.x.robot.phone.more.devicemanagement.DeviceProgramVersionActivity;
import com.lorreno.x.robot.phone.more.devicemanagement.RenameActivity;
import com.mm.Api.PlayerComponentApi;
import com.mm.uc.PlayWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Robots: the list by baby, a robot's detail, renaming and unbinding it; its settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementActivityTest {

    /**
     * Assigned by each test; tearDown stops it.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void listsRenamesAndUnbindsTheRobot() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        DeviceManagementActivity devices = MineTestSupport.launch(DeviceManagementActivity.class, new Intent());
        ExpandableListView list = ((PullToRefreshExpandableListView) devices.findViewById(R.id.devicelist)).getRefreshableView();
        // Group 0 holds the help videos, then one group per baby.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // With one baby, group 1 is that baby's group, and it lists the single robot the login set
        // up.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));

        // The detail is opened straight from the robot's id, not by tapping the list.
        DeviceManageDetailActivity detail = MineTestSupport.launch(DeviceManageDetailActivity.class,
                new Intent().putExtra("deviceId", MineTestSupport.ROBOT));
        detail.findViewById(R.id.device_detail_name_layout).performClick();
        // The name row starts RenameActivity for a result, and its intent is reused below so the
        // rename screen gets the same extras.
        Intent rename = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(RenameActivity.class.getName(), rename.getComponent().getClassName());
        RenameActivity renaming = Robolectric.buildActivity(RenameActivity.class, rename).setup().get();
        ((EditText) renaming.findViewById(R.id.tv_rename)).setText("Buddy");
        // Confirming the new name sets the rename screen's result; settle lets the server update
        // finish before that result is relayed to the detail.
        renaming.findViewById(R.id.bt_confirm_rename).performClick();
        MineTestSupport.settle();
        shadowOf(detail).receiveResult(rename, shadowOf(renaming).getResultCode(), shadowOf(renaming).getResultIntent());

        assertEquals("Buddy", ((TextView) detail.findViewById(R.id.device_detail_name)).getText().toString());
        // Besides the detail's label, the proxy's cached device info must carry the new name.
        assertEquals("Buddy", DeviceModuleProxy.getInstance().getDeviceInfo(MineTestSupport.ROBOT).getDeviceName());

        // Unbinding first shows a dialog fragment tagged UnbindDeviceDialog; of its choices the
        // test takes only_unbind_device.
        detail.findViewById(R.id.device_detail_unbind_btn).performClick();
        MineTestSupport.settle();
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("UnbindDeviceDialog")).getView()
                .findViewById(R.id.only_unbind_device).performClick();
        MineTestSupport.settle();
        // A finished unbind closes the detail, empties the server's robot table and removes the
        // robot from the proxy's cache.
        assertTrue(detail.isFinishing());
        assertTrue(cloud.rows("robot").isEmpty());
        assertNull(DeviceModuleProxy.getInstance().getDeviceInfo(MineTestSupport.ROBOT));
    }

    @Test
    public void changesTheRobotsSettings() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        // Shared opening of each seeded row; every put below completes it with the fields of its
        // own table, so all four rows belong to the same robot.
        String robot = "{\"deviceId\":\"" + MineTestSupport.ROBOT + "\",";
        // Face capture starts disabled, so the tap below must flip it to enabled.
        cloud.put("pushtype", robot + "\"pushTypes\":[{\"type\":\"FaceCapture\",\"enable\":false}]}");
        // Status 1 and the strategy name feed the cloud-storage label on the detail and the name
        // on its screen.
        cloud.put("storage", robot + "\"status\":1,\"strategyInfo\":{\"name\":\"Year plan\"}}");
        cloud.put("firmware", robot + "\"state\":1,\"version\":\"XR02.1.0.R.180601\",\"url\":\"http://127.0.0.1/robot.bin\"}");
        cloud.put("battery", robot + "\"percent\":80}");
        // The returned screen is not used; only the work it does on opening matters here.
        MineTestSupport.launch(DeviceManagementActivity.class, new Intent()); // asks which robots may be upgraded
        DeviceManageDetailActivity detail = MineTestSupport.launch(DeviceManageDetailActivity.class,
                new Intent().putExtra("deviceId", MineTestSupport.ROBOT));

        // Each open call taps a detail row and returns the settings screen it started, after
        // settle.
        open(detail, R.id.device_detail_auto_capture_layout).findViewById(R.id.autophoto_state).performClick();
        MineTestSupport.settle();
        assertTrue(cloud.rows("pushtype").get(0).contains("{\"type\":\"FaceCapture\",\"enable\":true}"));

        // Auto record writes to the cloudcfg table, which is not seeded above, so its first row is
        // the one this tap created.
        open(detail, R.id.device_detail_cloud_auto_record_layout).findViewById(R.id.autorecord_state).performClick();
        MineTestSupport.settle();
        assertTrue(cloud.rows("cloudcfg").get(0).contains("\"status\":true"));

        // The seeded storage status 1 makes the detail's cloud-storage label read as open.
        assertEquals(detail.getString(R.string.device_detail_cloud_storage_state_open),
                ((TextView) detail.findViewById(R.id.device_detail_cloud_storage)).getText().toString());
        assertEquals("Year plan", ((TextView) open(detail, R.id.device_detail_cloud_storage_layout)
                .findViewById(R.id.cloud_storage_name)).getText().toString());

        // Turns the lock on from its own screen; settle lets the change reach the server.
        open(detail, R.id.device_detail_anti_addition_lock).findViewById(R.id.anti_addition_lock_switch).performClick();
        MineTestSupport.settle();
        // Back on the detail, the lock reads On.
        shadowOf(detail).receiveResult(new Intent(detail, DeviceManagerAntiAddtionLockActivity.class), Activity.RESULT_CANCELED, null);
        // Even though the relayed result is RESULT_CANCELED with no data, the detail must show the
        // lock as on, so the label cannot depend on data in the result.
        MineTestSupport.settle();
        assertEquals(detail.getString(R.string.device_detail_stat_open),
                ((TextView) detail.findViewById(R.id.device_detail_anti_addition_lock_status)).getText().toString());

        // The version row opens the upgrade screen for the firmware row seeded above.
        Activity upgrade = open(detail, R.id.device_detail_robot_version_layout);
        // The screen shows the firmware version in a reformatted form, as asserted, rather than
        // the raw string seeded above.
        assertEquals("02.1.R.180601", ((TextView) upgrade.findViewById(R.id.device_manage_upgrade_lastest_version)).getText().toString());
        // The upgrade button first asks for confirmation; the dialog's confirm button is what
        // starts the upgrade.
        upgrade.findViewById(R.id.device_manage_upgrade_btn).performClick();
        MineTestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.devicemanage_upgrade_cancel_dialog_confirmbtn).performClick();
        MineTestSupport.settle();
        // The unqualified DeviceUpgradeService resolves to this test's package, unlike the service
        // of the same name started in the next test.
        assertEquals(DeviceUpgradeService.class.getName(), shadowOf(upgrade).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void upgradeProgressGoesOnAfterAFailedRequest() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        // The same robot and baby extras go to both the version screen and the upgrade service, so
        // both refer to the same robot.
        Intent robot = new Intent().putExtra("DeviceId", MineTestSupport.ROBOT).putExtra("babyid", 1L);
        // canBeUpgrade is false, so any progress the screen shows later comes from the running
        // service.
        DeviceProgramVersionActivity version = MineTestSupport.launch(DeviceProgramVersionActivity.class,
                new Intent(robot).putExtra("Version", "1.0.0").putExtra("canBeUpgrade", false));
        RestSDKEnviroment.getInstance().setHOST("127.0.0.1:1"); // the network drops for a moment
        // create then startCommand runs the service as a start request with flags 0 and start id
        // 1.
        Robolectric.buildService(com.lorreno.x.robot.phone.more.devicemanagement.DeviceUpgradeService.class, robot)
                .create().startCommand(0, 1);
        // Settling while the host is unreachable lets the service's first request fail.
        MineTestSupport.settle();
        // The real host comes back, and the second settle gives the service time to carry on.
        RestSDKEnviroment.getInstance().setHOST(cloud.getHost());
        MineTestSupport.settle();
        // The progress bar is still visible, so one failed request did not end the upgrade on the
        // screen.
        assertEquals(View.VISIBLE, version.findViewById(R.id.pb_UpgradedVersion).getVisibility());
    }

    @Test
    public void leavingTheCoverCaptureStopsTheLivePicture() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        // The capture screen needs both the baby and the robot to pick its picture.
        ActivityController<DeviceManageCaptureActivity> capture = Robolectric.buildActivity(DeviceManageCaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceManageCaptureActivity.class)
                        .putExtra("babyId", 1L).putExtra("deviceId", MineTestSupport.ROBOT)).setup();
        MineTestSupport.settle();
        // The player is taken before the screen is torn down so it can still be checked
        // afterwards.
        PlayerComponentApi player = ((PlayWindow) capture.get().findViewById(R.id.device_manage_capture_window)).getPlayerComponent();
        // Setup alone starts stream 0.
        assertTrue(player.isStreamPlayed(0));

        // Back, then the full pause-stop-destroy sequence; once the screen is gone, stream 0 must
        // no longer be playing.
        capture.get().onBackPressed();
        capture.pause().stop().destroy();
        assertFalse(player.isStreamPlayed(0));
    }

    /** Taps a row of the detail and shows the screen it opens. */
    @SuppressWarnings("unchecked")
    private static Activity open(DeviceManageDetailActivity detail, int row) throws Exception {
        // The row must start a plain activity, not one for a result, since getNextStartedActivity
        // would otherwise return nothing here.
        detail.findViewById(row).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The class is looked up by the started intent's component name, so the same helper serves
        // every row; the cast is unchecked because Class.forName returns Class<?>.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Built from the very intent the detail started, so the screen gets the detail's extras.
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        MineTestSupport.settle();
        return screen;
    }
}
