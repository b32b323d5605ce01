/*
 * Carries a system message as a Serializable bean: id, title, text and time have only getters, and
 * the read flag is the one value that can be changed.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * A system message as the older message screens show it.
 */
public class MsgInfo implements Serializable {

    private long msgId;
    private String title;
    private String text;
    private int time;
    /**
     * Read state as an int flag; setIsRead is how a screen marks the message.
     */
    private int isRead;

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getTime() {
        return time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
