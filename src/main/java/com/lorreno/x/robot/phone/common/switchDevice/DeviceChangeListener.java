/*
 * Callback that receives the device the user has just switched to.
 */
package com.lorreno.x.robot.phone.common.switchDevice;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;

public interface DeviceChangeListener {

    void onDeviceChange(DeviceResponse deviceResponse);

}
