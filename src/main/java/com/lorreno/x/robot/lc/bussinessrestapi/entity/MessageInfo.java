/*
 * Carries one entry of a device's message list as a Serializable bean: an alarm with its baby,
 * device, time, read flag and pictures, or a cloud video described by videoId, its begin and end
 * times, url and domain. Fields have plain accessors, and isBabyCry derives the cry case from type
 * alone.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * An alarm message of a device (GetMessageList), or a cloud video shown as one (type 2). Type 1 is motion, 2 a crying baby.
 */
public class MessageInfo implements Serializable {

    private long msgId;
    /**
     * Message kind as an int; isBabyCry treats 2 as a crying baby, so changing the numbering
     * changes that check too.
     */
    private int type;
    private long babyId;
    private String deviceId;
    private String name;
    private String remark;
    /**
     * Message time as a long; localDate holds a separate date string, and neither is derived from
     * the other here.
     */
    private long time;
    /**
     * Read state as an int flag rather than a boolean, so values beyond 0 and 1 pass through
     * unchanged.
     */
    private int readFlag;
    private String thumbUrl;
    private String picUrl;
    private String localDate;
    private String decode;
    private long videoId;
    /**
     * Begin and end of the video as int values, narrower than the long time field above.
     */
    private int beginTime;
    private int endTime;
    private String url;
    private String domain;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLocalDate() {
        return localDate;
    }

    public void setLocalDate(String localDate) {
        this.localDate = localDate;
    }

    public String getDecode() {
        return decode;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * True only when type is 2; a type 1 (motion) message or any other value gives false.
     */
    public boolean isBabyCry() {
        return type == 2;
    }
}
