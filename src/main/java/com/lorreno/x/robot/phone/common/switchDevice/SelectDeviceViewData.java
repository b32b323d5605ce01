/*
 * Read-only access to the grouped device list that the dialog displays.
 */
package com.lorreno.x.robot.phone.common.switchDevice;

import java.util.ArrayList;

public interface SelectDeviceViewData {

    ArrayList<DeviceGroupItem> getDeviceGroupItemList();

}
