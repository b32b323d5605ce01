/*
 * Exposes three new-content flags; only two have setters, and the rear tab flag is derived from
 * them.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;

public interface RedDotDao extends Dao{

    boolean isActivityCenterNew();

    boolean isArticleNew();

    boolean isRearTabNew();

    void setActivityCenterNew(boolean newFlag);

    void setArticleNew(boolean newFlag);
}
