/*
 * Describes one growth video for a device on a given date, together with the template assets and
 * icon layout used to present it. All twelve fields are set through a single constructor, and each
 * one has a getter and a setter. Icon position and radius are stored as percentages in boxed
 * Double fields, so they may be null, and an unboxing read of a null value throws. The type field
 * is a String code, with "0" for a mid-way video and "1" for an ending video.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * 成长视频
 */

public class GrowupVideos implements Serializable {

    /**
     * 数据日期/视频日期 yyyyMMdd
     */
    private String date;
    /**
     * 视频ID
     */
    private long videoId;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 缩略图Url
     */
    private String thumbUrl;
    /**
     * 视频类型：0--中途视频 1--结束视频
     */
    private String type;
    /**
     * 模板视频
     */
    private String templateVideoUrl;
    /**
     * 模板图片
     */
    private String templateUrl;

    /**
     * 图标中心点坐标X的百分比
     */
    private Double iconCenterX;
    /**
     * 图标中心点坐标Y的百分比
     */
    private Double iconCenterY;

    /**
     * 半径的百分比
     */
    private Double iconRadii;

    /**
     * 图标日期颜色
     */
    private String iconDateColor;
    /**
     * 图标文字颜色
     */
    private String iconTextColor;

    /**
     * The parameters are positional and include runs of the same type: thumbUrl, type,
     * templateVideoUrl and templateUrl are all Strings, and the three icon values are Doubles.
     * Swapped arguments therefore compile without error. No value is checked; date is stored as
     * given and is expected in the eight-character yyyyMMdd form.
     */
    public GrowupVideos(String date, long videoId, String deviceId, String thumbUrl, String type, String templateVideoUrl, String templateUrl, Double
            iconCenterX, Double iconCenterY, Double iconRadii, String iconDateColor,String iconTextColor) {
        this.date = date;
        this.videoId = videoId;
        this.deviceId = deviceId;
        this.thumbUrl = thumbUrl;
        this.type = type;
        this.templateVideoUrl = templateVideoUrl;
        this.templateUrl = templateUrl;
        this.iconCenterX = iconCenterX;
        this.iconCenterY = iconCenterY;
        this.iconRadii = iconRadii;
        this.iconDateColor = iconDateColor;
        this.iconTextColor = iconTextColor;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * The type code is a String such as "0" or "1", so compare it with equals rather than against
     * an int.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    /**
     * May return null; unboxing it to a primitive double then throws NullPointerException. The
     * same applies to the Y coordinate and the radius getters.
     */
    public Double getIconCenterX() {
        return iconCenterX;
    }

    public void setIconCenterX(Double iconCenterX) {
        this.iconCenterX = iconCenterX;
    }

    public Double getIconCenterY() {
        return iconCenterY;
    }

    public void setIconCenterY(Double iconCenterY) {
        this.iconCenterY = iconCenterY;
    }

    public Double getIconRadii() {
        return iconRadii;
    }

    public void setIconRadii(Double iconRadii) {
        this.iconRadii = iconRadii;
    }

    /**
     * Covers every field except templateVideoUrl.
     */
    @Override
    public String toString() {
        return "GrowupVideos{" +
                "date='" + date + '\'' +
                ", videoId=" + videoId +
                ", deviceId='" + deviceId + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", type='" + type + '\'' +
                ", templateUrl='" + templateUrl + '\'' +
                ", iconCenterX=" + iconCenterX +
                ", iconCenterY=" + iconCenterY +
                ", iconRadii=" + iconRadii +
                ", iconDateColor=" + iconDateColor +
                ", iconTextColor=" + iconTextColor +
                '}';
    }

    public String getIconDateColor() {
        return iconDateColor;
    }

    public void setIconDateColor(String iconDateColor) {
        this.iconDateColor = iconDateColor;
    }

    public String getIconTextColor() {
        return iconTextColor;
    }

    public void setIconTextColor(String iconTextColor) {
        this.iconTextColor = iconTextColor;
    }

    public String getTemplateVideoUrl() {
        return templateVideoUrl;
    }

    public void setTemplateVideoUrl(String templateVideoUrl) {
        this.templateVideoUrl = templateVideoUrl;
    }
}
