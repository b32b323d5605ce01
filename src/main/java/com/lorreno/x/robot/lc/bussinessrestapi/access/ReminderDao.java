/*
 * Declares listing reminders per device, held or freshly fetched, and creating, deleting and
 * modifying reminder events.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ReminderResponse;

import java.util.List;

public interface ReminderDao extends Dao {

    List<ReminderResponse> getCacheReminderList(String deviceId) throws BusinessException;

    List<ReminderResponse> refreshReminderList(String deviceId) throws BusinessException;

    ReminderResponse createReminderEvent(String deviceId, String event, String date, String period, String time) throws BusinessException;

    /**
     * In ReminderDaoImpl, index is matched against each reminder's getIndex value, not its
     * position in the list.
     */
    boolean deleteReminderEvent(String deviceId, int index) throws BusinessException;

    /**
     * Returns the service's response; ReminderDaoImpl also patches the held copy by the same
     * index.
     */
    ReminderResponse modifyReminderEvent(String deviceId, int index, String event, String date, String period, String time) throws BusinessException;
}
