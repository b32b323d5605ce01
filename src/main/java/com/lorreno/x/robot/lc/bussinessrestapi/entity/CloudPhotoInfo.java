/*
 * Describes one photo in the cloud album. The inherited id serves as the photo id, both
 * constructors set the type to TYPE_IMG, and the capture time is held in ts as UTC seconds while
 * the inherited dateTime holds the same moment in milliseconds. photoType tells manual uploads (1)
 * from automatic captures (2).
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * 云相册图片
 *
 */

public class CloudPhotoInfo extends BaseMediaInfo implements Serializable {
    public static final int PHOTO_TYPE_UNKNOWN = -1;        //图片类型错误
    public static final int PHOTO_TYPE_ALL = -1;        //全类型图集
    public static final int PHOTO_TYPE_MANUAL = 1;        //手动上传的照片类型
    public static final int PHOTO_TYPE_AUTO = 2;          //自动上传的照片类型

    /**
     * Kept in seconds, while dateTime holds the same value times 1000.
     */
    long ts;                        //抓拍的时间戳，UTC秒单位
    int photoType;                  //图片类型 1-手动图片 2-自动抓拍图片
    String photoUrl;                //图片对应的完整的图片地址

    public CloudPhotoInfo() {
        type = TYPE_IMG;
    }

    /**
     * 用 cloud meta 来拼凑生成
     *
     * @param babyId
     * @param photoId
     * @param ts            抓拍的时间戳，UTC秒单位
     * @param photoType
     * @param thumbUrl
     * @param photoUrl
     */
    public CloudPhotoInfo(long babyId, long photoId, long ts, int photoType,
                          String thumbUrl, String photoUrl) {
        this.type = TYPE_IMG;
        this.babyId = babyId;
        this.id = photoId;
        this.ts = ts;
        // 由于上面传的参数是UTC 秒单位的，所以 传进去的时候，应该是 毫秒单位，即秒乘以1000哟~
        this.setDateTime( ts * 1000 );
        this.photoType = photoType;
        this.thumbUrl = thumbUrl;
        this.photoUrl = photoUrl;
    }

    public long getPhotoId() {
        return id;
    }

    public void setPhotoId(long photoId) {
        this.id = photoId;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
        // Writes dateTime directly instead of calling setDateTime, so whether the time counts as
        // date-only is left as it was.
        this.dateTime = ts * 1000;
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String toString() {
        // Prints both the formatted dateTime and the raw seconds in ts.
        return "CloudPhotoInfo{" +
                "id=" + id +
                ", type=" + type +
                ", babyId=" + babyId +
                ", dateTime='" + this.getDateTimeStr() + '\'' +
                ", ts=" + ts +
                ", photoType=" + photoType +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                '}';
    }
}
