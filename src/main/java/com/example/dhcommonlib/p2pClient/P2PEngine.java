/*
 * Keeps P2P port mappings for a list of devices, driven by a P2PDaemonThread. On each pass, onRun
 * logs in to the shared P2PComponentImpl, reconciles the bind queue with the bind list and asks
 * every queued binder to bind. Binders write the ports they obtain into the port cache through
 * PortCacheProxy, and callers read them back with getBindedPort or queryBindedPort;
 * queryBindedPort can also force a device into the queue on demand. Binders that leave the queue
 * are parked in mInvalidDeviceBinders and uninitialized later on the daemon thread. mBindList and
 * mInvalidDeviceBinders are each guarded by their own monitor.
 */
package com.example.dhcommonlib.p2pClient;

import java.util.ArrayList;
import java.util.List;

public class P2PEngine implements IDeviceBinderCreator, IDaemonCallback {

    private static final String TAG = "P2PClient.P2PEngine";
    private String mServerIp;
    private int mServerPort;
    private String mUserName;
    private String mPassword;
    private IP2PComponent mP2PComponent;
    private P2PDaemonThread mDaemonThread;
    private IPortCache mPortCache;
    private IBindQueue mBindQueue;
    private List<String> mBindList;
    private List<IDeviceBinder> mInvalidDeviceBinders;
    private boolean mIsInited;
    private IEnqueueStrategy mDefaultEnqueueStrategy;
    private FilterLeastRecentlyUsedDeviceBinderStrategy mForciblyEnqueueStrategy;

