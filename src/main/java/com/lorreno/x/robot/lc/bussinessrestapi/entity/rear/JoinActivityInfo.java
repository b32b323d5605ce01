/*
 * Carries what a user submits to join an activity: the activity id, text content, a list of file
 * strings, a phone number, a birth date string and a duration. The object is filled through one of
 * three constructors or through the setters, and any field not supplied keeps its Java default.
 * toString prints the values for logging.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import java.util.ArrayList;

public class JoinActivityInfo {
    private long activityId;
    private String content;
    private ArrayList<String> fileTokenUrlList;
    private String phoneNumber;
    private String babyBirth;

    /**
     * duration is declared after these accessors but is an ordinary field. It stays 0 unless this
     * setter or the full constructor sets it.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    private long duration;

    /**
     * Leaves every reference null and both numbers 0, so the object can be filled field by field
     * with the setters.
     */
    public JoinActivityInfo() {

    }

    /**
     * Leaves activityId and duration at 0, so the activity id has to be supplied afterwards
     * through setActivityId if it is needed.
     */
    public JoinActivityInfo(String content, ArrayList<String> fileTokenUrlList, String phoneNumber, String babyBirth) {
        this.content = content;
        this.fileTokenUrlList = fileTokenUrlList;
        this.phoneNumber = phoneNumber;
        this.babyBirth = babyBirth;
    }

    /**
     * Sets every field, including the activity id and duration.
     */
    public JoinActivityInfo(long activityId, String content, ArrayList<String> fileTokenUrlList, String phoneNumber, String babyBirth, long duration) {
        this.activityId = activityId;
        this.content = content;
        this.fileTokenUrlList = fileTokenUrlList;
        this.phoneNumber = phoneNumber;
        this.babyBirth = babyBirth;
        this.duration = duration;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getFileTokenUrlList() {
        return fileTokenUrlList;
    }

    public void setFileTokenUrlList(ArrayList<String> fileTokenUrlList) {
        this.fileTokenUrlList = fileTokenUrlList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBabyBirth() {
        return babyBirth;
    }

    public void setBabyBirth(String babyBirth) {
        this.babyBirth = babyBirth;
    }

    @Override
    public String toString() {
        return "JoinActivityInfo{" +
                "activityId=" + activityId +
                ", content='" + content + '\'' +
                ", fileTokenUrlList=" + fileTokenUrlList +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", babyBirth='" + babyBirth + '\'' +
                '}';
    }
}
