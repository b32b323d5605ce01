/*
 * Holder for one article or activity, built through either of two constructors that fill different
 * optional fields. The first sets status and publishTime and leaves description and shareUrl null.
 * The second does the reverse and leaves status and publishTime at 0. Only readTimes can change
 * after construction.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * An article or activity of the rear page (GetActivityList type 1 or 2, GetActivityById).
 */
public class ArticleResponse implements Serializable {

    private long id;
    private String title;
    private int type;
    private String thumbUrl;
    private long beginTime;
    private long endTime;
    private String url;
    private String tag;
    private long joinNum;
    private String summary;
    private long readTimes;
    private long likeTimes;
    private int status;
    private long publishTime;
    private String description;
    private String shareUrl;

    /**
     * description and shareUrl stay null here, so getShareUrl returns null for objects built this
     * way.
     */
    public ArticleResponse(long id, String title, int type, String thumbUrl, long beginTime, long endTime, String url, String tag, long joinNum, String summary, long readTimes, long likeTimes, int status, long publishTime) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.thumbUrl = thumbUrl;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.url = url;
        this.tag = tag;
        this.joinNum = joinNum;
        this.summary = summary;
        this.readTimes = readTimes;
        this.likeTimes = likeTimes;
        this.status = status;
        this.publishTime = publishTime;
    }

    /**
     * Takes the same leading twelve arguments as the other constructor, then description and
     * shareUrl instead of status and publishTime; getStatus and getPublishTime return 0 for
     * objects built here.
     */
    public ArticleResponse(long id, String title, int type, String thumbUrl, long beginTime, long endTime, String url, String tag, long joinNum, String summary, long readTimes, long likeTimes, String description, String shareUrl) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.thumbUrl = thumbUrl;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.url = url;
        this.tag = tag;
        this.joinNum = joinNum;
        this.summary = summary;
        this.readTimes = readTimes;
        this.likeTimes = likeTimes;
        this.description = description;
        this.shareUrl = shareUrl;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getUrl() {
        return url;
    }

    public long getJoinNum() {
        return joinNum;
    }

    public long getReadTimes() {
        return readTimes;
    }

    /**
     * Replaces the stored count; callers pass the new total, not an increment.
     */
    public void setReadTimes(long readTimes) {
        this.readTimes = readTimes;
    }

    public long getLikeTimes() {
        return likeTimes;
    }

    /**
     * 0 either when the server value was 0 or when the second constructor built the object, so 0
     * alone does not tell which.
     */
    public int getStatus() {
        return status;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSummary() {
        return summary;
    }
}
