/*
 * Value object describing the remote player's state for event subscribers. One constructor builds
 * a status report with source and track details, the other an error report carrying only a status
 * and a description; every field stays mutable through its setter afterwards.
 */
package com.lorreno.x.robot.phone.mediaplay.playonline.event;

import android.text.TextUtils;

public class MiniStatusEvent {
    /**
     * Status values; the report constructor copies its status argument as given, without checking
     * it against these.
     */
    public static final String STATUS_IDLE = "Idle";
    public static final String STATUS_PLAY = "Play";
    public static final String STATUS_PAUSE = "Pause";
    public static final String STATUS_ERROR = "Error";
    private String status;
    private String source;
    private String playResName;
    private String playResType;
    private String errDesc;

    public MiniStatusEvent(String status, String source, String playResName, String playResType) {
        this.status = status;
        this.source = source;
        // Name and type are kept only when the source is exactly "Cloud"; any other source, null
        // included, gets fixed placeholder name and type strings, so the passed name and type are
        // discarded.
        if (TextUtils.equals(source, "Cloud")) {
            this.playResName = playResName;
            this.playResType = playResType;
        } else {
            this.playResName = "本地音乐";
            this.playResType = "未知";
        }
    }

    /**
     * Error form: source, name and type stay null, and errDesc may itself be null.
     */
    public MiniStatusEvent(String status, String errDesc) {
        this.status = status;
        this.errDesc = errDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPlayResName() {
        return playResName;
    }

    public void setPlayResName(String playResName) {
        this.playResName = playResName;
    }

    public String getPlayResType() {
        return playResType;
    }

    public void setPlayResType(String playResType) {
        this.playResType = playResType;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }

    @Override
    public String toString() {
        return "MiniStatusEvent{" +
                "status='" + status + '\'' +
                ", source='" + source + '\'' +
                ", playResName='" + playResName + '\'' +
                ", playResType='" + playResType + '\'' +
                ", errDesc='" + errDesc + '\'' +
                '}';
    }
}
