/*
 * Keeps per-baby home page data in five in-memory maps keyed by baby id, fills them from
 * HomePagerService and mirrors them to the "home-cache" cache. load merges the cached maps into
 * the fields, and save writes each map under its own key. getCacheHomePagerDataInfo only reads the
 * fields, so its parts stay null for a baby until load or a refresh has filled them.
 * refreshHomePagerDataInfo fetches all five parts, keeps the earlier value of any part whose call
 * fails or returns null, then saves. refreshGrowupVideos refreshes only the videos and writes only
 * that map.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.business.LCBusiness;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.home.HomePagerDataInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.HomePagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyTodayResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BannerResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.RecommendInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Schedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomePagerDataDaoImpl extends AbstractDao implements HomePagerDataDao {

    @Override
    public HomePagerDataInfo getCacheHomePagerDataInfo(long babyId) throws BusinessException {
        // No service call happens here; any part not yet stored for babyId is passed to the
        // constructor as null.
        HomePagerDataInfo homePagerDataInfo = new HomePagerDataInfo(todayReportMap.get(babyId)
                , wonderfulDayVideoMap.get(babyId)
                , activityBannerDataMap.get(babyId)
                , recommendInfoMap.get(babyId)
                , schedulesMap.get(babyId));
        return homePagerDataInfo;
    }

    @Override
    public HomePagerDataInfo refreshHomePagerDataInfo(long babyId) throws BusinessException {

        HomePagerService homePagerService = LCBusiness.getService(HomePagerService.class);
        BabyTodayResponse babyTodayResponse = null;
        // Each of the five fetches has its own try block, so one failing call is logged and the
        // remaining parts are still fetched.
        try {
            babyTodayResponse = homePagerService.getBabyToday(babyId);
        }catch (BusinessException e)
        {
            e.printStackTrace();
        }
        // A failed or null fetch leaves the entry from an earlier refresh or load in place instead
        // of erasing it.
        if(babyTodayResponse != null)
        {
            todayReportMap.put(babyId, babyTodayResponse);
        }

        ArrayList<GrowupVideos> growupVideoses = null;
        try {
            growupVideoses = homePagerService.getGrowupVideos(babyId);
        }catch (BusinessException e)
        {
            e.printStackTrace();
        }

        if(growupVideoses != null)
        {
            wonderfulDayVideoMap.put(babyId, growupVideoses);
        }

        ArrayList<BannerResponse> bannerResponses = null;
        try {
            // The banner list takes no baby id, yet it is stored under this babyId, so each baby
            // keeps its own copy as of its last refresh.
            bannerResponses = homePagerService.getBannerList();
        }catch (BusinessException e)
        {
            e.printStackTrace();
        }

        if(bannerResponses != null)
        {
            activityBannerDataMap.put(babyId, bannerResponses);
        }

        RecommendInfo recommendInfo = null;
        try {
            recommendInfo = homePagerService.getRecommendInfo(babyId);
        }catch (BusinessException e)
        {
            e.printStackTrace();
        }

        if(recommendInfo != null)
        {
            recommendInfoMap.put(babyId, recommendInfo);
        }

        ArrayList<Schedule> schedules = null;
        try {
            schedules = homePagerService.getClassSchedule(babyId);
        }catch (BusinessException e)
        {
            e.printStackTrace();
        }

        if(schedules != null)
        {
            schedulesMap.put(babyId, schedules);
        }

        // Writes all five maps, including the entries of every other baby, not just this one.
        save();

        // Built from the maps rather than the local results, so a part whose fetch failed comes
        // back with its cached value.
        HomePagerDataInfo homePagerDataInfo = new HomePagerDataInfo(todayReportMap.get(babyId)
                , wonderfulDayVideoMap.get(babyId)
                , activityBannerDataMap.get(babyId)
                , recommendInfoMap.get(babyId)
                , schedulesMap.get(babyId));
        return homePagerDataInfo;
    }

    @Override
    public ArrayList<GrowupVideos> refreshGrowupVideos(long babyId) throws BusinessException {
        HomePagerService homePagerService = LCBusiness.getService(HomePagerService.class);
        // Unlike the full refresh, a BusinessException here propagates and leaves the map
        // untouched, while a null result is stored and replaces the earlier videos.
        ArrayList<GrowupVideos> growupVideoses = homePagerService.getGrowupVideos(babyId);
        wonderfulDayVideoMap.put(babyId, growupVideoses);
        Cache cache = LCCache.getCache("home-cache");
        // Only the videos entry of the cache is rewritten; the other four keys keep whatever save
        // last wrote.
        cache.put("wonderful_day", wonderfulDayVideoMap);
        return growupVideoses;
    }

    /**
     * Keyed by baby id; persisted under cache key "report".
     */
    private HashMap<Long, BabyTodayResponse> todayReportMap = new HashMap<>();
    /**
     * Persisted under cache key "wonderful_day".
     */
    private HashMap<Long, ArrayList<GrowupVideos>> wonderfulDayVideoMap = new HashMap<>();
    /**
     * Persisted under cache key "banners".
     */
    private HashMap<Long, ArrayList<BannerResponse>> activityBannerDataMap = new HashMap<>();
    /**
     * Persisted under cache key "recommend_info".
     */
    private HashMap<Long, RecommendInfo> recommendInfoMap = new HashMap<>();
    /**
     * Persisted under cache key "schedules".
     */
    private HashMap<Long, ArrayList<Schedule>> schedulesMap = new HashMap<>();

    @Override
    public void load() {
        // Each cached map is merged with putAll, so an id already present is overwritten and ids
        // absent from the cache are kept; a missing key leaves its field as it was.
        Cache cache = LCCache.getCache("home-cache");
        Map<Long, BabyTodayResponse> reportMap = (Map<Long, BabyTodayResponse>)cache.get("report");
        if(reportMap != null)
        {
            todayReportMap.putAll(reportMap);
        }

        Map<Long, ArrayList<GrowupVideos>> videosMap = (Map<Long, ArrayList<GrowupVideos>>) cache.get("wonderful_day");
        if(videosMap != null)
        {
            wonderfulDayVideoMap.putAll(videosMap);
        }

        Map<Long, ArrayList<BannerResponse>> bannersMap = (Map<Long, ArrayList<BannerResponse>>) cache.get("banners");
        if(bannersMap != null)
        {
            activityBannerDataMap.putAll(bannersMap);
        }

        Map<Long, RecommendInfo> recommendMap = (Map<Long, RecommendInfo>) cache.get("recommend_info");
        if(recommendMap != null)
        {
            recommendInfoMap.putAll(recommendMap);
        }

        // This local variable shadows the field of the same name, which is why the merge below
        // needs this.schedulesMap.
        Map<Long, ArrayList<Schedule>> schedulesMap=
                (Map<Long, ArrayList<Schedule>>) cache.get("schedules");
        if(schedulesMap != null)
        {
            this.schedulesMap.putAll(schedulesMap);
        }
    }

    @Override
    public void save() {
        // Stores the field maps themselves under the same five keys that load reads.
        Cache cache = LCCache.getCache("home-cache");
        cache.put("report", todayReportMap);
        cache.put("wonderful_day", wonderfulDayVideoMap);
        cache.put("banners", activityBannerDataMap);
        cache.put("recommend_info", recommendInfoMap);
        cache.put("schedules", schedulesMap);
    }
}
