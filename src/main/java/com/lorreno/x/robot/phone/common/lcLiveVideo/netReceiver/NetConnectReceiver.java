/*
 * Watches connectivity-change broadcasts and reports network loss to one registered listener. On
 * each broadcast it asks ConnectivityManager for the mobile and Wi-Fi network info. When neither
 * is connected, it calls onNetDisconnet on the listener. The receiver has to be registered for the
 * connectivity action elsewhere, and setConnectListener decides who hears about it.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.netReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetConnectReceiver extends BroadcastReceiver {

    private ConnectListener connectListener;

    public static interface ConnectListener {
        void onNetDisconnet();
        void onNetConnect();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // a device without a given network type reports null for it
            if ((mobNetInfo == null || !mobNetInfo.isConnected())
                    && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                // With no listener set, a disconnect is detected but nobody is told.
                if (connectListener != null) {
                    connectListener.onNetDisconnet();
                }
            }
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and passing null silences the
     * receiver.
     */
    public void setConnectListener(ConnectListener listener) {
        this.connectListener = listener;
    }
}
