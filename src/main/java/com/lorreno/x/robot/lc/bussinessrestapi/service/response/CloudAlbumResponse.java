/*
 * Immutable holder for the fields shared by a cloud album picture or video; the fields are private
 * and have no setters, so only a constructor sets them.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * Common part of a cloud album entry (picture or video): id, media type (1 picture, 2 video), resource type, owner, device, day and thumbnail.
 */
public class CloudAlbumResponse implements Serializable {

    private long id;
    private int mediaType;
    private int resType;
    private long babyId;
    private String deviceId;
    /**
     * Kept as the text received; no date parsing happens here.
     */
    private String date;
    private String thumbUrl;

    /**
     * Leaves every field at its default: the ids and types 0, and deviceId, date and thumbUrl
     * null. Nothing in this class can change them later.
     */
    public CloudAlbumResponse() {
    }

    public CloudAlbumResponse(long id, int mediaType, int resType, long babyId, String deviceId, String date, String thumbUrl) {
        this.id = id;
        this.mediaType = mediaType;
        this.resType = resType;
        this.babyId = babyId;
        this.deviceId = deviceId;
        this.date = date;
        this.thumbUrl = thumbUrl;
    }

    public long getId() {
        return id;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getResType() {
        return resType;
    }

    public long getBabyId() {
        return babyId;
    }

    public String getDate() {
        return date;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
