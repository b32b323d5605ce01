/*
 * Carries a pixel length tied to a video that is named either by a numeric id or by a URI,
 * depending on which constructor is used. The identifier that is not passed keeps its default: 0
 * for videoId, null for videoUri.
 */
package com.lorreno.x.robot.phone.record.event;

public class MarginBottomEvent {
    private long videoId;
    private String videoUri;
    /**
     * Both constructors overwrite the -1 initializer, so getLengthInPx always returns the value
     * the caller passed.
     */
    private int lengthInPx = -1;

    public MarginBottomEvent(long videoId, int lengthInPx) {
        this.videoId = videoId;
        this.lengthInPx = lengthInPx;
    }

    public MarginBottomEvent(String videoUri, int lengthInPx) {
        this.videoUri = videoUri;
        this.lengthInPx = lengthInPx;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public int getLengthInPx() {
        return lengthInPx;
    }

    @Override
    public String toString() {
        return "MarginBottomEvent{" +
                "videoId=" + videoId +
                ", videoUri=" + videoUri +
                ", lengthInPx=" + lengthInPx +
                '}';
    }
}
