/*
 * Describes a cloud growth video of one baby from one device. Both constructors set the type to
 * TYPE_VIDEO_CLOUD_OFFLINE, and the video id is the inherited id under another name.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class CloudGrowUpVideoInfo extends BaseVideoInfo implements Serializable, Cloneable {

    private String deviceId;            //设备的唯一标识

    public CloudGrowUpVideoInfo() {
        this.type = TYPE_VIDEO_CLOUD_OFFLINE;
    }

    public CloudGrowUpVideoInfo(long babyId, long videoId, String deviceId, String thumbUrl) {
        this.type = TYPE_VIDEO_CLOUD_OFFLINE;
        this.babyId = babyId;
        this.id = videoId;
        this.deviceId = deviceId;
        // No timestamp or decCode is assigned here, so both keep their inherited values until set.
        this.thumbUrl = thumbUrl;
    }

    public long getVideoId() {
        return id;
    }

    public void setVideoId(long videoId) {
        this.id = videoId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Labels its output CloudVideoInfo; url is an inherited field.
        return "CloudVideoInfo{" +
                "id=" + id +
                ", type=" + type +
                ", babyId=" + babyId +
                ", dateTime='" + getDateTimeStr() + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public CloudGrowUpVideoInfo clone() throws CloneNotSupportedException {
        // Delegates to the parent's clone and narrows the return type so callers need no cast.
        return (CloudGrowUpVideoInfo) super.clone();
    }
}
