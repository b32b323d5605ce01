/*
 * Logs in to IM for video chat and logs in again when needed, but only inside the app's own
 * process. init sets up the AV and IM controls and registers a connectivity receiver. When the
 * network is available, and at most once every 2 s, the receiver calls initChat. initChat fetches
 * a meeting signature and posts H_START_IM when no identity is held or the identity has changed.
 * All login and logout work goes through mHandler, which delays any message by 2 s while the AV
 * context is starting or stopping. init must run first, because initChat, unInitChat and destroy
 * use the context and controls it stores.
 */
package com.lorreno.x.robot.phone.videochat.avcontrollers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.MeetingSignatureInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
import com.lorreno.x.robot.phone.videochat.VideoChatUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

/**
 * 音视频模块初始化，登录IM
 */
public class VideoChatControl {

    private static final String TAG = "25341-" + VideoChatControl.class.getSimpleName();

    /**
     * Created lazily on first getInstance call; every caller shares this one instance.
     */
    private static VideoChatControl instance = null;
    private Context mContext;
    private QavsdkControl mQavsdkControl = null;
    private IMContextControl mImContextControl = null;

    /**
     * Message codes that mHandler dispatches on; H_LOOP_INIT re-runs initChat.
     */
    private static final int H_START_IM = 1;
    private static final int H_STOP_IM = 2;
    private static final int H_LOOP_INIT = 3;

    private VideoChatControl() {
        VideoChatLog.i(TAG, "VideoChatControl create");
    }

    public static VideoChatControl getInstance() {
        if (instance == null) {
            instance = new VideoChatControl();
        }
        return instance;
    }

