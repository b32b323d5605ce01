/*
 * Carries one system message for the user as a Serializable bean: id, time, title, content and a
 * read flag, each with a getter and setter.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * A system message for the user (GetSystemMessages); isRead is kept locally.
 */
public class SystemMessageInfo implements Serializable {

    private long msgId;
    /**
     * Time as an int, unlike the long message id.
     */
    private int time;
    private String title;
    private String content;
    /**
     * Read state as an int flag, 0 on a new instance until setIsRead changes it.
     */
    private int isRead;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
