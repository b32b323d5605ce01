/*
 * Adapts one activity's server response to the ActivityIntroduction view model. Type, title,
 * summary, tag, thumbnail, participant count, status and detail link are read from the wrapped
 * response on each call. The join flag, the no-participant flag and the two already-formatted
 * dates are fixed when the object is built. Only the full constructor sets the response, so the
 * response-backed getters have something to read only on objects built that way.
 */
package com.lorreno.x.robot.phone.activity.activityintroduction;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;

public class ActivityIntroductionEntity implements ActivityIntroduction{

    private ActivityIntroductionResponse activityIntroductionResponse;

    private boolean isCurrentUserJoined;

    private boolean showNoJoinUserlayout;

    private String beginTime;

    private String endTime;

    public ActivityIntroductionEntity(){
    }

    /**
     * The begin and end strings are stored exactly as passed; the store formats its seconds
     * timestamps as "yyyy.MM.dd" before calling this.
     */
    public ActivityIntroductionEntity(ActivityIntroductionResponse response, boolean isCurrentUserJoin, boolean showNoJoinUserlayout, String beginTime, String endTime){
        this.activityIntroductionResponse = response;
        this.isCurrentUserJoined = isCurrentUserJoin;
        this.showNoJoinUserlayout = showNoJoinUserlayout;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public int getType() {
        return activityIntroductionResponse.getType();
    }

    @Override
    public String getTitle() {
        return activityIntroductionResponse.getTitle();
    }

    @Override
    public String getBeginTime() {
        return beginTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
    public String getSummary() {
        return activityIntroductionResponse.getSummary();
    }

    @Override
    public String getTag() {
        return activityIntroductionResponse.getTag();
    }

    @Override
    public String getThumbUrl() {
        return activityIntroductionResponse.getThumbUrl();
    }

    @Override
    public boolean isCurrentUserJoin() {
        return isCurrentUserJoined;
    }

    @Override
    public long getJoinNumber() {
        return activityIntroductionResponse.getJoinNum();
    }

    /**
     * Any status value other than 2 counts as not in progress.
     */
    @Override
    public boolean isGoing() {
        // 2:进行中
        return activityIntroductionResponse.getStatus() == 2;
    }

    @Override
    public boolean showNoJoinUserlayout() {
        return showNoJoinUserlayout;
    }

    @Override
    public String getDetailUrl() {
        return activityIntroductionResponse.getDetailUrl();
    }
    
}
