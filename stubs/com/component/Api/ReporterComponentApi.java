// Stand-in for the camera maker's SDK (com.component.Api.ReporterComponentApi): the client of the
// maker's stream reporting service (which way a stream is pulled, P2P traversal results). That
// service is not rebuilt: nothing is sent, every report answers false ("not reported") and no
// stream mode is known, so callers keep their defaults.
package com.component.Api;

public class ReporterComponentApi {

	public enum PROTOCOL_TYPE {
		PROT_HTTP,
		PROT_HTTPS
	}

	public enum TRAVERSAL_INFO {
		STATUS_LAN,
		STATUS_P2P,
		STATUS_RELAY
	}

	public ReporterComponentApi(String serverAddress, char port, PROTOCOL_TYPE protocol, int timeoutMs) {
	}

	public boolean getStreamMode(String deviceId, int channelId, int streamId, Integer streamMode) {
		return false;
	}

	public boolean reportPullStream(String clientId, String deviceId, int channelId, int streamId, int streamMode) {
		return false;
	}

	public boolean reportStopPullStream(String clientId, String deviceId, int channelId, int streamId) {
		return false;
	}

	public boolean reportP2PTraversalInfo(String deviceId, String deviceNATIp, char deviceNATPort,
			String clientNATIp, char clientNATPort, TRAVERSAL_INFO traversalInfo) {
		return false;
	}
}
