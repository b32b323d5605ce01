/*
 * Serializable bean for one track of an album: its id, title, two cover URLs, duration, type, play
 * URL, play count, intro, episode count and order position. It has only private fields with plain
 * getters and setters and does no checking, so unset numbers stay 0 and unset strings stay null.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response;

import java.io.Serializable;

/**  
 *  Describe: 返回Album中的Track信息
 **/
public class TrackResponse implements Serializable {

    /**
     * Track id, stored as a long like typeId, while the counters are ints.
     */
    private long dataId;
    private String trackTitle;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private int duration;
    private long typeId;
    private String typeName;
    private String playUrl;
    private int playCount;
    private String trackIntro;
    private int episodeCount;
    /**
     * The field, its getter and its setter all use the spelling orderPositon, so a rename has to
     * change all three together.
     */
    private int orderPositon;


    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public int getOrderPositon() {
        return orderPositon;
    }

    public void setOrderPositon(int orderPositon) {
        this.orderPositon = orderPositon;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    /**
     * The parameter is named coverUrl, but it sets only the middle-size cover; the large cover has
     * its own setter.
     */
    public void setCoverUrlMiddle(String coverUrl) {
        this.coverUrlMiddle = coverUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public void setTrackIntro(String trackIntro) {
        this.trackIntro = trackIntro;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }
}
