/*
 * As a CommitInfo, this passes the upload id and file url list to the parent through the
 * constructor. The entry's four extra values are set afterwards with setters. It is the argument
 * of PlatformService.joinActivity and carries the same four fields as ActivityUplaodInfo.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.request;

import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.CommitInfo;
import java.util.ArrayList;

/**
 * What is sent to join an activity: the uploaded files' urls (fileUrlList) with the entry's text, the baby's birthday, a phone number and the video length.
 */
public class JoinActivityRequest extends CommitInfo {

    private String content;
    private String babyBirth;
    private String phoneNumber;
    /**
     * Any of the four fields not set later stays null or 0.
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

    public JoinActivityRequest(long uploadId, ArrayList<String> fileUrlList) {
        super(uploadId, fileUrlList);
    }
    @Override
    public String toString() {
        // Unlike ActivityUplaodInfo.toString, this prints all four extra fields, phoneNumber
        // included, before the parent's text.
        return "JoinActivityRequest{content='" + content + "', babyBirth='" + babyBirth + "', phoneNumber='" + phoneNumber
                + "', duration=" + duration + '}' + super.toString();
    }
}
