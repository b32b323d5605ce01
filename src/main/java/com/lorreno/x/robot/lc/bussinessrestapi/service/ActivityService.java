/*
 * Declares the activity operations. The user's joined activities and the general activity list can
 * each be read from cache by size, or fetched by a from/to range. Further calls cover an
 * activity's page and its participant pages, likes, joining and quitting, getLaPiaoUrl, and the
 * current baby's info.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ActivityPageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.JoinActivityRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserActivityResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserResponse;

import java.util.ArrayList;
import java.util.List;

/*活动模块 相关服务*/
public interface ActivityService extends Service {
    /**
     * size bounds how many cached entries are returned; no network range is involved.
     */
    List<UserActivityResponse> getCacheAlreadyInActivityList(int size) throws BusinessException;

    List<UserActivityResponse> refreshAlreadyInActivityList(int from, int to) throws BusinessException;

    List<UserActivityResponse> loadMoreAlreadyInActivityList(int from, int to) throws BusinessException;

    ArrayList<ActivityResponse> getCacheActivityList(int size);

    ArrayList<ActivityResponse> getRefreshActivityList(int from, int to) throws BusinessException;

    /**
     * order is only a request: the implementation may replace it based on the activity's type and
     * status.
     */
    ActivityPageInfo getActivityPageInfo(long activityId, int order, int from, int to) throws BusinessException;

    /**
     * from and to are sent to the platform as one "from-to" range string, with order passed
     * through unchanged.
     */
    ArrayList<UserResponse> getMoreActivityUserList(long activityId, int order, int from, int to) throws BusinessException;

    long clickLike(long activityId) throws BusinessException;

    long clickZanPerson(long activityId, long userId) throws BusinessException;

    String getLaPiaoUrl(long activityId, long registryId) throws BusinessException;

    /**
     * Submits the join directly to the platform.
     */
    boolean joinActivity(JoinActivityRequest request) throws BusinessException;

    /**
     * Quitting goes through the joined-activities DAO, not through the platform service.
     */
    boolean quitActivity(long activityId) throws BusinessException;

    BabyInfo getCurrentBabyInfo() throws BusinessException;
}
