package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * One kind of exception (alarm) upload and whether the device may send it.
 */
public class ExceptionUploadPermission implements Serializable {

    private String type;
    private boolean flag;

    /**
     * Both values are fixed here; there are no setters, so an instance never changes.
     */
    public ExceptionUploadPermission(String type, boolean flag) {
        this.type = type;
        this.flag = flag;
    }

    public String getType() {
        return type;
    }

    public boolean isFlag() {
        return flag;
    }
}
