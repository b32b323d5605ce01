/*
 * Wraps a native P2P proxy client behind IP2PComponent as a process-wide singleton. init logs in
 * to a server, and addPort maps a device's remote port to a local one; the other port calls query
 * or remove such mappings. Every state-changing method is synchronized on the instance, so init,
 * exit and the port calls are serialized, while getDeviceSncode and the traversal callback are
 * not. Traversal reports from the client are turned into reporter status values and forwarded to
 * ReporterClient.
 */
package com.example.dhcommonlib.p2pClient;

import android.text.TextUtils;

import com.component.Api.ReporterComponentApi;
import com.lorreno.x.robot.dhcommonlib.util.LogUtil;
import com.mm.android.dhproxy.client.DHProxyClient;
import com.mm.android.dhproxy.client.DHProxyEventNotifier;
import com.mm.android.dhproxy.client.DHProxyRemotePortInfo;

public class P2PComponentImpl implements IP2PComponent, DHProxyEventNotifier {

    private final static String P2P_KEY = "<P2P_KEY>";

    private static final String TAG = "LorreNo.P2PComponentImpl";
    private static P2PComponentImpl mInstance = null;
    private static final int REMOTE_PORT = 554;
    private DHProxyClient mDHProxyClient;
    private DHProxyRemotePortInfo mDhProxyRemotePortInfo;
    private boolean mIsInited;

    /**
     * Registers itself as the traversal handler at construction, before any init; mIsInited stays
     * false until an init succeeds.
     */
    private P2PComponentImpl() {
        mDHProxyClient = new DHProxyClient();
        mDHProxyClient.regP2PTraversalInfoHandler(this);

        mDhProxyRemotePortInfo = new DHProxyRemotePortInfo();
        mIsInited = false;
    }

    public static P2PComponentImpl getInstance() {
        if (mInstance == null) {
            synchronized (P2PComponentImpl.class) {
                if (mInstance == null) {
                    mInstance = new P2PComponentImpl();
                }
            }
        }

        return mInstance;
    }

    @Override
    public synchronized boolean init(String serverIp, int port, String userName, String password) {
        // Rejects a null, empty or whitespace-only server address and a negative port without
        // touching the client; port 0 passes.
        if (serverIp == null || serverIp.trim().length() == 0 || port < 0) {
            return false;
        }

        boolean ret = false;
        // If either credential is missing, the shared key is used; the name-based login runs only
        // when both are non-empty.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ret = mDHProxyClient.init(serverIp, port, P2P_KEY);
        } else {
            ret = mDHProxyClient.initWithName(serverIp, port, password, "LCBaby\\lcat/" + userName);
        }
        // The option and the handler are set again only after a successful init, and only then is
        // mIsInited raised, so isInit reports true solely after a success.
        if (ret) {
            mDHProxyClient.p2pSetOption(3, 1);
            mDHProxyClient.regP2PTraversalInfoHandler(this);
            mIsInited = true;
        }

        return ret;
    }

    @Override
    public synchronized void exit() {
        mDHProxyClient.exit();
        mIsInited = false;
    }

    @Override
    public synchronized int addPort(String deviceSncode) {
        int port = INVALID_PORT;
        if (deviceSncode == null || deviceSncode.equals("")) {
            return port;
        }

        // Always asks for the fixed REMOTE_PORT on the device; the returned value is the local end
        // of the mapping.
        port = mDHProxyClient.addPort(deviceSncode, REMOTE_PORT, 0);
        if (port > 0) // 不大于0时，表示失败
        {
            LogUtil.debugLog(TAG, ".addPort--->deviceSncode: " + deviceSncode + " port:" + port);
        } else {
            // Every failing result is normalized to INVALID_PORT, so callers test a single value.
            port = INVALID_PORT;
        }
        return port;
    }

    @Override
    public synchronized int getPortStatus(int port) {
        return mDHProxyClient.portStatus(port);
    }

    @Override
    public synchronized void deletePort(int port) {
        LogUtil.debugLog(TAG, ".deletePort--->port:" + port);
        mDHProxyClient.delPort(port);
    }

    @Override
    public synchronized boolean isInit() {
        return mIsInited;
    }

    @Override
    public String getDeviceSncode(int port) {
        // Fills the shared remote-info object and returns its remoteId when the query result is
        // anything but -1, otherwise an empty string.
        return mDHProxyClient.queryRemoteInfo(port, mDhProxyRemotePortInfo) != -1 ? mDhProxyRemotePortInfo.remoteId : "";
    }

    @Override
    public void onReportTraversalInfo(String deviceId, String deviceNATIp, int deviceNATPort, String clientNATIp, int clientNATPort,
            int type) {
        // Maps type 0 to LAN, 1 to P2P and 2 to relay; any other value, such as 5, keeps the
        // default P2P status.
        ReporterComponentApi.TRAVERSAL_INFO traversalInfo = ReporterComponentApi.TRAVERSAL_INFO.STATUS_P2P;
        if (type == 0){
            traversalInfo = ReporterComponentApi.TRAVERSAL_INFO.STATUS_LAN;
        } else if (type == 1){
            traversalInfo = ReporterComponentApi.TRAVERSAL_INFO.STATUS_P2P;
        } else if (type == 2){
            traversalInfo = ReporterComponentApi.TRAVERSAL_INFO.STATUS_RELAY;
        }

        // The report returns false and is dropped while ReporterClient has not been initialized.
        ReporterClient.getInstance().reportP2PTraversalInfo(deviceId, deviceNATIp, deviceNATPort,
                clientNATIp, clientNATPort, traversalInfo);
    }
}
