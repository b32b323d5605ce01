/*
 * Read-only data for one row of the activity list: title, thumbnail URL, days left, join count,
 * whether it is still running, and the two flags the adapter uses to place dividers.
 */
package com.lorreno.x.robot.phone.activity.activitylist;

public interface ActivityItem {

    String getTitle();

    String getThumbUrl();

    int getDaysAwaysFromEnd();

    long getJoinNumber();

    boolean isGoing();

    boolean isFirstEnded();

    boolean isLastGoing();

    boolean isInvalid();
}
