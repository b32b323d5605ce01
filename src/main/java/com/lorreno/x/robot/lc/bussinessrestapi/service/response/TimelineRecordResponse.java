/*
 * Holder for one timeline record whose identity is its recordId alone, so two instances with
 * different URLs or times but the same id count as equal. Apart from recordId and the local flag,
 * every field is set once by the constructor.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * One record of a timeline day (GetTimeline); local marks one still being uploaded from this phone.
 */
public class TimelineRecordResponse implements Serializable {

    private long recordId;
    private int type;
    private long createTime;
    private int beginTime;
    private int endTime;
    private String srcUrl;
    private String thumbUrl;
    private String decCode;
    /**
     * false after construction; only setLocal changes it, and it plays no part in equals.
     */
    private boolean local;

    public TimelineRecordResponse(long recordId, int type, long createTime, int beginTime, int endTime, String srcUrl, String thumbUrl, String decCode) {
        this.recordId = recordId;
        this.type = type;
        this.createTime = createTime;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.srcUrl = srcUrl;
        this.thumbUrl = thumbUrl;
        this.decCode = decCode;
    }

    public long getRecordId() {
        return recordId;
    }

    /**
     * Changing the id changes equals and hashCode, so an instance held in a hash-based set or map
     * must be removed before this call and added again after.
     */
    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDecCode() {
        return decCode;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /** The same record is the same id: TimelineStore finds a reloaded record in its list by it. */
    @Override
    public boolean equals(Object o) {
        return o instanceof TimelineRecordResponse && ((TimelineRecordResponse) o).recordId == recordId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does; for recordId
        // 0x100000002 the high word 1 is XORed into the low word 2, giving 3.
        return (int) (recordId ^ (recordId >>> 32));
    }
}
