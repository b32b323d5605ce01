/*
 * Contract for the current user's joined activities: cached slices, server refresh and paging by
 * index range, and quitting one activity by id. Every method declares BusinessException, so
 * callers handle it even where an implementation catches it.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserActivityResponse;

import java.util.List;

public interface AlreadyInActivityDao extends Dao {
    List<UserActivityResponse> getCacheAlreadyInActivityList(int cacheSize) throws BusinessException;
    boolean quitActivity(long activityId) throws BusinessException; //退出活动
    List<UserActivityResponse> refreshAlreadyInActivityList(int startIndex, int endIndex) throws BusinessException;
    List<UserActivityResponse> loadMoreAlreadyInActivityList(int startIndex, int endIndex) throws BusinessException;
}
