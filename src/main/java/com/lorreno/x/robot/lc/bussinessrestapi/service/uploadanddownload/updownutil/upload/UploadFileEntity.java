/*
 * Holds one file to upload: its MIME type, its local path with the File built from that path, an
 * optional token URL, and three result fields (server URL, timestamp, success flag) that only
 * their setters change. The constructors and setLocalfilePath keep the path and the File in step,
 * and there is no separate setter for the File. Until they are set, the result fields are null, 0
 * and false.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload;

import java.io.File;
import java.io.Serializable;

public class UploadFileEntity implements Serializable {
    private String contentType;

    private String localfilePath;

    /**
     * Null when the two-argument constructor is used.
     */
    private String fileTokenUrl;

    /**
     * Derived from localfilePath; new File throws NullPointerException on a null path, so both
     * constructors need a non-null path.
     */
    private File file;

    private String fileServerUrl;

    private long uploadSuccessTs;

    private boolean isUploadSuccess;

    /**
     * MIME strings for contentType; the constructors accept any string and do not check it against
     * these.
     */
    public static final String TYPE_IMAGE = "image/jpeg";
    public static final String TYPE_MUSIC = "audio/mp3";
    public static final String TYPE_VIDEO = "video/mp4";

    public UploadFileEntity(String contentType, String localfilePath) {
        this.contentType = contentType;
        this.localfilePath = localfilePath;
        this.file = new File(localfilePath);
    }

    public UploadFileEntity(String contentType, String localfilePath, String fileTokenUrl) {
        this.contentType = contentType;
        this.localfilePath = localfilePath;
        this.fileTokenUrl = fileTokenUrl;
        this.file = new File(localfilePath);
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getLocalfilePath() {
        return localfilePath;
    }

    public void setLocalfilePath(String localfilePath) {
        this.localfilePath = localfilePath;
        // Rebuilds file so getFile never still points at the previous path.
        this.file = new File(localfilePath);
    }

    public String getFileTokenUrl() {
        return fileTokenUrl;
    }

    public void setFileTokenUrl(String fileTokenUrl) {
        this.fileTokenUrl = fileTokenUrl;
    }

    public File getFile() {
        return file;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public void setFileServerUrl(String fileServerUrl) {
        this.fileServerUrl = fileServerUrl;
    }

    public long getUploadSuccessTs() {
        return uploadSuccessTs;
    }

    public void setUploadSuccessTs(long uploadSuccessTs) {
        this.uploadSuccessTs = uploadSuccessTs;
    }

    public boolean isUploadSuccess() {
        return isUploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        isUploadSuccess = uploadSuccess;
    }

    @Override
    public String toString() {
        return "UploadFileEntity{" +
                "contentType='" + contentType + '\'' +
                ", localfilePath='" + localfilePath + '\'' +
                ", fileTokenUrl='" + fileTokenUrl + '\'' +
                ", file=" + file +
                ", fileServerUrl='" + fileServerUrl + '\'' +
                ", uploadSuccessTs=" + uploadSuccessTs +
                ", isUploadSuccess=" + isUploadSuccess +
                '}';
    }
}
