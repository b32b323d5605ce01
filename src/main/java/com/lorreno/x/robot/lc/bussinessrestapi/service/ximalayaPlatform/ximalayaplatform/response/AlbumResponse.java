/*
 * Mutable bean for one audio album; no constructor is declared, so an instance starts with zeros
 * and nulls and is filled through the setters, one pair per field.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response;

import java.io.Serializable;

/**
 * An audio album of the children's story pages; type 1 is an album of the open audio platform.
 */
public class AlbumResponse implements Serializable {

    private long id;
    private String title;
    private String coverUrl;
    private String introduction;
    /**
     * A long count, so large play totals do not overflow an int.
     */
    private long playCount;
    private long episodeCount;
    /**
     * An int flag rather than a boolean; this class stores any value it is given and does not map
     * it.
     */
    private int isFinished;
    /**
     * 0 when never set; the class comment gives a meaning only to 1, and no other value is checked
     * here.
     */
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(long episodeCount) {
        this.episodeCount = episodeCount;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
