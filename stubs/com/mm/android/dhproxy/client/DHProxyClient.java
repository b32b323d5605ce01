// Stand-in for the camera maker's SDK (com.mm.android.dhproxy.client.DHProxyClient): the P2P
// proxy that maps a device's port onto a local port. The maker's traversal server and the device
// are not reached: init checks its arguments, and addPort opens a real listening socket on the
// loopback address to stand for the local end of the link (status 1, success, while it is open).
// Nothing is forwarded through it.
package com.mm.android.dhproxy.client;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class DHProxyClient {

	private static final int PORT_STATUS_INVALID = -1;
	private static final int PORT_STATUS_SUCCESS = 1;

	private static class Link {
		final String deviceId;
		final ServerSocket socket;

		Link(String deviceId, ServerSocket socket) {
			this.deviceId = deviceId;
			this.socket = socket;
		}
	}

	private final Map<Integer, Link> mLinks = new HashMap<Integer, Link>();
	private boolean mInited = false;

	public synchronized boolean init(String serverIp, int port, String key) {
		mInited = !TextUtils.isEmpty(serverIp) && port >= 0 && !TextUtils.isEmpty(key);
		return mInited;
	}

	public synchronized boolean initWithName(String serverIp, int port, String password, String name) {
		mInited = !TextUtils.isEmpty(serverIp) && port >= 0 && !TextUtils.isEmpty(password)
				&& !TextUtils.isEmpty(name);
		return mInited;
	}

	/** Traversal options tune the maker's protocol; the stand-in has none to set. */
	public void p2pSetOption(int option, int value) {
	}

	/** The stand-in makes no traversal, so the notifier is never called. */
	public void regP2PTraversalInfoHandler(DHProxyEventNotifier notifier) {
	}

	public synchronized void exit() {
		for (Link link : mLinks.values()) {
			close(link.socket);
		}
		mLinks.clear();
		mInited = false;
	}

	/** Returns the local port, or -1 when not initialised or no socket could be opened. */
	public synchronized int addPort(String deviceId, int remotePort, int localPort) {
		if (!mInited || TextUtils.isEmpty(deviceId)) {
			return -1;
		}
		try {
			ServerSocket socket = new ServerSocket(localPort, 1, InetAddress.getLoopbackAddress());
			int port = socket.getLocalPort();
			mLinks.put(port, new Link(deviceId, socket));
			return port;
		} catch (IOException e) {
			return -1;
		}
	}

	public synchronized int portStatus(int port) {
		Link link = mLinks.get(port);
		return link != null && !link.socket.isClosed() ? PORT_STATUS_SUCCESS : PORT_STATUS_INVALID;
	}

	public synchronized void delPort(int port) {
		Link link = mLinks.remove(port);
		if (link != null) {
			close(link.socket);
		}
	}

	/** Fills info and returns 0, or returns -1 for a port that is not open. */
	public synchronized int queryRemoteInfo(int port, DHProxyRemotePortInfo info) {
		Link link = mLinks.get(port);
		if (link == null) {
			return -1;
		}
		info.remoteId = link.deviceId;
		return 0;
	}

	private static void close(ServerSocket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
