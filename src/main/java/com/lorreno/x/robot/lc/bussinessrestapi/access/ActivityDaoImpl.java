/*
 * Keeps an in-memory list of activities mirrored to the "activity_cache" cache. load appends
 * whatever the cache holds. getRefreshList replaces the list with a filtered, sorted server page
 * and saves it, and getCacheList hands out the first entries. Because load appends rather than
 * replaces, calling it twice duplicates entries, so it has to run once before any reads.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.business.LCBusiness;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActivityDaoImpl extends AbstractDao implements ActivityDao {
    /**
     * Live list shared by every method; save stores this object itself under KEY_ACTIVITYS.
     */
    private ArrayList<ActivityResponse> mCacheList = new ArrayList<ActivityResponse>();
    private PlatformService mPlatformService = LCBusiness.getService(PlatformService.class);
    private Comparator<ActivityResponse> mActivityResponseCmparator = new ActivityResponseCmparator();
    @Override
    public void load() {
        Cache activityCache = LCCache.getCache(ActivityCacheConstants.CACHE_ALIAS);
        // The cast assumes the entry was written by save as an ArrayList of ActivityResponse; a
        // null result leaves the list unchanged.
        ArrayList<ActivityResponse> tempLoadList = (ArrayList<ActivityResponse>) activityCache.get(ActivityCacheConstants.KEY_ACTIVITYS);
        if (tempLoadList != null) {
            mCacheList.addAll(tempLoadList);
        }
    }

    @Override
    public void save() {
        Cache activityCache = LCCache.getCache(ActivityCacheConstants.CACHE_ALIAS);
        activityCache.put(ActivityCacheConstants.KEY_ACTIVITYS,mCacheList);
    }

    /**
     * Returns a new list with at most cacheSize leading entries, e.g. 5 cached and cacheSize 20
     * gives 5; a zero or negative cacheSize gives an empty list.
     */
    @Override
    public ArrayList<ActivityResponse> getCacheList(int cacheSize) {
        ArrayList<ActivityResponse> tempCacheList = new ArrayList<ActivityResponse>();
        if (!mCacheList.isEmpty()) {
            int size = mCacheList.size() < cacheSize ? mCacheList.size() : cacheSize;
            for( int i = 0; i < size; i++) {
                tempCacheList.add(mCacheList.get(i));
            }
        }
        return tempCacheList;
    }

    @Override
    public ArrayList<ActivityResponse> getRefreshList(int startIndex, int endIndex) throws BusinessException {
        ArrayList<ActivityResponse> tempRefreshList = new ArrayList<ActivityResponse>();
        // The server takes the range as text, e.g. startIndex 1 and endIndex 20 become "1-20".
        String count = startIndex + "-" + endIndex;
        ArrayList<ActivityResponse> activityResponseList = mPlatformService.getActivityList(count, null);
        if (activityResponseList != null) {
            for(ActivityResponse activityResponse : activityResponseList) {
                // keep only ongoing (2) and ended (3) activities
                if (activityResponse.getStatus() == 2 ||
                        activityResponse.getStatus() == 3) {
                    tempRefreshList.add(activityResponse);
                }
            }
            // Sorting before storing gives the cache and the returned list the same order.
            Collections.sort(tempRefreshList, mActivityResponseCmparator);
            // The whole cache is replaced by this page whatever startIndex was; a null server
            // reply skips this block and returns an empty list without touching the cache.
            mCacheList.clear();
            mCacheList.addAll(tempRefreshList);
            save();
        }
        return tempRefreshList;
    }

    /**
     * Orders by ascending status, then by descending publish time; a null on either side compares
     * as equal. Example: status 2 published at 100 sorts ahead of status 2 at 50, which sorts
     * ahead of status 3 at 200.
     */
    private static class ActivityResponseCmparator implements Comparator<ActivityResponse> {

        @Override
        public int compare(ActivityResponse ar1, ActivityResponse ar2) {
            int result = 0;
            if (ar1 == null || ar2 ==  null) {
                result = 0;
            } else {
                if (ar1.getStatus() < ar2.getStatus()) {
                    result = -1;
                } else if (ar1.getStatus() > ar2.getStatus()) {
                    result = 1;
                } else {
                    if (ar1.getPublishTime() > ar2.getPublishTime()) {
                        result = -1;
                    } else if (ar1.getPublishTime() < ar2.getPublishTime()) {
                        result = 1;
                    }
                }
            }
            return result;
        }
    }
}
