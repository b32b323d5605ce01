/*
 * Drives one device's connection to the P2P platform. It asks the shared P2P component for a port
 * and polls that port's status. On success it records the port in the port cache; on failure it
 * deletes the port, so the next attempt starts fresh. bind() blocks for up to two seconds on its
 * first call and makes a single poll on later calls. Both polling paths check and allocate the
 * port under the lock, read the status outside it, and then apply the result only if the port has
 * not been replaced in the meantime, for example by uninit().
 */
package com.example.dhcommonlib.p2pClient;

import com.lorreno.x.robot.dhcommonlib.util.LogUtil;

public class DeviceBinderImpl implements IDeviceBinder {

    private static final String TAG = "P2PClient.DeviceBinderImpl";

    /**
     * Milliseconds between status polls in query(). The timeout is divided by this value to get
     * the number of polls.
     */
    private final static long QUERY_INTERVAL = 100;

    // 等待返回结果
    private final static int NONE = 0;

    // 连接成功
    private final static int BINDED = 1;

    // 连接失败
    private final static int FAILED = -1;

    // 设备编号
    private String mDeviceSncode;

    // 设备绑定的端口号
    private int mPort;

    // 端口状态; -1: invalid; 0: initing; 1: success; 2: failed
    private int mPortStatus;

    // 绑定结果
    private int mBindResult;

    // 最后使用时间
    private long mLastUsageTime;

    // 是否被使用过
    private boolean mIsUsed;

    // 是否第一次绑定
    private boolean mIsBindFirst;

    // P2PComponent, JNI接口
    private IP2PComponent mP2PComponent;

    // 端口缓存
    private IPortCache mPortCache;

    // 是否已经停止绑定
    private boolean mIsUninit;

    public DeviceBinderImpl(String deviceSncode, IPortCache portCache) {
        this.mDeviceSncode = deviceSncode;
        this.mPortCache    = portCache;

        mP2PComponent   = P2PComponentImpl.getInstance();
        mPort           = IP2PComponent.INVALID_PORT;
        mPortStatus     = IP2PComponent.INVALID_PORT;
        mLastUsageTime  = 0;
        mIsUsed         = false;
        mIsBindFirst    = true;
        mIsUninit       = false;

        // Stays NONE until a poll reaches SUCCESS or FAILED, so isBinded() and isFailed() both
        // return false while the first connection is still pending.
        mBindResult     = NONE;
    }

    @Override
    public String getDeviceSncode() {
        return mDeviceSncode;
    }

    @Override
    public synchronized void setPort(int port) {
        mPort = port;
    }

    @Override
    public synchronized int getPort() {
        return mPort;
    }

    @Override
    public synchronized int getPortStatus() {
        return mPortStatus;
    }

    @Override
    public synchronized void setPortStatus(int status) {
        mPortStatus = status;
    }

    @Override
    public synchronized boolean isBinded() {
        return mBindResult == BINDED;
    }

    @Override
    public synchronized void setBinded(boolean binded) {
        mBindResult = binded ? BINDED : FAILED;
    }

    /**
     * 主动检查设备与P2P平台连接状态
     * @return
     */
    public boolean bindOnce() {
        boolean binded = false;
        // After uninit(), this returns false at once and does not touch the component.
        if (!isUninit()) {
            int port;
            synchronized (this) {
                port = getPort();
                boolean invalid = isPortInvalid();
                // A port is requested when none is held, or when the component no longer maps the
                // held port to this sncode. In the second case the earlier success is withdrawn
                // first, so isBinded() turns false.
                if (port == P2PComponentImpl.INVALID_PORT || invalid) {
                    if (port != P2PComponentImpl.INVALID_PORT && invalid) {
                        setBinded(false);
                    }
                    port = mP2PComponent.addPort(mDeviceSncode);
                    setPort(port);
                }
            }

            // The status is read outside the lock, so getters and uninit() on other threads are
            // not held up by the component call.
            int portStatus = mP2PComponent.getPortStatus(port);

            synchronized (this) {
                // If the port changed while the lock was released, for example because uninit()
                // reset it, the stale status is dropped and nothing is recorded.
                if (getPort() == port) {
                    if (portStatus == IP2PComponent.PORT_STATUS_SUCCESS) {
                        mPortCache.addPort(mDeviceSncode, port);
                        binded = true;

                    } else if (portStatus == IP2PComponent.PORT_STATUS_FAILED) {
                        mP2PComponent.deletePort(port);
                        mPortCache.removePort(mDeviceSncode);
                        setPort(P2PComponentImpl.INVALID_PORT);
                    }

                    // Any status other than SUCCESS or FAILED leaves the previous bind result
                    // untouched.
                    if (portStatus == IP2PComponent.PORT_STATUS_SUCCESS ||
                            portStatus == IP2PComponent.PORT_STATUS_FAILED)
                        setBinded(binded);

                    setPortStatus(portStatus);
                }

            }

        }
        return binded;
    }

