/*
 * Read-only view of one joined activity as the rear list shows it. It covers media, prize, timing,
 * join and like counts, status, the user's profile fields and a share URL.
 */
package com.lorreno.x.robot.phone.rear;

import java.util.List;

public interface IRearAlreadyInActivityItem {

    long getDuration();

    String getCoverUrl();

    String getVideoPath();

    boolean hasVideo();

    String getPrizeName();

    long getActivityId();

    String getBannerUrl();

    long getBeginTime();

    long getEndTime();

    long getJoinTime();

    long getJoinNum();

    String getActivityContent();

    long getLikeTimes();

    int getActivityStatus();

    List<String> getUserImgs();

    String getBirthday();

    String getNickName();

    String getTitile();

    boolean getIsLike();

    String getUserHeadPic();

    int getType();

    /**
     * Set by the store when the item is built, not read from the activity data.
     */
    boolean isFirstEnded();

    String getShareUrl();
}
