/*
 * Chains the IM login and the AV context start into one call. startContext logs in to IM and, on
 * success, starts the AV context with the same credentials. Either failure ends with the start
 * broadcast, which carries the IM error code or the AV result. stopContext stops the AV context
 * and then logs out of IM. mSelfIdentifier is set only after an AV_OK start and emptied on stop.
 * The in-stop flag is cleared here only when no XChatManager exists; otherwise it stays set until
 * setIsInStopContext clears it.
 */
package com.lorreno.x.robot.phone.videochat.control;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorreno.x.robot.phone.videochat.VideoChatUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;

/**
 * Audio/video context of the earlier video chat set-up (VideoChatInit, IMInit): startContext signs
 * in to IM and starts the AV context, stopContext stops it and signs out. The outcome is broadcast
 * as ACTION_START_CONTEXT_COMPLETE / ACTION_CLOSE_CONTEXT_COMPLETE with "av_error_result", which
 * the call signalling (XChatManager) listens for.
 */
public class QavsdkControl {

    private static final String TAG = "25341" + QavsdkControl.class.getSimpleName();

    private Context mContext;
    private AVContext mAVContext;
    private XChatManager mXChatManager;
    private String mSelfIdentifier = "";
    private boolean mIsInStartContext = false;
    private boolean mIsInStopContext = false;
    private boolean mHasAVContext = false;

    /**
     * The context is kept exactly as given, not reduced to the application context. Every new
     * instance creates its own AVContext.
     */
    public QavsdkControl(Context context) {
        mContext = context;
        mAVContext = AVContext.createInstance(context);
    }

    public void startContext(final String identifier, final String signature, final String appId, final String accountType) {
        Log.d(TAG, "VideoChat startContext identifier = " + identifier);
        // Set before the asynchronous login. It is cleared on both ends of the chain: an IM error
        // or the AV start completing.
        mIsInStartContext = true;
        if (mXChatManager == null) {
            // Created once and kept across later starts and stops. Whether it exists decides who
            // clears the stop flag in stopContext.
            mXChatManager = new XChatManager(mContext);
        }
        TIMManager.getInstance().login(identifier, signature, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "VideoChat IM login onError code = " + code + " desc = " + desc);
                mIsInStartContext = false;
                // The IM error code travels in the same extra that an AV start result uses on the
                // other path.
                sendBroadcast(VideoChatUtil.ACTION_START_CONTEXT_COMPLETE, code);
            }

            @Override
            public void onSuccess() {
                AVContext.StartParam param = new AVContext.StartParam();
                param.identifier = identifier;
                param.userSig = signature;
                param.sdkAppId = appId;
                param.accountType = accountType;
                mAVContext.start(param, new AVCallback() {
                    @Override
                    public void onComplete(int result, String errInfo) {
                        Log.d(TAG, "VideoChat startContext onComplete result = " + result);
                        // Only AV_OK marks the context as started and records the identifier. Any
                        // other result still clears the in-start flag and is broadcast.
                        if (result == AVContext.AV_OK) {
                            mHasAVContext = true;
                            mSelfIdentifier = identifier;
                        }
                        mIsInStartContext = false;
                        sendBroadcast(VideoChatUtil.ACTION_START_CONTEXT_COMPLETE, result);
                    }
                });
            }
        });
    }

    /**
     * The stop flag is cleared by XChatManager when it hears ACTION_CLOSE_CONTEXT_COMPLETE.
     */
    public void stopContext() {
        Log.d(TAG, "VideoChat stopContext hasAVContext = " + mHasAVContext);
        // The flag is raised before the asynchronous stop. It is read through getIsInStopContext
        // while the stop is in flight.
        mIsInStopContext = true;
        mAVContext.stop(new AVCallback() {
            @Override
            public void onComplete(int result, String errInfo) {
                Log.d(TAG, "VideoChat stopContext onComplete result = " + result);
                mHasAVContext = false;
                mSelfIdentifier = "";
                // The IM logout runs only after the AV stop completes, the reverse of the start
                // order. The null callback means its outcome is not reported.
                TIMManager.getInstance().logout(null);
                // With no XChatManager, nothing else would clear the flag, so it is cleared here
                // before the broadcast goes out.
                if (mXChatManager == null) {
                    mIsInStopContext = false;
                }
                sendBroadcast(VideoChatUtil.ACTION_CLOSE_CONTEXT_COMPLETE, result);
            }
        });
    }

    private void sendBroadcast(String action, int result) {
        mContext.sendBroadcast(new Intent(action).putExtra(VideoChatUtil.EXTRA_AV_ERROR_RESULT, result));
    }

    public boolean getIsInStartContext() {
        return mIsInStartContext;
    }

    public boolean getIsInStopContext() {
        return mIsInStopContext;
    }

    public void setIsInStopContext(boolean isInStopContext) {
        mIsInStopContext = isInStopContext;
    }

    public boolean hasAVContext() {
        return mHasAVContext;
    }

    public String getSelfIdentifier() {
        return mSelfIdentifier;
    }

    /**
     * 0 (idle) while no signalling runs.
     */
    public int getSessionState() {
        return mXChatManager == null || !mHasAVContext ? 0 : mXChatManager.getSessionState();
    }
}
