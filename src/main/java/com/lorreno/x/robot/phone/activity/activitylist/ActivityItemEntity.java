/*
 * Wraps an ActivityResponse, which may be null, as an ActivityItem. Every getter falls back to
 * null, 0 or false when there is no response. The two divider flags come from whoever builds the
 * list, because an item cannot know its neighbours.
 */
package com.lorreno.x.robot.phone.activity.activitylist;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;

public class ActivityItemEntity implements ActivityItem {

    private ActivityResponse activityResponse;
    private boolean isFirstEnded;
    private boolean isLastGoing;

    public ActivityItemEntity() {}

    public ActivityItemEntity(ActivityResponse activityResponse, boolean isFirstEnded,
            boolean isLastGoing) {
        this.activityResponse = activityResponse;
        this.isFirstEnded = isFirstEnded;
        this.isLastGoing = isLastGoing;
    }

    /**
     * With a null article the wrapped response stays null, so isInvalid returns true and every
     * getter returns its default.
     */
    public ActivityItemEntity(ArticleResponse articleResponse) {
        if (articleResponse != null) {
            activityResponse = new ActivityResponse(articleResponse.getId(),
                    articleResponse.getTitle(), articleResponse.getType(), articleResponse.getStatus(), articleResponse.getThumbUrl(),
                    articleResponse.getPublishTime(), articleResponse.getBeginTime(),
                    articleResponse.getEndTime(), articleResponse.getJoinNum());
        }
    }

    @Override
    public String getTitle() {
        return activityResponse == null ? null : activityResponse.getTitle();
    }

    @Override
    public String getThumbUrl() {
        return activityResponse == null ? null : activityResponse.getThumbUrl();
    }

    /**
     * Returns 0 when there is no response, or when the end time is now or already past.
     */
    @Override
    public int getDaysAwaysFromEnd() {
        int daysAwaysFromNow = 0;
        if (activityResponse != null) {
            // The end time is multiplied by 1000, so it is read as seconds since the epoch and
            // compared with the clock in milliseconds.
            long timeRest = activityResponse.getEndTime() * 1000L - System.currentTimeMillis();
            if (timeRest > 0) {
                // Integer division drops the part of a day, and the +1 counts that part as a whole
                // day. For example, 36 hours left gives 1 + 1 = 2, and 10 minutes left gives 0 + 1
                // = 1.
                daysAwaysFromNow = (int) (timeRest / (24 * 3600 * 1000)) + 1;
            }
        }
        return daysAwaysFromNow;
    }

    @Override
    public long getJoinNumber() {
        return activityResponse == null ? 0 : activityResponse.getJoinNum();
    }

    @Override
    public boolean isGoing() {
        return activityResponse == null ? false : activityResponse.isGoing();
    }

    @Override
    public boolean isFirstEnded() {
        return isFirstEnded;
    }

    @Override
    public boolean isLastGoing() {
        return isLastGoing;
    }

    /**
     * An item is invalid only when it was built with a null article or through the no-argument
     * constructor.
     */
    @Override
    public boolean isInvalid() {
        return activityResponse == null;
    }
}
