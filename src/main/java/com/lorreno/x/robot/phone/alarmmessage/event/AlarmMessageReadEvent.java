/*
 * Wraps one MessageInfo, fixed at construction, so it can be posted and read back as an event
 * object.
 */
package com.lorreno.x.robot.phone.alarmmessage.event;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfo;

public class AlarmMessageReadEvent {

    private MessageInfo messageInfo;
    public AlarmMessageReadEvent(MessageInfo messageInfo){
        this.messageInfo = messageInfo;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }
}
