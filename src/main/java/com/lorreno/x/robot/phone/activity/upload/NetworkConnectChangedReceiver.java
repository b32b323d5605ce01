/*
 * Tracks Wi-Fi connectivity from network state change broadcasts and reports only the moment a
 * connection comes back. The constructor seeds the last known state. onReceive recomputes the
 * state from the broadcast's NetworkInfo and the WifiManager's current connection, and stores any
 * change. The listener set through the setter is called only when the new state is connected.
 */
package com.lorreno.x.robot.phone.activity.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.lorreno.utils.LogUtil;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private Context mContext;
    /**
     * Last state seen; the constructor seeds it, so the first broadcast is compared against the
     * caller's view rather than a default.
     */
    private boolean isNetConnected;
    private NetworkResumeFromBreakListener networkResumeFromBreakListener;

    public NetworkConnectChangedReceiver(Context context, boolean isNetConnected) {
        mContext = context.getApplicationContext();
        this.isNetConnected = isNetConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            LogUtil.d("50339", "onReceive NETWORK_STATE_CHANGED_ACTION isNetConnected : " + isNetConnected);
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                // Connected needs both an available network and a real network id, so available
                // info with a getNetworkId of -1 still counts as disconnected.
                boolean isConnected = networkInfo.isAvailable() && wifiInfo != null && wifiInfo.getNetworkId() != -1;
                // Only a change from disconnected to connected notifies the listener
                if (isNetConnected != isConnected) {
                    // Stored on every change: with a seed of true, a disconnected broadcast sets
                    // false silently and the next connected one fires the callback.
                    isNetConnected = isConnected;
                    if (isNetConnected && networkResumeFromBreakListener != null) {
                        LogUtil.d("50339", " NetworkConnectChangedReceiver onReceive net work resume from break ");
                        networkResumeFromBreakListener.onResumeFromBreak();
                    }
                }
            }
        }
    }

    public void setNetworkResumeFromBreakListener(NetworkResumeFromBreakListener networkResumeFromBreakListener) {
        this.networkResumeFromBreakListener = networkResumeFromBreakListener;
    }

}
