/*
 * Remembers the selected baby id for each logged-in user in a map keyed by user id, persisted
 * under a single cache key. Every read and write first looks up the current user id, so one
 * instance serves several users. Each save writes the whole map.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.utils.LogUtil;

import java.util.HashMap;

public class BabyInfoDaoImpl extends AbstractDao implements BabyInfoDao {
    private HashMap<Long, Long> userToBabyIdMap = new HashMap<>();

    @Override
    public long getCurrentBabyId() {
        long userId = UserModuleCacheManager.getInstance().getUserInfo().getUserId();
        // A user with no entry gets 0, the "no baby selected" value.
        return userToBabyIdMap.containsKey(userId) ? userToBabyIdMap.get(userId) : 0;
    }

    @Override
    public void saveCurrentBabyId(long babyId) {
        long userId = UserModuleCacheManager.getInstance().getUserInfo().getUserId();
        userToBabyIdMap.put(userId, babyId);
        // Persists immediately, so the selection survives without a separate save call.
        save();
    }

    @Override
    public void load() {
        HashMap<Long, Long> tempUserToBabyIdMap = (HashMap<Long, Long>) LCCache.getCache("babyId_cache").get("babyIdMap");
        LogUtil.d("50339", " load tempUserToBabyIdMap : " + tempUserToBabyIdMap);
        // A missing or empty cached map leaves the in-memory map unchanged.
        if (tempUserToBabyIdMap != null && !tempUserToBabyIdMap.isEmpty()) {
            userToBabyIdMap.putAll(tempUserToBabyIdMap);
        }

    }

    @Override
    public void save() {
        Cache babyCache = LCCache.getCache("babyId_cache");
        babyCache.put("babyIdMap", userToBabyIdMap);
    }
}
