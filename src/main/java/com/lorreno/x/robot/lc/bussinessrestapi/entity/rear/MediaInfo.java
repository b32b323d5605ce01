package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;

import java.io.Serializable;

/**
 * A local picture (type 0) or video (type 1) picked for an activity entry or the timeline.
 */
public class MediaInfo implements Serializable {

    private long id;
    private int type;
    private String path;
    /**
     * duration is a long and 0 until set.
     */
    private long duration;
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the upload content type: a video is sent as mp4, anything else as jpeg
     */
    public String getContentType() {
        // Only type 1 counts as video; 0 and any other value, an unset 0 included, upload as an
        // image.
        return type == 1 ? UploadFileEntity.TYPE_VIDEO : UploadFileEntity.TYPE_IMAGE;
    }

    @Override
    public String toString() {
        // Lists every field, status included, for logs.
        return "MediaInfo{id=" + id + ", type=" + type + ", path='" + path + "', duration=" + duration + ", status=" + status + '}';
    }
}
