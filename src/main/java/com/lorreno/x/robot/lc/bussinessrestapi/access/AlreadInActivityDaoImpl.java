/*
 * Keeps the current user's joined activities in memory and in the "rear-cache" cache, under the
 * user id followed by "already_in_activities". refreshAlreadyInActivityList replaces the list with
 * ongoing, then ended, activities from the server. loadMoreAlreadyInActivityList appends further
 * server pages, and quitActivity removes one entry after the server agrees. Each change calls
 * save, which writes at most the first 20 entries, so only the head of the list survives a
 * restart. load and save do nothing when no user info is available.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.business.LCBusiness;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserActivityResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlreadInActivityDaoImpl extends AbstractDao implements AlreadyInActivityDao {

    /**
     * Ordered list shared by every method; startIndex in loadMoreAlreadyInActivityList is a
     * position in it.
     */
    private List<UserActivityResponse> mAlreadyInActivityList = new ArrayList<UserActivityResponse>();

    private PlatformService mPlatformService = LCBusiness.getService(PlatformService.class);
    private final static int ING_STATUS = 2;
    private final static int ENDED_STATUS = 3;
    private Comparator<UserActivityResponse> mComparator = new ComparatorByPublishTime();
    @Override
    public void load() {
        UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
        if (userInfo != null) {
            long userId = userInfo.getUserId();
            Cache cache = LCCache.getCache("rear-cache");
            // Key is per user, e.g. user 42 reads "42already_in_activities"; the result is
            // appended, so load runs once.
            ArrayList<UserActivityResponse> userActivityResponses = (ArrayList<UserActivityResponse>) cache.get(userId + "already_in_activities");
            if (userActivityResponses != null) {
                mAlreadyInActivityList.addAll(userActivityResponses);
            }
        }
    }

    @Override
    public void save() {
        UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
        if (userInfo != null) {
            long userId = userInfo.getUserId();
            ArrayList<UserActivityResponse> userActivityResponses = new ArrayList<UserActivityResponse>();
            // Copies at most 20 entries, e.g. 35 held gives 20 stored, so the persisted list never
            // exceeds one page.
            for (int i = 0; i < mAlreadyInActivityList.size() && i < /** PAGE_SIZE **/ 20; i++) {
                userActivityResponses.add(mAlreadyInActivityList.get(i));
            }
            Cache cache = LCCache.getCache("rear-cache");
            cache.put(userId + "already_in_activities", userActivityResponses);
        }
    }

    /**
     * Returns a new list of the first cacheSize entries, clamped to the list size; a zero or
     * negative cacheSize yields an empty list.
     */
    @Override
    public List<UserActivityResponse> getCacheAlreadyInActivityList(int cacheSize) {
        List<UserActivityResponse> userActivityResponses = new ArrayList<UserActivityResponse>();
        if (!mAlreadyInActivityList.isEmpty()) {
            if (cacheSize > mAlreadyInActivityList.size()) {
                cacheSize = mAlreadyInActivityList.size();
            }
            for(int i = 0; i< cacheSize; i++) {
                userActivityResponses.add(mAlreadyInActivityList.get(i));
            }
        }
        return userActivityResponses;
    }

    /**
     * The server call comes first; if it throws or returns false, the local list stays untouched
     * and the exception or false comes back.
     */
    @Override
    public boolean quitActivity(long activityId) throws BusinessException {
        boolean isQuitSuccess = false;
        boolean quitSuccess = mPlatformService.quitActivity(activityId);
        if (quitSuccess) {
            // Removes only the first entry with that id; save runs even when no entry matched, and
            // the method still returns true.
            for(int i = 0; i < mAlreadyInActivityList.size(); i++ ) {
                if (mAlreadyInActivityList.get(i).getActivityId() == activityId) {
                    mAlreadyInActivityList.remove(i);
                    break;
                }
            }
            save();
            isQuitSuccess = true;
        }
        return isQuitSuccess;
    }

    /**
     * Status 2 entries go to one list and status 3 entries to another, each kept newest first; any
     * other status is dropped. All status 2 entries come before status 3 ones, e.g. ongoing at 50
     * and 80 plus ended at 90 come back as 80, 50, 90.
     */
    @Override
    public List<UserActivityResponse> refreshAlreadyInActivityList(int startIndex, int endIndex) throws BusinessException {
        List<UserActivityResponse> userActivities = new ArrayList<UserActivityResponse>();
        String params = startIndex + "-" + endIndex;
        PlatformService platformService = LCBusiness.getService(PlatformService.class);
        ArrayList<UserActivityResponse> userActivityResponse = platformService.getUserActivityList(params);
        ArrayList<UserActivityResponse> ingActivityList = new ArrayList<UserActivityResponse>();
        ArrayList<UserActivityResponse> endedActivityList = new ArrayList<UserActivityResponse>();
        if (userActivityResponse != null) {

            for(int i = 0; i < userActivityResponse.size(); i++) {
                if (userActivityResponse.get(i).getStatus() == ING_STATUS) {
                    ingActivityList.add(userActivityResponse.get(i));
                    // Sorting after each add keeps the sublist ordered at every step; only the
                    // final order matters.
                    Collections.sort(ingActivityList,mComparator);
                } else if (userActivityResponse.get(i).getStatus() == ENDED_STATUS ) {
                    endedActivityList.add(userActivityResponse.get(i));
                    Collections.sort(endedActivityList,mComparator);
                }
            }

            // Reached only for a non-null reply; a null reply returns an empty list and keeps the
            // old cache.
            mAlreadyInActivityList.clear();
            mAlreadyInActivityList.addAll(ingActivityList);
            mAlreadyInActivityList.addAll(endedActivityList);
            save();
            userActivities.addAll(ingActivityList);
            userActivities.addAll(endedActivityList);
        }
        return userActivities;
    }

    /**
     * Appends the server page to the in-memory list without sorting or filtering, then returns
     * everything from startIndex to the end of that list. Example: with 20 held, startIndex 20 and
     * 20 returned gives entries 20 to 39. A BusinessException is printed and swallowed, so the
     * caller receives whatever was collected, usually an empty list.
     */
    @Override
    public List<UserActivityResponse> loadMoreAlreadyInActivityList(int startIndex, int endIndex) {
        List<UserActivityResponse> userActivities = new ArrayList<UserActivityResponse>();
        String params = startIndex + "-" + endIndex +"]";
        PlatformService platformService = LCBusiness.getService(PlatformService.class);
        try {
            ArrayList<UserActivityResponse> userActivityResponseList = platformService.getUserActivityList(params);
            if (userActivityResponseList != null) {
                mAlreadyInActivityList.addAll(userActivityResponseList);
            }
            // If startIndex is at or beyond the list size, the loop does not run and the result is
            // empty.
            for(int i =startIndex; i < mAlreadyInActivityList.size(); i++) {
                userActivities.add(mAlreadyInActivityList.get(i));
            }
            // Pages starting at index 20 or later skip save, because save would only write the
            // same first 20 entries again.
            if (startIndex < 20) {// 只缓存前20条
                save();
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return userActivities;
    }

    // 时间倒序
    private class ComparatorByPublishTime implements Comparator<UserActivityResponse> {
        /**
         * Returns 1 when arg1 is older, so newer entries sort first; equal publish times return -1
         * rather than 0, and a null on either side returns 0.
         */
        @Override
        public int compare(UserActivityResponse arg1, UserActivityResponse arg2) {
            return arg1 == null || arg2 == null ? 0 : (arg1.getPublishTime() < arg2.getPublishTime()) ? 1 : -1;
        }
    }
}
