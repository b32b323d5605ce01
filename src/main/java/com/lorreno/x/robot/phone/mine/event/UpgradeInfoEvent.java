package com.lorreno.x.robot.phone.mine.event;

/**
 * Progress of a device firmware upgrade, posted by the upgrade service while it polls: percent done
 * and a status, 1 downloading, 2 upgrading, 3 rebooting, 4 succeeded, 5 failed.
 */
public class UpgradeInfoEvent {

    private final String deviceId;
    private final int percent;
    private final int status;

    /**
     * Values are stored as given; percent and status are not range-checked here.
     */
    public UpgradeInfoEvent(String deviceId, int percent, int status) {
        this.deviceId = deviceId;
        this.percent = percent;
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPercent() {
        return percent;
    }

    public int getStatus() {
        return status;
    }
}
