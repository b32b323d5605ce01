/*
 * The two constructors fill different fields. Both set babyId, deviceId, type and count. The first
 * adds beginTime, endTime, photoId and order, while the second adds date and numPerGroup. Fields a
 * constructor skips keep the Java defaults of 0 or null, so a reader of a getter must know which
 * form built the object.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.request;

/**
 * Asks for cloud photos, either as a list in a time span after photoId (GetPhotoList) or grouped
 * by day starting at date (GetPhotoGroups).
 */
public class GetPhotoRequest {

    private long babyId;
    private String deviceId;
    /**
     * beginTime and endTime are int, unlike the long times that PlatformService.getBabyDayInfo
     * takes.
     */
    private int beginTime;
    private int endTime;
    private int type;
    private long photoId;
    private int count;
    private String order;
    private String date;
    private int numPerGroup;

    public GetPhotoRequest(long babyId, String deviceId, int beginTime, int endTime, int type, long photoId, int count, String order) {
        this.babyId = babyId;
        this.deviceId = deviceId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.type = type;
        this.photoId = photoId;
        this.count = count;
        this.order = order;
    }

    /**
     * Note the argument order type, count, numPerGroup. For example, new GetPhotoRequest(7, dev,
     * date, 1, 20, 5) leaves beginTime, endTime and photoId at 0 and order null.
     */
    public GetPhotoRequest(long babyId, String deviceId, String date, int type, int count, int numPerGroup) {
        this.babyId = babyId;
        this.deviceId = deviceId;
        this.date = date;
        this.type = type;
        this.count = count;
        this.numPerGroup = numPerGroup;
    }

    public long getBabyId() {
        return babyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public long getPhotoId() {
        return photoId;
    }

    public int getCount() {
        return count;
    }

    public String getOrder() {
        return order;
    }

    public String getDate() {
        return date;
    }

    public int getNumPerGroup() {
        return numPerGroup;
    }
}
