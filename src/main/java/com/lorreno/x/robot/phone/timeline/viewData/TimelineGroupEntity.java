/*
 * Plain holder for one timeline group with no setters. The no-argument constructor gives type 0,
 * which equals TYPE_NORMAL, null strings and an empty item list.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

import java.util.ArrayList;

public class TimelineGroupEntity implements TimelineGroup {
    private int type;
    private String date;
    private String text;
    private ArrayList<TimelineItem> timelineItemList = new ArrayList<TimelineItem>();

    public TimelineGroupEntity(){

    }

    public TimelineGroupEntity(int type, String date, String text, ArrayList<TimelineItem> timelineItemList){
        this.type = type;
        this.date = date;
        this.text = text;
        // The list is kept by reference, so changes the caller makes later are visible through
        // getTimelineItemList, and a null argument is returned as null.
        this.timelineItemList = timelineItemList;
    }


    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public String getDate() {
        return this.date;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public ArrayList<TimelineItem> getTimelineItemList() {
        return this.timelineItemList;
    }
}
