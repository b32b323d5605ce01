/*
 * Carries the commit data for importing a file into the timeline, extending CommitInfo with the
 * import type, resource and baby ids, source format and creation date. It also holds either local
 * media details (duration, size, cover) or a cloud source URL, depending on the type. It is a
 * plain data holder: its two constructors fill different subsets, and every other field is set
 * through setters.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.request;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.CommitInfo;

import java.util.ArrayList;

/**
 * 生命线导入信息
 **/

public class ImportTimelineCommitInfo extends CommitInfo {

    /**
     * Values for the type field; neither constructor sets type, so it starts at the local-import
     * value and changes only through setType.
     */
    public static final int TYPE_IMPORT_LOCAL_TO_TIMELINE = 0;//从本地中导入到生命线
    public static final int TYPE_IMPORT_CLOUD_TO_TIMELINE = 1;//从云盘中导入到生命线


    /**
     * 导入类型
     * 0：代表从本地图库导入（客户端裁切封面）
     * 1：代表从云空间导入（服务端裁剪封面）
     */
    private int type = TYPE_IMPORT_LOCAL_TO_TIMELINE;

    /**
     * 在云空间中的id,dev上抛,标识app处理一致
     */
    private long resId;

    /**
     * jpg,  png,  mp4
     */
    private String from;

    /**
     * dev上抛,标识app处理
     */
    private long babyId;

    /**
     * 文件创建日期（用于生命线的排序）yyyymmdd
     */
    private long createDate;

    /**
     * 该字段值有{@link ImportTimelineCommitInfo#TYPE_IMPORT_LOCAL_TO_TIMELINE}本地导入时需要
     *
     * 视频的时长，单位秒
     * 照片类型为0
     */
    private int duration;

    /**
     * 该字段值有{@link ImportTimelineCommitInfo#TYPE_IMPORT_LOCAL_TO_TIMELINE}本地导入时需要
     *
     * 图片的宽
     */
    private int width;

    /**
     * 该字段值有{@link ImportTimelineCommitInfo#TYPE_IMPORT_LOCAL_TO_TIMELINE}本地导入时需要
     *
     * 图片的高
     */
    private int height;

    /**
     * 该字段值有{@link ImportTimelineCommitInfo#TYPE_IMPORT_LOCAL_TO_TIMELINE}本地导入时需要
     *
     * 图片的首屏(base64编码)
     */
    private String coverBinaryBase64;

    /**
     * 该字段值有{@link ImportTimelineCommitInfo#TYPE_IMPORT_CLOUD_TO_TIMELINE}从云空间导入需要
     *
     * 源文件url
     */
    private String fileServerUrl;


    /**
     * Fills only the identity fields; with no explicit super call it relies on CommitInfo's
     * no-argument constructor, and type, the media details and fileServerUrl keep their defaults
     * of 0 or null.
     */
    public ImportTimelineCommitInfo(long resId, long babyId, String from, long createDate) {
        this.resId = resId;
        this.babyId = babyId;
        this.from = from;
        this.createDate = createDate;
    }

    /**
     * Passes the upload id and URL list to CommitInfo; every field of this class stays at its
     * default, with type 0 (local import).
     */
    public ImportTimelineCommitInfo(long uploadId, ArrayList<String> fileUrlList) {
        super(uploadId, fileUrlList);
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int without checking it against the two TYPE_ constants.
     */
    public void setType(int type) {
        this.type = type;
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

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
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

    public void setCoverBinaryBase64(String coverBinaryBase64) {
        this.coverBinaryBase64 = coverBinaryBase64;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public void setFileServerUrl(String fileServerUrl) {
        this.fileServerUrl = fileServerUrl;
    }

    /**
     * Prints this class's fields first and appends CommitInfo's own toString after the closing
     * brace; coverBinaryBase64 is printed in full.
     */
    @Override
    public String toString() {
        return "ImportTimelineCommitInfo{" +
                "type=" + type +
                ", resId=" + resId +
                ", from='" + from + '\'' +
                ", babyId=" + babyId +
                ", createDate=" + createDate +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", coverBinaryBase64='" + coverBinaryBase64 + '\'' +
                ", fileServerUrl='" + fileServerUrl + '\'' +
                '}' + super.toString();
    }
}
