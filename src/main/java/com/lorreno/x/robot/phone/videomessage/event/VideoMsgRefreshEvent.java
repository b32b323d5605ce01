/*
 * Carries a device id and an error code as an event object with no setters; the one-argument
 * constructor leaves errorCode at the int default 0, so a zero code cannot be told apart from no
 * code given.
 */
package com.lorreno.x.robot.phone.videomessage.event;

public class VideoMsgRefreshEvent {
    private String deviceId;
    private int errorCode;

    public VideoMsgRefreshEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    public VideoMsgRefreshEvent(String deviceId, int errorCode) {
        this.deviceId = deviceId;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "VideoMsgRefreshEvent{" +
                "deviceId='" + deviceId + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
