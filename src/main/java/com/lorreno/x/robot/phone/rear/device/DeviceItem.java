/*
 * Holds one device's id, thumbnail URL, display name, status flag and robot flag. All are set once
 * in the constructor and exposed read-only through the IDeviceItem getters.
 */
package com.lorreno.x.robot.phone.rear.device;

public class DeviceItem implements IDeviceItem {

    //设备id
    private String deviceId;
    //设备缩略图地址
    private String thumbUrl;
    //设备名
    private String deviceNameWithBabyName;
    //设备状态
    private boolean status;
    //是否是机器人
    private boolean isRobot;

    /**
     * Arguments are stored as given, with no null checks; sta becomes the flag that getStatus
     * returns.
     */
    public DeviceItem(String id, String url, String name, boolean sta, boolean isRobot){
        deviceId = id;
        thumbUrl = url;
        deviceNameWithBabyName = name;
        status = sta;
        this.isRobot = isRobot;
    }

    //获取当前设备id
    @Override
    public String getDeviceId() {
        return deviceId;
    }

    //获取缩略图地址
    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    //获取设备名称
    @Override
    public String getDeviceNameWithBabyName() {
        return deviceNameWithBabyName;
    }

    @Override
    public boolean getStatus() {
        return status;
    }

    @Override
    public boolean isRobot() {
        return isRobot;
    }
}
