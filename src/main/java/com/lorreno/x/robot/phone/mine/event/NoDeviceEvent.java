package com.lorreno.x.robot.phone.mine.event;

/**
 * Posted when the accompany tab finds that the user has no device, so the main screen goes back to
 * the home tab.
 */
public class NoDeviceEvent {

    /**
     * This value can only be read through toString, which the log output uses.
     */
    private final boolean noDevice;

    public NoDeviceEvent(boolean noDevice) {
        this.noDevice = noDevice;
    }

    @Override
    public String toString() {
        return "NoDeviceEvent{noDevice=" + noDevice + "}";
    }
}
