package com.lorreno.x.robot.lc.bussinessrestapi.model.message;

import com.telberen.client.api.app.message.DeleteMessage;
import com.telberen.client.api.app.message.GetMessageList;
import com.telberen.client.api.app.message.GetUnreadMessageNum;
import com.telberen.client.api.app.message.MarkAlarmMessage;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息模块
 * <pre>
 * <li> 所有类型消息的获取和删除 </li>
 * <li> 未读消息数目获取 </li>
 * <li> 报警消息标记已读 </li>
 * </pre>
 */


public class MessageModuleImpl implements MessageModuleInterface {

    /**
     * Holder class: the JVM creates the single instance on the first getInstance call, and class
     * initialization makes that creation thread safe without locking.
     */
    private static class Instance {
        static MessageModuleImpl instance = new MessageModuleImpl();
    }

    /**
     * 获取单例对象
     *
     * @return 消息模块单例对象
     */
    public static MessageModuleImpl getInstance() {
        return Instance.instance;
    }

    @Override
    public List<MessageInfo> getMessageList(int count,
                                            long babyId,
                                            int readFlag,
                                            long msgId,
                                            long beginTime,
                                            long endTime,
                                            String deviceId) throws BusinessException {
        // 发送http请求：获取消息列表
        GetMessageList.Response response =
                CivilImpl.getInstance().getMessageList(count, babyId, readFlag, msgId, beginTime, endTime, deviceId);
        List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
        MessageInfo messageInfo;
        // If the server returns no messages, the result is an empty list. A missing data or
        // messages field would throw NullPointerException here.
        for (GetMessageList.ResponseData.MessagesElement message : response.data.messages) {
            messageInfo = new MessageInfo();
            messageInfo.setDeviceId(message.deviceId);
            messageInfo.setLocalDate(message.localDate);
            messageInfo.setMsgId(message.msgId);
            messageInfo.setName(message.name);
            messageInfo.setPicUrl(message.picUrl);
            messageInfo.setReadFlag(message.readFlag);
            messageInfo.setRemark(message.remark);
            messageInfo.setThumbUrl(message.thumbUrl);
            messageInfo.setTime(message.time);
            messageInfo.setType(message.type);
            // babyId comes from the request argument, not the response, so every returned entry is
            // tagged with the baby that was queried.
            messageInfo.setBabyId(babyId);
            messageInfos.add(messageInfo);
        }

        return messageInfos;
    }

    @Override
    public int getUnreadMessageNum(long babyId,
                                   long beginTime,
                                   long endTime,
                                   String deviceId) throws BusinessException {
        // 发送http请求：获取未读消息数
        GetUnreadMessageNum.Response response =
                CivilImpl.getInstance().getUnreadMessageNum(babyId, beginTime, endTime, deviceId);
        return response.data.unread;
    }

    @Override
    public boolean markAlarmMessage(int markAction,
                                    String channelId,
                                    long beginTime,
                                    List<Long> markIds,
                                    long endTime,
                                    String deviceId) throws BusinessException {
        // 发送http请求：已读报警消息
        MarkAlarmMessage.Response response =
                CivilImpl.getInstance().markAlarmMessage(markAction, channelId, beginTime, markIds, endTime, deviceId);
        // Success requires both checks to pass: the API return code must be 1000 and the HTTP code
        // must be 200. Any other pair gives false rather than an exception.
        if (response.getApiRetCode() != 1000 || response.getCode() != 200) {
            return false;
        }

        return true;
    }

    @Override
    public boolean deleteMessage(long babyId,
                                 int readFlag,
                                 long beginTime,
                                 List<Long> msgIds,
                                 long endTime,
                                 String deviceId) throws BusinessException {
        // 发送http请求：删除消息
        DeleteMessage.Response response =
                CivilImpl.getInstance().deleteMessage(babyId, readFlag, beginTime, msgIds, endTime, deviceId);
        // The same two checks as markAlarmMessage decide success. A BusinessException thrown by
        // the call still reaches the caller.
        if (response.getApiRetCode() != 1000 || response.getCode() != 200) {
            return false;
        }

        return true;
    }
}
