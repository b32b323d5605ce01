/*
 * Signs the phone in and out of Tencent IM and watches the IM connection. init has to run first:
 * it stores the context that the disconnect toast uses and registers the connection and
 * user-status listeners on TIMManager's shared instance. imLogin starts the AV context through
 * QavsdkControl only after the IM login succeeds, and passes it the same identifier and signature.
 * imLogout does the reverse: it stops the AV context first, then asks IM to log out. When the
 * account is forced offline, control passes to VideoChatControl.unInitChat.
 */
package com.lorreno.x.robot.phone.videochat.avcontrollers;

import android.content.Context;
import android.widget.Toast;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

/**
 * IM sign-in of the video chat: a successful login starts the AV context through QavsdkControl,
 * a logout stops it first. Being forced offline starts over with a fresh sign-in.
 */
public class IMContextControl {

    private static final String TAG = "25341-" + IMContextControl.class.getSimpleName();

    /**
     * Created lazily by the first getInstance call and then shared for the life of the process.
     */
    private static IMContextControl instance = null;

    private Context mContext;

    private IMContextControl() {
    }

    /**
     * Synchronized so that two threads calling at the same moment still get one shared instance.
     */
    public static synchronized IMContextControl getInstance() {
        if (instance == null) {
            instance = new IMContextControl();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                VideoChatLog.d(TAG, "onConnected");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                VideoChatLog.w(TAG, "onDisconnected code = " + code + " desc = " + desc);
                // getInstance returns null until initQavsdk has run, so a disconnect before that
                // only logs. getSessionState also reports 0 when no AV context or signalling
                // exists.
                QavsdkControl qavsdkControl = QavsdkControl.getInstance();
                // Only a call in progress is worth telling about.
                if (qavsdkControl != null && qavsdkControl.getSessionState() != 0) {
                    Toast.makeText(mContext, R.string.videochat_net_is_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onWifiNeedAuth(String name) {
                VideoChatLog.d(TAG, "onWifiNeedAuth " + name);
            }
        });
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                VideoChatLog.w(TAG, "onForceOffline");
                VideoChatControl.getInstance().unInitChat();
            }
        });
        TIMManager.getInstance().disableCrashReport();
    }

    /**
     * appId and accountType are not used by the IM login itself. They are captured here for the AV
     * start that follows a successful login. On an IM error the failure is only logged, and
     * neither an AV start nor a broadcast follows.
     */
    public void imLogin(final String appId, final String accountType, final String identifier, final String signature) {
        VideoChatLog.i(TAG, "imLogin identifier = " + identifier);
        TIMManager.getInstance().login(identifier, signature, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                VideoChatLog.w(TAG, "imLogin onError code = " + code + " desc = " + desc);
            }

            @Override
            public void onSuccess() {
                VideoChatLog.i(TAG, "imLogin onSuccess");
                // The AV context starts with the same identifier and signature that IM accepted.
                // Its outcome reaches listeners as the ACTION_START_CONTEXT_COMPLETE broadcast.
                QavsdkControl.getInstance().startContext(identifier, signature, appId, accountType);
            }
        });
    }

    public void imLogout() {
        VideoChatLog.i(TAG, "imLogout");
        QavsdkControl qavsdkControl = QavsdkControl.getInstance();
        if (qavsdkControl != null) {
            // stopContext returns at once when no AV context was started. The AV stop completes
            // asynchronously, and the IM logout below is requested without waiting for it.
            qavsdkControl.stopContext();
        }
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                VideoChatLog.w(TAG, "imLogout onError code = " + code + " desc = " + desc);
            }

            @Override
            public void onSuccess() {
                VideoChatLog.i(TAG, "imLogout onSuccess");
            }
        });
    }
}
