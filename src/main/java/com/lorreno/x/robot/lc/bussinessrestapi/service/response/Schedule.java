/*
 * Represents one schedule entry, a class session pointing at a playable resource. It holds a name,
 * URL, cover, time slot, class type, file id, resource type and source type. The integer constants
 * define the codes used for classTime, resType and sourceType. Those fields are plain ints that
 * are stored as given and are not checked against the constants.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * 日程
 */

public class Schedule implements Serializable {


    //课程时间：1--上午 2--下午 3--亲子课程
    public final static int CLASS_TIME_FORENOON = 1;
    public final static int CLASS_TIME_AFTERNOON = 2;
    public final static int CLASS_TIME_PARENTAGE = 3;

    //资源类型
    public final static int RES_TYPE_AUDIO = 1;//音频
    public final static int RES_TYPE_VIDEO = 2;//视频
    public final static int RES_TYPE_WEB = 3;//网页

    /**
     * LCVideo与LCMusic都走本地播放
     * 本地播放:  1
     * 喜马拉雅:  3
     * 爱奇艺:    4
     */
    public final static int SOURCE_LOCAL_MP3 = 1;
    /**
     * Codes 1 and 2 both name local sources, while the comment above lists only 1 for local
     * playback.
     */
    public final static int SOURCE_LOCAL_MP4 = 2;
    public final static int SOURCE_XMLY_AUDIO = 3;
    public final static int SOURCE_IQIYI_VIDEO = 4;
    /**
     * 课程名称
     */
    private String className;
    /**
     * 资源地址
     */
    private String url;
    /**
     * 封面图地址
     */
    private String coverUrl;
    /**
     * 课程时间
     */
    private int classTime;
    /**
     * 课程类型
     */
    private String classType;
    /**
     * 资源ID
     */
    private long fileId;
    /**
     * 资源类型
     */
    private int resType;

    /**
     * 音频来源
     */
    private int sourceType = 0;

    /**
     * sourceType keeps its initial 0, which matches no SOURCE_ constant. classTime and resType are
     * also 0, outside their code ranges, until they are set.
     */
    public Schedule() {
    }

    /**
     * The explicit sourceType argument replaces the field's initial 0. Example: passing
     * CLASS_TIME_AFTERNOON, RES_TYPE_AUDIO and SOURCE_XMLY_AUDIO stores classTime 2, resType 1 and
     * sourceType 3.
     */
    public Schedule(String className, String url, String coverUrl, int classTime, String classType, long fileId, int resType, int sourceType) {
        this.className = className;
        this.url = url;
        this.coverUrl = coverUrl;
        this.classTime = classTime;
        this.classType = classType;
        this.fileId = fileId;
        this.resType = resType;
        this.sourceType = sourceType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getClassTime() {
        return classTime;
    }

    public void setClassTime(int classTime) {
        this.classTime = classTime;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    /**
     * Returns 0 when the value was never set by the full constructor or the setter.
     */
    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "Schedule{" +
                "className='" + className + '\'' +
                ", url='" + url + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", classTime=" + classTime +
                ", classType='" + classType + '\'' +
                ", fileId=" + fileId +
                ", resType=" + resType +
                ", sourceType=" + sourceType +
                '}';
    }
}
