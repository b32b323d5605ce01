/*
 * Wraps another enqueue strategy. When that strategy returns null, this one evicts and uninits the
 * first binder in queue order that is not bound, at most one per call, and then asks the wrapped
 * strategy again. If every binder is bound, the retry sees the same queue.
 */
package com.example.dhcommonlib.p2pClient;

import java.util.List;

/**
 * 过滤绑定队列当中没有连接上的设备绑定器
 */
public class FilterUnbindedDeviceBinderStrategy implements IEnqueueStrategy {

    private IEnqueueStrategy mEnqueueStrategy;

    public FilterUnbindedDeviceBinderStrategy(IEnqueueStrategy enqueueStrategy) {
        mEnqueueStrategy = enqueueStrategy;
    }

    @Override
    public IDeviceBinder enqueue(String deviceSncode, IBindQueue bindQueue) {
        IDeviceBinder binder = mEnqueueStrategy.enqueue(deviceSncode, bindQueue);
        if (binder == null) {
            synchronized (bindQueue) {
                List<IDeviceBinder> binders = bindQueue.getDeviceBinders();

                for (IDeviceBinder bndr : binders) {
                    if (!bndr.isBinded()) {
                        bindQueue.removeDeviceBinder(bndr);
                        bndr.uninit();
                        break;
                    }
                }

                binder = mEnqueueStrategy.enqueue(deviceSncode, bindQueue);
            }
        }
        return binder;
    }
}
