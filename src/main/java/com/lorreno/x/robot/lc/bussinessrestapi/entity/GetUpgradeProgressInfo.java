package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * Progress of a device upgrade: status text, percent done and the version being installed.
 */
public class GetUpgradeProgressInfo implements Serializable {

    private String status;
    /**
     * Kept as given: nothing clamps it to 0–100, and it reads 0 until setPercent runs.
     */
    private int percent;
    private String version;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
