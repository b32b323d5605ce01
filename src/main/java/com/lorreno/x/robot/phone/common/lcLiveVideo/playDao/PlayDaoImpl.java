/*
 * Remembers, for the signed-in user, which devices should resume playback automatically, keeping a
 * device-id-to-boolean map in memory and mirroring it to LCCache. load copies the stored map into
 * memory, setIsNeedToResumePlay changes one entry and saves the whole map at once, and
 * checkIsNeedToResumePlay reads only the in-memory copy. load must therefore run before any check
 * if earlier saved values are wanted.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.playDao;

import com.lorreno.access.AbstractDao;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;

import java.util.HashMap;

public class PlayDaoImpl extends AbstractDao implements PlayDao {

    private Cache cache = LCCache.getCache(LcVideoCacheConstants.CACHE_ALIAS);
    /**
     * In-memory copy shared by load, save and the lookups; it is refilled in place so the field
     * itself never changes.
     */
    private HashMap<String, Boolean> devcieIdToAutoResumePlayMap = new HashMap<>();


    @Override
    public void load() {
        UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
        if (userInfo != null) {
            long userId = userInfo.getUserId();
            HashMap<String, Boolean> devcieIdToAutoResumePlayMap =
                    (HashMap)cache.get(userId + LcVideoCacheConstants.KEY_DEVICE_TO_AUTO_RESUME_MAP);
            // A missing or empty stored map leaves the current in-memory entries untouched instead
            // of clearing them.
            if (devcieIdToAutoResumePlayMap != null && !devcieIdToAutoResumePlayMap.isEmpty()) {
                this.devcieIdToAutoResumePlayMap.clear();
                this.devcieIdToAutoResumePlayMap.putAll(devcieIdToAutoResumePlayMap);
            }
        }
    }

    @Override
    public void save() {
        // Without a signed-in user nothing is written, so changes stay in memory only.
        UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
        if (userInfo != null) {
            long userId = userInfo.getUserId();
            cache.put(userId + LcVideoCacheConstants.KEY_DEVICE_TO_AUTO_RESUME_MAP, devcieIdToAutoResumePlayMap);
        }
    }

    @Override
    public void setIsNeedToResumePlay(String deviceId, boolean isNeedToResumePlay) {
        devcieIdToAutoResumePlayMap.put(deviceId, isNeedToResumePlay);
        save();
    }

    @Override
    public boolean checkIsNeedToResumePlay(String deviceId) {
        // Devices never recorded count as not needing resume.
        return devcieIdToAutoResumePlayMap.containsKey(deviceId) ? devcieIdToAutoResumePlayMap.get(deviceId) : false;
    }

}
