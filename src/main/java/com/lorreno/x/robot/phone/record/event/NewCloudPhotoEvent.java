/*
 * Value object holding five facts about a resource: baby id, device id, resource id, latest time
 * and a has-new flag. All five are set together in the constructor, and each can later be replaced
 * through its own setter. The fields are protected, so NewWonderfulDayVideoEvent inherits them and
 * prints them directly in its own toString.
 */
package com.lorreno.x.robot.phone.record.event;

public class NewCloudPhotoEvent {
    protected long babyId;
    protected String deviceId;
    protected long resId;
    protected long latestTime;
    protected boolean hasNew;

    public NewCloudPhotoEvent(long babyId, String deviceId, long resId, long latestTime, boolean hasNew) {
        this.babyId = babyId;
        this.deviceId = deviceId;
        this.resId = resId;
        this.latestTime = latestTime;
        this.hasNew = hasNew;
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    @Override
    public String toString() {
        // deviceId is wrapped in single quotes, so a null device id prints as 'null'.
        return "NewCloudPhotoEvent{" +
                "babyId=" + babyId +
                ", deviceId='" + deviceId + '\'' +
                ", resId=" + resId +
                ", latestTime=" + latestTime +
                ", hasNew=" + hasNew +
                '}';
    }
}
