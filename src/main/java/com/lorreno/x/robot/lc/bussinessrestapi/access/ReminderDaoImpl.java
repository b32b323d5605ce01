/*
 * Holds reminder lists per device in one map whose keys are KEY_REMINDERS plus the device id, and
 * persists that whole map under KEY_REMINDERS in "reminder-cache". A refresh replaces a device's
 * list from PlatformService and saves. Delete and modify call the service first, then patch the
 * held entries matching the reminder index. Create only calls the service and adds nothing to the
 * held list, so a new reminder appears there after the next refresh.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.business.LCBusiness;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ReminderResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReminderDaoImpl extends AbstractDao implements ReminderDao{

    /**
     * Keys combine prefix and device id: device "abc" is stored under "key_remindersabc".
     */
    HashMap<String, ArrayList<ReminderResponse>> reminderMaps = new HashMap<>();

    @Override
    public void load() {
        // The whole map is merged with putAll, so devices already held but absent from the cache
        // keep their lists.
        Map<String, ArrayList<ReminderResponse>> reminderMaps = (Map<String, ArrayList<ReminderResponse>>)LCCache.getCache(ReminderCacheConstants.CACHE_REMINDER).get(ReminderCacheConstants.KEY_REMINDERS);
        if(reminderMaps != null)
        {
            this.reminderMaps.putAll(reminderMaps);
        }
    }

    @Override
    public void save() {
        Cache cache = LCCache.getCache(ReminderCacheConstants.CACHE_REMINDER);
        cache.put(ReminderCacheConstants.KEY_REMINDERS, reminderMaps);
    }

    @Override
    public List<ReminderResponse> getCacheReminderList(String deviceId) {
        // Returns null for a device that has been neither refreshed nor loaded.
        return reminderMaps.get(ReminderCacheConstants.KEY_REMINDERS + deviceId);
    }

    @Override
    public List<ReminderResponse> refreshReminderList(String deviceId) throws BusinessException {
        PlatformService platformService = LCBusiness.getService(PlatformService.class);
        ArrayList<ReminderResponse> reminderResponses = platformService.getReminderList(deviceId);
        // Whatever the service returns replaces the device's list, including a null result.
        reminderMaps.put(ReminderCacheConstants.KEY_REMINDERS + deviceId, reminderResponses);
        save();
        return reminderResponses;
    }

    @Override
    public ReminderResponse createReminderEvent(String deviceId, String event, String date, String period, String time) throws BusinessException {
        PlatformService platformService = LCBusiness.getService(PlatformService.class);
        return platformService.createReminderEvent(deviceId, event, date, period, time);
    }

    @Override
    public boolean deleteReminderEvent(String deviceId, int index) throws BusinessException {
        PlatformService platformService = LCBusiness.getService(PlatformService.class);
        boolean result = platformService.deleteReminderEvent(deviceId, index);

        // The held list is changed only when the service reports success; a thrown exception skips
        // this too.
        if(result) {
            ArrayList<ReminderResponse> reminderResponses = reminderMaps.get(ReminderCacheConstants.KEY_REMINDERS+ deviceId);
            if (reminderResponses != null) {
                for (int i = 0; i < reminderResponses.size(); ++i) {
                    ReminderResponse reminderResponse = reminderResponses.get(i);
                    // Compares the reminder's own index value, not its position in the list.
                    if (reminderResponse.getIndex() == index) {
                        reminderResponses.remove(i);
                    }
                }
                save();
            }
        }
        return result;
    }

    @Override
    public ReminderResponse modifyReminderEvent(String deviceId, int index, String event, String date, String period, String time) throws BusinessException {
        PlatformService platformService = LCBusiness.getService(PlatformService.class);
        ReminderResponse reminderResponse = platformService.modifyReminderEvent(deviceId, index, event, date, period, time);

            // Runs whether or not the service returned a response; only a thrown BusinessException
            // skips the local patch.
            ArrayList<ReminderResponse> reminderResponses = reminderMaps.get(ReminderCacheConstants.KEY_REMINDERS+ deviceId);
            if (reminderResponses != null) {
                for (int i = 0; i < reminderResponses.size(); ++i) {
                    ReminderResponse rr= reminderResponses.get(i);
                    if (rr.getIndex() == index) {
                        rr.setEvent(event);
                        rr.setDate(date);
                        rr.setPeriod(period);
                        rr.setTime(time);
                    }
                }
                save();
            }
        return reminderResponse;
    }
}
