/*
 * Wraps one UserActivityResponse for the rear joined-activity list, together with the isFirstEnded
 * flag decided by the store. Each getter passes one response field through, sometimes under
 * another name. When the response is null, each getter returns an empty string, 0, false or a new
 * empty list instead.
 */
package com.lorreno.x.robot.phone.rear;

import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserActivityResponse;

import java.util.ArrayList;
import java.util.List;

public class RearAlreadyInActivityItem implements IRearAlreadyInActivityItem {
    private UserActivityResponse mRearUserActivityInfo;
    /**
     * Fixed at construction; AlreadyInActivityStore sets it true only for the first entry whose
     * status equals its end flag value.
     */
    private boolean isFirstEnded;

    public RearAlreadyInActivityItem(UserActivityResponse rearUserActivityInfo, boolean isFirstEnded) {
        this.mRearUserActivityInfo = rearUserActivityInfo;
        this.isFirstEnded = isFirstEnded;
    }

    @Override
    public long getDuration() {
        return mRearUserActivityInfo == null ? 0 : mRearUserActivityInfo.getDuration();
    }

    @Override
    public String getCoverUrl() {
        return mRearUserActivityInfo == null ? "" : mRearUserActivityInfo.getCoverUrl();
    }

    @Override
    public String getVideoPath() {
        return mRearUserActivityInfo == null ? "" : mRearUserActivityInfo.getVideoPath();
    }

    @Override
    public boolean hasVideo() {
        // TextUtils.isEmpty treats null and an empty string alike, so a missing path and an empty
        // path both mean no video.
        return mRearUserActivityInfo != null && !TextUtils.isEmpty(mRearUserActivityInfo.getVideoPath());

    }

    @Override
    public String getPrizeName() {
        // The prize name is the response's prize tag.
        return mRearUserActivityInfo == null ? "" : mRearUserActivityInfo.getPrizeTag();
    }

    @Override
    public long getActivityId() {
        return mRearUserActivityInfo == null ? 0 : mRearUserActivityInfo.getActivityId();
    }

    @Override
    public String getBannerUrl() {
        // The banner URL is the response's thumbnail URL.
        return mRearUserActivityInfo == null ? "" : mRearUserActivityInfo.getThumbUrl();
    }

    @Override
    public long getBeginTime() {
        return mRearUserActivityInfo == null ? 0 : mRearUserActivityInfo.getBeginTime();
    }

    @Override
    public long getEndTime() {
        return mRearUserActivityInfo == null ? 0 : mRearUserActivityInfo.getEndTime();
    }

    @Override
    public long getJoinTime() {
        return mRearUserActivityInfo == null ? 0 : mRearUserActivityInfo.getJoinTime();
    }

    @Override
    public long getJoinNum() {
        return mRearUserActivityInfo == null ? 0 : mRearUserActivityInfo.getJoinNum();
    }

    @Override
    public String getActivityContent() {
        return mRearUserActivityInfo == null ? "" : mRearUserActivityInfo.getContent();
    }

    @Override
    public long getLikeTimes() {
        // The like count comes from getUserLikeTimes.
        return mRearUserActivityInfo == null ? 0 : mRearUserActivityInfo.getUserLikeTimes();
    }

    @Override
    public int getActivityStatus() {
        return mRearUserActivityInfo == null ? 0 : mRearUserActivityInfo.getStatus();
    }

    @Override
    public List<String> getUserImgs() {
        // With no response, each call returns a fresh empty list; with a response, its own list is
        // passed through as returned.
        return mRearUserActivityInfo == null ? new ArrayList<String>() : mRearUserActivityInfo.getUserImgs();
    }

    @Override
    public String getBirthday() {
        return mRearUserActivityInfo == null ? "" : mRearUserActivityInfo.getBirthday();
    }

    @Override
    public String getNickName() {
        return mRearUserActivityInfo == null ? "" : mRearUserActivityInfo.getNickName();
    }

    @Override
    public String getTitile() {
        return mRearUserActivityInfo == null ? "" : mRearUserActivityInfo.getTitle();
    }

    @Override
    public boolean getIsLike() {
        // Reads getIsUserLike from the response.
        return mRearUserActivityInfo == null ? false : mRearUserActivityInfo.getIsUserLike();
    }

    @Override
    public String getUserHeadPic() {
        return mRearUserActivityInfo == null ? "" : mRearUserActivityInfo.getUserHeadPic();
    }

    @Override
    public int getType() {
        return mRearUserActivityInfo == null ? 0 : mRearUserActivityInfo.getType();
    }

    @Override
    public boolean isFirstEnded() {
        // Not taken from the response; it is whatever the constructor received.
        return isFirstEnded;
    }

    @Override
    public String getShareUrl() {
        // The share URL is the response's user share URL.
        return mRearUserActivityInfo == null ? "" : mRearUserActivityInfo.getUserShareUrl();
    }
}
