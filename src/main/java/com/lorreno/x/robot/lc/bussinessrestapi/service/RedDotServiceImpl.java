/*
 * Answers and sets the red-dot "new" flags for the activity center, articles and rear tab by
 * forwarding each call to a RedDotDao. The DAO is fetched in init and held in a field, so init
 * must run before any flag method.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.access.LCAccess;
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.access.RedDotDao;

public class RedDotServiceImpl extends AbstractService implements RedDotService {

    /**
     * Null until init assigns it, and every flag getter and setter dereferences it.
     */
    private RedDotDao mRedDotDao;

    @Override
    public boolean isActivityCenterNew() {
        return mRedDotDao.isActivityCenterNew();
    }

    @Override
    public boolean isArticleNew() {
        return mRedDotDao.isArticleNew();
    }

    @Override
    public boolean isRearTabNew() {
        return mRedDotDao.isRearTabNew();
    }

    @Override
    public void setActivityCenterNew(boolean newFlag) {
        mRedDotDao.setActivityCenterNew(newFlag);
    }

    @Override
    public void setArticleNew(boolean newFlag) {
        mRedDotDao.setArticleNew(newFlag);
    }

    @Override
    public void refreshActivityCenterNew() {
    }

    @Override
    public void refreshArticleNew() {
    }

    @Override
    public long getServiceId() {
        return 0;
    }

    @Override
    public boolean init() {
        // The DAO is looked up once here and reused by all flag methods; init then reports success
        // unconditionally.
        mRedDotDao = LCAccess.getDao(RedDotDao.class);
        return true;
    }

    @Override
    public void uninit() {

    }

}
