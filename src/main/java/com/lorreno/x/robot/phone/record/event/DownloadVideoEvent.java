/*
 * Immutable carrier of one video id, set in the constructor and read through getVideoId; toString
 * renders it as DownloadVideoEvent{videoId=...}.
 */
package com.lorreno.x.robot.phone.record.event;

public class DownloadVideoEvent {
    private long videoId;

    public DownloadVideoEvent(long videoId) {
        this.videoId = videoId;
    }

    public long getVideoId() {
        return videoId;
    }

    @Override
    public String toString() {
        return "DownloadVideoEvent{" +
                "videoId=" + videoId +
                '}';
    }
}
