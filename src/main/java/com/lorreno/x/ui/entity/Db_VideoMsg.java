package com.lorreno.x.ui.entity;

/**
 * Row of the downloaded-video table: a message (or record) id and the local file of its video.
 */
public class Db_VideoMsg {

    private long msgId;

    /**
     * Plain holder with no checks, so filePath stays null until set.
     */
    private String filePath;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
