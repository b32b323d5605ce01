/*
 * Reacts to connectivity broadcasts: losing the network stops binding, and gaining one starts it.
 * mSSID is static, so the last network's extra info persists across receiver instances.
 */
package com.example.dhcommonlib.p2pClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络连接状态的广播
 */

public class NetConnectionChangeBroadCast extends BroadcastReceiver {

    private static String mSSID = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            // No network
            if (info == null) {
                P2PClient.getInstance().stopBind();
                mSSID = null;
            }

            // Network connected
            else if (info.isConnected()) {
                String ssid = info.getExtraInfo();

                // 网络恢复连接上
                if (ssid != null && (mSSID == null || !mSSID.equals(ssid))) {
                    P2PClient.getInstance().startBind();
                }

                mSSID = info.getExtraInfo();
            }

            // 失去连接
            else {
                P2PClient.getInstance().stopBind();
                mSSID = null;
            }
        }
    }
}
