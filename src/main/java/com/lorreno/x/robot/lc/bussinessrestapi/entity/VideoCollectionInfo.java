/*
 * Groups CloudVideoInfo items for one baby and device on one date, storing them in the inherited
 * dataList. babyId and deviceId can only be set through the four-argument constructor, since the
 * class has no setters for them.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import com.lorreno.x.robot.dhcommonlib.util.Utils;

import java.util.ArrayList;

public class VideoCollectionInfo extends BaseCollectionInfo<CloudVideoInfo> {
    private long babyId;
    private String deviceId;

    public VideoCollectionInfo() {
    }

    public VideoCollectionInfo(long babyId, String deviceId, String date, ArrayList<CloudVideoInfo> cloudVideoList) {
        this.babyId = babyId;
        this.deviceId = deviceId;
        this.setDate(date);
        this.dataList = cloudVideoList;
    }

    public long getBabyId() {
        return babyId;
    }

    public String getDeviceId() {
        return deviceId;
    }


    @Override
    public String toString() {
        return "VideoCollectionInfo{" +
                "babyId=" + babyId +
                ", deviceId='" + deviceId + '\'' +
                ", date='" + Utils.convertToDateStr(dateTime) + '\'' +
                ", videoList size=" + (dataList == null ? 0 : dataList.size()) +
                '}';
    }
}
