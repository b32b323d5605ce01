/*
 * Represents one day on the timeline, keyed by its date string, with a mark code (0 for a
 * week-view record, 1 for a day video view), a description text and its record list. equals and
 * hashCode use only date. Two entries for the same date therefore count as equal in sets and maps
 * even when mark, text or records differ. compareTo reverses the String order of dates, so sorting
 * puts the larger date strings first.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 时间轴显示
 */

public class TimelineResponse implements Serializable,Comparable<TimelineResponse> {
    /**
     * 日程日期
     */
    private String date;
    /**
     * 日程内类型,0-表示周视图日程记录，1-表示当日视频日视图
     */
    private int mark;
    /**
     * 内容描述，为每日精彩描述
     */
    private String text;
    /**
     * 记录资源信息
     */
    private ArrayList<TimelineRecordResponse> timelineRecordResponseList;

    public TimelineResponse() {
    }

    public TimelineResponse(String date, int mark, String text, ArrayList<TimelineRecordResponse> timelineRecordResponseList) {
        this.date = date;
        this.mark = mark;
        this.text = text;
        this.timelineRecordResponseList = timelineRecordResponseList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<TimelineRecordResponse> getTimelineRecordResponseList() {
        return timelineRecordResponseList;
    }

    public void setTimelineRecordResponseList(ArrayList<TimelineRecordResponse> timelineRecordResponseList) {
        this.timelineRecordResponseList = timelineRecordResponseList;
    }

    @Override
    public String toString() {
        return "TimelineResponse{" +
                "date='" + date + '\'' +
                ", mark=" + mark +
                ", text='" + text + '\'' +
                ", timelineRecordResponseList=" + timelineRecordResponseList +
                '}';
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimelineResponse that = (TimelineResponse) o;

        // Compares dates only; this.date must be non-null, or the equals call throws
        // NullPointerException.
        return date.equals(that.date);

    }

    @Override
    public int hashCode() {
        // Hashes the date alone, matching equals, so entries that are equal by date land in the
        // same bucket.
        return date.hashCode();
    }

    @Override
    public int compareTo(TimelineResponse another) {
        // Compares another's date to this one, the reverse of natural order. Example: this.date
        // "2" and another.date "1" give a negative result, so the larger date sorts first. A null
        // argument returns -1, placing this entry before it.
        return another == null ? -1 : another.date.compareTo(this.date);
    }
}
