package com.lorreno.x.robot.lc.bussinessrestapi.model.message;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

/**
 * 消息模块接口
 */
public interface MessageModuleInterface {
    /**
     * 获取消息列表(所有类型的)
     *
     * @param count     刷新消息数目
     * @param babyId    宝宝Id
     * @param readFlag  是否已读
     * @param msgId     消息id
     * @param beginTime 时间戳，表示此时间之后的消息
     * @param endTime   时间戳，表示此时间之前的消息
     * @param deviceId  设备Id
     * @return 消息列表
     * @throws BusinessException 业务异常
     */
    List<MessageInfo> getMessageList(int count,
                                     long babyId,
                                     int readFlag,
                                     long msgId,
                                     long beginTime,
                                     long endTime,
                                     String deviceId) throws BusinessException;

    /**
     * 获取未读消息数目
     *
     * @param babyId    宝宝Id
     * @param beginTime 时间戳，表示此时间之后的消息
     * @param endTime   时间戳，表示此时间之前的消息
     * @param deviceId  设备Id
     * @return 未读消息数
     * @throws BusinessException 业务异常
     */
    int getUnreadMessageNum(long babyId,
                            long beginTime,
                            long endTime,
                            String deviceId) throws BusinessException;

    /**
     * 已读报警消息
     *
     * @param markAction 已读消息的类型
     * @param channelId  通道号
     * @param beginTime  指定开始时间
     * @param markIds    要已读的消息id列表
     * @param endTime    指定结束时间
     * @param deviceId   设备id
     * @return 是否成功
     * @throws BusinessException 业务异常
     */
    boolean markAlarmMessage(int markAction,
                             String channelId,
                             long beginTime,
                             List<Long> markIds,
                             long endTime,
                             String deviceId) throws BusinessException;

    /**
     * 消息删除
     *
     * @param babyId    要删除的消息所属的宝宝id
     * @param readFlag  是否已读
     * @param beginTime 指定时间范围开始，时间戳
     * @param msgIds    要删除的消息id列表
     * @param endTime   指定时间范围结束，时间戳
     * @param deviceId  设备id
     * @return 是否成功
     * @throws BusinessException 业务异常
     */
    boolean deleteMessage(long babyId,
                          int readFlag,
                          long beginTime,
                          List<Long> msgIds,
                          long endTime,
                          String deviceId) throws BusinessException;
}
