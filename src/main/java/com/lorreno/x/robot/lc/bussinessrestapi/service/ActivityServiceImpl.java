/*
 * Implements the activity operations in three ways. Cached and joined-activity lists, and
 * quitting, go through DAOs obtained from LCAccess on each call. Page data, participant lists,
 * likes and joining go through the PlatformService that init takes from the server.
 * getCurrentBabyInfo picks a baby from BabyModuleImpl. init must run before any platform-backed
 * call, because mPlatformService stays null until then.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.access.LCAccess;
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ActivityDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.AlreadyInActivityDao;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ActivityPageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.JoinActivityRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserActivityResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityServiceImpl extends AbstractService implements ActivityService {
    /**
     * Set only in init; every platform-backed method depends on it.
     */
    private PlatformService mPlatformService;

    @Override
    public boolean init() {
        mPlatformService = getServer().getService(PlatformService.class);
        return false;
    }

    @Override
    public void uninit() {

    }

    @Override
    public List<UserActivityResponse> getCacheAlreadyInActivityList(int size) throws BusinessException {
        List<UserActivityResponse> mTotalAlreadyInActivityList = new ArrayList<>();
        // The DAO is looked up on each call rather than held in a field.
        AlreadyInActivityDao mAlreadyInActivityDao = LCAccess.getDao(AlreadyInActivityDao.class);
        mTotalAlreadyInActivityList = mAlreadyInActivityDao.getCacheAlreadyInActivityList(size);
        return mTotalAlreadyInActivityList;
    }

    @Override
    public List<UserActivityResponse> refreshAlreadyInActivityList(int from, int to) throws BusinessException {
        List<UserActivityResponse> mTotalAlreadyInActivityList = new ArrayList<>();
        AlreadyInActivityDao mAlreadyInActivityDao = LCAccess.getDao(AlreadyInActivityDao.class);
        mTotalAlreadyInActivityList = mAlreadyInActivityDao.refreshAlreadyInActivityList(from, to);
        return mTotalAlreadyInActivityList;
    }

    @Override
    public List<UserActivityResponse> loadMoreAlreadyInActivityList(int from, int to) throws BusinessException {
        List<UserActivityResponse> mTotalAlreadyInActivityList = new ArrayList<>();
        AlreadyInActivityDao mAlreadyInActivityDao = LCAccess.getDao(AlreadyInActivityDao.class);
        mTotalAlreadyInActivityList = mAlreadyInActivityDao.loadMoreAlreadyInActivityList(from, to);
        return mTotalAlreadyInActivityList;
    }

    @Override
    public ArrayList<ActivityResponse> getCacheActivityList(int size) {
        ActivityDao mActivityDao = LCAccess.getDao(ActivityDao.class);
        return mActivityDao.getCacheList(size);
    }

    @Override
    public ArrayList<ActivityResponse> getRefreshActivityList(int from, int to) throws BusinessException {
        ActivityDao mActivityDao = LCAccess.getDao(ActivityDao.class);
        return mActivityDao.getRefreshList(from, to);
    }

    @Override
    public ActivityPageInfo getActivityPageInfo(long activityId, int order, int from, int to) throws BusinessException {
        // The introduction is fetched first because its type and status decide which order type is
        // used for the participant list.
        ActivityIntroductionResponse activityIntroductionResponse = mPlatformService.getActivityIntroduction(activityId);
        // Default order type 0, which is kept whenever the activity type is 5, whatever order was
        // asked for.
        int orderType = 0;
        if (activityIntroductionResponse.getType() != 5) {
            // A negative order means no choice: it becomes 2 unless the status is 2, in which case
            // it stays 0.
            if (order < 0) {
                if (activityIntroductionResponse.getStatus() != 2) {
                    orderType = 2;
                }
            } else {
                boolean isNeedChangeOrderType = false;
                if (activityIntroductionResponse.getStatus() != 2) {
                    // orderType is still 0 here, so when the status is not 2, any order other than
                    // 0 becomes 2. Examples: status 1 with order 1 gives 2, status 1 with order 0
                    // gives 0, and status 2 with order 1 keeps 1.
                    if (order != orderType) {
                        isNeedChangeOrderType = true;
                    }
                }
                if (isNeedChangeOrderType) {
                    orderType = 2;
                } else {
                    orderType = order;
                }
            }
        }

        // For example, from 0 and to 19 give the range "0-19".
        String range = "" + from + "-" + to;
        ArrayList<UserResponse> mUserList = mPlatformService.getActivityUserList(activityId, orderType, range);
        // The three platform calls run in sequence; if any of them throws, no page info is built.
        boolean isCurrentUserJoin = mPlatformService.queryCurrentUserJoin(activityId);
        return new ActivityPageInfo(activityIntroductionResponse, mUserList, isCurrentUserJoin);
    }

    @Override
    public ArrayList<UserResponse> getMoreActivityUserList(long activityId, int order, int from, int to) throws BusinessException {
        // The order is passed through as given, with none of the adjustment made in
        // getActivityPageInfo.
        String range = "" + from + "-" + to;
        return mPlatformService.getActivityUserList(activityId, order, range);
    }

    @Override
    public long clickLike(long activityId) throws BusinessException {
        return mPlatformService.clickLike(activityId);
    }

    @Override
    public long clickZanPerson(long activityId, long userId) throws BusinessException {
        return mPlatformService.clickLikeActivityUser(activityId, userId);
    }

    @Override
    public String getLaPiaoUrl(long activityId, long registryId) throws BusinessException {
        return mPlatformService.getLaPiaoUrl(activityId, registryId);
    }

    @Override
    public boolean joinActivity(JoinActivityRequest request) throws BusinessException {
        return mPlatformService.joinActivity(request);
    }

    @Override
    public boolean quitActivity(long activityId) throws BusinessException {
        AlreadyInActivityDao mAlreadyInActivityDao = LCAccess.getDao(AlreadyInActivityDao.class);
        return mAlreadyInActivityDao.quitActivity(activityId);
    }

    @Override
    public BabyInfo getCurrentBabyInfo() throws BusinessException {
        // Asks the baby module for its list, with the flag set to true.
        List<BabyInfo> list = BabyModuleImpl.getInstance().getBabyList(true);
        LogUtil.d("50339", " getCurrentBabyInfo list : " + list);
        // Returned as is when the list is null or empty, so callers get an empty BabyInfo rather
        // than null.
        BabyInfo currentBabyInfo = new BabyInfo();
        if (list != null && list.size() > 0) {
            BabyInfo mainBabyInfo = null;
            // Stops at the first baby marked as main, so if several are marked, the earliest in
            // the list wins.
            for (BabyInfo mBabyInfo : list) {
                if (mBabyInfo.isMainBaby()) {
                    mainBabyInfo = mBabyInfo;
                    break;
                }
            }
            // 没有主宝宝时取第一个
            currentBabyInfo = mainBabyInfo != null ? mainBabyInfo : list.get(0);
        }
        LogUtil.d("50339", " getCurrentBabyInfo currentBabyInfo : " + currentBabyInfo);
        return currentBabyInfo;
    }
}
