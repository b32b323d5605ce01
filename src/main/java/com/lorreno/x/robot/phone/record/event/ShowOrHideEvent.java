/*
 * Describes a show or hide request for a video. The one-argument constructor marks the request
 * automatic and leaves isShow false. The two-argument constructor marks it explicit and records
 * the requested visibility.
 */
package com.lorreno.x.robot.phone.record.event;

public class ShowOrHideEvent {
    private long videoId;

    private boolean isAuto = true;
    private boolean isShow = false;

    public ShowOrHideEvent(long videoId) {
        this.isAuto = true;
        this.videoId = videoId;
    }

    /**
     * Only this constructor can set isShow to true; in the automatic case it stays false.
     */
    public ShowOrHideEvent(long videoId, boolean isShow) {
        this.isAuto = false;
        this.videoId = videoId;
        this.isShow = isShow;
    }

    public long getVideoId() {
        return videoId;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public String toString() {
        return "ShowOrHideEvent{" +
                "videoId=" + videoId +
                ", isAuto=" + isAuto +
                ", isShow=" + isShow +
                '}';
    }
}
