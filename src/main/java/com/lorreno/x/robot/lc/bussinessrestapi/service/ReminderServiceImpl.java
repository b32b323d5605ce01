/*
 * Implements ReminderService by looking up a ReminderDao from LCAccess on each call and passing
 * the arguments through unchanged. Results and any BusinessException from the DAO reach the caller
 * as they are. init only captures the PlatformService from the server.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.access.LCAccess;
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ReminderDao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ReminderResponse;

import java.util.List;

public class ReminderServiceImpl extends AbstractService implements ReminderService {

    private PlatformService mPlatformService;

    @Override
    public boolean init() {
        mPlatformService = getServer().getService(PlatformService.class);
        return false;
    }

    @Override
    public void uninit() {

    }

    @Override
    public List<ReminderResponse> getCacheReminderList(String deviceId) throws BusinessException {
        // The DAO is fetched per call rather than held in a field, so the reminder methods do not
        // depend on init having run first.
        ReminderDao dao = LCAccess.getDao(ReminderDao.class);
        return dao.getCacheReminderList(deviceId);
    }

    @Override
    public List<ReminderResponse> refreshReminderList(String deviceId) throws BusinessException {
        ReminderDao dao = LCAccess.getDao(ReminderDao.class);
        return dao.refreshReminderList(deviceId);
    }

    @Override
    public ReminderResponse createReminderEvent(String deviceId, String event, String date, String period, String time) throws BusinessException {
        ReminderDao dao = LCAccess.getDao(ReminderDao.class);
        return dao.createReminderEvent(deviceId, event, date, period, time);
    }

    @Override
    public boolean deleteReminderEvent(String deviceId, int index) throws BusinessException {
        ReminderDao dao = LCAccess.getDao(ReminderDao.class);
        // The DAO's boolean is returned directly, so what happens for an index that matches no
        // reminder is decided by ReminderDao.
        return dao.deleteReminderEvent(deviceId, index);
    }

    @Override
    public ReminderResponse modifyReminderEvent(String deviceId, int index, String event, String date, String period, String time) throws BusinessException {
        ReminderDao dao = LCAccess.getDao(ReminderDao.class);
        // The index picks the reminder to change, and all four text fields are forwarded together,
        // so a caller must pass every value it wants kept.
        return dao.modifyReminderEvent(deviceId, index, event, date, period, time);
    }


}
