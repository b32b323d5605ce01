/*
 * Reuses the five fields and the constructor of NewCloudPhotoEvent unchanged. Only toString
 * differs: it prints the same fields under its own class name, so the two events can be told apart
 * in string output.
 */
package com.lorreno.x.robot.phone.record.event;

public class NewWonderfulDayVideoEvent extends NewCloudPhotoEvent {
    public NewWonderfulDayVideoEvent(long babyId, String deviceId, long resId, long latestTime, boolean hasNew) {
        super(babyId, deviceId, resId, latestTime, hasNew);
    }

    @Override
    public String toString() {
        return "NewWonderfulDayVideoEvent{" +
                "babyId=" + babyId +
                ", deviceId='" + deviceId + '\'' +
                ", resId=" + resId +
                ", latestTime=" + latestTime +
                ", hasNew=" + hasNew +
                '}';
    }
}
