package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * Address of the cover picture uploaded for a device.
 */
public class DeviceCoverPictureInfo implements Serializable {

    /**
     * Null until setPicUrl runs; the text is kept as given, not checked as an address.
     */
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
