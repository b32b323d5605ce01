/*
 * Extends the generic UploadInfo of files with four more values for an activity entry. The
 * constructor takes only the upload id and the file list, so these four are set afterwards with
 * setters. They match the four extra fields of JoinActivityRequest, the commit-side type.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.request;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import java.util.ArrayList;

/**
 * A pending upload for joining an activity: the files and the entry's texts kept until the commit.
 */
public class ActivityUplaodInfo extends UploadInfo<UploadFileEntity> {

    private String content;
    private String babyBirth;
    private String phoneNumber;
    /**
     * Stays 0 if never set, and the three Strings stay null.
     */
    private long duration;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBabyBirth() {
        return babyBirth;
    }

    public void setBabyBirth(String babyBirth) {
        this.babyBirth = babyBirth;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public ActivityUplaodInfo(long uploadId, ArrayList<UploadFileEntity> uploadFileList) {
        super(uploadId, uploadFileList);
    }
    @Override
    public String toString() {
        // Prints only content and duration of the four extra fields, followed by the parent's own
        // text; babyBirth and phoneNumber do not appear.
        return "ActivityUplaodInfo{content='" + content + "', duration=" + duration + '}' + super.toString();
    }
}