    @Override
    public synchronized void uninit() {
        LogUtil.debugLog(TAG, ".uninit--->deviceSncode: " + mDeviceSncode);

        // Releases the port in both the component and the cache. Once mIsUninit is set, bindOnce()
        // and query() return immediately, so the binder cannot pick up a new port.
        if (mPort != P2PComponentImpl.INVALID_PORT) {
            mP2PComponent.deletePort(mPort);
            mPortCache.removePort(mDeviceSncode);
            setPort(P2PComponentImpl.INVALID_PORT);
        }

        mIsUninit = true;
    }

    @Override
    public void bind() {
        // The first call waits up to 2000 ms, which is 20 polls of 100 ms, for a result. Later
        // calls make one non-blocking poll, so bind() can be called repeatedly.
        if (mIsBindFirst) {
            query(2000);
            mIsBindFirst = false;
        } else
            bindOnce();


        LogUtil.verboseLog(TAG, ".bind--->deviceSncode: " + mDeviceSncode
                + "--->port: " + mPort +
                "--->status: " + mPortStatus +
                "--->isbinded: " + mBindResult);
    }

    @Override
    public int query(long timeout) {
        if (isUninit()) return P2PComponentImpl.INVALID_PORT;

        LogUtil.debugLog(TAG, ".query----1--->deviceSncode: " + mDeviceSncode
                + "--->port: " + mPort +
                "--->status: " + mPortStatus +
                "--->isbinded: " + mBindResult);

        int port, tryTimeoutCount, elapsedTime = 0,
                portStatus = P2PComponentImpl.INVALID_PORT;

        boolean binded = false;

        // Example: a timeout of 2000 gives 20 polls. Any timeout under 100 gives 0, so the loop is
        // skipped, portStatus stays -1, the bind result is left unchanged and INVALID_PORT is
        // returned.
        tryTimeoutCount = (int) (timeout / QUERY_INTERVAL);

        synchronized (this) {
            port = getPort();
            boolean invalid = isPortInvalid();
            if (port == P2PComponentImpl.INVALID_PORT || invalid) {
                if (port != P2PComponentImpl.INVALID_PORT && invalid) {
                    setBinded(false);
                }

                port = mP2PComponent.addPort(mDeviceSncode);
                setPort(port);
            }
        }

        // Stops early on SUCCESS or FAILED. An interrupted sleep is only logged and the count
        // still advances, so the loop ends after the set number of polls.
        while (elapsedTime < tryTimeoutCount) {

            portStatus = mP2PComponent.getPortStatus(port);

            LogUtil.verboseLog(TAG, ".query----2--->deviceSncode: " + mDeviceSncode
                    + "--->port: " + port +
                    "--->status: " + portStatus +
                    "--->isbinded: " + mBindResult);

            if (portStatus == P2PComponentImpl.PORT_STATUS_SUCCESS
                    || portStatus == P2PComponentImpl.PORT_STATUS_FAILED) {

                break;
            }

            try {
                Thread.sleep(QUERY_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            elapsedTime++;
        }

        synchronized (this) {
            if (getPort() == port) {
                if (portStatus == P2PComponentImpl.PORT_STATUS_SUCCESS) {
                    mPortCache.addPort(mDeviceSncode, port);
                    binded = true;

                } else if (portStatus == P2PComponentImpl.PORT_STATUS_FAILED) {
                    mP2PComponent.deletePort(port);
                    mPortCache.removePort(mDeviceSncode);
                    setPort(P2PComponentImpl.INVALID_PORT);
                }

                if (portStatus == P2PComponentImpl.PORT_STATUS_SUCCESS
                        || portStatus == P2PComponentImpl.PORT_STATUS_FAILED)
                    setBinded(binded);

                setPortStatus(portStatus);

                LogUtil.debugLog(TAG, ".query----3--->deviceSncode: " + mDeviceSncode
                        + "--->port: " + mPort +
                        "--->status: " + mPortStatus +
                        "--->isbinded: " + mBindResult);
            }
        }

        // A port is returned only after SUCCESS on a port this binder still holds. A timeout, a
        // failure or a replaced port all yield INVALID_PORT.
        return binded ? port : P2PComponentImpl.INVALID_PORT;
    }

    private synchronized boolean isUninit() {
        return mIsUninit;
    }

    @Override
    public synchronized boolean isPortInvalid() {
        boolean invalid = true;
        // The port also counts as invalid when the component reports a different or null sncode
        // for it, since equals(null) is false.
        if (mPort != P2PComponentImpl.INVALID_PORT) {
            String deviceSncode = mP2PComponent.getDeviceSncode(mPort);
            if (mDeviceSncode.equals(deviceSncode)) {
                invalid = false;
            }
        }
        return invalid;
    }

    @Override
    public boolean isFailed() {
        return mBindResult == FAILED;
    }
}
