/*
 * Describes what a list row needs from one participant entry: raw display values plus show flags
 * that decide which optional areas the adapter reveals. UserItemEntity implements it over a server
 * user response.
 */
package com.lorreno.x.robot.phone.activity.activityintroduction;

import java.util.ArrayList;

public interface UserItem {

    int getActivityType();

    long getFloor();

    String getPrizeTag();

    String getNickname();

    String getAge();

    long getJoinTime();

    String getUserHeadPic();

    String getContent();

    /**
     * When showUserPictures is true, the adapter reads get(0) and size() of this list.
     */
    ArrayList<String> getImgs();

    boolean isCurrentUserLike();

    long getLikeTimes();

    long getVideoDuration();

    String getVideoCoverUrl();

    String getVideoPath();

    boolean showUserPictures();

    boolean showClickZanAndLaPiao();

    boolean showPrizeTag();

    boolean showUserComment();

    boolean showUserVideo();

    boolean showWidItemDivider();

    boolean showCommontDivider();

}
