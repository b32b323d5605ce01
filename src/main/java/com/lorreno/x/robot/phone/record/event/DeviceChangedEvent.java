package com.lorreno.x.robot.phone.record.event;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;

/**
 * Posted when the cloud album switches to another device; the album fragments reload for it.
 */
public class DeviceChangedEvent {
    /**
     * The device the album switched to, kept as passed. It has no setter, so it is fixed once the
     * event is posted.
     */
    private DeviceInfo deviceInfo;

    public DeviceChangedEvent(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String toString() {
        return "DeviceChangedEvent{" +
                "deviceInfo=" + deviceInfo +
                '}';
    }
}
