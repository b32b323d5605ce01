/*
 * Extends UploadFileEntity with the metadata a timeline import needs for one file. The base
 * constructor takes only the content type and local path. Each of the two richer constructors
 * fills a different subset and leaves the rest at defaults: one sets the resource id, source
 * format and server URLs, the other sets duration, size and a base64 cover.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.request;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;

/**
 * 生命线文件提交实体
 **/

public class TimelineUploadFileEntity extends UploadFileEntity {

    /**
     * 生命线资源信息
     * 在云空间中的id,dev上抛,标识app处理一致
     */
    private long resId;

    /**
     * jpg,  png,  mp4
     */
    private String from;

    /**
     * 文件创建日期（用于生命线的排序）yyyymmdd
     */
    private long createDate;

    /**
     * 视频的时长，单位秒
     * 照片类型为0
     */
    private int duration;

    /**
     * 图片的宽
     */
    private int width;

    /**
     * 图片的高
     */
    private int height;

    /**
     * 图片的首屏(base64编码)
     */
    private String coverBinaryBase64;

    /**
     * 源文件url
     */
    private String srcUrl;


    /**
     * 缩略图url
     */
    private String thumbUrl;


    /**
     * Sets only the base fields; every timeline field stays 0 or null until a setter is used.
     */
    public TimelineUploadFileEntity(String contentType, String localfilePath) {
        super(contentType, localfilePath);
    }

    /**
     * Leaves duration, width, height and coverBinaryBase64 at 0 or null.
     */
    public TimelineUploadFileEntity(String contentType, String localfilePath, long resId, String from, long createDate, String srcUrl, String thumbUrl) {
        super(contentType, localfilePath);
        this.resId = resId;
        this.from = from;
        this.createDate = createDate;
        this.srcUrl = srcUrl;
        this.thumbUrl = thumbUrl;
    }

    /**
     * Leaves resId at 0, and from, srcUrl and thumbUrl null.
     */
    public TimelineUploadFileEntity(String contentType, String localfilePath, long createDate, int duration, int width, int height, String coverBinaryBase64) {
        super(contentType, localfilePath);
        this.createDate = createDate;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.coverBinaryBase64 = coverBinaryBase64;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getCreateDate() {
        return createDate;
    }

    /**
     * Takes an int that is widened into the long field; an eight-digit yyyymmdd value fits within
     * int range, while a long argument needs a cast.
     */
    public void setCreateDate(int createDate) {
        this.createDate = createDate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCoverBinaryBase64() {
        return coverBinaryBase64;
    }

    /**
     * The cover is stored as given; nothing here encodes or checks the base64 string.
     */
    public void setCoverBinaryBase64(String coverBinaryBase64) {
        this.coverBinaryBase64 = coverBinaryBase64;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Lists only this class's fields; unlike ImportTimelineCommitInfo, it appends nothing from
     * UploadFileEntity.
     */
    @Override
    public String toString() {
        return "TimelineUploadFileEntity{" +
                "resId=" + resId +
                ", from='" + from + '\'' +
                ", createDate=" + createDate +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", coverBinaryBase64='" + coverBinaryBase64 + '\'' +
                ", srcUrl='" + srcUrl + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                '}';
    }
}
