/*
 * Wraps another enqueue strategy. When that strategy returns null, this one evicts one bound
 * binder, chosen by the usage times recorded through recordLastUsageTime(), calls uninit() on it,
 * and asks the wrapped strategy again. Usage times are kept per sncode in a map that has its own
 * lock.
 */
package com.example.dhcommonlib.p2pClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 过滤队列当中最近最少使用的设备绑定器
 */
public class FilterLeastRecentlyUsedDeviceBinderStrategy implements IEnqueueStrategy {

    IEnqueueStrategy mEnqueueStrategy;
    Map<String, Long> mLastUsageTimeMap;

    FilterLeastRecentlyUsedDeviceBinderStrategy(IEnqueueStrategy enqueueStrategy) {
        mEnqueueStrategy    = enqueueStrategy;
        mLastUsageTimeMap   = new HashMap<String, Long>();
    }

    /**
     * 记录设备使用时间
     * @param deviceSncode
     */
    public void recordLastUsageTime(String deviceSncode) {
        synchronized (mLastUsageTimeMap) {
            mLastUsageTimeMap.put(deviceSncode, System.currentTimeMillis());
        }
    }

    private boolean isUsed(String deviceSncode) {
        synchronized (mLastUsageTimeMap) {
            return mLastUsageTimeMap.containsKey(deviceSncode);
        }
    }

    private long getLastUsedTime(String deviceSncode) {
        synchronized (mLastUsageTimeMap) {
            // Called only after isUsed() has confirmed an entry, because unboxing a missing value
            // would throw.
            return mLastUsageTimeMap.get(deviceSncode);
        }
    }

    @Override
    public IDeviceBinder enqueue(String deviceSncode, IBindQueue bindQueue) {
        IDeviceBinder binder = mEnqueueStrategy.enqueue(deviceSncode, bindQueue);
        if (binder == null) {
            synchronized (bindQueue) {
                List<IDeviceBinder> binders = bindQueue.getDeviceBinders();
                IDeviceBinder lruBinder     = null;
                long lruLastUsedTime        = 0;

                // Only bound binders are candidates. A bound binder that was never recorded as
                // used wins at once. Otherwise the oldest time wins, and 0 means no candidate yet.
                // Example: times 500 and 300 select the binder at 300.
                for (IDeviceBinder bndr : binders) {
                    synchronized (bndr) {
                        // 若设备已经连接成功, 则直接取出最近最久未使用的
                        if (bndr.isBinded()) {
                            // 该连接从未使用过
                            if (!isUsed(bndr.getDeviceSncode())) {
                                lruBinder = bndr;
                                break;
                            }

                            long lastUsedTime = getLastUsedTime(bndr.getDeviceSncode());
                            if (lruLastUsedTime == 0 || lruLastUsedTime > lastUsedTime) {
                                lruBinder = bndr;
                                lruLastUsedTime = lastUsedTime;
                            }
                        }
                    }
                }

                // 从队列当中出列元素
                if (lruBinder != null) {
                    bindQueue.removeDeviceBinder(lruBinder);
                    lruBinder.uninit();
                }

                // 重新进队列
                binder = mEnqueueStrategy.enqueue(deviceSncode, bindQueue);
            }
        }
        return binder;
    }
}
