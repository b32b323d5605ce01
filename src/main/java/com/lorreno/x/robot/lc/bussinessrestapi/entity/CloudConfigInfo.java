/*
 * Carries one cloud storage switch of a device as a Serializable bean filled through its setters.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * A device's cloud storage switch of one type (GetCloudConfig).
 */
public class CloudConfigInfo implements Serializable {

    private String deviceId;
    private String type;
    /**
     * Defaults to false, so a bean never given a status reads as switched off.
     */
    private boolean status;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
