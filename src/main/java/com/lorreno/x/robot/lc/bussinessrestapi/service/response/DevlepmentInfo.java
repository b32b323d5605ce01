/*
 * Immutable holder for the baby's height, weight and a remark, kept as text exactly as passed to
 * the constructor, with no unit, parsing or range check.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * The baby's growth figures on the home page.
 */
public class DevlepmentInfo implements Serializable {

    private String height;
    private String weight;
    private String remark;

    public DevlepmentInfo(String height, String weight, String remark) {
        this.height = height;
        this.weight = weight;
        this.remark = remark;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getRemark() {
        return remark;
    }
}
