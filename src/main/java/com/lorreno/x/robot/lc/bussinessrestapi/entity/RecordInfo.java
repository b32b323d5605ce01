package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * One record of a baby's timeline (GetTimeline / GetTimelineRecords): a photo or a video with its
 * thumbnail, its source file (srcUrl, kept as the video's url) and the device key decCode.
 */
public class RecordInfo extends BaseVideoInfo implements Serializable {

    /**
     * @param dateTime creation time in ms
     * @param beginTime video start, UTC s
     * @param endTime video end, UTC s
     */
    public RecordInfo(long babyId, long recordId, int type, long dateTime, long beginTime, long endTime,
                      String thumbUrl, String srcUrl, String decCode) {
        this.babyId = babyId;
        this.id = recordId;
        this.type = type;
        // dateTime goes through setDateTime rather than a field, so whatever BaseVideoInfo does
        // there applies here too.
        setDateTime(dateTime);
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.thumbUrl = thumbUrl;
        // srcUrl lands in the inherited url field, which getSrcUrl reads back.
        this.url = srcUrl;
        this.decCode = decCode;
    }

    /**
     * The record id is the inherited id set in the constructor.
     */
    public long getRecordId() {
        return id;
    }

    public String getSrcUrl() {
        return url;
    }
}
