/*
 * Holds one entry of the activity list as a Serializable bean. It is built either empty and filled
 * by setters, or all at once by the nine-argument constructor.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * One activity of the activity centre list. Status 2 is going on, 3 has ended.
 */
public class ActivityResponse implements Serializable {

    private long id;
    private String title;
    /**
     * type is set only by the full constructor and has neither getter nor setter. The empty
     * constructor leaves it 0, and it can never be read back.
     */
    private int type;
    private int status;
    private String thumbUrl;
    private long publishTime;
    /**
     * beginTime can be set, but this class has no getter for it.
     */
    private long beginTime;
    private long endTime;
    private long joinNum;

    /**
     * Every field starts at 0 or null here, so isGoing returns false until setStatus(2) is called.
     */
    public ActivityResponse() {
    }

    public ActivityResponse(long id, String title, int type, int status, String thumbUrl, long publishTime, long beginTime, long endTime, long joinNum) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.status = status;
        this.thumbUrl = thumbUrl;
        this.publishTime = publishTime;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.joinNum = joinNum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(long joinNum) {
        this.joinNum = joinNum;
    }

    /**
     * Only status 2 counts as going. Status 3 and any other code, including the 0 left by the
     * empty constructor, give false.
     */
    public boolean isGoing() {
        return status == 2;
    }
    @Override
    public String toString() {
        // Prints only id, title, status and publishTime; type, thumbUrl, the begin and end times
        // and joinNum are left out.
        return "ActivityResponse{id=" + id + ", title='" + title + "', status=" + status + ", publishTime=" + publishTime + '}';
    }
}
