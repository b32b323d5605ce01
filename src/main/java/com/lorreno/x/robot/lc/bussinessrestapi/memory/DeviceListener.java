/*
 * Callbacks from a device manager: one device changed, or the device list as a whole changed.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.memory;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;

public interface DeviceListener {
    void onDeviceUpdate(DeviceResponse updateDeviceResponse);

    void onDeviceListUpdate();
}
