package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A list of alarm messages handed from the list screen to the detail screen.
 */
public class MessageInfoList implements Serializable {

    /**
     * The list handed over is kept as is, not copied; null until setMsgList runs.
     */
    private List<MessageInfo> msgList;

    public List<MessageInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MessageInfo> msgList) {
        this.msgList = msgList;
    }
}
