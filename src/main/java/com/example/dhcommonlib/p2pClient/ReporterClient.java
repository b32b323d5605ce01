/*
 * Reports stream and P2P traversal events to a reporting server through a native
 * ReporterComponentApi, whose library is loaded when the class is first used. Every call does
 * nothing and returns a fixed default until init supplies a non-empty address. After that, the API
 * object is built lazily on first use and reused.
 */
package com.example.dhcommonlib.p2pClient;

import android.text.TextUtils;

import com.component.Api.ReporterComponentApi;

public class ReporterClient {

    private String mClientId;
    private String mServerAddres;
    private int mPort;
    private boolean mIsInit;
    private ReporterComponentApi mReporterComponentApi;
    private static ReporterClient mInstance = null;

    static {
        // Loaded in a static block, so the native methods are bound before any instance exists.
        System.loadLibrary("ReporterComponent");
    }

    public ReporterClient() {
        mClientId = "";
        mServerAddres = "203.0.113.10";
        mPort = 443;
        mIsInit = false;
    }

    public static ReporterClient getInstance() {
        if (mInstance == null) {
            synchronized (ReporterClient.class) {
                if (mInstance == null) {
                    mInstance = new ReporterClient();
                }
            }
        }

        return mInstance;
    }

    private ReporterComponentApi getReporterComponentApi() {
        if (!mIsInit) {
            return null;
        }

        if (mReporterComponentApi == null) {
            // The port is cast to char, an unsigned 16-bit value: 443 stays 443, while 65979 wraps
            // to 443. The object is built only once, so a later init changes the fields but not
            // this instance.
            mReporterComponentApi = new ReporterComponentApi(mServerAddres, (char) mPort, ReporterComponentApi.PROTOCOL_TYPE.PROT_HTTPS,
                    3000);
        }

        return mReporterComponentApi;
    }

    public void init(String serverAddress, int port) {
        // An empty address leaves the client uninitialized and keeps the earlier values.
        if (TextUtils.isEmpty(serverAddress)) {
            return;
        }

        mServerAddres = serverAddress;
        mPort = port;
        mIsInit = true;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public boolean isPullStreamByP2P(String deviceId, int channelId, int streamId) {
        ReporterComponentApi api = getReporterComponentApi();
        if (api == null) {
            // While uninitialized, the answer defaults to P2P.
            return true;
        }

        boolean isByP2P = true;

        Integer intStreamMode = new Integer(0);
        // Returns false only when getStreamMode succeeds and intStreamMode holds a non-zero value;
        // a failed query leaves the default true.
        if (api.getStreamMode(deviceId, channelId, streamId, intStreamMode)) {
            if (intStreamMode.intValue() != 0) {
                isByP2P = false;
            }
        }

        return isByP2P;
    }

    public boolean reportPullStream(String deviceId, int channelId, int streamId, int streamMode) {
        ReporterComponentApi api = getReporterComponentApi();
        if (api == null) {
            return false;
        }

        return api.reportPullStream(mClientId, deviceId, channelId, streamId, streamMode);
    }

    public boolean reportStopPullStream(String deviceId, int channelId, int streamId) {
        ReporterComponentApi api = getReporterComponentApi();
        if (api == null) {
            return false;
        }

        return api.reportStopPullStream(mClientId, deviceId, channelId, streamId);
    }

    public boolean reportP2PTraversalInfo(String deviceId, String deviceNATIp, int deviceNATPort, String clientNATIp, int clientNATPort,
            ReporterComponentApi.TRAVERSAL_INFO traversalInfo) {
        ReporterComponentApi api = getReporterComponentApi();
        if (api == null) {
            return false;
        }

        // Both NAT ports are narrowed to char in the same way as the server port.
        return api.reportP2PTraversalInfo(deviceId, deviceNATIp, (char) deviceNATPort, clientNATIp, (char) clientNATPort, traversalInfo);
    }
}
