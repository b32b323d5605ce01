/*
 * Holds one device's battery level as a percent and whether it is charging, storing each value as
 * given without checking its range.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * Battery state of a device.
 */
public class BatteryPowerInfo implements Serializable {

    private int percent;
    private boolean charging;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }
}
