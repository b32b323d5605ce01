package com.lorreno.x.robot.phone.activity.activityintroduction;

public interface ActivityIntroduction {

    /**
     * 活动类型：3 征稿 4 试用 5 线下活动
     * @return
     */
    int getType();

    String getTitle();

    String getBeginTime();

    String getEndTime();

    String getSummary();

    String getTag();

    String getThumbUrl();

    /**
     * 当前用户是否参加
     * @return
     */
    boolean isCurrentUserJoin();

    /**
     * 参加活动人数
      * @return
     */
    long getJoinNumber();

    /**
     * 活动是否正在进行
     * @return
     */
    boolean isGoing();

    /**
     * 无参与者时显示
     * @return
     */
    boolean showNoJoinUserlayout();

    String getDetailUrl();

    /**
     * These constants match the codes returned by getType.
     */
    int ACTIVITY_TYPE_CONTRIBUTE = 3;

    int ACTIVITY_TYPE_ONTRIAL = 4;

    int ACTIVITY_TYPE_OFFLINE = 5;

 }
