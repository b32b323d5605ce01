/*
 * Contract for home page data held per baby: a cached read, a refresh, and a refresh of growup
 * videos. Each method is keyed by baby id and can throw BusinessException.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.home.HomePagerDataInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.GrowupVideos;

import java.util.ArrayList;

public interface HomePagerDataDao extends Dao
{
    HomePagerDataInfo getCacheHomePagerDataInfo(long babyId) throws BusinessException;

    HomePagerDataInfo refreshHomePagerDataInfo(long babyId) throws BusinessException;

    ArrayList<GrowupVideos> refreshGrowupVideos(long babyId) throws BusinessException;
}
