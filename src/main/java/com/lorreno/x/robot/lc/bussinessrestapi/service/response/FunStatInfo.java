/*
 * Holds one played-resource record from a statistics call: category, resource and album ids, name,
 * thumbnail, playable URL, source, play timestamp and duration. Instances are built with the full
 * constructor, or with the no-arg constructor followed by setters. isMediaType checks the source
 * against the five source constants declared here. FunStatGroupInfo collects these records by
 * category.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * 统计接口返回的一条数据信息
 */

public class FunStatInfo implements Serializable {

    /**
     * LCVideo这种类型的数据
     */
    public static final String SOURCE_TYPE_LCVIDEO = "LCVideo";
    /**
     * LCMusic这种类型的数据
     */
    public static final String SOURCE_TYPE_LCMUSIC = "LCMusic";
    /**
     * iqiyi这种类型的数据
     */
    public static final String SOURCE_TYPE_IQIYI = "iqiyi";
    /**
     * ximalaya这种类型的数据
     */
    public static final String SOURCE_TYPE_XIMALAYA = "ximalaya";
    /**
     * feedback 英语课
     */
    public static final String SOURCE_TYPE_FEEDBACK = "feedback";
    /**
     * 类型(与上面定义的类型呼应)
     */
    private String type;
    /**
     * 当为音频时id相同，否则为0
     */
    private long resId;
    /**
     * 专辑名称：为音频资源时，必须
     */
    private String albumId;
    /**
     * 名称
     */
    private String resName;
    /**
     * 音频前景图、视频缩略图
     */
    private String thumbUrl;
    /**
     * 音频URL、视频URL、网页URL
     */
    private String resUrl;
    /**
     * 数据来源 :    {@link #SOURCE_TYPE_LCVIDEO,#SOURCE_TYPE_LCMUSIC,#SOURCE_TYPE_IQIYI，#SOURCE_TYPE_XIMALAYA}
     */
    private String source;


    /**
     * 播放时间戳
     */
    private long time;

    /**
     * 播放时常
     */
    private String runTime;

    /**
     * Leaves every String field null and resId and time at 0 until the setters run.
     */
    public FunStatInfo() {
    }


    /**
     * Assigns each argument to the field of the same name without checks; thumbUrl, resUrl and
     * source are adjacent Strings, so swapping them still compiles.
     */
    public FunStatInfo(String type, long resId, String albumId, String resName, String thumbUrl, String resUrl, String source, long time, String runTime) {
        this.type = type;
        this.resId = resId;
        this.albumId = albumId;
        this.resName = resName;
        this.thumbUrl = thumbUrl;
        this.resUrl = resUrl;
        this.source = source;
        this.time = time;
        this.runTime = runTime;
    }

    /**
     * The constant is on the left of each equals, so a null source returns false instead of
     * throwing. The match is case-sensitive: "iqiyi" gives true and "IQIYI" gives false. The check
     * also accepts SOURCE_TYPE_FEEDBACK, beyond the four sources named in the source field's
     * comment.
     */
    public boolean isMediaType() {
        return SOURCE_TYPE_LCVIDEO.equals(source)
                || SOURCE_TYPE_LCMUSIC.equals(source)
                || SOURCE_TYPE_IQIYI.equals(source)
                || SOURCE_TYPE_XIMALAYA.equals(source)
                || SOURCE_TYPE_FEEDBACK.equals(source);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    /**
     * Prints all nine fields, so it can be logged to show a whole record.
     */
    @Override
    public String toString() {
        return "FunStatInfo{" +
                "type='" + type + '\'' +
                ", resId=" + resId +
                ", albumId='" + albumId + '\'' +
                ", resName='" + resName + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", source='" + source + '\'' +
                ", time=" + time +
                ", runTime='" + runTime + '\'' +
                '}';
    }
}
