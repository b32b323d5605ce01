/*
 * Loads the baby list from the platform service, sorts it and caches it in BabyManager, then picks
 * the current baby. It picks the baby whose id matches the id last saved through BabyInfoDao, or
 * else the first baby in the sorted list. saveCurrentBabyId writes that saved id, so it decides
 * which baby the next getBabyList call restores. Family lookups go straight to the platform
 * service, which init must have fetched before any call.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.access.LCAccess;
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.access.BabyInfoDao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FamilyResponse;

import java.util.ArrayList;
import java.util.Collections;

public class BabyServiceImpl extends AbstractService implements BabyService {
    private PlatformService platformService;

    public boolean init() {
        platformService = getServer().getService(PlatformService.class);
        return false;
    }

    public void uninit() {
    }

    @Override
    public ArrayList<BabyResponse> getBabyList() throws BusinessException {
        BabyInfoDao babyInfoDao = LCAccess.getDao(BabyInfoDao.class);
        long lastBabyId = babyInfoDao.getCurrentBabyId();

        ArrayList<BabyResponse> babyResponseList = platformService.getBabyList();
        Collections.sort(babyResponseList);
        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        babyManager.setBabyList(babyResponseList);

        /**
         * LCMemory 中 默认当前宝宝 设置
         *
         * 策略 : 1.存在上一次请求的宝宝;2.没有上一次,默认将第一个宝宝作为当前宝宝
         */
        boolean findHistoryBaby = false;
        // Example: a saved id of 7 and sorted ids [3, 7] make baby 7 current; a saved id of 9
        // matches nothing, so baby 3 is chosen below.
        for(BabyResponse babyResponse : babyResponseList) {
            if(babyResponse.getBabyId() == lastBabyId) {
                findHistoryBaby = true;
                babyManager.setCurrentBaby(babyResponse);
                break;
            }
        }
        // The size check stops get(0) from failing on an empty list; in that case the current baby
        // is left as it was.
        if(!findHistoryBaby && babyResponseList.size() > 0) {
            babyManager.setCurrentBaby(babyResponseList.get(0));
        }
        return babyResponseList;
    }

    @Override
    public void saveCurrentBabyId(long babyId) {
        BabyInfoDao babyInfoDao = LCAccess.getDao(BabyInfoDao.class);
        babyInfoDao.saveCurrentBabyId(babyId);
    }

    @Override
    public FamilyResponse getFamilyMember(long babyId, int roleId) throws BusinessException {
        return platformService.getFamilyMember(babyId, roleId);
    }
}
