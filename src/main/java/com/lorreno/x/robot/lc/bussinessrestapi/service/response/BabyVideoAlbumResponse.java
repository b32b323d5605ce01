/*
 * Mutable bean for one cartoon album. No constructor is declared, so an instance starts with
 * zeros, nulls and false and is filled through setters. Every field has a getter, and every field
 * except ts has a setter.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.List;

/**
 * A cartoon album.
 */
public class BabyVideoAlbumResponse implements Serializable {

    private long albumId;
    private String albumName;
    private String tvYear;
    private String albumType;
    private int sets;
    private String thumbUrl;
    private String desc;
    /**
     * A String, not a number, so no rounding or range check happens here.
     */
    private String score;
    private long playNum;
    /**
     * setTvIds stores the given list itself, so later changes to that list show through getTvIds;
     * a null list is kept as is.
     */
    private List<Long> tvIds;
    /**
     * Stays false until setCollected(true) is called.
     */
    private boolean collected;
    private long ts;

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

    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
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

    public long getPlayNum() {
        return playNum;
    }

    public void setPlayNum(long playNum) {
        this.playNum = playNum;
    }

    public List<Long> getTvIds() {
        return tvIds;
    }

    public void setTvIds(List<Long> tvIds) {
        this.tvIds = tvIds;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * Nothing in this class assigns ts, so an instance built and filled through its own methods
     * returns 0.
     */
    public long getTs() {
        return ts;
    }
}
