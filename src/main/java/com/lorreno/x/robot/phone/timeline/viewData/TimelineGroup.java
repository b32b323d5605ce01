/*
 * Contract for one timeline group: a type (0 normal, 1 special), date and text strings, and its
 * item list.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

import java.util.ArrayList;

/**
 * 每一天的信息
 */
public interface TimelineGroup {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPECIAL = 1;

    public int getType();
    public String getDate();
    public String getText();
    public ArrayList<TimelineItem> getTimelineItemList();
}
