/*
 * Serializable query for a page of timeline photos of one baby on a given date; it only stores the
 * values and does no validation.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.request;

import java.io.Serializable;

/**
 * 生命线照片请求
 */
public class TimelineRequest implements Serializable {

    private long babyId;

    /**
     * 查询日期(格式: yyyy-MM-dd)
     */
    private String date;

    /**
     * 分页的页数
     */
    private int count;

    /**
     * 分页的每页大小
     */
    private int numPerDay;

    /**
     * Leaves date null and babyId, count and numPerDay at 0.
     */
    public TimelineRequest() {
    }


    /**
     * Arguments come in field order; nothing checks date against the yyyy-MM-dd format or checks
     * that the numbers are positive.
     */
    public TimelineRequest(long babyId, String date, int count, int numPerDay) {
        this.babyId = babyId;
        this.date = date;
        this.count = count;
        this.numPerDay = numPerDay;
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNumPerDay() {
        return numPerDay;
    }

    public void setNumPerDay(int numPerDay) {
        this.numPerDay = numPerDay;
    }

    @Override
    public String toString() {
        return "TimelineRequest{" +
                "babyId=" + babyId +
                ", date='" + date + '\'' +
                ", count=" + count +
                ", numPerDay=" + numPerDay +
                '}';
    }
}
