/*
 * Declares reading the held rear homepage data and refreshing it from the platform.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RearHomepageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

public interface RearHomepageDao extends Dao{

    /**
     * In RearHomepageDaoImpl this returns held lists without any service call.
     */
    RearHomepageInfo getCacheRearHomepageInfo() throws BusinessException;

    RearHomepageInfo refreshRearHomepageInfo() throws BusinessException;
}
