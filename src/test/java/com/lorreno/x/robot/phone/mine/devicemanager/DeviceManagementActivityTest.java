package com.lorreno.x.robot.phone.mine.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshExpandableListView;
import com.lorreno.standin.CloudServer;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.mine.MineTestSupport;
import com.lorreno.x.robot.phone.more.devicemanagement.RenameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Robots: the list by baby, a robot's detail, and renaming it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementActivityTest {

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void listsAndRenamesTheRobot() throws Exception {
        cloud = MineTestSupport.startLoggedIn();
        DeviceManagementActivity devices = MineTestSupport.launch(DeviceManagementActivity.class, new Intent());
        ExpandableListView list = ((PullToRefreshExpandableListView) devices.findViewById(R.id.devicelist)).getRefreshableView();
        // Group 0 holds the help videos, then one group per baby.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));

        DeviceManageDetailActivity detail = MineTestSupport.launch(DeviceManageDetailActivity.class,
                new Intent().putExtra("deviceId", MineTestSupport.ROBOT));
        detail.findViewById(R.id.device_detail_name_layout).performClick();
        Intent rename = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(RenameActivity.class.getName(), rename.getComponent().getClassName());
        RenameActivity renaming = Robolectric.buildActivity(RenameActivity.class, rename).setup().get();
        ((EditText) renaming.findViewById(R.id.tv_rename)).setText("Buddy");
        renaming.findViewById(R.id.bt_confirm_rename).performClick();
        MineTestSupport.settle();
        shadowOf(detail).receiveResult(rename, shadowOf(renaming).getResultCode(), shadowOf(renaming).getResultIntent());

        assertEquals("Buddy", ((TextView) detail.findViewById(R.id.device_detail_name)).getText().toString());
        assertEquals("Buddy", DeviceModuleProxy.getInstance().getDeviceInfo(MineTestSupport.ROBOT).getDeviceName());
    }
}
