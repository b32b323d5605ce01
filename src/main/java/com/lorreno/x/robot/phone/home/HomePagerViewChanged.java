/*
 * Callback the home page view implements so HomePagerStore can push cached data, a tabloid read
 * count, the battery level and the loading state; the store keeps one registered instance.
 */
package com.lorreno.x.robot.phone.home;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyTodayResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BannerResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.RecommendInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Schedule;

import java.util.ArrayList;

public interface HomePagerViewChanged {
    public void refreshTodayReport(BabyTodayResponse report);
    /**
     * onFailed is true, with schedules null, when a data request returned an error.
     */
    public void refreshTodayCourseInfo(ArrayList<Schedule> schedules, boolean  hasRobot, boolean onFailed);
    public void refreshWonderfulDay(ArrayList<GrowupVideos> wonderfulDay);
    public void refreshRecommendInfo(RecommendInfo recommendInfo);
    public void refreshTabloidItem(int position, long readTimes);
    public void refreshBanner(ArrayList<BannerResponse> bannerData);
    public void refreshBatteryPower(int percent);

    public void currentBabyLost(String babyname);
    public void dismissLoadingView();
}
