/*
 * Keeps, for the logged-in user, a map from baby id to the last timeline page fetched from the
 * platform service, plus a last-load time and a show-page-index flag, and mirrors all three into
 * the timeline page cache. Each fetch method calls the platform service first. It then merges the
 * result into that baby's page entry and calls save, all under a lock on the class. load reads the
 * three values back from the cache for the current user; until load or a fetch runs,
 * getTimelinePageFromCache finds nothing and returns an empty page. Both load and save do nothing
 * when no user is logged in.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.business.LCBusiness;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.access.cacheconstants.TimelineCacheConstants;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetPhotoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BestPhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelinePageResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TimelineDaoImpl extends AbstractDao implements TimelineDao {

    /**
     * Cache named by TimelineCacheConstants.CACHE_ALIAS; keys are the user id joined with a key
     * constant, so user 42's pages sit under "42timeline_page".
     */
    private Cache timelineCache;

    private PlatformService platformService;

    /**
     * Maps baby id to that baby's merged page of best photo, stretch photos and timeline list; the
     * fetch methods update it under the class lock.
     */
    private HashMap<Long,TimelinePageResponse> timelinePageResponseHashMap;


    /**
     * Holds the value stored by setLastLoadSuccessTime; stays 0 until it is set or restored by
     * load.
     */
    private long lastLoadSuccessTime;

    /**
     * Starts true and only setShowIndexPage changes it, to false, so once cleared and saved it
     * stays false for that user across loads.
     */
    private boolean showPageIndex = true;

    public TimelineDaoImpl(){
        timelineCache = LCCache.getCache(TimelineCacheConstants.CACHE_ALIAS);
        platformService = LCBusiness.getService(PlatformService.class);
        timelinePageResponseHashMap = new HashMap<>();
    }



    @Override
    public void load() {
        UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
        if(userInfo != null) {
            long userId = userInfo.getUserId();
            // Values come back as plain objects, so each is cast to the type save wrote under that
            // key.
            HashMap<Long,TimelinePageResponse> tempTimelinePageResponseHashMap = (HashMap<Long, TimelinePageResponse>)
                    timelineCache.get(userId + TimelineCacheConstants.KEY_TIMELINE_PAGE);
            Object tempLastLoadSuccessTime = timelineCache.get(userId + TimelineCacheConstants.KEY_TIMELINE_LOAD_FLOAT_TIME);
            Object tempShowPageIndex = timelineCache.get(userId + TimelineCacheConstants.KEY_TIMELINE_SHOW_PAGE_INDEX);

            // A missing entry leaves the field as it is rather than resetting it, e.g. a first run
            // keeps lastLoadSuccessTime at 0 and showPageIndex true.
            if (tempLastLoadSuccessTime != null) {
                lastLoadSuccessTime = (long) tempLastLoadSuccessTime;
            }
            if (tempShowPageIndex != null) {
                showPageIndex = (boolean) tempShowPageIndex;
            }
            // An absent or empty cached map leaves the in-memory map untouched; otherwise the
            // in-memory map is replaced by the cached entries.
            if(tempTimelinePageResponseHashMap != null && !tempTimelinePageResponseHashMap.isEmpty()){
                timelinePageResponseHashMap.clear();
                timelinePageResponseHashMap.putAll(tempTimelinePageResponseHashMap);
            }
        }
    }

    @Override
    public void save() {
        // Like load, nothing is persisted when there is no logged-in user.
        UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        long userId = userInfo.getUserId();
        // All three values are rewritten on every save, so each setter persists the whole state.
        timelineCache.put(userId + TimelineCacheConstants.KEY_TIMELINE_PAGE, timelinePageResponseHashMap);
        timelineCache.put(userId + TimelineCacheConstants.KEY_TIMELINE_LOAD_FLOAT_TIME, lastLoadSuccessTime);
        timelineCache.put(userId + TimelineCacheConstants.KEY_TIMELINE_SHOW_PAGE_INDEX, showPageIndex);
    }

    @Override
    public TimelinePageResponse getTimelinePageFromCache(long babyId) {
        // A baby with no entry gets a fresh empty page that is not stored in the map.
        TimelinePageResponse timelinePageResponse = new TimelinePageResponse();
        if(timelinePageResponseHashMap.containsKey(babyId)){
            timelinePageResponse = timelinePageResponseHashMap.get(babyId);
        }
        return timelinePageResponse;
    }

    @Override
    public BestPhotoResponse getBestPhoto(long babyId) throws BusinessException {
        // The remote call runs before the lock is taken, so a slow request does not block other
        // timeline updates; a BusinessException here leaves the cached page untouched.
        BestPhotoResponse bestPhotoResponse = platformService.getBestPhoto(babyId);
        // Locks on the class object, shared by all instances, so the read-modify-put of a baby's
        // page and the save happen as one step against the other synchronized methods.
        synchronized (TimelineDaoImpl.class) {
            TimelinePageResponse timelinePageResponse = timelinePageResponseHashMap.get(babyId);
            if (timelinePageResponse == null) {
                timelinePageResponse = new TimelinePageResponse();
            }
            // Only the best-photo part is replaced; stretch photos and the timeline list already
            // in the page are kept.
            timelinePageResponse.setBestPhotoResponse(bestPhotoResponse);
            timelinePageResponseHashMap.put(babyId, timelinePageResponse);
            save();
            return  bestPhotoResponse;
        }
    }

    @Override
    public StretchPhotoInfo getStretchPhoto(long babyId) throws BusinessException {
        // The fourth argument is the current time in whole seconds, e.g. 12,345 ms becomes 12; the
        // other arguments are fixed values.
        GetPhotoRequest getPhotoRequest = new GetPhotoRequest(babyId, "", 0, (int) (System.currentTimeMillis() / 1000), -1, 0L, 8, "desc");
        StretchPhotoInfo stretchPhotoInfo = platformService.getPhotoList(getPhotoRequest);

        synchronized (TimelineDaoImpl.class) {
            TimelinePageResponse timelinePageResponse = timelinePageResponseHashMap.get(babyId);
            if (timelinePageResponse == null) {
                timelinePageResponse = new TimelinePageResponse();
            }
            // Replaces only the stretch-photo part of the page, keeping the best photo and
            // timeline list.
            timelinePageResponse.setStretchPhotoInfo(stretchPhotoInfo);
            timelinePageResponseHashMap.put(babyId, timelinePageResponse);
            save();
            return stretchPhotoInfo;
        }
    }

    @Override
    public ArrayList<TimelineResponse> getTimeline(long babyId) throws BusinessException {

        long currrentTime = System.currentTimeMillis();
        // Adds 86,400,000 ms (24 × 60 × 60 × 1000) to the current time so the request date is one
        // day ahead of now.
        String tommorrowDate = Utils.convertToDateStr(currrentTime + 24 * 60 * 60 * 1000, "");
        LogUtil.d("50339"," getTimeline tommorrowDate : " + tommorrowDate);
        TimelineRequest timelineRequest = new TimelineRequest(babyId, tommorrowDate, 7, 5);
        ArrayList<TimelineResponse> timelineResponseList = platformService.getTimeline(timelineRequest);
        synchronized (TimelineDaoImpl.class) {
            TimelinePageResponse timelinePageResponse = timelinePageResponseHashMap.get(babyId);
            if (timelinePageResponse == null) {
                timelinePageResponse = new TimelinePageResponse();
            }
            // Replaces only the timeline list; best and stretch photos stay.
            timelinePageResponse.setTimelineResponseList(timelineResponseList);
            timelinePageResponseHashMap.put(babyId, timelinePageResponse);
            save();
            return  timelineResponseList;
        }
    }

    @Override
    public long getLastLoadFloatSuccessTime() {
        // Read under the same class lock as the writers so a value stored by
        // setLastLoadSuccessTime is seen by other threads.
        synchronized (TimelineDaoImpl.class) {
            return lastLoadSuccessTime;
        }
    }

    @Override
    public void setLastLoadSuccessTime(long lastLoadFloatSuccessTime) {
        synchronized (TimelineDaoImpl.class) {
            lastLoadSuccessTime = lastLoadFloatSuccessTime;
            save();
        }
    }

    @Override
    public boolean showIndexPage() {
        synchronized (TimelineDaoImpl.class) {
            return showPageIndex;
        }
    }

    @Override
    public void setShowIndexPage() {
        synchronized (TimelineDaoImpl.class) {
            // One-way switch: nothing sets the flag back to true, so it is true again only for a
            // user with no saved value.
            showPageIndex = false;
            save();
        }
    }

}
