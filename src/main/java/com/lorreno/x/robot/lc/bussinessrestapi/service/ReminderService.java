/*
 * Declares the reminder operations for one device. They read the cached reminder list, fetch the
 * list from the platform, and create, delete or modify a single reminder event addressed by an
 * integer index. Every method can raise BusinessException.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ReminderResponse;

import java.util.List;

public interface ReminderService extends Service {


    // 获取提醒列表缓存数据
    List<ReminderResponse> getCacheReminderList(String deviceId) throws BusinessException;
    // 平台获取提醒列表
    List<ReminderResponse> refreshReminderList(String deviceId) throws BusinessException;

    /**
     * Date, period and time arrive as plain strings, and any parsing or validation is left to the
     * implementation.
     */
    ReminderResponse createReminderEvent(String deviceId, String event, String date, String period, String time) throws BusinessException;
    boolean deleteReminderEvent(String deviceId, int index) throws BusinessException;
    ReminderResponse modifyReminderEvent(String deviceId, int index, String event, String date, String period, String time) throws BusinessException;

}
