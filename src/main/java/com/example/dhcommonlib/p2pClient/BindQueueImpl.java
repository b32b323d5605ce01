/*
 * Keeps the device binders in insertion order in a list, and indexes the same binders by device
 * sncode in a map, so lookups by sncode are quick while iteration follows queue order. Every read
 * and write locks the queue object itself. The enqueue strategies lock that same object, so they
 * can run size checks, lookups and additions as one step.
 */
package com.example.dhcommonlib.p2pClient;

import com.lorreno.x.robot.dhcommonlib.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindQueueImpl implements IBindQueue {

    private static final String TAG = "P2PClient.BindQueueImpl";

    private List<IDeviceBinder> mBindingQueue;

    private Map<String, IDeviceBinder> mDeviceBinderIndex;

    public BindQueueImpl() {
        mBindingQueue = new ArrayList<>();
        mDeviceBinderIndex = new HashMap<>();
    }

    @Override
    public void addDeviceBinder(IDeviceBinder binder) {
        if (binder == null) return;

        synchronized (this) {
            // A binder that is already in the list is ignored. A different binder whose sncode is
            // already present is still appended, and the index then points to the newer one.
            if (!mBindingQueue.contains(binder)) {
                mBindingQueue.add(binder);
                mDeviceBinderIndex.put(binder.getDeviceSncode(), binder);
                LogUtil.debugLog(TAG, ".addDeviceBinder---> deviceSncode: " + binder.getDeviceSncode());
            }
        }
    }

    @Override
    public void removeDeviceBinder(IDeviceBinder binder) {
        if (binder == null) return;

        synchronized (this) {
            if (mBindingQueue.contains(binder)) {
                mBindingQueue.remove(binder);
                mDeviceBinderIndex.remove(binder.getDeviceSncode());
                LogUtil.debugLog(TAG, ".removeDeviceBinder---> deviceSncode: " + binder.getDeviceSncode());
            }
        }
    }

    @Override
    public IDeviceBinder getDeviceBinder(String deviceSncode) {
        IDeviceBinder binder = null;
        // A null or empty sncode yields null without taking the lock.
        if (deviceSncode != null && !deviceSncode.equals("")) {
            synchronized (this) {
                binder = mDeviceBinderIndex.get(deviceSncode);
            }
        }
        return binder;
    }

    @Override
    public List<IDeviceBinder> getDeviceBinders() {
        // Returns a copy, so callers may remove binders from the queue while they iterate the
        // result, as the strategies do.
        List<IDeviceBinder> binders = new ArrayList<>();
        synchronized (this) {
            for (IDeviceBinder binder : mBindingQueue) {
                binders.add(binder);
            }
        }
        return binders;
    }

    @Override
    public int size() {
        synchronized (this) {
            return mBindingQueue.size();
        }
    }

    @Override
    public boolean isContains(String deviceSncode) {
        boolean contains = false;
        if (deviceSncode != null && !deviceSncode.equals("")) {
            synchronized (this) {
                contains = mDeviceBinderIndex.containsKey(deviceSncode);
            }
        }
        return contains;
    }

    @Override
    public void clear() {
        synchronized (this) {
            LogUtil.debugLog(TAG, ".clear");
            mBindingQueue.clear();
            mDeviceBinderIndex.clear();
        }
    }
}
