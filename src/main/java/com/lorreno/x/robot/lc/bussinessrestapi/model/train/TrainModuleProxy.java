/*
 * Gives each TrainModuleImpl call a callback form: the blocking call is wrapped in a BaseRunnable
 * tied to the caller's BaseHandler and reports with an HMC_SUCCESS message. Only list and add
 * carry data in msg.obj: a List of ChatInfo and a Long chat id. Update and delete send a bare
 * HMC_SUCCESS, so receiving that message is their only success signal. A BusinessException from
 * TrainModuleImpl leaves doBusiness before any message is posted.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.train;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseRunnable;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ChatInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

public class TrainModuleProxy {

    /**
     * Lazy singleton through the private Instance holder.
     */
    public static TrainModuleProxy getInstance(){
        return Instance.instance;
    }

    private static class Instance {
        static TrainModuleProxy instance = new TrainModuleProxy();
    }

    /**
     * 获取自主训练问答列表
     *
     * @param deviceId 设备序列号
     * @param mLastId 标记位
     * @param mChatLength 拉取的数据条数
     * @param baseHandler 回调Handler
     */
    public void AsynGetChatTeach(final String deviceId, final long mLastId, final int mChatLength, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // mLastId is passed as the mark argument and mChatLength as the number of rows to
                // fetch; the result is never null and at worst empty.
                List<ChatInfo> result = TrainModuleImpl.getInstance().getChatTeach(deviceId, mLastId, mChatLength);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * @param chatId 数据ID
     * @param ts     时间戳
     * @param baseHandler 回调Handler
     */
    public void updateChatTeach(final String deviceId, final long chatId, final String question, final String answer, final long ts, BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                TrainModuleImpl.getInstance().updateChatTeach(deviceId, chatId, question, answer, ts);
                // Sent with no obj, so handlers must not read msg.obj for this call.
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS).sendToTarget();
            }
        };
    }

    /**
     * @param chatId 问答数据ID
     * @param baseHandler 回调Handler
     */
    public void deleteChatTeach(final String deviceId, final long chatId, BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                TrainModuleImpl.getInstance().deleteChatTeach(deviceId, chatId);
                // Same bare success message as updateChatTeach.
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS).sendToTarget();
            }
        };
    }

    /**
     * @param variableName 问题
     * @param variableValue   答案
     * @param baseHandler 回调Handler
     *
     */
    public void addChatTeach(final String deviceId, final String variableName, final String variableValue, BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // variableName is the question and variableValue the answer, in the order
                // TrainModuleImpl.addChatTeach expects.
                long chatId = TrainModuleImpl.getInstance().addChatTeach(deviceId, variableName, variableValue);
                // Boxed because Message.obj holds an Object; handlers cast it back to Long.
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, Long.valueOf(chatId)).sendToTarget();
            }
        };
    }

}
