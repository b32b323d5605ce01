/*
 * Keeps three new-content flags in memory and persists them through PreferencesHelper under three
 * fixed keys, using the application context from getConfiguration. Setting the activity or article
 * flag recomputes the rear tab flag from both and then saves all three together. load reads the
 * rear tab flag as stored rather than recomputing it.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;

public class RedDotDaoImpl extends AbstractDao implements RedDotDao {


    boolean isActivityNewFlag = false;
    boolean isArticleNewFlag = false;
    boolean isRearTabNewFlag = false;

    private static final String IS_ACTIVITY_NEW_FLAG = "is_activity_new_flag";
    private static final String IS_ARTICLE_NEW_FLAG = "is_article_new_flag";
    private static final String IS_REAR_TAB_NEW_FLAG = "is_rear_tab_new_flag";
    @Override
    public void load() {
        // Each flag is read through the application context from getConfiguration, so
        // configuration must be in place before load or save runs.
        isActivityNewFlag = PreferencesHelper.getInstance(getConfiguration().getApplicationContext()).getBoolean(IS_ACTIVITY_NEW_FLAG);
        isArticleNewFlag = PreferencesHelper.getInstance(getConfiguration().getApplicationContext()).getBoolean(IS_ARTICLE_NEW_FLAG);
        isRearTabNewFlag = PreferencesHelper.getInstance(getConfiguration().getApplicationContext()).getBoolean(IS_REAR_TAB_NEW_FLAG);
    }

    @Override
    public void save() {
        PreferencesHelper.getInstance(getConfiguration().getApplicationContext()).set(IS_ACTIVITY_NEW_FLAG, isActivityNewFlag);
        PreferencesHelper.getInstance(getConfiguration().getApplicationContext()).set(IS_ARTICLE_NEW_FLAG, isArticleNewFlag);
        PreferencesHelper.getInstance(getConfiguration().getApplicationContext()).set(IS_REAR_TAB_NEW_FLAG, isRearTabNewFlag);
    }

    @Override
    public boolean isActivityCenterNew() {
        return isActivityNewFlag;
    }

    @Override
    public boolean isArticleNew() {
        return isArticleNewFlag;
    }

    @Override
    public boolean isRearTabNew() {
        return isRearTabNewFlag;
    }

    @Override
    public void setActivityCenterNew(boolean newFlag) {
        isActivityNewFlag = newFlag;
        refreshRearTabNew();
        // The rear tab flag is recomputed before saving, so the stored rear tab flag matches the
        // two it depends on.
        save();
    }

    @Override
    public void setArticleNew(boolean newFlag) {
        isArticleNewFlag = newFlag;
        refreshRearTabNew();
        save();
    }


    /**
     * Sets the rear tab flag to the OR of the other two: activity true and article false gives
     * true, and both false gives false.
     */
    private void refreshRearTabNew()
    {
        if(isActivityCenterNew() || isArticleNew())
        {
            isRearTabNewFlag = true;
        }else{
            isRearTabNewFlag = false;
        }
    }
}
