package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RearHomepageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

/**
 * The rear (parenting) tab's home page: banners, cartoons, stories and articles.
 */
public interface RearService extends Service {
    /** What was cached of the home page. */
    RearHomepageInfo getCacheHomepageInfo() throws BusinessException;

    /** Loads the home page from the server again and caches it. */
    RearHomepageInfo refreshHomepageInfo() throws BusinessException;
}
