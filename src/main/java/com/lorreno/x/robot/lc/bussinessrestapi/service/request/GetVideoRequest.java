/*
 * Holds the request for PlatformService.getVideoList. All six values are set in the one
 * constructor and read back through getters only.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.request;

import java.io.Serializable;

/**
 * Asks for cloud videos grouped by day, starting at date.
 */
public class GetVideoRequest implements Serializable {

    private long babyId;
    private String deviceId;
    private String date;
    private int count;
    private int videosNumPerGroup;
    private int type;

    /**
     * Here count and videosNumPerGroup come before type, whereas GetPhotoRequest's grouped
     * constructor puts type before count and numPerGroup. Swapping them compiles silently because
     * all three are int.
     */
    public GetVideoRequest(long babyId, String deviceId, String date, int count, int videosNumPerGroup, int type) {
        this.babyId = babyId;
        this.deviceId = deviceId;
        this.date = date;
        this.count = count;
        this.videosNumPerGroup = videosNumPerGroup;
        this.type = type;
    }

    public long getBabyId() {
        return babyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public int getVideosNumPerGroup() {
        return videosNumPerGroup;
    }

    public int getType() {
        return type;
    }
}
