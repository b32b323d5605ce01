package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * Result of posting a video: its id, cover and time stamp.
 */
public class PostVideoInfo implements Serializable {

    private long videoId;
    private String cover;
    /**
     * ts is an int, unlike the long videoId; all three are 0 or null until their setters run.
     */
    private int ts;

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }
}
