// Stand-in for the camera maker's SDK (com.mm.android.dhproxy.client.DHProxyRemotePortInfo): what
// a local proxy port leads to, filled in by DHProxyClient.queryRemoteInfo.
package com.mm.android.dhproxy.client;

public class DHProxyRemotePortInfo {

	/** Serial code of the device behind the port. */
	public String remoteId;
}
