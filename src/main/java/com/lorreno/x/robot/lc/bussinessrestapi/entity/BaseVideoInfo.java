package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * A video of the camera media tables: what BaseMediaInfo holds plus where to play it (url, and the
 * domain that serves it) and the recorded span in UTC seconds.
 */
public class BaseVideoInfo extends BaseMediaInfo implements Serializable {

    protected String url;
    protected String domain;
    protected long beginTime;   // UTC, s
    protected long endTime;     // UTC, s

    public BaseVideoInfo() {
    }

    /**
     * Begin and end times stay 0 here, so getDuration is 0 until they are set.
     */
    public BaseVideoInfo(long id, String url, String domain) {
        this.id = id;
        this.url = url;
        this.domain = domain;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getBeginTime() {
        return beginTime;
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

    /**
     * @return length in seconds, endTime - beginTime
     */
    public long getDuration() {
        // Begin 1600 and end 1660 give 60. The result is negative when endTime is before
        // beginTime.
        return endTime - beginTime;
    }
}
