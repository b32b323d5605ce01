/*
 * Carries a permission status together with a list of time-lapse entries. status starts at 1, and
 * STATUS_NO_PERMISSSION defines the code 2. The no-arg constructor keeps that starting 1 and
 * leaves the list null. The two-argument constructor and the setters store whatever values they
 * are given, with no checks.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 延时摄影状态
 */

public class StretchPhotoInfo implements Serializable {

    //无权限
    public static final int STATUS_NO_PERMISSSION = 2;
    /**
     * 是否有权限
     */
    private int status = 1;

    /**
     * 延时信息
     */
    private ArrayList<StretchPhotoResponse> stretchPhotoResponseList;

    public StretchPhotoInfo() {
    }

    /**
     * The status argument replaces the initial 1; the list reference is stored as given.
     */
    public StretchPhotoInfo(int status, ArrayList<StretchPhotoResponse> stretchPhotoResponseList) {
        this.status = status;
        this.stretchPhotoResponseList = stretchPhotoResponseList;
    }

    /**
     * Compare the result with STATUS_NO_PERMISSSION (2); the class defines no constant for the
     * initial value 1.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<StretchPhotoResponse> getStretchPhotoResponseList() {
        return stretchPhotoResponseList;
    }

    public void setStretchPhotoResponseList(ArrayList<StretchPhotoResponse> stretchPhotoResponseList) {
        this.stretchPhotoResponseList = stretchPhotoResponseList;
    }

    @Override
    public String toString() {
        return "StretchPhotoInfo{" +
                "status=" + status +
                ", stretchPhotoResponseList=" + stretchPhotoResponseList +
                '}';
    }
}
