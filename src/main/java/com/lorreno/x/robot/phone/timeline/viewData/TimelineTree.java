/*
 * Contract for the timeline tree: a type code, -1 default or 1 normal, and its ordered groups.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

import java.util.ArrayList;

public interface TimelineTree {

    public static final int TYPE_DEFAULT = -1;
    public static final int TYPE_NORMAL = 1;

    public int getType();
    public ArrayList<TimelineGroup> getTimelineGroupList();

}
