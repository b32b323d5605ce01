/*
 * Holds the three values passed to PlatformService.editTimelineText. They are set once in the
 * constructor and can't be changed afterwards, since the class has no setters.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.request;

import java.io.Serializable;

/**
 * New text for one day of a baby's timeline.
 */
public class EditTimelineTextRequest implements Serializable {

    private long babyId;
    /**
     * The day is kept as a String exactly as given, and no format is checked here.
     */
    private String date;
    private String text;

    public EditTimelineTextRequest(long babyId, String date, String text) {
        this.babyId = babyId;
        this.date = date;
        this.text = text;
    }

    public long getBabyId() {
        return babyId;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }
}
