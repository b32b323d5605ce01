// Stand-in for the camera maker's SDK (com.example.dhcommonlib.smartConfig.LinkIPC): hands a
// device the Wi-Fi name and password over the air, and waits for the device's answer (message
// 22345 on the caller's handler). The device side is not rebuilt: nothing is sent and no answer
// arrives, so pairing ends through the caller's own online check or its timeout.
package com.example.dhcommonlib.smartConfig;

import android.os.Handler;

public class LinkIPC {

	public LinkIPC(int timeoutMs) {
	}

	public void start(String ssid, String password, String capabilities, String deviceId) {
	}

	public void hasReceiveSign(String deviceId, Handler handler) {
	}

	public void stop() {
	}
}
