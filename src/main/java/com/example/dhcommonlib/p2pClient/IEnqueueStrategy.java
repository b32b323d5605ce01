package com.example.dhcommonlib.p2pClient;

/**
 * Returns null when the device cannot be admitted into the queue.
 */
public interface IEnqueueStrategy {

    /**
     * 设备绑定器进入绑定队列策略
     * @param deviceSncode
     * @param bindQueue
     * @return
     */
    IDeviceBinder enqueue(String deviceSncode, IBindQueue bindQueue);

}
