/*
 * Contract for one titled group of devices drawn by the adapter.
 */
package com.lorreno.x.robot.phone.common.switchDevice;

import java.util.ArrayList;

public interface DeviceGroupItem {

    // 组名
    String getGroupName();

    // 获取设备列表
    ArrayList<DeviceItem> getDeviceItemList();

}
