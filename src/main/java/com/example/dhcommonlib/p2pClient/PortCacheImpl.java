/*
 * Keeps a thread-safe map from device serial code to local port, guarded by the instance's
 * monitor. Writes ignore null or empty codes, and reads return -1 for them.
 */
package com.example.dhcommonlib.p2pClient;

import com.lorreno.x.robot.dhcommonlib.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class PortCacheImpl implements IPortCache {
    
    private static final String TAG = "P2PClient.PortCacheImpl";
    private Map<String, Integer> mPortMap;

    public PortCacheImpl() {
        mPortMap = new HashMap<String, Integer>();
    }

    @Override
    public void addPort(String deviceSncode, int port) {
        if (deviceSncode == null || deviceSncode.equals("")) {
            return;
        }

        synchronized (this) {
            // The first port stored for a code wins; a later add with a different port is ignored
            // until removePort drops the entry.
            if (!mPortMap.containsKey(deviceSncode)) {
                mPortMap.put(deviceSncode, port);
                LogUtil.debugLog(TAG, ".addPort--->deviceSncode: " + deviceSncode + "--->port: " + port);
            }
        }
    }

    @Override
    public void removePort(String deviceSncode) {
        if (deviceSncode == null || deviceSncode.equals("")) {
            return;
        }

        synchronized (this) {
            if (mPortMap.containsKey(deviceSncode)) {
                mPortMap.remove(deviceSncode);
                LogUtil.debugLog(TAG, ".removePort--->deviceSncode: " + deviceSncode);
            }
        }
    }

    @Override
    public int getPort(String deviceSncode) {
        // -1 is returned both for an unknown code and for a null or empty one.
        int port = -1;
        if (deviceSncode == null || deviceSncode.equals("")) {
            return port;
        }

        synchronized (this) {
            if (mPortMap.containsKey(deviceSncode)) {
                port = mPortMap.get(deviceSncode);
            }
        }

        return port;
    }

    @Override
    public void clear() {
        synchronized (this) {
            mPortMap.clear();
        }
    }
}
