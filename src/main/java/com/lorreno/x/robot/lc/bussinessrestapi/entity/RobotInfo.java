/*
 * Keeps a snapshot of a robot bound to a baby. The copy constructor reads every value from a
 * DeviceInfo once, so later changes to that DeviceInfo do not reach this object; after that chatId
 * is the one value with a setter, while babyId, deviceId, deviceType, converUrl and state are
 * public fields.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * A robot bound to a baby (GetRobotList) as the older device screens use it.
 */
public class RobotInfo implements Serializable {

    public long babyId;
    public String deviceId;
    private String deviceName;
    public String deviceType;
    public String converUrl;
    private String model;
    private String version;
    private String chatId;
    private boolean canBeUpgrade;
    public int state;

    public RobotInfo() {
    }

    /**
     * The robot as the device list of its baby holds it.
     */
    public RobotInfo(DeviceInfo device) {
        // Copies field by field; a null device throws NullPointerException on this first call.
        babyId = device.getBabyId();
        deviceId = device.getDeviceId();
        deviceName = device.getDeviceName();
        deviceType = device.getDeviceType();
        converUrl = device.getCoverUrl();
        model = device.getModel();
        version = device.getVersion();
        chatId = device.getChatId();
        canBeUpgrade = device.isCanBeUpgrade();
        // State is copied as a plain int, so it reflects the device only at the moment of copying.
        state = device.getState();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getConverUrl() {
        return converUrl;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }
}
