/*
 * Carries what a device model is as a Serializable bean; its fields are set one by one, and
 * deviceType is the value read back from it.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What a device model is (GetDeviceModelInfo), used to pick the add-device flow.
 */
public class DeviceModelInfo implements Serializable {

    private String deviceType;
    private String modelName;
    private String logoUrl;
    /**
     * Config modes the model supports, kept as the given list reference; null until setConfigMode
     * is called.
     */
    private List<String> configMode;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setConfigMode(List<String> configMode) {
        this.configMode = configMode;
    }
}
