/*
 * Carries one story-card album's metadata plus a per-user collected flag, as a serializable value
 * for API responses. It has no logic beyond accessors and toString. It does not override equals or
 * hashCode, so two instances with identical fields are still different keys in sets and maps.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 描述： 定义故事卡专辑的存储实体
 */
public class CartoonAlbumResponse implements Serializable {

    private long albumId;
    private String albumName;
    private String tvYear;
    private String albumType;
    private String thumbUrl;
    private int sets;
    /**
     * Stored as an int, unlike playCount, which is a long.
     */
    private int createTime;
    private String desc;
    /**
     * Kept as text rather than a number, so any sorting or comparing by score done on this field
     * is string-based.
     */
    private String score;
    private long playCount;
    /**
     * Boxed Longs, so individual entries can be null; the array is stored and returned by
     * reference, so writing into the returned array changes this object.
     */
    private Long[] tvIds;

    /**
     * With the accessors isCollected and setCollected, JavaBeans naming exposes this as a property
     * called "collected", not "isCollected".
     */
    private boolean isCollected;

    public CartoonAlbumResponse() {
    }

    /**
     * Assigns every field directly, with no checks; tvIds keeps the caller's array rather than a
     * copy.
     */
    public CartoonAlbumResponse(long albumId, String albumName, String tvYear, String albumType, String thumbUrl, int sets, int createTime, String desc, String score, long playCount, Long[] tvIds, boolean isCollected) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.tvYear = tvYear;
        this.albumType = albumType;
        this.thumbUrl = thumbUrl;
        this.sets = sets;
        this.createTime = createTime;
        this.desc = desc;
        this.score = score;
        this.playCount = playCount;
        this.tvIds = tvIds;
        this.isCollected = isCollected;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getTvYear() {
        return tvYear;
    }

    public void setTvYear(String tvYear) {
        this.tvYear = tvYear;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public Long[] getTvIds() {
        return tvIds;
    }

    public void setTvIds(Long[] tvIds) {
        this.tvIds = tvIds;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the ids element by element, and prints "null" when the array
        // itself is null.
        return "CartoonAlbumResponse{" +
                "albumId=" + albumId +
                ", albumName='" + albumName + '\'' +
                ", tvYear='" + tvYear + '\'' +
                ", albumType='" + albumType + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", sets=" + sets +
                ", createTime=" + createTime +
                ", desc='" + desc + '\'' +
                ", score='" + score + '\'' +
                ", playCount=" + playCount +
                ", tvIds=" + Arrays.toString(tvIds) +
                ", isCollected=" + isCollected +
                '}';
    }
}
