/*
 * Implements RearService by passing both calls straight to the RearHomepageDao looked up in init,
 * with nothing added.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.access.LCAccess;
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.access.RearHomepageDao;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RearHomepageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

/**
 * The rear home page comes from RearHomepageDao, which keeps the cached copy.
 */
public class RearServiceImpl extends AbstractService implements RearService {

    private RearHomepageDao mRearHomepageDao;

    @Override
    public boolean init() {
        // init must run first, since both getters dereference this field and it is null until
        // then.
        mRearHomepageDao = LCAccess.getDao(RearHomepageDao.class);
        return true;
    }

    @Override
    public void uninit() {

    }

    @Override
    public RearHomepageInfo getCacheHomepageInfo() throws BusinessException {
        return mRearHomepageDao.getCacheRearHomepageInfo();
    }

    @Override
    public RearHomepageInfo refreshHomepageInfo() throws BusinessException {
        // Any storing of the refreshed copy happens in RearHomepageDao.
        return mRearHomepageDao.refreshRearHomepageInfo();
    }
}
