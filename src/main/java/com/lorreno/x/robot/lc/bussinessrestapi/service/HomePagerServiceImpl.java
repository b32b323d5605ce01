package com.lorreno.x.robot.lc.bussinessrestapi.service;

import android.content.Context;

import com.lorreno.access.LCAccess;
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.access.HomePagerDataDao;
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
 * The home page: the whole page comes from HomePagerDataDao (cached per baby), which fills it
 * through the single calls here; those go to the server through PlatformService.
 */
public class HomePagerServiceImpl extends AbstractService implements HomePagerService {

    /**
     * The baby's day statistics cover the last 24 hours, at most this many entries.
     */
    private static final long DAY_SECONDS = 24 * 60 * 60;
    /**
     * Together with DAY_SECONDS this fixes the window: for endTime 1000000 the request covers
     * 913600 to 1000000 (86400 seconds) and returns at most 100 entries.
     */
    private static final int DAY_INFO_COUNT = 100;

    private final Context mContext;

    public HomePagerServiceImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void uninit() {

    }

    /**
     * The service is looked up again on every call; this class keeps no reference to it.
     */
    private PlatformService getPlatformService() {
        return getServer().getService(PlatformService.class);
    }

    @Override
    public HomePagerDataInfo getCacheHomepagerDataInfo(long babyID) throws BusinessException {
        // Returns only what HomePagerDataDao has cached for this baby; refreshHomepagerDataInfo is
        // the call that asks the dao to reload it.
        return LCAccess.getDao(HomePagerDataDao.class).getCacheHomePagerDataInfo(babyID);
    }

    @Override
    public HomePagerDataInfo refreshHomepagerDataInfo(long babyID) throws BusinessException {
        return LCAccess.getDao(HomePagerDataDao.class).refreshHomePagerDataInfo(babyID);
    }

    @Override
    public BatteryPower queryBatteryPower(String deviceId) throws BusinessException {
        return getPlatformService().queryBatteryPower(deviceId);
    }

    @Override
    public ArrayList<GrowupVideos> getGrowupVideos(long babyId) throws BusinessException {
        return getPlatformService().getGrowupVideos(babyId);
    }

    @Override
    public BabyTodayResponse getBabyToday(long babyId) throws BusinessException {
        return getPlatformService().getBabyToday(babyId);
    }

    /**
     * All home banners: no paging mark is sent.
     */
    @Override
    public ArrayList<BannerResponse> getBannerList() throws BusinessException {
        return getPlatformService().getBannerList(null);
    }

    @Override
    public RecommendInfo getRecommendInfo(long id) throws BusinessException {
        return getPlatformService().getRecommendInfo(id);
    }

    @Override
    public ArrayList<Schedule> getClassSchedule(long babyId) throws BusinessException {
        return getPlatformService().getClassSchedule(babyId);
    }

    @Override
    public ArrayList<GrowupVideos> refreshGrowupVideos(long babyID) throws BusinessException {
        // Unlike getGrowupVideos, this goes through HomePagerDataDao rather than straight to
        // PlatformService, so it stays with the dao's cached page for this baby.
        return LCAccess.getDao(HomePagerDataDao.class).refreshGrowupVideos(babyID);
    }

    /**
     * @param type    the kind of statistics (e.g. "game", "music"), as the server names it
     * @param endTime end of the day asked for, UTC seconds
     */
    @Override
    public ArrayList<FunStatGroupInfo> getBabyDayInfo(long babyId, String type, long endTime) throws BusinessException {
        // The begin time is always endTime minus 86400, so the caller passes only the end of the
        // day.
        return getPlatformService().getBabyDayInfo(babyId, type, endTime - DAY_SECONDS, endTime, DAY_INFO_COUNT);
    }
}
