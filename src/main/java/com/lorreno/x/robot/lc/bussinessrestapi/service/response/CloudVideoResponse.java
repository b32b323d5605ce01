/*
 * Describes one cloud recording segment, adding its channel, its start and end times in two forms
 * and its file size to the fields from CloudAlbumResponse. Like the other cloud responses, it
 * passes the seven shared fields to the parent constructor and appends the parent's toString after
 * its own block. It does no ordering or validation.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

/**
 * 描述：云录像列表接口响应bean
 */
public class CloudVideoResponse extends CloudAlbumResponse {

    private String channelId; //记录这段视频的通道
    /**
     * Numeric timestamp kept as an int; nothing here checks that beginTime is not after endTime.
     */
    private int beginTime; //视频开始的时间戳
    private int endTime; //视频结束的时间戳
    /**
     * Text forms of the times, set separately from beginTime and endTime, so nothing in this class
     * keeps the two forms in step.
     */
    private String beginTimeLocal; //开始的时间
    private String endTimeLocal; //结束的时间
    /**
     * A long, so sizes beyond the int range fit.
     */
    private long size; //文件大小

    public CloudVideoResponse() {
    }


    public CloudVideoResponse(long id, int mediaType, int resType, long babyId, String deviceId, String date, String thumbUrl, String channelId, int beginTime, int endTime, String beginTimeLocal, String endTimeLocal, long size) {
        // The arguments after thumbUrl belong to this class; the first seven go to the parent in
        // its own order.
        super(id, mediaType, resType, babyId, deviceId, date, thumbUrl);
        this.channelId = channelId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.beginTimeLocal = beginTimeLocal;
        this.endTimeLocal = endTimeLocal;
        this.size = size;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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

    public String getBeginTimeLocal() {
        return beginTimeLocal;
    }

    public void setBeginTimeLocal(String beginTimeLocal) {
        this.beginTimeLocal = beginTimeLocal;
    }

    public String getEndTimeLocal() {
        return endTimeLocal;
    }

    public void setEndTimeLocal(String endTimeLocal) {
        this.endTimeLocal = endTimeLocal;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }


    @Override
    public String toString() {
        // Output is CloudVideoResponse{...} followed directly by the parent's toString text.
        return "CloudVideoResponse{" +
                "channelId='" + channelId + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", beginTimeLocal='" + beginTimeLocal + '\'' +
                ", endTimeLocal='" + endTimeLocal + '\'' +
                ", size=" + size +
                "}" + super.toString();
    }
}
