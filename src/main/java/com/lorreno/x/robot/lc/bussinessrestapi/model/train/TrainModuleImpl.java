/*
 * Connects the question-and-answer teaching calls to CivilImpl. Listing converts each ChatsElement
 * into a ChatInfo, adding returns the new chat id, and update and delete forward their arguments
 * with no result. Failures reach callers only as the BusinessException each method declares.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.train;

import com.telberen.client.api.app.res.AddChatTeach;
import com.telberen.client.api.app.res.GetChatTeach;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ChatInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.LinkedList;
import java.util.List;

public class TrainModuleImpl implements TrainModuleInterface {
    /**
     * Lazy singleton through the private Instance holder.
     */
    public static TrainModuleImpl getInstance(){
        return Instance.instance;
    }

    private static class Instance {
        static TrainModuleImpl instance = new TrainModuleImpl();
    }


    @Override
    public List<ChatInfo> getChatTeach(String deviceId, long mark, int length) throws BusinessException {
        GetChatTeach.Response response = CivilImpl.getInstance().getChatTeach(deviceId, mark, length);
        // The list is returned even when the server sends no chats, so a missing chats field gives
        // callers an empty list, not null.
        List<ChatInfo> chatInfos = new LinkedList<>();
        List<GetChatTeach.ResponseData.ChatsElement> chats = response.data.chats;
        if (chats != null) {
            for (GetChatTeach.ResponseData.ChatsElement chat : chats) {
                long chatId = chat.chatId;
                long ts = chat.ts;
                String answer = chat.answer;
                String question = chat.question;
                // ChatInfo takes the question before the answer, the reverse of the order the
                // fields are read above.
                ChatInfo chatInfo = new ChatInfo(chatId,question,answer,ts);
                chatInfos.add(chatInfo);
            }
        }
        return chatInfos;
    }

    @Override
    public void updateChatTeach(String deviceId, long chatId, String question, String answer, long ts) throws BusinessException {
        // Returns nothing; the only failure signal is a BusinessException from CivilImpl.
        CivilImpl.getInstance().updateChatTeach(deviceId, chatId, question, answer, ts);
    }

    @Override
    public void deleteChatTeach(String deviceId, long chatId) throws BusinessException {
        // Like update, success is signalled only by returning without an exception.
        CivilImpl.getInstance().deleteChatTeach(deviceId, chatId);
    }

    @Override
    public long addChatTeach(String deviceId, String question, String answer) throws BusinessException {
        AddChatTeach.Response response = CivilImpl.getInstance().addChatTeach(deviceId,question,answer);
        // The id from response.data; TrainModuleProxy posts it to the caller as a Long.
        return response.data.chatId;
    }

}
