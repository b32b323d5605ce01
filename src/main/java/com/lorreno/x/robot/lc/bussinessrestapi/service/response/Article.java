/*
 * Holder for one recommended article whose fields are fixed by the constructor, except the read
 * count, which a caller may replace later.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * A parenting article the home page recommends.
 */
public class Article implements Serializable {

    private long activityId;
    private String title;
    private String thumbUrl;
    private String url;
    private String tag;
    private String summary;
    private long readTimes;
    private long likeTimes;
    private long publishTime;

    /**
     * Nine positional arguments end in three adjacent longs, so passing readTimes, likeTimes and
     * publishTime in the wrong order compiles silently.
     */
    public Article(long activityId, String title, String thumbUrl, String url, String tag, String summary, long readTimes, long likeTimes, long publishTime) {
        this.activityId = activityId;
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.url = url;
        this.tag = tag;
        this.summary = summary;
        this.readTimes = readTimes;
        this.likeTimes = likeTimes;
        this.publishTime = publishTime;
    }

    public long getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public long getReadTimes() {
        return readTimes;
    }

    /**
     * The only mutator in the class; it overwrites the count rather than adding to it, so pass the
     * new total.
     */
    public void setReadTimes(long readTimes) {
        this.readTimes = readTimes;
    }
}
