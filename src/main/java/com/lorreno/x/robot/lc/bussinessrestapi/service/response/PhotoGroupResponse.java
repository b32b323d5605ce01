/*
 * Pairs a date with the list of cloud pictures grouped under it. Both constructors and the setters
 * store the list reference as given, and the getter returns that same reference. As a result,
 * changes to the list made by the caller or through the getter show up in this response.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 云相册抓拍图
 */

public class PhotoGroupResponse implements Serializable {
    /**
     * 照片组日期
     */
    private String date;
    /**
     * 图片列表
     */
    private ArrayList<CloudPictureResponse> cloudPictureResponseList;

    /**
     * Leaves date and the picture list null until the setters run, so readers of the list must
     * allow for null.
     */
    public PhotoGroupResponse() {

    }

    public PhotoGroupResponse(String date, ArrayList<CloudPictureResponse> cloudPictureResponseList) {
        this.date = date;
        this.cloudPictureResponseList = cloudPictureResponseList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<CloudPictureResponse> getCloudPictureResponseList() {
        return cloudPictureResponseList;
    }

    public void setCloudPictureResponseList(ArrayList<CloudPictureResponse> cloudPictureResponseList) {
        this.cloudPictureResponseList = cloudPictureResponseList;
    }

    @Override
    public String toString() {
        return "PhotoGroupResponse{" +
                "date='" + date + '\'' +
                ", cloudPictureResponseList=" + cloudPictureResponseList +
                '}';
    }
}
