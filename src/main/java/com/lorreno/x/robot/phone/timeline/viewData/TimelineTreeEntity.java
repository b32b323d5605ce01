/*
 * Plain holder for the timeline tree. The no-argument constructor gives TYPE_DEFAULT and an empty
 * group list.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

import java.util.ArrayList;

public class TimelineTreeEntity implements TimelineTree {
    private int type = TYPE_DEFAULT;
    private ArrayList<TimelineGroup> timelineGroupList = new ArrayList<TimelineGroup>();

    public TimelineTreeEntity(){
    }

    public TimelineTreeEntity(int type, ArrayList<TimelineGroup> timelineGroupList){
        this.type = type;
        // Stores the caller's list itself rather than a copy, so a null argument makes
        // getTimelineGroupList return null.
        this.timelineGroupList = timelineGroupList;
    }


    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public ArrayList<TimelineGroup> getTimelineGroupList() {
        return this.timelineGroupList;
    }
}
