/*
 * Exposes the display item list that ActivityListStore builds.
 */
package com.lorreno.x.robot.phone.activity.activitylist;

import java.util.ArrayList;

public interface ActivityListViewData
{
    public ArrayList<ActivityItem> getActivityList();
}
