/*
 * Holds one activity's details as a Serializable bean filled through its setters. None of its
 * getters or setters holds any logic.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * Details of one activity (GetActivityById): times, rules, join limits (words, pictures, video size) and share page.
 */
public class ActivityIntroductionResponse implements Serializable {

    private long activityId;
    /**
     * This is an int code, and its values are not interpreted anywhere in this class.
     */
    private int type;
    private String title;
    private String thumbUrl;
    private String summary;
    private String tag;
    /**
     * joinNum, startTime and endTime are long, while the join limits below are int.
     */
    private long joinNum;
    private long startTime;
    private long endTime;
    private String rule;
    /**
     * address has a setter but no getter, so once set it can't be read back through this class.
     */
    private String address;
    private String shareUrl;
    private String detailUrl;
    /**
     * This class has no helper like ActivityResponse.isGoing, so callers compare status codes
     * themselves.
     */
    private int status;
    private int imgNum;
    private int wordNum;
    /**
     * This is an int, so it cannot exceed 2,147,483,647 in whatever unit the server sends.
     */
    private int videoSize;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(long joinNum) {
        this.joinNum = joinNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getImgNum() {
        return imgNum;
    }

    public void setImgNum(int imgNum) {
        this.imgNum = imgNum;
    }

    public int getWordNum() {
        return wordNum;
    }

    public void setWordNum(int wordNum) {
        this.wordNum = wordNum;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }
}
