/*
 * Maps raw CivilImpl responses for upload tokens, startup pages, meeting signatures, system
 * messages, client version and third-party URLs into the module's own entity classes. Each method
 * makes one CivilImpl call and copies fields across; no state is kept besides the single lazily
 * created instance. Only getSystemMessages and getThirdUrls check the HTTP code and the API return
 * code, returning an empty list when either differs; the other methods read data directly. The
 * class is package-private, so outside this package it is reached only through classes here, such
 * as CommonModuleProxy.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.common;

import android.util.Log;

import com.telberen.client.api.app.common.GetClientVersionInfo;
import com.telberen.client.api.app.common.GetMeetingSignature;
import com.telberen.client.api.app.common.GetStartupPages;
import com.telberen.client.api.app.common.GetSystemMessages;
import com.telberen.client.api.app.common.GetThirdUrls;
import com.telberen.client.api.app.common.GetUploadToken;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ClientVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MeetingSignatureInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.StartUpPagesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.SystemMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ThirdUrlInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadTokenInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.common.RestErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人业务的具体能力实现类
 */
class CommonModuleImpl implements CommonModuleInterface {
    /**
     * Holder idiom: the instance is built on the first getInstance call, exactly once, by class
     * initialization.
     */
    private static class Instance {
        static CommonModuleImpl instance = new CommonModuleImpl();
    }

    public static CommonModuleImpl getInstance() {
        return Instance.instance;
    }//返回CommonModuleImpl的一个实例

    @Override
    public UploadTokenInfo getUploadToken() throws BusinessException {
        // Only data is read; its two fields go to the UploadTokenInfo constructor in the order
        // token, then url.
        GetUploadToken.ResponseData responseUploadToken = CivilImpl.getInstance().getUploadToken().data;
        return new UploadTokenInfo(responseUploadToken.uploadToken, responseUploadToken.uploadUrl);
    }//获取上传token,返回值为uploadTokenInfo

    @Override
    public StartUpPagesInfo getStartupPages(String appType, String vga) throws BusinessException {
        // appType and vga are passed to CivilImpl unchanged.
        GetStartupPages.Response startupPagesResponse = CivilImpl.getInstance().getStartupPages(appType, vga);
        Log.d("12345",""+startupPagesResponse.data.pages.size());
        // 只取第一张启动页，没有启动页时返回null
        StartUpPagesInfo info = new StartUpPagesInfo();
        // Example: when three pages come back, the info gets imgUrl and adUrl from pages.get(0),
        // and the other two pages are dropped.
        if(startupPagesResponse.data.pages.size() != 0){
            info.setImgUrl(startupPagesResponse.data.pages.get(0).imgUrl);
            info.setAdUrl(startupPagesResponse.data.pages.get(0).adUrl);
        } else {
            info = null;
        }
        return info;
    }//获取启动页面信息，返回值为startUpPagesInfo

    @Override
    public MeetingSignatureInfo getMeetingSignature() throws BusinessException {
        // Four fields of data are copied into MeetingSignatureInfo with no status check, so the
        // result is whatever data holds.
        GetMeetingSignature.Response meetingSignatureRespon = CivilImpl.getInstance().getMeetingSignature();
        MeetingSignatureInfo info = new MeetingSignatureInfo();
        info.setIdentifier(meetingSignatureRespon.data.identifier);
        info.setAppId(meetingSignatureRespon.data.appId);
        info.setAccountType(meetingSignatureRespon.data.accountType);
        info.setSignature(meetingSignatureRespon.data.signature);
        return info;
    }//获取会议签名，返回值为meetingSignatureInfo

    @Override
    public List<SystemMessageInfo> getSystemMessages(int amount, Long fromMsgId) throws BusinessException {
        GetSystemMessages.Response systemMessagesResponse = CivilImpl.getInstance().getSystemMessages(amount, fromMsgId);
        List<SystemMessageInfo> systemMessageListList = new ArrayList<SystemMessageInfo>();
        // Both HTTP 200 and RestErrorCode.SUCCESS must hold. For example, HTTP 200 with another
        // API code returns an empty list rather than throwing, the same result as a server with no
        // messages.
        if(systemMessagesResponse.getCode() == 200 && systemMessagesResponse.getApiRetCode() == RestErrorCode.SUCCESS) {
            for (GetSystemMessages.ResponseData.MessagesElement responseSystemMessage : systemMessagesResponse.data.messages){
                SystemMessageInfo systemMessageInfo = new SystemMessageInfo();
                // The server's text maps to content; the other three fields keep their names.
                systemMessageInfo.setTime(responseSystemMessage.time);
                systemMessageInfo.setMsgId(responseSystemMessage.msgId);
                systemMessageInfo.setContent(responseSystemMessage.text);
                systemMessageInfo.setTitle(responseSystemMessage.title);
                systemMessageListList.add(systemMessageInfo);
            }
        }
        return systemMessageListList;
    }//获取系统消息列表，返回值为List<SystemMessageInfo>

    @Override
    public ClientVersionInfo GetClientVersionInfo() throws BusinessException {
        GetClientVersionInfo.Response clientVersionInfoResponse = CivilImpl.getInstance().getClientVersionInfo();
        ClientVersionInfo clientVersionInfo = new ClientVersionInfo();
        // Only the android section of data is read.
        clientVersionInfo.setApkUrl(clientVersionInfoResponse.data.android.apkUrl);
        clientVersionInfo.setBaseVersion(clientVersionInfoResponse.data.android.baseVersion);
        clientVersionInfo.setLastVersion(clientVersionInfoResponse.data.android.lastVersion);
        clientVersionInfo.setUpdateInfo(clientVersionInfoResponse.data.android.updateInfo);
        return clientVersionInfo;
    }//获取客服端版本信息，返回值为clientVersionInfo

    @Override
    public List<ThirdUrlInfo> getThirdUrls() throws BusinessException {
        List<ThirdUrlInfo> thirdUrlInfoList = new ArrayList<ThirdUrlInfo>();
        GetThirdUrls.Response thirdUrlsResponse = CivilImpl.getInstance().getThirdUrls();

        // Same double check as getSystemMessages, in the other order; if either check fails, the
        // result is an empty list.
        if(thirdUrlsResponse.getApiRetCode() == RestErrorCode.SUCCESS && thirdUrlsResponse.getCode() == 200){
            for (GetThirdUrls.ResponseData.UrlsElement responseUrlsElement : thirdUrlsResponse.data.urls){
                ThirdUrlInfo thirdUrlInfo = new ThirdUrlInfo();
                thirdUrlInfo.setHost(responseUrlsElement.host);
                thirdUrlInfo.setType(responseUrlsElement.type);
                thirdUrlInfo.setUrl(responseUrlsElement.url);
                thirdUrlInfo.setKey(responseUrlsElement.key);
                thirdUrlInfoList.add(thirdUrlInfo);
            }
        }
        return  thirdUrlInfoList;
    }//获取第三方目录列表,返回值thirdUrlInfoList
}
