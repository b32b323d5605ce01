package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;

/**
 * The "new" dots of the rear tab, its activity centre and its articles.
 */
public interface RedDotService extends Service {
    boolean isActivityCenterNew();

    boolean isArticleNew();

    boolean isRearTabNew();

    void setActivityCenterNew(boolean newFlag);

    void setArticleNew(boolean newFlag);

    /**
     * Unlike setActivityCenterNew, this works out the flag itself instead of taking one.
     */
    void refreshActivityCenterNew();

    void refreshArticleNew();
}
