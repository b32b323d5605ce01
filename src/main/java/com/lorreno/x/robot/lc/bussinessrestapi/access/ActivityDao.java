/*
 * Contract for activity lists. getCacheList returns a bounded slice of what is held locally.
 * getRefreshList fetches an index range from the server and may throw BusinessException.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityResponse;

import java.util.ArrayList;

public interface ActivityDao extends Dao {
    ArrayList<ActivityResponse> getCacheList(int cacheSize);
    ArrayList<ActivityResponse> getRefreshList(int startIndex, int endIndex) throws BusinessException;
}
