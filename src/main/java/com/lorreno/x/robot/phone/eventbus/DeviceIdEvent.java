/*
 * Carries one device ID string, set by the constructor and only read afterwards.
 */
package com.lorreno.x.robot.phone.eventbus;

public class DeviceIdEvent {
    private String DeviceId;
    public DeviceIdEvent(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

}
