package com.example.dhcommonlib.p2pClient;

/**
 * 设备绑定器制造工厂
 */
public interface IDeviceBinderCreator {

    /**
     * 生产DeviceBinder
     * @param sncode
     * @return
     */
    IDeviceBinder createDeviceBinder(String sncode);

}
