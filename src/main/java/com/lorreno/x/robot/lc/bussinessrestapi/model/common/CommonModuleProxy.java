/*
 * Wraps each common call in a BaseRunnable tied to the given BaseHandler and reports the outcome
 * as HMC_SUCCESS messages carrying the result object. Most methods post exactly one message.
 * getThirdUrlInfoForType posts one per matching entry, or none, and imOnForceOffline posts none
 * and only throws. A failure surfaces as a BusinessException inside doBusiness, and its handling
 * is left to BaseRunnable. getEmotionList at the end calls CivilImpl directly and builds its
 * EmotionTypesInfo list itself.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.common;

import java.util.ArrayList;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.EmotionTypesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.EmotionsElementInfo;
import com.telberen.client.api.app.message.GetEmotionList;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseRunnable;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ClientVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MeetingSignatureInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.StartUpPagesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.SystemMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ThirdUrlInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadTokenInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

/**
 * 代理类，对具体接口实现，发起异步或同步调用
 */
public class CommonModuleProxy {
    /**
     * Holder idiom; the proxy has no fields, so the single instance only groups the methods.
     */
    private static class Instance {
        static CommonModuleProxy instance = new CommonModuleProxy();
    }

    public static CommonModuleProxy getInstance() {
        return Instance.instance;
    }

    /**
     * 异步获取上传token
     * @param mBaseHandler
     */
    public void getUploadToken(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                UploadTokenInfo uploadTokenInfo = CommonModuleImpl.getInstance().getUploadToken();
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, uploadTokenInfo).sendToTarget();
            }
        };

    }

    /**
     * 异步获取启动页面信息
     * @param appType
     * @param vga
     * @param mBaseHandler
     */
    public void GetStartupPages(final String appType,final String vga, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj can be null: getStartupPages returns null when the server lists no pages,
                // and that null is still posted as HMC_SUCCESS.
                StartUpPagesInfo startUpPagesInfo = CommonModuleImpl.getInstance().getStartupPages(appType, vga);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, startUpPagesInfo).sendToTarget();
            }
        };

    }

    /**
     * 异步获取客户端版本信息
     * @param mBaseHandler
     */
    public void getClientVersionInfo(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                ClientVersionInfo clientVersionInfo = CommonModuleImpl.getInstance().GetClientVersionInfo();
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, clientVersionInfo).sendToTarget();
            }
        };

    }

    /**
     * 异步获取会议签名
     * @param mBaseHandler
     */
    public void getMeetingSignature(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                MeetingSignatureInfo meetingSignatureInfo = CommonModuleImpl.getInstance().getMeetingSignature();
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, meetingSignatureInfo).sendToTarget();
            }
        };

    }

    /**
     * 异步获取第三方链接
     * @param mBaseHandler
     */
    public void getThirdUrl(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The full list of every type is posted here; getThirdUrlInfoForType below filters
                // the same call.
                List<ThirdUrlInfo> result = CommonModuleImpl.getInstance().getThirdUrls();
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 异步获取系统消息列表
     * @param amount
     * @param fromMsgId
     * @param mBaseHandler
     */
    public void getSystemMessages(final int amount, final Long fromMsgId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // An empty list is posted when the server answer is not a full success, because
                // CommonModuleImpl filters on both status codes.
                List<SystemMessageInfo> infos = CommonModuleImpl.getInstance().getSystemMessages(amount, fromMsgId);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, infos).sendToTarget();
            }
        };
    }

    /**
     * 异步获取第三方URL链接
     *
     * @param type        第三方链接类型
     * @param baseHandler 消息处理回调
     */
    public void getThirdUrlInfoForType(final String type, final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                List<ThirdUrlInfo> thirdUrlInfos = CommonModuleImpl.getInstance().getThirdUrls();
                //send every ThirdUrlInfo of the given type. if none is found, no message is sent.
                for (ThirdUrlInfo thirdUrlInfo : thirdUrlInfos) {
                    if (thirdUrlInfo.getType().equals(type)) {
                        baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, thirdUrlInfo).sendToTarget();
                    }
                }
            }
        };
    }


    /**
     * IM强制下线
     *
     * @param baseHandler
     */
    public void imOnForceOffline(final BaseHandler baseHandler) {
        new BaseRunnable(baseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Always throws a BusinessException with code 401 and never posts success; what
                // the handler receives for it depends on BaseRunnable's failure handling.
                throw new BusinessException(401, "force offline by IM");
            }
        };
    }

    //================ calls in the form the older screens use ================

    /**
     * 获取表情列表, as a list of EmotionTypesInfo.
     */
    public void getEmotionList(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Calls CivilImpl directly, bypassing CommonModuleImpl.
                GetEmotionList.Response response = CivilImpl.getInstance().getEmotionList();
                List<EmotionTypesInfo> result = new ArrayList<>();
                // When data is null, the empty result list is still posted as HMC_SUCCESS.
                if (response.data != null) {
                    for (GetEmotionList.ResponseData.EmotionTypesElement element : response.data.emotionTypes) {
                        EmotionTypesInfo typesInfo = new EmotionTypesInfo();
                        typesInfo.type = element.type;
                        typesInfo.typeName = element.typeName;
                        // Each type gets its own fresh list, filled in server order with the name,
                        // thumbUrl and dynamicUrl of each emotion.
                        typesInfo.list = new ArrayList<>();
                        for (GetEmotionList.ResponseData.EmotionTypesElement.EmotionsElement emotion : element.emotions) {
                            EmotionsElementInfo info = new EmotionsElementInfo();
                            info.emotionName = emotion.emotionName;
                            info.thumbUrl = emotion.thumbUrl;
                            info.dynamicUrl = emotion.dynamicUrl;
                            typesInfo.list.add(info);
                        }
                        result.add(typesInfo);
                    }
                }
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }
}
