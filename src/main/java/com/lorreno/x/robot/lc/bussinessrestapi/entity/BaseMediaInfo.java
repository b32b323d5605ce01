/*
 * Base for media records such as CloudPhotoInfo: an id, the owning baby id, a type code from the
 * TYPE_ constants, a thumbnail address, a millisecond timestamp and a decryption code. The
 * timestamp can be set as exact milliseconds or from a date-only string, and onlyHasDate remembers
 * which one, so getDateTimeStr prints either just the date or the date and time. Timestamps of
 * zero or below count as unset in both getDateTime and getDateTimeStr.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import com.lorreno.x.robot.dhcommonlib.util.Utils;

import java.io.Serializable;

/**
 * 基础摄像头媒体信息，母表.
 * 它是子表
 * CloudVideoInfo（有deviceID字段）,
 * CloudPhotoInfo（没有deviceID字段）
 * 的父类
 */

public abstract class BaseMediaInfo implements Serializable {
    private static final String TAG = "rest-" + BaseMediaInfo.class.getSimpleName();

    /**
     * Values for the type field, which subclass constructors assign; CloudPhotoInfo, for instance,
     * uses TYPE_IMG.
     */
    public static final int TYPE_VIDEO_RECORD_OFFLINE = 1;        // 离线录制的录像
    public static final int TYPE_VIDEO_RECORD_ONLINE = 2;         // 在线实况录像
    public static final int TYPE_VIDEO_CLOUD_ONLINE = 3;          // 后台实时生成的录像
    public static final int TYPE_VIDEO_CLOUD_OFFLINE = 4;         // 云端离线录像
    public static final int TYPE_IMG = 0;                         //  后台实时生成的图片
    public static final int TYPE_UNKNOWN = -1;                    //未知类型

    protected long id;                              //记录ID
    protected long babyId;
    protected int type;                             //类型
    protected String thumbUrl;                      //视频或图片 的缩略图的 在线
    protected long dateTime;                        //时间单位为ms
    /**
     * Starts empty rather than null, so it stays non-null until a setter assigns null.
     */
    protected String decCode = "";                  //云存储密钥,对应的是设备的sn
    /**
     * True only after the String overload of setDateTime; the long overload sets it back to false.
     */
    private boolean onlyHasDate = false;            // 标记dateTime是否由日期字符串得到，如果是，则只有日期数据
    private boolean isLocal = false;                // 是否是本地录像

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public long getBabyId() {
        return babyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getDecCode() {
        return decCode;
    }

    public void setDecCode(String decCode) {
        this.decCode = decCode;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public long getDateTime() {
        long ret;
        // Negative stored values are reported as 0.
        if (dateTime > 0) {
            ret = dateTime;
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * @return 日期时间字符串；只有日期时仅返回日期部分
     */
    public String getDateTimeStr() {
        // An unset time gives an empty string; otherwise the date-only or the full format is
        // chosen by onlyHasDate.
        return dateTime <= 0 ? "" :
                (onlyHasDate ? Utils.convertToDateStr(dateTime) : Utils.convertToDateTimeStr(dateTime));
    }

    /**
     * @param dateTime UTC
     */
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
        // Clearing the flag matters: a record first set from a date string and later given an
        // exact time must then print the time too.
        onlyHasDate = false;
    }

    /**
     * @param date UTC字符串，年月日通常是yyyymmdd的格式
     */
    public void setDateTime(String date) {
        dateTime = Utils.convertDateStrToLong(date);
        // Marks the value as date-only so that getDateTimeStr leaves out the time of day.
        onlyHasDate = true;
    }

    @Override
    public String toString() {
        return "BaseMediaInfo{" +
                "id=" + id +
                ", babyId=" + babyId +
                ", type=" + type +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", dateTime=" + dateTime +
                ", decCode='" + decCode + '\'' +
                ", onlyHasDate=" + onlyHasDate +
                ", isLocal=" + isLocal +
                '}';
    }
}
