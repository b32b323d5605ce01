package com.lorreno.x.robot.phone.util;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers about the user's devices.
 */
public class DeviceUtil {

    /**
     * Sorts in place, the order the device pages are shown in: devices of the main baby first, then
     * by baby name (devices of a baby not in the cache last), and for one baby robots before other
     * devices. The sort is stable, so devices that tie keep their order.
     */
    public static void sortDeviceList(List<DeviceInfo> deviceList) {
        // A null or one-element list is left as is.
        if (deviceList == null || deviceList.size() < 2) {
            return;
        }
        Collections.sort(deviceList, new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo d1, DeviceInfo d2) {
                // The cache is looked up on every comparison, so a baby not in the cache sorts as
                // unknown.
                BabyInfo baby1 = BabyModuleCacheManager.getInstance().getBabyById(d1.getBabyId());
                BabyInfo baby2 = BabyModuleCacheManager.getInstance().getBabyById(d2.getBabyId());
                if (baby1 == null || baby2 == null) {
                    // When both babies are unknown, the comparison falls through to the device
                    // type.
                    if (baby1 != baby2) {
                        return baby1 == null ? 1 : -1;
                    }
                } else if (baby1.getBabyId() != baby2.getBabyId()) {
                    if (baby1.isMainBaby() != baby2.isMainBaby()) {
                        return baby1.isMainBaby() ? -1 : 1;
                    }
                    // A null name counts as "" and sorts first. compareTo goes by character code,
                    // so "Z" sorts before "a".
                    String name1 = baby1.getName() == null ? "" : baby1.getName();
                    String name2 = baby2.getName() == null ? "" : baby2.getName();
                    int byName = name1.compareTo(name2);
                    if (byName != 0) {
                        return byName;
                    }
                }
                boolean robot1 = DeviceInfo.DEVICE_TYPE_ROBOT.equals(d1.getDeviceType());
                boolean robot2 = DeviceInfo.DEVICE_TYPE_ROBOT.equals(d2.getDeviceType());
                if (robot1 != robot2) {
                    return robot1 ? -1 : 1;
                }
                return 0;
            }
        });
    }
}
