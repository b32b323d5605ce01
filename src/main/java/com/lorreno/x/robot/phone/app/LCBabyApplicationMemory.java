/*
 * Registers the in-memory managers, one BabyManagerImpl and one DeviceManagerImpl instance, each
 * keyed by its interface class.
 */
package com.lorreno.x.robot.phone.app;

import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.ApplicationMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManagerImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManagerImpl;

public class LCBabyApplicationMemory extends ApplicationMemory {
    @Override
    public void init() {
        addManager(BabyManager.class, new BabyManagerImpl());
        addManager(DeviceManager.class, new DeviceManagerImpl());
    }
}
