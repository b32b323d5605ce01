/*
 * Declares per-baby timeline, best-photo and stretch-photo lookups, a cached timeline page, a
 * stored load-success time, and a show-index-page flag.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BestPhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelinePageResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineResponse;

import java.util.ArrayList;

public interface TimelineDao extends Dao{

    ArrayList<TimelineResponse> getTimeline(long babyId) throws BusinessException;

    /**
     * The only baby lookup that declares no BusinessException, matching its read from the cache.
     */
    TimelinePageResponse getTimelinePageFromCache(long babyId);

    BestPhotoResponse getBestPhoto(long babyId) throws BusinessException;

    StretchPhotoInfo getStretchPhoto(long babyId) throws BusinessException;

    long getLastLoadFloatSuccessTime();

    void setLastLoadSuccessTime(long time);

    boolean showIndexPage();

    /**
     * Takes no argument, so it can only set the flag to one fixed state.
     */
    void setShowIndexPage();
}
