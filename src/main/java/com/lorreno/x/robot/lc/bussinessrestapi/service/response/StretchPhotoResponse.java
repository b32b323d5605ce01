/*
 * Immutable holder for one strip photo, set once by the constructor and read through getters;
 * srcUrl and thumbUrl are stored and returned separately.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * One photo of the timeline's photo strip.
 */
public class StretchPhotoResponse implements Serializable {

    private long photoId;
    /**
     * An int, unlike the long photoId, so it holds values only up to Integer.MAX_VALUE; the class
     * fixes no unit for it.
     */
    private int timeStamp;
    private int type;
    private String srcUrl;
    private String thumbUrl;

    public StretchPhotoResponse(long photoId, int timeStamp, int type, String srcUrl, String thumbUrl) {
        this.photoId = photoId;
        this.timeStamp = timeStamp;
        this.type = type;
        this.srcUrl = srcUrl;
        this.thumbUrl = thumbUrl;
    }

    public long getPhotoId() {
        return photoId;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public int getType() {
        return type;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
