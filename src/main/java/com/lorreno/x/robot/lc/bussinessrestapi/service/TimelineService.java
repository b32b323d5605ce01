/*
 * Declares the timeline operations for a baby identified by a long id. It covers the cached
 * timeline page, best and stretch photos, full, per-day and paged timeline lists, text edits and
 * media imports. It also exposes two pieces of stored state: the last successful float-load time
 * and whether the index page has been shown.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import android.util.Pair;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.EditTimelineTextRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetPhotoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ImportTimelineCommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BestPhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelinePageResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineResponse;

import java.util.ArrayList;

public interface TimelineService extends Service {

    /**
     * The getter says LoadFloat while the setter says LoadSuccessTime; in TimelineServiceImpl both
     * go through the same TimelineDao.
     */
    public long getLastLoadFloatSuccessTime();

    public void setLastLoadSuccessTime(long time);

    public boolean showIndexPage();

    /**
     * Takes no argument, so it can only record one fixed state, unlike the time setter above.
     */
    public void setShowIndexPage();

    public TimelinePageResponse getTimelinePageFromCache(long babyId);

    public BestPhotoResponse getBestPhoto(long babyId) throws BusinessException;

    public StretchPhotoInfo getStretchPhoto(long babyId) throws BusinessException;

    public ArrayList<TimelineResponse> getTimeline(long babyId) throws BusinessException;

    public StretchPhotoInfo getTimelineFloatPhoto(GetPhotoRequest requestInfo) throws BusinessException;

    public boolean editTimelineText(EditTimelineTextRequest requestInfo) throws BusinessException;

    /**
     * The Pair holds a success flag and a long; the implementation puts 0 in the long for cloud
     * imports and for unrecognised types.
     */
    public Pair<Boolean,Long> importMediaToTimeline(ImportTimelineCommitInfo commitInfo) throws BusinessException;

    public ArrayList<TimelineResponse> getTimelineOfCurrentDay(long babyId, String currentDay) throws BusinessException;

    /**
     * lastDate is a date string that the implementation places in a TimelineRequest to fetch the
     * next page of entries.
     */
    public ArrayList<TimelineResponse> getMoreTimeline(long babyId, String lastDate) throws BusinessException;
}
