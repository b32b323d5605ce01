package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * One alarm push type of a device and whether it is switched on.
 */
public class PushTypeInfo implements Serializable {

    private String type;
    /**
     * False until setEnable runs, so an unset type reads as switched off.
     */
    private boolean enable;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
