/*
 * Progress snapshot of an album upload: a percentage, a success count, a total, a finished flag
 * and an optional media item. AlbumUpLoadCloudService builds one after each step, passing null for
 * the media item. It then calls setIsCloudUpload(true) before posting the event on EventBus.
 * Because every field has a setter, a receiver can also change an event after it has been posted.
 */
package com.lorreno.x.robot.phone.record.event;

import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;

public class UpLoadAlbumEvent {

    /**
     * In the cloud service this is an integer percentage from 0 to 100, computed as success * 100
     * / total.
     */
    private int upLoadProgress;
    private int success;
    private int total;
    private boolean uploadFinish;

    /**
     * May be null; the cloud service always passes null here.
     */
    private LocalAlbumInfo uploadMeida;
    /**
     * The constructor does not set this, so it stays false unless setIsCloudUpload is called after
     * construction.
     */
    private boolean isCloudUpload = false;

    public UpLoadAlbumEvent(int upLoadProgress, int success, int total, boolean uploadFinish, LocalAlbumInfo uploadMeida) {
        this.upLoadProgress = upLoadProgress;
        this.success = success;
        this.total = total;
        this.uploadFinish = uploadFinish;
        this.uploadMeida = uploadMeida;
    }

    public int getUpLoadProgress() {
        return upLoadProgress;
    }

    public void setUpLoadProgress(int upLoadProgress) {
        this.upLoadProgress = upLoadProgress;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isUploadFinish() {
        return uploadFinish;
    }

    public void setUploadFinish(boolean uploadFinish) {
        this.uploadFinish = uploadFinish;
    }

    public LocalAlbumInfo getUploadMeida() {
        return uploadMeida;
    }

    public void setUploadMeida(LocalAlbumInfo uploadMeida) {
        this.uploadMeida = uploadMeida;
    }

    public boolean isCloudUpload() {
        return isCloudUpload;
    }

    public void setIsCloudUpload(boolean isCloudUpload) {
        this.isCloudUpload = isCloudUpload;
    }

    @Override
    public String toString() {
        // isCloudUpload is left out of this string.
        return "UpLoadMediaEvent{" +
                "upLoadProgress=" + upLoadProgress +
                ", success=" + success +
                ", total=" + total +
                ", uploadFinish=" + uploadFinish +
                ", uploadMeida=" + uploadMeida +
                '}';
    }
}
