/*
 * Holds the server address and credentials in a process-wide singleton and manages one P2PEngine
 * built from them. The setters only store values, which take effect on the next startBind(). That
 * call restarts the engine when the address and port are unchanged and replaces it otherwise. Port
 * lookups, the bind list and suspend/resume calls are forwarded to the engine. While no engine
 * exists, each of these does nothing or returns INVALID_PORT.
 */
package com.example.dhcommonlib.p2pClient;

import android.text.TextUtils;

import java.util.List;

/**
 * P2P client
 */
public class P2PClient {

    public static final int INVALID_PORT = -1;

    static {
        // Loads the native library once, when the class is first initialized, before any instance
        // is made.
        System.loadLibrary("ToUProxy");
    }

    private String mServerIp     = "";
    /**
     * Server port. A value of 0 means it is not set, which prevents the first engine from being
     * created.
     */
    private int mPort            = 0;
    private String mUserName     = null;
    private String mPassword     = null;
    private P2PEngine mP2PEngine = null;

    /**
     * P2P单实列
     */
    private static P2PClient mInstance;
    public static P2PClient getInstance() {
        if (mInstance == null) {
            synchronized (P2PClient.class) {
                if (mInstance == null) {
                    mInstance = new P2PClient();
                }
            }
        }
        return mInstance;
    }

    public void setServerIp(String serverIp) {
        mServerIp = serverIp;
    }

    public void setServerPort(int port) {
        mPort = port;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void startBind() {
        if (mP2PEngine != null) {
            if (mP2PEngine.getServerIp().equals(mServerIp) &&
                    mP2PEngine.getServerPort() == mPort) {
                mP2PEngine.restart();
            }
            else {
                mP2PEngine.exit();
                mP2PEngine = new P2PEngine(mServerIp, mPort);
                // Credentials are passed only when both are non-empty.
                if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassword)) {
                    mP2PEngine.setUserName(mUserName);
                    mP2PEngine.setPassword(mPassword);
                }
                mP2PEngine.start();
            }
        } else {
            // The first engine is built only after an IP and a non-zero port are set; otherwise
            // startBind() does nothing.
            if (!TextUtils.isEmpty(mServerIp) && mPort != 0) {
                mP2PEngine = new P2PEngine(mServerIp, mPort);
                if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassword)) {
                    mP2PEngine.setUserName(mUserName);
                    mP2PEngine.setPassword(mPassword);
                }
                mP2PEngine.start();
            }
        }
    }

    public void stopBind() {
        if (mP2PEngine != null) {
            mP2PEngine.stop();
        }
    }

    public void resume() {
        if (mP2PEngine != null) {
            mP2PEngine.resume();
        }
    }

    public void suspendDelayed(long delayMillis) {
        if (mP2PEngine != null) {
            mP2PEngine.suspendDelayed(delayMillis);
        }
    }

    /**
     * 获取指定设备SN号对应的绑定端口
     * @param deviceSncode 设备的SN号
     * @return
     */
    public int getPort(String deviceSncode) {
        if (mP2PEngine != null) {
            return mP2PEngine.getBindedPort(deviceSncode);
        }

        return INVALID_PORT;
    }

    public int queryPort(String deviceSncode) {
        if (mP2PEngine != null) {
            return mP2PEngine.queryBindedPort(deviceSncode);
        }

        return INVALID_PORT;
    }

    public void updateBindList(List<String> deviceSncodes) {
        if (mP2PEngine != null) {
            mP2PEngine.updateBindList(deviceSncodes);
        }
    }

    public void exit() {
        if (mP2PEngine != null) {
            mP2PEngine.exit();
            // Cleared so that a later startBind() builds a fresh engine from the current settings.
            mP2PEngine = null;
        }
    }
}
