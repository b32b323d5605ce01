/*
 * Wraps exactly one CloudGrowUpVideoInfo in the inherited dataList and mirrors baby, device and
 * date onto it, so this object acts as a view of a single video. Both constructors create that
 * element first. After that, every setter and getter except getCloudGrowUpVideo reads or writes
 * dataList.get(0), so they all rely on the list still holding it.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import com.lorreno.x.robot.dhcommonlib.util.Utils;

import java.util.ArrayList;

public class WonderfulDayVideoInfo extends BaseCollectionInfo<CloudGrowUpVideoInfo> {
    private long babyId;
    private String deviceId;

    public WonderfulDayVideoInfo() {
        // The element is created before anything else because the overridden setDate and all the
        // setters write into element 0.
        dataList = new ArrayList<CloudGrowUpVideoInfo>(1);
        dataList.add(new CloudGrowUpVideoInfo());
    }

    public WonderfulDayVideoInfo(long babyId, String deviceId, String date, long videoId, String thumbUrl) {
        dataList = new ArrayList<CloudGrowUpVideoInfo>(1);
        dataList.add(new CloudGrowUpVideoInfo());

        this.babyId = babyId;
        dataList.get(0).setBabyId(babyId);

        this.deviceId = deviceId;
        dataList.get(0).setDeviceId(deviceId);

        // The overridden setDate below already copies the date to the element, so the next line
        // sets it a second time.
        setDate(date);
        dataList.get(0).setDateTime(date);

        dataList.get(0).setVideoId(videoId);

        dataList.get(0).setThumbUrl(thumbUrl);
    }

    public CloudGrowUpVideoInfo getCloudGrowUpVideo() {
        // Unlike the other accessors, this one checks for a null or empty list and returns null
        // instead of failing.
        return dataList == null || dataList.isEmpty() ? null : dataList.get(0);
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
        dataList.get(0).setBabyId(babyId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        dataList.get(0).setDeviceId(deviceId);
    }

    @Override
    public void setDate(String date) {
        // The parent keeps its own date, and element 0 receives the same string so the two stay in
        // step.
        super.setDate(date);
        dataList.get(0).setDateTime(date);
    }

    public long getId() {
        return dataList.get(0).getId();
    }

    public long getVideoId() {
        return dataList.get(0).getVideoId();
    }

    public void setVideoId(long videoId) {
        dataList.get(0).setVideoId(videoId);
    }

    public String getThumbUrl() {
        return dataList.get(0).getThumbUrl();
    }

    public void setThumbUrl(String thumbUrl) {
        dataList.get(0).setThumbUrl(thumbUrl);
    }

    public int getType() {
        return dataList.get(0).getType();
    }

    @Override
    public String toString() {
        return "WonderfulDayVideoInfo{" +
                "date='" + Utils.convertToDateStr(dateTime) + '\'' +
                ", babyId='" + babyId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", type=" + getType() +
                ", videoId=" + getVideoId() +
                ", thumbUrl='" + getThumbUrl() + '\'' +
                '}';
    }
}
