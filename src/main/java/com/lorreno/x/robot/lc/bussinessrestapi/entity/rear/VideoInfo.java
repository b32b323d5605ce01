/*
 * Carries one album video as a Serializable bean, built whole through its eight-argument
 * constructor; the video url is the one value with a getter.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import java.io.Serializable;

/**
 * One video of a rear album as GetAlbumVideos lists it.
 */
public class VideoInfo implements Serializable {

    private long videoId;
    private String videoName;
    private String thumbUrl;
    private String videoUrl;
    private int videoType;
    /**
     * Duration is a String here, unlike the int ts, so it holds whatever text the caller passed.
     */
    private String duration;
    private String desc;
    private int ts;

    public VideoInfo(long videoId, String videoName, String thumbUrl, String videoUrl, int videoType, String duration, String desc, int ts) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.thumbUrl = thumbUrl;
        this.videoUrl = videoUrl;
        this.videoType = videoType;
        this.duration = duration;
        this.desc = desc;
        this.ts = ts;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
