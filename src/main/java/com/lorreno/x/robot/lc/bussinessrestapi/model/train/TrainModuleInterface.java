package com.lorreno.x.robot.lc.bussinessrestapi.model.train;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.ChatInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

/**
 * 技能训练
 */
public interface TrainModuleInterface {
    /**
     * 获取自主训练问答列表
     *
     * @param mark 标记位
     * @param length    拉取的数据条数
     * @return 问答列表
     */
    List<ChatInfo> getChatTeach(String deviceId, long mark, int length) throws BusinessException;

    /**
     * @param chatId 数据ID
     * @param ts     时间戳
     */
    void updateChatTeach(String deviceId, long chatId, String question, String answer, long ts) throws BusinessException;

    /**
     * @param chatId 问答数据ID
     */
    void deleteChatTeach(String deviceId, long chatId) throws BusinessException;

    /**
     * @param question 问
     * @param answer   答
     * @return 问答数据ID
     */
    long addChatTeach(String deviceId, String question, String answer) throws BusinessException;
}
