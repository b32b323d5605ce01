/*
 * Declares the home-page queries for a baby: the whole page as a cached or refreshed bundle, and
 * separate calls for robot battery, growth videos, today's info, banners, recommendations, the
 * kindergarten schedule and the baby's day data.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.home.HomePagerDataInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyTodayResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BannerResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BatteryPower;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FunStatGroupInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.RecommendInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Schedule;

import java.util.ArrayList;

/**
 * getCacheHomepagerDataInfo returns the bundle already held, while refreshHomepagerDataInfo
 * reloads all parts and returns them; getGrowupVideos and refreshGrowupVideos likewise pair a
 * plain read with a reload. queryBatteryPower takes a user id string rather than a baby id, and
 * getBabyDayInfo needs a start date and a user id as well as the baby id. Every method can throw
 * BusinessException.
 */
public interface HomePagerService extends Service {
    /*
    * 获得缓存中的首页相关信息
    * */
    HomePagerDataInfo getCacheHomepagerDataInfo(long babyID) throws BusinessException;

    /*刷新首页所有的接口信息列表 并返回所有内容
     * */
    HomePagerDataInfo refreshHomepagerDataInfo(long babyID) throws BusinessException;

    /*机器人电量查询*/
    BatteryPower queryBatteryPower(String userId) throws BusinessException;

    /**
     * 获取成长视频列表
     * */
    ArrayList<GrowupVideos> getGrowupVideos(long babyId) throws BusinessException;

    /**
     * 查询宝宝今日信息
     * */
    BabyTodayResponse getBabyToday(long babyId) throws BusinessException;

    /**
     * 获取轮播图
     * */
    ArrayList<BannerResponse> getBannerList() throws BusinessException;

    /**
     * 获取推荐信息
     * */
    RecommendInfo getRecommendInfo(long id) throws BusinessException;

    /**
     * 获取幼儿园课表
     * */
    ArrayList<Schedule> getClassSchedule(long babyId) throws BusinessException;

    /**
     * 刷新成长视频信息.
     * @return
     * @throws BusinessException
     */
    ArrayList<GrowupVideos> refreshGrowupVideos(long babyID) throws BusinessException;
    /**
     * 获取宝宝的数据信息.
     * @param babyId
     * @return
     * @throws BusinessException
     */
    ArrayList<FunStatGroupInfo> getBabyDayInfo(long babyId, String startDate, long userId) throws BusinessException;
}
