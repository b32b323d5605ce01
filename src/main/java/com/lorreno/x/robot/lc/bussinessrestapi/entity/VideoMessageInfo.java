/*
 * Describes one video message from a device: its ids, cover and video URLs, a timestamp in
 * seconds, a status and a sender. It is Serializable and orders itself by that timestamp through
 * compareTo. The three constructors each fill a different subset of fields, leaving the rest at 0
 * or null, except coverUrl, which starts empty.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class VideoMessageInfo implements Serializable, Comparable {
    private long id;
    private String deviceId;
    private long msgId;
    /**
     * Starts as an empty string, but every constructor except the no-argument one replaces it with
     * its argument, which may be null.
     */
    private String coverUrl = "";
    private int ts;
    private int status;
    private String from;
    private String url;

    public VideoMessageInfo() {
    }

    public VideoMessageInfo(String deviceId, long msgId, String coverUrl, int ts, int status, String from) {
        this.deviceId = deviceId;
        this.msgId = msgId;
        this.coverUrl = coverUrl;
        this.ts = ts;
        this.status = status;
        this.from = from;
    }

    public VideoMessageInfo(String deviceId, long msgId, String coverUrl, String url) {
        this.deviceId = deviceId;
        this.msgId = msgId;
        this.coverUrl = coverUrl;
        this.url = url;
    }

    /**
     * Unlike the four-argument constructor, url comes before coverUrl here, so callers must pass
     * the two in this order.
     */
    public VideoMessageInfo(String deviceId, long msgId, String url, String coverUrl, int ts, int status, String from) {
        this.deviceId = deviceId;
        this.msgId = msgId;
        this.coverUrl = coverUrl;
        this.ts = ts;
        this.status = status;
        this.from = from;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getTs() {
        return ts;
    }

    public long getDateTime() {
        // ts holds seconds, and multiplying by 1000L widens to long before the multiplication so
        // it cannot overflow int. For example, ts 1700000000 gives 1700000000000 ms, and zero or
        // negative ts gives 0.
        return ts <= 0 ? 0 : ts * 1000L;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // equals is not overridden in this class, so the first check is identity. Other instances
        // compare by ts, giving 1, 0 or -1. Any object that is not a VideoMessageInfo yields -1.
        return another instanceof VideoMessageInfo ? (another.equals(this) ? 0 : (ts > ((VideoMessageInfo) another).ts ? 1 : (ts == ((VideoMessageInfo) another).ts ? 0 : -1))) : -1;
    }

    @Override
    public String toString() {
        return "VideoMessageInfo{" +
                "id=" + id +
                ", deviceId='" + deviceId + '\'' +
                ", msgId=" + msgId +
                ", ts=" + ts +
                ", status=" + status +
                ", from='" + from + '\'' +
                ", url='" + url + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                '}';
    }
}
