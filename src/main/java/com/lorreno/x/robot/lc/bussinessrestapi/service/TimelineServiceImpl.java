/*
 * Implements TimelineService by splitting work between two sources. The cached page, best and
 * stretch photos, the full timeline and the stored flags come from a TimelineDao looked up from
 * LCAccess per call. Float photos, text edits, media imports and the date-bounded timeline queries
 * go through the PlatformService captured in init. Those platform-backed methods therefore need
 * init to have run first. The two date-based queries each build a TimelineRequest from a date
 * string and two fixed integers.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import android.util.Pair;

import com.lorreno.access.LCAccess;
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.access.TimelineDao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.EditTimelineTextRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetPhotoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ImportTimelineCommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BestPhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelinePageResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

public class TimelineServiceImpl extends AbstractService implements TimelineService{

    /**
     * Stays null until init; getTimelineFloatPhoto, editTimelineText, importMediaToTimeline,
     * getMoreTimeline and getTimelineOfCurrentDay all dereference it.
     */
    private PlatformService platformService = null;

    @Override
    public boolean init() {
        platformService = getServer().getService(PlatformService.class);
        return false;
    }


    @Override
    public void uninit() {

    }

    @Override
    public TimelinePageResponse getTimelinePageFromCache(long babyId) {
        // Served from local cache through the DAO, so it declares no BusinessException, unlike the
        // platform-backed methods.
        TimelineDao dao = LCAccess.getDao(TimelineDao.class);
        return dao.getTimelinePageFromCache(babyId);
    }

    @Override
    public BestPhotoResponse getBestPhoto(long babyId) throws BusinessException {
        TimelineDao dao = LCAccess.getDao(TimelineDao.class);
        return dao.getBestPhoto(babyId);
    }

    @Override
    public StretchPhotoInfo getStretchPhoto(long babyId) throws BusinessException {
        TimelineDao dao = LCAccess.getDao(TimelineDao.class);
        return dao.getStretchPhoto(babyId);
    }

    @Override
    public ArrayList<TimelineResponse> getTimeline(long babyId) throws BusinessException {
        TimelineDao dao = LCAccess.getDao(TimelineDao.class);
        return dao.getTimeline(babyId);
    }

    @Override
    public StretchPhotoInfo getTimelineFloatPhoto(GetPhotoRequest requestInfo) throws BusinessException{
        return platformService.getPhotoList(requestInfo);
    }

    /*
    *   编辑时间轴文本
     */
    @Override
    public boolean editTimelineText(EditTimelineTextRequest requestInfo) throws BusinessException{

        return platformService.editTimelineText(requestInfo);
    }

    @Override
    public Pair<Boolean,Long> importMediaToTimeline(ImportTimelineCommitInfo commitInfo) throws BusinessException{
        Pair<Boolean,Long> importResult = null;

        // The commit's type picks the path. Type 0 imports local media, and the platform returns
        // the full Pair. Type 1 imports cloud album media, and only a boolean comes back, so it is
        // wrapped as (result, 0). Any other type, for example 2, is logged and answered with
        // (false, 0) without calling the platform.
        int type = commitInfo.getType();
        if (type == 0) {// 本地视频、照片
            importResult = platformService.importLocalMediaToTimeline(commitInfo);
        } else if (type == 1) {// 云相册
            boolean reValue = platformService.importCloudMediaToTimeline(commitInfo);
            importResult = new Pair<Boolean,Long>(reValue, 0l);
        } else {
            LogUtil.d("50339", "importMediaToTimeline wrong type : " + type);
            importResult = new Pair<Boolean,Long>(false, 0l);
        }

        return importResult;
    }


    @Override
    public ArrayList<TimelineResponse> getMoreTimeline(long babyId, String lastDate) throws BusinessException{
        LogUtil.d("50339", " getMoreTimeline babyId : " + babyId + " lastDate : " + lastDate );

        // The constants 7 and 5 are passed to TimelineRequest as they stand;
        // getTimelineOfCurrentDay passes 2 and 5 instead.
        TimelineRequest timelineRequest = new TimelineRequest(babyId,lastDate,7,5);
        return platformService.getTimeline(timelineRequest);
    }

    /*
    *   获取当日的时间轴列表
     */
    @Override
    public ArrayList<TimelineResponse> getTimelineOfCurrentDay(long babyId, String currentDay) throws BusinessException{
        // The day string becomes epoch milliseconds, then one day of 24*3600*1000 = 86,400,000 ms
        // is added. The product fits in an int and widens to long on addition, so nothing
        // overflows.
        long currentDayLong = Utils.convertDateStrToLong((currentDay));
        long dayAfterCurrentDayLong = currentDayLong + 24*3600*1000;
        // The request is built from the following day's date string, not from currentDay itself.
        // For a currentDay converting to T, the request carries the string for T + 86,400,000.
        String dayAfterCurrentDay = Utils.convertToDateStr(dayAfterCurrentDayLong, "");


        LogUtil.d("50339", " getTimelineOfCurrentDay babyId : " + babyId + " currentDay : " + currentDay
                                + " dayAfterCurrentDay : " + dayAfterCurrentDay);
        // Uses 2 and 5 where getMoreTimeline uses 7 and 5; both send the request to the same
        // platform getTimeline call.
        TimelineRequest timelineRequest = new TimelineRequest(babyId,dayAfterCurrentDay,2,5);
        return platformService.getTimeline(timelineRequest);
    }

    @Override
    public long getLastLoadFloatSuccessTime() {
        TimelineDao dao = LCAccess.getDao(TimelineDao.class);
        return dao.getLastLoadFloatSuccessTime();
    }

    @Override
    public void setLastLoadSuccessTime(long time) {
        TimelineDao dao = LCAccess.getDao(TimelineDao.class);
        dao.setLastLoadSuccessTime(time);
    }

    @Override
    public boolean showIndexPage() {
        TimelineDao dao = LCAccess.getDao(TimelineDao.class);
        return dao.showIndexPage();
    }

    @Override
    public void setShowIndexPage() {
        TimelineDao dao = LCAccess.getDao(TimelineDao.class);
        // No value is passed, so the DAO decides what state is recorded; showIndexPage reads it
        // back through the same DAO.
        dao.setShowIndexPage();
    }
}
