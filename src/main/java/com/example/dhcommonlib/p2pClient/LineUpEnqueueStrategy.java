/*
 * Creates binders through the given creator and adds them to the queue until it holds five. Past
 * that point it still returns a binder already queued for the sncode, but returns null for a new
 * sncode and leaves eviction to the wrapping strategies.
 */
package com.example.dhcommonlib.p2pClient;

public class LineUpEnqueueStrategy implements IEnqueueStrategy {

    private static final int DEFAULT_MAX_BINDING_DEVICE_SIZE = 5;

    private IDeviceBinderCreator    mDeviceBinderCreator;

    private int mMaxBindCount;

    public LineUpEnqueueStrategy(IDeviceBinderCreator deviceBinderCreator) {
        mMaxBindCount       = DEFAULT_MAX_BINDING_DEVICE_SIZE;
        mDeviceBinderCreator   = deviceBinderCreator;
    }

    @Override
    synchronized public IDeviceBinder enqueue(String deviceSncode, IBindQueue bindQueue) {
        IDeviceBinder deviceBinder = null;
        synchronized (bindQueue) {
            // 若队列里面的数量超出最大的绑定数量
            if (bindQueue.size() >= mMaxBindCount && bindQueue.getDeviceBinder(deviceSncode) == null) {
                return deviceBinder;
            }

            deviceBinder = bindQueue.getDeviceBinder(deviceSncode);
            if (deviceBinder == null) {

                deviceBinder = mDeviceBinderCreator.createDeviceBinder(deviceSncode);
                bindQueue.addDeviceBinder(deviceBinder);
            }
        }
        return deviceBinder;
    }

}
