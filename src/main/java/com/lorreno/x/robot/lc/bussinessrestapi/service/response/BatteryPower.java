/*
 * Immutable battery reading set once by the constructor, which stores percent as given without
 * clamping; only percent has a getter.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * A robot's battery level for the home page.
 */
public class BatteryPower implements Serializable {

    private int percent;
    private boolean charging;

    public BatteryPower(int percent, boolean charging) {
        this.percent = percent;
        this.charging = charging;
    }

    public int getPercent() {
        return percent;
    }
}
