/*
 * Plain holder for one group's name and its device list, both returned exactly as stored. The
 * no-argument constructor leaves the name null and the list empty.
 */
package com.lorreno.x.robot.phone.common.switchDevice;

import java.util.ArrayList;

public class DeviceGroupItemEntity implements DeviceGroupItem {

    // 组名
    private String groupName;

    // 设备列表
    private ArrayList<DeviceItem> deviceItemList = new ArrayList<>();

    public DeviceGroupItemEntity() {

    }

    /**
     * Keeps the given list reference instead of the default empty list, so the caller and the
     * entity share one list.
     */
    public DeviceGroupItemEntity(String groupName, ArrayList<DeviceItem> deviceItemList) {
        this.groupName = groupName;
        this.deviceItemList = deviceItemList;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public ArrayList<DeviceItem> getDeviceItemList() {
        return deviceItemList;
    }
}
