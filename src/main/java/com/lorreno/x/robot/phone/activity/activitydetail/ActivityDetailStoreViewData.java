/*
 * Getters the detail page reads on each store update to fill its views.
 */
package com.lorreno.x.robot.phone.activity.activitydetail;

/**
 * 活动详情页面--Store对view数据的提供接口
 */
public interface ActivityDetailStoreViewData {

    String getActivityTitle();
    String getActivityDetailUrl();
    boolean showJoinEntry();

}
