/*
 * Mutable holder for one robot reminder, built either empty and filled through setters or with the
 * five schedule fields at once.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * One reminder event of a robot; index is the robot's number for it.
 */
public class ReminderResponse implements Serializable {

    private int index;
    private String event;
    private String date;
    private String period;
    private String time;
    /**
     * The five-argument constructor does not set status, so it stays 0 until setStatus is called.
     */
    private int status;

    /**
     * Leaves index and status at 0 and the strings null until the setters run.
     */
    public ReminderResponse() {
    }

    public ReminderResponse(int index, String event, String date, String period, String time) {
        this.index = index;
        this.event = event;
        this.date = date;
        this.period = period;
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * period has a setter, but the class offers no getter for it.
     */
    public void setPeriod(String period) {
        this.period = period;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