    public void init(Context context) {
        // Outside the current process nothing is set up, so mContext and both controls stay null.
        if (VideoChatUtil.isCurProcessName(context)) {
            VideoChatLog.i(TAG, "VideoChatControl init");
            mContext = context;
            QavsdkControl.initQavsdk(context);
            mQavsdkControl = QavsdkControl.getInstance();
            mImContextControl = IMContextControl.getInstance();
            mImContextControl.init(context);

            final IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mReceiver, filter);
        } else {
            VideoChatLog.i(TAG, "VideoChatControl init is not current proccess");
        }

    }

    /**
     * Built with no Looper argument, so the handler is bound to the looper of the thread that
     * constructs this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            VideoChatLog.d(TAG, "Handler " + "IsInStartContext:" + mQavsdkControl.getIsInStartContext() + " IsInStopContext:" + mQavsdkControl.getIsInStopContext());
            // AV context is starting or stopping: retry the same message later
            if (mQavsdkControl.getIsInStartContext() || mQavsdkControl.getIsInStopContext()) {
                // Posts a fresh message with the same what and obj instead of the one being
                // handled. The looper recycles that one after dispatch. The check repeats every 2
                // s until both flags are false.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(msg.what, msg.obj), 2000);
                return;
            }
            switch (msg.what) {
                case H_START_IM:
                    VideoChatLog.d(TAG, "start initChat");
                    // obj is the MeetingSignatureInfo that initChat attached when it posted
                    // H_START_IM.
                    MeetingSignatureInfo info = (MeetingSignatureInfo) msg.obj;
                    mImContextControl.imLogin(info.getAppId(), info.getAccountType(), info.getIdentifier(), info.getSignature());
                    break;
                case H_STOP_IM:
                    VideoChatLog.d(TAG, "start unInitChat");
                    mImContextControl.imLogout();
                    break;
                case H_LOOP_INIT:
                    initChat();
                    break;
                default:
                    break;
            }
        }
    };

    public void unInitChat() {
        VideoChatLog.d(TAG, "unInitChat");
        // Clearing every pending message first drops any queued login or 60 s retry, so a stale
        // H_START_IM cannot run after this logout. Logout is then queued at once and initChat is
        // queued 2 s later.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(H_STOP_IM);
        mHandler.sendEmptyMessageDelayed(H_LOOP_INIT, 2000);
    }

    /**
     * Does nothing without cached user info. Otherwise the signature request is asynchronous, and
     * the decision to log in is made in its callback.
     */
    public synchronized void initChat() {
        VideoChatLog.d(TAG, "initChat");
        if (UserModuleCacheManager.getInstance().getUserInfo() == null) {
            VideoChatLog.w(TAG, "user info is null, return");
        } else {
            CommonModuleProxy.getInstance().getMeetingSignature(new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        MeetingSignatureInfo info = (MeetingSignatureInfo) msg.obj;
                        if (info != null) {
                            VideoChatLog.d(TAG, "getMeetingSignature info.getIdentifier:" + info.getIdentifier() + " selfIdentifier:" + mQavsdkControl.getSelfIdentifier());
                            boolean isNeedInit = false;
                            // A null or empty self identifier means a plain login. A different
                            // identifier, e.g. self "a" against "b", first calls unInitChat. The
                            // post below then lands after H_STOP_IM, so logout runs before login.
                            // An equal identifier posts nothing.
                            if (mQavsdkControl.getSelfIdentifier() != null && !("").equals(mQavsdkControl.getSelfIdentifier())) {
                                if (!mQavsdkControl.getSelfIdentifier().equals(info.getIdentifier())) {
                                    isNeedInit = true;
                                    // unInitChat also queues H_LOOP_INIT, so a second initChat
                                    // runs 2000 ms after this; it should find the identifiers
                                    // matching and skip the login.
                                    unInitChat();
                                }
                            } else {
                                isNeedInit = true;
                            }
                            if (isNeedInit) {
                                // Removing an earlier pending start ensures only the newest
                                // signature is used to log in.
                                if (mHandler.hasMessages(H_START_IM)) {
                                    mHandler.removeMessages(H_START_IM);
                                }
                                mHandler.obtainMessage(H_START_IM, info).sendToTarget();
                            }

                        }
                    } else {
                        VideoChatLog.w(TAG, "getMeetingSignature fail errorCode = " + msg.arg1);
                        // A 401 or 403 response is only logged and schedules no retry.
                        if (msg.arg1 == 403
                                || msg.arg1 == 401) {
                            VideoChatLog.w(TAG, "user is no gotoLoginActivity");
                        } else {
                            if (!mQavsdkControl.hasAVContext() && VideoChatUtil.isNetworkAvailable(mContext)) {
                                // The hasMessages check keeps at most one 60 s retry pending at a
                                // time.
                                if (!mHandler.hasMessages(H_LOOP_INIT)) {
                                    mHandler.sendEmptyMessageDelayed(H_LOOP_INIT, 60000);
                                }
                            }
                        }

                    }
                }
            });
        }
    }


    /**
     * Time of the last accepted connectivity change; it is updated only when a change is accepted.
     */
    private long mLastChangeTime;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (VideoChatUtil.isCurProcessName(mContext)) {
                String action = intent.getAction();
                VideoChatLog.i(TAG, "[mReceiver]action = " + action);
                if (action == null) {
                    VideoChatLog.e(TAG, "mReceiver action == null");
                    return;
                }

                // All three conditions are needed: the connectivity action, an available network,
                // and a change that is not within 2 s of the last accepted one.
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && VideoChatUtil.isNetworkAvailable(mContext) && !isFastChange()) {
                    initChat();

                }

            }
        }
    };

    /**
     * Worked example: the last stamp is 10000 and an event comes at 11500, so it is fast and the
     * stamp stays. At 13000 the gap is 3000, so it is accepted and the stamp becomes 13000.
     */
    private synchronized boolean isFastChange() {
        boolean isFast = false;
        long time = System.currentTimeMillis();
        if (time - mLastChangeTime < 2000) {
            isFast = true;
        } else {
            mLastChangeTime = time;
        }
        return isFast;
    }


    public void destroy() {
        // Logs out directly rather than through mHandler, so the start/stop delay does not apply
        // here.
        mContext.unregisterReceiver(mReceiver);
        mImContextControl.imLogout();
    }


}