    public P2PEngine(String serverIp, int port) {
        mServerIp = serverIp;
        mServerPort = port;
        // The component is a process-wide singleton, so every engine in the process shares one
        // login.
        mP2PComponent = P2PComponentImpl.getInstance();
        mBindQueue = new BindQueueImpl();
        mPortCache = new PortCacheProxy(new PortCacheImpl(), mBindQueue);
        mDaemonThread = new P2PDaemonThread(this);
        mBindList = new ArrayList<String>();
        mDefaultEnqueueStrategy = new LineUpEnqueueStrategy(this);
        // Forced enqueues pass through two filtering wrappers around the default line-up strategy,
        // which also keep per-device last-usage times.
        mForciblyEnqueueStrategy = new FilterLeastRecentlyUsedDeviceBinderStrategy(
                new FilterUnbindedDeviceBinderStrategy(mDefaultEnqueueStrategy));
        mInvalidDeviceBinders = new ArrayList<IDeviceBinder>();
        mIsInited = false;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getServerIp() {
        return mServerIp;
    }

    public int getServerPort() {
        return mServerPort;
    }

    public void start() {
        mDaemonThread.start();
    }

    public void restart() {
        // Does nothing while suspended. A paused or pausing thread is resumed, and a running one
        // has its queue and cache cleared so the next pass rebuilds all bindings.
        if (!mDaemonThread.isSuspended()) {
            if (mDaemonThread.isPaused() || mDaemonThread.isPausing()) {
                mDaemonThread.resume();
            } else {
                clearBindQueue();
                mPortCache.clear();
            }
        }
    }

    public void stop() {
        // A suspended thread is left as it is; otherwise a pause is requested, and the daemon's
        // onPause tears down the bindings.
        if (!mDaemonThread.isSuspended()) {
            mDaemonThread.pause();
        }
    }

    public void resume() {
        // Only a suspended thread is woken here; when the thread is not suspended, the call just
        // cancels any pending delayed suspension.
        if (mDaemonThread.isSuspended()) {
            mDaemonThread.resume();
        } else {
            mDaemonThread.setSuspendDelayTime(0);
        }
    }

    /**
     * 延迟 delayMillis 之后挂起
     * 
     * @param delayMillis
     */
    public void suspendDelayed(long delayMillis) {
        mDaemonThread.suspendDelayed(delayMillis);
    }

    public void exit() {
        mDaemonThread.stop();
    }

    public void updateBindList(List<String> deviceSncodes) {
        synchronized (mBindList) {
            mBindList.clear();
            // Replaces the list wholesale; the daemon applies the change on its next pass.
            mBindList.addAll(deviceSncodes);
        }
    }

    public int queryBindedPort(String deviceSncode) {
        // Tries the cached port first. On a miss, it falls back to the device's binder, forcing
        // the device into the queue if it is absent, and queries the binder with a 3000 timeout.
        // If the forced strategy returns null or the binder has failed, the result stays the
        // invalid port.
        int port = getBindedPort(deviceSncode);
        if (port == IP2PComponent.INVALID_PORT) {
            IDeviceBinder deviceBinder = mBindQueue.getDeviceBinder(deviceSncode);
            if (deviceBinder == null) {
                deviceBinder = mForciblyEnqueueStrategy.enqueue(deviceSncode, mBindQueue);
            }
            if (deviceBinder != null && !deviceBinder.isFailed()) {
                port = deviceBinder.query(3000);
                // Only a successful query refreshes the last-usage time kept by the forced
                // strategy.
                if (port != IP2PComponent.INVALID_PORT) {
                    mForciblyEnqueueStrategy.recordLastUsageTime(deviceSncode);
                }
            }
        }

        return port;
    }

    public int getBindedPort(String deviceSncode) {
        int port = mPortCache.getPort(deviceSncode);
        IDeviceBinder deviceBinder;
        if (port == IP2PComponent.INVALID_PORT) {
            port = IP2PComponent.INVALID_PORT;
        } else {
            // A cached port is trusted only while its binder does not flag it invalid; an invalid
            // port is evicted from the cache and reported as the invalid port.
            deviceBinder = mBindQueue.getDeviceBinder(deviceSncode);
            if (deviceBinder.isPortInvalid()) {
                mPortCache.removePort(deviceSncode);
                port = IP2PComponent.INVALID_PORT;
            } else {
                mForciblyEnqueueStrategy.recordLastUsageTime(deviceSncode);
            }
        }

        return port;
    }

    private void clearBindQueue() {
        // Binders are not uninitialized here; they are parked so the daemon thread releases them
        // in releaseInvalidDeviceBinder.
        List<IDeviceBinder> unusedDeviceBinders = mBindQueue.getDeviceBinders();
        synchronized (mInvalidDeviceBinders) {
            mInvalidDeviceBinders.addAll(unusedDeviceBinders);
        }
        mBindQueue.clear();
    }

    private void updateBindQueue() {
        // Removal runs before release, so binders dropped in this pass are uninitialized in the
        // same pass; adding runs last, once the queue holds no device outside the list.
        deleteInvalidDeviceBinderFromBindQueue();

        releaseInvalidDeviceBinder();

        addUnbindedDeviceIntoBindQueue();
    }

    private void releaseInvalidDeviceBinder() {
        // The list is copied and cleared under the lock, and uninit runs outside it, so slow
        // uninit calls do not block threads that are parking binders.
        List<IDeviceBinder> deleteList = new ArrayList<IDeviceBinder>();
        synchronized (mInvalidDeviceBinders) {
            if (mInvalidDeviceBinders.size() > 0) {
                deleteList.addAll(mInvalidDeviceBinders);
                mInvalidDeviceBinders.clear();
            }
        }

        for (IDeviceBinder deviceBinder : deleteList) {
            deviceBinder.uninit();
        }
    }

    private void deleteInvalidDeviceBinderFromBindQueue() {
        List<IDeviceBinder> deleteList = new ArrayList<IDeviceBinder>();
        // Matching runs under the bind-list lock; the removal from the queue happens after the
        // lock is released.
        List<IDeviceBinder> deviceBinders = mBindQueue.getDeviceBinders();
        synchronized (mBindList) {
            for (IDeviceBinder deviceBinder : deviceBinders) {
                if (!mBindList.contains(deviceBinder.getDeviceSncode())) {
                    deleteList.add(deviceBinder);
                }
            }
        }

        for (IDeviceBinder deviceBinder : deleteList) {
            mBindQueue.removeDeviceBinder(deviceBinder);
        }

        synchronized (mInvalidDeviceBinders) {
            mInvalidDeviceBinders.addAll(deleteList);
        }
    }

    private void addUnbindedDeviceIntoBindQueue() {
        List<String> addList = new ArrayList<String>();
        synchronized (mBindList) {
            for (String deviceSncode : mBindList) {
                // Only codes missing from the queue are enqueued, so a device already in the queue
                // keeps its binder.
                if (!mBindQueue.isContains(deviceSncode)) {
                    addList.add(deviceSncode);
                }
            }
        }

        for (String deviceSncode : addList) {
            mDefaultEnqueueStrategy.enqueue(deviceSncode, mBindQueue);
        }
    }

    @Override
    public IDeviceBinder createDeviceBinder(String deviceSncode) {
        // Binders receive the proxy cache, so their ports are stored only while they remain in the
        // queue.
        return new DeviceBinderImpl(deviceSncode, mPortCache);
    }

    // ---------------------------------<IDaemonCallback>---------------------------------------------
    @Override
    public void onRun() {
        // Handles three cases. An engine that is already logged in proceeds. If nobody is logged
        // in, init runs; on failure it is retried after 500 plus the interval. If the component
        // was logged in elsewhere, this engine stays idle and sleeps 500 on each pass.
        if (mIsInited || !mP2PComponent.isInit()) {
            if (!mIsInited && !mP2PComponent.isInit()) {
                if (mP2PComponent.init(mServerIp, mServerPort, mUserName, mPassword)) {
                    mIsInited = true;
                } else {
                    mDaemonThread.sleep(500);
                    return;
                }
            }

            updateBindQueue();
            bind();
        } else {
            mDaemonThread.sleep(500);
        }
    }

    private void bind() {
        List<IDeviceBinder> deviceBinders = mBindQueue.getDeviceBinders();
        for (IDeviceBinder deviceBinder : deviceBinders) {
            deviceBinder.bind();
        }
    }

    @Override
    public void onPause() {
        clearBindQueue();
        releaseInvalidDeviceBinder();
        mPortCache.clear();
    }

    @Override
    public void onStop() {
        // Unlike pause and suspend, stopping also logs the component out, but only if this engine
        // was the one that logged in.
        clearBindQueue();
        releaseInvalidDeviceBinder();
        mPortCache.clear();
        if (mIsInited) {
            mP2PComponent.exit();
            mIsInited = false;
        }
    }

    @Override
    public void onSupspend() {
        clearBindQueue();
        releaseInvalidDeviceBinder();
        mPortCache.clear();
    }
}
