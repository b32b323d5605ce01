/*
 * Serves device lists and permission checks by forwarding to PlatformService, and offers a second
 * sort order for device lists. getBabyDeviceList sorts the platform's list in DeviceResponse's
 * natural order and caches it in DeviceManager. sortDeviceListByMainAndName reorders a list in
 * place using the babies cached in BabyManager.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DeviceServiceImpl extends AbstractService implements DeviceService {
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
    public ArrayList<DeviceResponse> getBabyDeviceList(long babyId) throws BusinessException {
        ArrayList<DeviceResponse> deviceResponseList = mPlatformService.getBabyDeviceList(babyId);
        // Sorting happens before caching, so the list reference handed to DeviceManager and the
        // one returned are both already in sorted order.
        Collections.sort(deviceResponseList);
        DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
        deviceManager.setDeviceList(deviceResponseList);
        return deviceResponseList;
    }

    @Override
    public void sortDeviceListByMainAndName(ArrayList<DeviceResponse> deviceResponseList) {
        Collections.sort(deviceResponseList, deviceResponseMainAndNameComparator);
    }

    @Override
    public boolean checkDevicePermission(String deviceId, String functions) throws BusinessException {

        return mPlatformService.checkDevicePermission(deviceId, functions);
    }

    /**
     * Puts devices of main babies first, then orders by baby name within each group. Both babies
     * are looked up by id in BabyManager, so each device's baby must be in the cached baby list.
     * Example: a device of non-main Amy compared with one of main Zoe returns 1, which places
     * Zoe's device first.
     */
    private Comparator<DeviceResponse> deviceResponseMainAndNameComparator = new Comparator<DeviceResponse>() {

        @Override
        public int compare(DeviceResponse d1, DeviceResponse d2) {
            BabyManager babyManager = LCMemory.getManager(BabyManager.class);
            long baby1Id = d1.getBabyId();
            long baby2Id = d2.getBabyId();
            BabyResponse babyResponse1 = babyManager.getBabyById(baby1Id);
            BabyResponse babyResponse2 = babyManager.getBabyById(baby2Id);
            if (babyResponse1.isMainBaby() && babyResponse2.isMainBaby()) {
                // Names are compared with String.compareTo, so the order is case-sensitive and
                // goes by character code.
                return babyResponse1.getBabyName().compareTo(babyResponse2.getBabyName());
            } else if (babyResponse1.isMainBaby() && !babyResponse2.isMainBaby()) {
                return -1;
            } else if (!babyResponse1.isMainBaby() && babyResponse2.isMainBaby()) {
                return 1;
            } else if (!babyResponse1.isMainBaby() && !babyResponse2.isMainBaby()){
                return babyResponse1.getBabyName().compareTo(babyResponse2.getBabyName());
            } else {
                return 0;
            }
        }
    };
}
