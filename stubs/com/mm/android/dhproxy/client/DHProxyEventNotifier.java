// Stand-in for the camera maker's SDK (com.mm.android.dhproxy.client.DHProxyEventNotifier): told
// how a P2P link to a device was made (type 0 LAN, 1 P2P, 2 relay) and through which addresses.
package com.mm.android.dhproxy.client;

public interface DHProxyEventNotifier {

	void onReportTraversalInfo(String deviceId, String deviceNATIp, int deviceNATPort,
			String clientNATIp, int clientNATPort, int type);
}
