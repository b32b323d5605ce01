/*
 * Immutable holder for one cartoon video, with all nine fields set once by the constructor;
 * getters exist only for the id, name, thumbnail URL and video URL.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * One cartoon video of an album.
 */
public class VideoResponse implements Serializable {

    private long videoId;
    private String videoName;
    private String thumbUrl;
    private String videoUrl;
    private int videoType;
    private String duration;
    private String desc;
    private int ts;
    private long playNum;

    /**
     * videoName, thumbUrl and videoUrl are adjacent String arguments, so swapping two of them
     * compiles but stores each in the wrong field.
     */
    public VideoResponse(long videoId, String videoName, String thumbUrl, String videoUrl, int videoType, String duration, String desc, int ts, long playNum) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.thumbUrl = thumbUrl;
        this.videoUrl = videoUrl;
        this.videoType = videoType;
        this.duration = duration;
        this.desc = desc;
        this.ts = ts;
        this.playNum = playNum;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
