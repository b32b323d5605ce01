/*
 * Read-only accessors that a device entry offers; DeviceItem implements them.
 */
package com.lorreno.x.robot.phone.rear.device;

public interface IDeviceItem {
    //获取当前设备id
    String getDeviceId();
    //获取缩略图地址
    String getThumbUrl();
    //获取设备名称
    String getDeviceNameWithBabyName();
    //获取设备状态
    boolean getStatus();
    //是否是机器人
    boolean isRobot();
}
