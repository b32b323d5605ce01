/*
 * Forms the top-level payload for a timeline page: the best photo, the time-lapse info (a
 * StretchPhotoInfo with its permission status) and the list of TimelineResponse entries. It adds
 * no logic of its own. References passed to the constructor or setters are held as given and
 * returned unchanged by the getters. The no-arg constructor leaves all three fields null.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 时间轴的Response
 */

public class TimelinePageResponse implements Serializable {
    /**
     * 最佳抓拍图
     */
    private BestPhotoResponse bestPhotoResponse;
    /**
     * 延时摄影信息
     */
    private StretchPhotoInfo stretchPhotoInfo;
    /**
     * 用于循环迭代显示的日程信息列表
     */
    private ArrayList<TimelineResponse> timelineResponseList;

    public TimelinePageResponse() {

    }

    /**
     * Stores the three references in order, best photo, time-lapse info and timeline list, with no
     * null checks.
     */
    public TimelinePageResponse(BestPhotoResponse bestPhotoResponse, StretchPhotoInfo stretchPhotoInfo, ArrayList<TimelineResponse> timelineResponseList) {
        this.bestPhotoResponse = bestPhotoResponse;
        this.stretchPhotoInfo = stretchPhotoInfo;
        this.timelineResponseList = timelineResponseList;
    }

    public BestPhotoResponse getBestPhotoResponse() {
        return bestPhotoResponse;
    }

    public void setBestPhotoResponse(BestPhotoResponse bestPhotoResponse) {
        this.bestPhotoResponse = bestPhotoResponse;
    }

    public StretchPhotoInfo getStretchPhotoInfo() {
        return stretchPhotoInfo;
    }

    public void setStretchPhotoInfo(StretchPhotoInfo stretchPhotoInfo) {
        this.stretchPhotoInfo = stretchPhotoInfo;
    }

    public ArrayList<TimelineResponse> getTimelineResponseList() {
        return timelineResponseList;
    }

    public void setTimelineResponseList(ArrayList<TimelineResponse> timelineResponseList) {
        this.timelineResponseList = timelineResponseList;
    }

    /**
     * Builds nested text by calling StretchPhotoInfo.toString and each TimelineResponse.toString
     * in the list.
     */
    @Override
    public String toString() {
        return "TimelinePageResponse{" +
                "bestPhotoResponse=" + bestPhotoResponse +
                ", stretchPhotoInfo=" + stretchPhotoInfo +
                ", timelineResponseList=" + timelineResponseList +
                '}';
    }
}
