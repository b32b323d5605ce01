/*
 * Wraps one article response for the article list, where a null response stands for a placeholder
 * row that reports itself invalid and gives empty or zero values. The constructor marks an article
 * new when its publish time is later than a locally stored latest publish time, and setNew can
 * later override that flag.
 */
package com.lorreno.x.robot.phone.rear;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;

public class RearArticleItem implements IRearArticleItem{
    private boolean mIsNew;
    private ArticleResponse mRearArticleInfo;

    public RearArticleItem(ArticleResponse rearArticleInfo) {
        this.mRearArticleInfo = rearArticleInfo;
        if(mRearArticleInfo != null){
            // With a stored time of 1000, an article published at 1200 is new, while one published
            // at 1000 is not.
            long localLatestPublishTime = PreferencesHelper.getInstance(LCRobotPhoneApplication.getApplication()).getLong("rear_article_local_latest_publish_time");
            mIsNew = mRearArticleInfo.getPublishTime() > localLatestPublishTime;
        }
    }

    @Override
    public long getArticleReadTimes() {
        return mRearArticleInfo == null ? 0 : mRearArticleInfo.getReadTimes();
    }

    @Override
    public String getArticleThumbUrl() {
        return mRearArticleInfo == null ? "" : mRearArticleInfo.getThumbUrl();
    }

    @Override
    public int getStatus() {
        // Placeholders report a fixed status of 3.
        return mRearArticleInfo == null ? 3 : mRearArticleInfo.getStatus();
    }

    @Override
    public String getArticleTitle() {
        return mRearArticleInfo == null ? "" : mRearArticleInfo.getTitle();
    }

    @Override
    public boolean isInvalid() {
        return mRearArticleInfo == null;
    }

    @Override
    public boolean isNew() {
        return mIsNew;
    }

    @Override
    public void setNew(boolean isNew) {
        mIsNew = isNew;
    }


}
