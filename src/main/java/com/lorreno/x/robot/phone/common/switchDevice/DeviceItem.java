/*
 * Contract for what the adapter needs to draw a single device row.
 */
package com.lorreno.x.robot.phone.common.switchDevice;

public interface DeviceItem {

    // 设备类型

    String getDeviceType();

    // 设备封面
    String getCoverUrl();

    // 设备名字
    String getDeviceName();

    // 是否当前设备
    boolean isCurrentDevice();

}
