// Stand-in for Tencent IM: told when the stand-in TIMManager logs in (connected).
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
