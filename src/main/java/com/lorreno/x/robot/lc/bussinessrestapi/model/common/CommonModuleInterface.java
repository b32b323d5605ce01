/*
 * Contract for the common calls, each of which may throw BusinessException. CommonModuleImpl in
 * this package is the implementation, and the lists it returns are always new, never null.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.common;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.ClientVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MeetingSignatureInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.StartUpPagesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.SystemMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ThirdUrlInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadTokenInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

/**
 * 机器人业务接口类
 */
public interface CommonModuleInterface {
    UploadTokenInfo getUploadToken() throws BusinessException;
    StartUpPagesInfo getStartupPages(String appType, String vga) throws BusinessException;
    MeetingSignatureInfo getMeetingSignature() throws BusinessException;
    /**
     * fromMsgId is a boxed Long, so null can be passed; the implementation forwards it unchanged
     * to CivilImpl.
     */
    List<SystemMessageInfo> getSystemMessages(int getSystemMessageAmount, Long fromMsgId) throws BusinessException;
    ClientVersionInfo GetClientVersionInfo() throws BusinessException;
    List<ThirdUrlInfo> getThirdUrls() throws BusinessException;
}
