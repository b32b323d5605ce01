package com.lorreno.x.robot.lc.bussinessrestapi.model.message;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseRunnable;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

/**
 * 消息模块
 * <pre>
 * <li> 所有类型消息的获取和删除 </li>
 * <li> 未读消息数目获取 </li>
 * <li> 报警消息标记已读 </li>
 * </pre>
 */

public class MessageModuleProxy {

    /**
     * Holder class gives lazy, thread safe creation of the single proxy instance.
     */
    private static class Instance {
        static MessageModuleProxy instance = new MessageModuleProxy();
    }

    /**
     * 获取单例对象
     *
     * @return 消息模块单例对象
     */
    public static MessageModuleProxy getInstance() {
        return Instance.instance;
    }

    /**
     * 获取消息列表
     * <pre>
     * 成功，返回消息列表 @see List<MessageInfo>
     * </pre>
     *
     * @param count    刷新消息数目
     * @param babyId   宝宝Id
     * @param readFlag 是否已读
     * @param msgId    消息id
     * @param beginTime  时间戳，表示此时间之后的消息
     * @param endTime    时间戳，表示此时间之前的消息
     * @param deviceId 设备Id
     * @param mBaseHandler 消息通知Handler
     */
    public void getMessageList(final int count,
                               final long babyId,
                               final int readFlag,
                               final long msgId,
                               final long beginTime,
                               final long endTime,
                               final String deviceId,
                               final BaseHandler mBaseHandler) {
        // The work is handed to BaseRunnable with the handler. Errors thrown by doBusiness are
        // left to BaseRunnable to report, so this method returns before the request finishes.
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                List<MessageInfo> result = MessageModuleImpl.getInstance().getMessageList(count,
                        babyId,
                        readFlag,
                        msgId,
                        beginTime,
                        endTime,
                        deviceId);
                // What = 1 marks a successful result, and obj carries the List<MessageInfo>.
                // Receivers must cast obj to that list type.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };

    }

    /**
     * 获取未读消息数
     * <pre>
     * 成功，返回未读数目 Integer
     * </pre>
     *
     * @param babyId   宝宝id
     * @param beginTime  时间戳，表示此时间之后的消息
     * @param endTime  时间戳，表示此时间之前的消息
     * @param deviceId 设备id
     * @param mBaseHandler 消息通知Handler
     */
    public void getUnreadMessageNum(final long babyId,
                                    final long beginTime,
                                    final long endTime,
                                    final String deviceId,
                                    final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                int result = MessageModuleImpl.getInstance().getUnreadMessageNum(babyId,
                        beginTime,
                        endTime,
                        deviceId);
                // The int is autoboxed, so obj arrives at the handler as an Integer.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };

    }

    /**
     * 标注报警消息为已读
     * <pre>
     * 成功，返回结果 Boolean
     * </pre>
     *
     * @param markAction 已读消息的类型
     * @param channelId  通道号
     * @param beginTime  指定开始时间
     * @param markIds    要已读的消息id列表
     * @param endTime    指定结束时间
     * @param deviceId   设备ID
     * @param mBasehandler 消息通知Handler
     */
    public void markAlarmMessage(final int markAction,
                                 final String channelId,
                                 final long beginTime,
                                 final List<Long> markIds,
                                 final long endTime,
                                 final String deviceId,
                                 final BaseHandler mBasehandler) {
        new BaseRunnable(mBasehandler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = MessageModuleImpl.getInstance().markAlarmMessage(markAction,
                        channelId,
                        beginTime,
                        markIds,
                        endTime,
                        deviceId);
                // The result is autoboxed to Boolean. A false value is still sent with what = 1,
                // so the handler has to read obj to tell failure apart.
                mBasehandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };

    }

    /**
     * 删除消息列表
     * <pre>
     *     成功，返回结果 Boolean
     * </pre>
     *
     * @param babyId    宝宝Id
     * @param readFlag  是否已读
     * @param beginTime 删除的开始时间
     * @param msgIds    要删除消息 Id
     * @param endTime   删除的结束时间
     * @param deviceId  设备Id
     * @param mBaseHandler 消息通知Handler
     */
    public void deleteMessage(final long babyId,
                              final int readFlag,
                              final long beginTime,
                              final List<Long> msgIds,
                              final long endTime,
                              final String deviceId,
                              final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                boolean result = MessageModuleImpl.getInstance().deleteMessage(babyId,
                        readFlag,
                        beginTime,
                        msgIds,
                        endTime,
                        deviceId);
                // As in markAlarmMessage, what = 1 is sent whether or not the delete succeeded,
                // and obj holds the Boolean outcome.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };

    }
}
