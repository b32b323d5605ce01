/*
 * Bundles the data for one home page into a single Serializable object: today's report, the baby's
 * highlight videos, banner entries, a recommendation and a list of schedules. All five are set
 * through the one constructor and can be replaced later by setters. Nothing is copied or checked,
 * so the getters return the very list objects that were passed in, and a null argument stays null.
 * Java serialization of this object also writes each field's value, so every non-null value must
 * itself be serializable or writing fails with NotSerializableException.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.home;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyTodayResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BannerResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.RecommendInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Schedule;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePagerDataInfo implements Serializable {
    //今日播报数据
    private BabyTodayResponse todayReport;
    //宝贝精彩瞬间
    private ArrayList<GrowupVideos> wonderfulDayVideo;
    //活动图
    private ArrayList<BannerResponse> activityBannerData;
    /**
     * Recommendation block for the page, held as a single object rather than a list.
     */
    private RecommendInfo recommendInfo;
    /**
     * Schedule entries for the page, held as an ArrayList shared by reference with whoever passed
     * it in.
     */
    private ArrayList<Schedule> schedules;

    public HomePagerDataInfo(BabyTodayResponse todayReport, ArrayList<GrowupVideos> wonderfulDayVideo, ArrayList<BannerResponse>
            activityBannerData, RecommendInfo recommendInfo, ArrayList<Schedule> schedules) {
        // References are stored as given, so later changes to these lists by the caller show up
        // here too.
        this.todayReport = todayReport;
        this.wonderfulDayVideo = wonderfulDayVideo;
        this.activityBannerData = activityBannerData;
        this.recommendInfo = recommendInfo;
        this.schedules = schedules;
    }

    public BabyTodayResponse getTodayReport() {
        return todayReport;
    }

    public void setTodayReport(BabyTodayResponse todayReport) {
        this.todayReport = todayReport;
    }

    public ArrayList<GrowupVideos> getWonderfulDayVideo() {
        return wonderfulDayVideo;
    }

    public void setWonderfulDayVideo(ArrayList<GrowupVideos> wonderfulDayVideo) {
        this.wonderfulDayVideo = wonderfulDayVideo;
    }

    public ArrayList<BannerResponse> getActivityBannerData() {
        return activityBannerData;
    }

    public void setActivityBannerData(ArrayList<BannerResponse> activityBannerData) {
        this.activityBannerData = activityBannerData;
    }

    public RecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(RecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public ArrayList<Schedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(ArrayList<Schedule> schedules) {
        this.schedules = schedules;
    }

    @Override
    public String toString() {
        // Relies on each part's own toString, and any null part prints as "null".
        return "HomePagerDataInfo{" +
                "todayReport=" + todayReport +
                ", wonderfulDayVideo=" + wonderfulDayVideo +
                ", activityBannerData=" + activityBannerData +
                ", recommendInfo=" + recommendInfo +
                ", schedules=" + schedules +
                '}';
    }
}
