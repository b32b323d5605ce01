/*
 * Empty implementation of both DeviceListener callbacks, so a listener can extend it and override
 * just the one it needs.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.memory;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;

public class DeviceListenerAdapter implements DeviceListener {
    public DeviceListenerAdapter() {

    }

    @Override
    public void onDeviceUpdate(DeviceResponse updateDeviceResponse) {

    }

    @Override
    public void onDeviceListUpdate() {

    }
}
