/*
 * Describes one cloud-stored video clip. The inherited id serves as the video id, both
 * constructors set the type to TYPE_VIDEO_CLOUD_ONLINE, and begin and end times arrive in UTC
 * seconds. Two pairs of fields are kept linked: setting the device id also copies it into decCode,
 * and setting the begin time also sets the inherited dateTime to the same moment in milliseconds
 * and marks it as exact. The local time strings, the byte size and cloudVideoType are stored as
 * given.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * 云存储视频信息。
 */

public class CloudVideoInfo extends BaseVideoInfo implements Serializable, Cloneable {

    /**
     * Codes for cloudVideoType; each new instance starts with CLOUD_VIDEO_TYPE_DEFAULT, which is
     * 0.
     */
    public static int CLOUD_VIDEO_TYPE_ALERT = 1000;
    public static int CLOUD_VIDEO_TYPE_MANUAL = 1;
    public static int CLOUD_VIDEO_TYPE_DEFAULT = 0;

    private String deviceId;            //设备的唯一标识，存储着decCode
    private String channelId;
    private String beginTimeLocal;      //录像开始时间，本地时间格式：yyyy-mm-dd hh:mm:ss
    private String endTimeLocal;        //录像结束时间，本地时间格式：yyyy-mm-dd hh:mm:ss
    private long size;                  //录像大小，单位为字节
    private int cloudVideoType = CLOUD_VIDEO_TYPE_DEFAULT;// 类型，等于1000表示报警视频，等于1表示云录像手动域自动上传的云录像

    public CloudVideoInfo() {
        this.type = TYPE_VIDEO_CLOUD_ONLINE;
    }

    /**
     *
     * @param babyId
     * @param videoId
     * @param deviceId
     * @param channelId
     * @param beginTime     录像开始时间，UTC单位：s
     * @param endTime       录像结束时间，UTC单位：s
     * @param beginTimeLocal
     * @param endTimeLocal
     * @param thumbUrl
     * @param size
     * @param cloudVideoType
     */
    public CloudVideoInfo(long babyId, long videoId, String deviceId, String channelId, long beginTime, long endTime,
                          String beginTimeLocal, String endTimeLocal, String thumbUrl, long size, int cloudVideoType) {
        this.type = TYPE_VIDEO_CLOUD_ONLINE;
        this.babyId = babyId;
        this.id = videoId;
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.beginTime = beginTime;
        // For example, beginTime 1600000000 gives dateTime 1600000000000, while the seconds value
        // stays in the inherited beginTime.
        this.setDateTime(beginTime * 1000);
        this.endTime = endTime;
        this.beginTimeLocal = beginTimeLocal;
        this.endTimeLocal = endTimeLocal;
        this.thumbUrl = thumbUrl;
        this.size = size;
        // decCode mirrors deviceId, the same link that setDeviceId keeps.
        this.decCode = deviceId;
        this.cloudVideoType = cloudVideoType;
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
        // Keeps decCode in step with the device id, so passing null clears both.
        this.decCode = deviceId;
    }

    @Override
    public void setBeginTime(long beginTime) {
        // The parent stores the seconds first, then dateTime is refreshed so getDateTime and
        // getDateTimeStr follow the new begin time.
        super.setBeginTime(beginTime);
        this.setDateTime(beginTime * 1000 );
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * @return 形如yyyy-mm-dd hh:mm:ss的本地时间字符串
     */
    public String getBeginTimeLocal() {
        return beginTimeLocal;
    }

    public void setBeginTimeLocal(String beginTimeLocal) {
        this.beginTimeLocal = beginTimeLocal;
    }

    /**
     * @return 形如yyyy-mm-dd hh:mm:ss的本地时间字符串
     */
    public String getEndTimeLocal() {
        return endTimeLocal;
    }

    public void setEndTimeLocal(String endTimeLocal) {
        this.endTimeLocal = endTimeLocal;
    }

    /**
     * @return 视频片断大小 单位字节
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * @return 类型，等于1000表示报警视频，等于1表示云录像手动域自动上传的云录像
     */
    public int getCloudVideoType() {
        return cloudVideoType;
    }

    public void setCloudVideoType(int cloudVideoType) {
        this.cloudVideoType = cloudVideoType;
    }

    @Override
    public String toString() {
        // getDuration and domain come from the parent class.
        return "CloudVideoInfo{" +
                "id=" + id +
                ", type=" + type +
                ", babyId=" + babyId +
                ", dateTime='" + getDateTimeStr() + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", duration='" + getDuration() + '\'' +
                ", beginTimeLocal='" + beginTimeLocal + '\'' +
                ", endTimeLocal='" + endTimeLocal + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", size=" + size +
                ", url='" + url + '\'' +
                ", domain='" + domain + '\'' +
                ", cloudVideoType=" + cloudVideoType +
                '}';
    }

    @Override
    public CloudVideoInfo clone() throws CloneNotSupportedException {
        // Delegates to the parent's clone and returns CloudVideoInfo so callers need no cast.
        return (CloudVideoInfo) super.clone();
    }
}
