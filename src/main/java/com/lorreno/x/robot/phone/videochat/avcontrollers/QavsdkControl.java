package com.lorreno.x.robot.phone.videochat.avcontrollers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorreno.x.robot.phone.videochat.utils.VideoChatConstants;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;

import java.util.HashMap;

/**
 * Process-wide owner of the audio/video context and of the call signalling (XChatManager). Once
 * IM is signed in, startContext starts the AV context and the signalling; stopContext takes both
 * down. The call screens ask it for the session state and dial, answer and hang up through it, and
 * tell it which pictures (own camera, the robot's) are on screen.
 *
 * The start and stop results are broadcast as ACTION_START_CONTEXT_COMPLETE and
 * ACTION_CLOSE_CONTEXT_COMPLETE with the AV result under "av_error_result".
 */
public class QavsdkControl {

    private static final String TAG = "25341-" + QavsdkControl.class.getSimpleName();

    private static QavsdkControl instance = null;

    private Context mContext;
    private AVContext mAVContext;
    private XChatManager mXChatManager;
    private String mSelfIdentifier = "";
    private boolean mIsInStartContext = false;
    private boolean mIsInStopContext = false;
    private boolean mHasAVContext = false;

    private View mAvUILayer;
    private String mSelfId;
    private boolean mLocalHasVideo = false;
    /**
     * Identifiers of the remote pictures on screen, with their video source type.
     */
    private final HashMap<String, Integer> mRemoteVideos = new HashMap<>();
    private int mRotationAngle;
    private int mOrientation;
    private boolean mIsFrontCamera;
    private boolean mIsPaused = false;

    private QavsdkControl(Context context) {
        // The instance lives for the whole process, so it keeps the application context rather
        // than the caller's activity, which it would otherwise hold alive.
        mContext = context.getApplicationContext();
        mAVContext = AVContext.createInstance(mContext);
    }

    public static synchronized void initQavsdk(Context context) {
        // Later calls keep the first instance and ignore their context.
        if (instance == null) {
            instance = new QavsdkControl(context);
        }
    }

    /**
     * Null until initQavsdk has run.
     */
    public static QavsdkControl getInstance() {
        return instance;
    }

    //============================== context ==============================

    /**
     * Starts the AV context for the signed-in IM account, then the call signalling.
     */
    public void startContext(final String identifier, String signature, String appId, String accountType) {
        VideoChatLog.i(TAG, "startContext identifier = " + identifier);
        mIsInStartContext = true;
        // The signalling object is created once and kept across stop and start, so a second
        // startContext reuses it.
        if (mXChatManager == null) {
            mXChatManager = new XChatManager(mContext);
        }
        AVContext.StartParam param = new AVContext.StartParam();
        param.identifier = identifier;
        param.userSig = signature;
        param.sdkAppId = appId;
        param.accountType = accountType;
        mAVContext.start(param, new AVCallback() {
            @Override
            public void onComplete(int result, String errInfo) {
                VideoChatLog.i(TAG, "startContext onComplete result = " + result + " errInfo = " + errInfo);
                if (result == AVContext.AV_OK) {
                    mHasAVContext = true;
                    mSelfIdentifier = identifier;
                    // The signalling reads the own identifier, so it starts after it is set.
                    mXChatManager.init();
                }
                // This flag is cleared on failure as well. It is cleared before the broadcast, so
                // receivers already see getIsInStartContext() as false.
                mIsInStartContext = false;
                sendContextBroadcast(VideoChatConstants.ACTION_START_CONTEXT_COMPLETE, result);
            }
        });
    }

    public void stopContext() {
        VideoChatLog.i(TAG, "stopContext hasAVContext = " + mHasAVContext);
        // When nothing was started, or the start failed, there is nothing to stop and no close
        // broadcast goes out.
        if (!mHasAVContext) {
            return;
        }
        mIsInStopContext = true;
        // The signalling goes down before the AV context stops. mXChatManager is not null here,
        // because mHasAVContext only becomes true after startContext has created it.
        mXChatManager.unInit();
        mAVContext.stop(new AVCallback() {
            @Override
            public void onComplete(int result, String errInfo) {
                VideoChatLog.i(TAG, "stopContext onComplete result = " + result);
                // The context counts as stopped whatever the result, so a failed stop still clears
                // the own identifier.
                mHasAVContext = false;
                mSelfIdentifier = "";
                mIsInStopContext = false;
                sendContextBroadcast(VideoChatConstants.ACTION_CLOSE_CONTEXT_COMPLETE, result);
            }
        });
    }

    private void sendContextBroadcast(String action, int result) {
        mContext.sendBroadcast(new Intent(action).putExtra(VideoChatConstants.EXTRA_AV_ERROR_RESULT, result));
    }

    public boolean getIsInStartContext() {
        return mIsInStartContext;
    }

    public boolean getIsInStopContext() {
        return mIsInStopContext;
    }

    public boolean hasAVContext() {
        return mHasAVContext;
    }

    /**
     * The started context, or null when none is started.
     */
    public AVContext getAVContext() {
        return mHasAVContext ? mAVContext : null;
    }

    public String getSelfIdentifier() {
        return mSelfIdentifier;
    }

    public String getQualityTips() {
        return mAVContext.getQualityTips();
    }

    //============================== call ==============================

    /**
     * 0 (idle) until the signalling runs.
     */
    public int getSessionState() {
        // Each call below checks both the signalling object and a started context, so it is usable
        // before startContext and after stopContext.
        return mXChatManager == null || !mHasAVContext ? 0 : mXChatManager.getSessionState();
    }

    /**
     * 0 when the invitation went out, -1 when there is no signalling yet.
     */
    public int dial(int roomID, String chatId) {
        return mXChatManager == null || !mHasAVContext ? -1 : mXChatManager.dial(roomID, chatId);
    }

    public int accept(int roomID, String chatId) {
        return mXChatManager == null || !mHasAVContext ? -1 : mXChatManager.accept(roomID, chatId);
    }

    public int hangup(int roomID, String chatId) {
        return mXChatManager == null || !mHasAVContext ? -1 : mXChatManager.hangup(roomID, chatId);
    }

    /**
     * Tells the signalling whether this side got into the call's AV room.
     */
    public int enterRoom(String clientId, boolean inFlag) {
        return mXChatManager == null || !mHasAVContext ? -1 : mXChatManager.enterRoom(clientId, inFlag);
    }

    public String getReasonTips(int reason) {
        // This needs only the signalling object, not a started context.
        return mXChatManager == null ? "" : mXChatManager.getReasonTips(reason);
    }

    //============================== pictures ==============================

    /**
     * The view of the call screen the pictures belong to.
     */
    public void initAvUILayer(View avUILayer) {
        mAvUILayer = avUILayer;
    }

    public void setSelfId(String selfId) {
        mSelfId = selfId;
    }

    public void setLocalHasVideo(boolean hasVideo, String identifier) {
        VideoChatLog.d(TAG, "setLocalHasVideo hasVideo = " + hasVideo + " identifier = " + identifier);
        // Only the own identifier changes the local flag; a null or any other identifier is
        // ignored.
        if (identifier != null && identifier.equals(mSelfId)) {
            mLocalHasVideo = hasVideo;
        }
    }

    public void setRemoteHasVideo(boolean hasVideo, String identifier, int videoSrcType) {
        VideoChatLog.d(TAG, "setRemoteHasVideo hasVideo = " + hasVideo + " identifier = " + identifier);
        if (hasVideo) {
            // The map is keyed by identifier, so a repeated report replaces the source type.
            // Removing an identifier that is not there does nothing.
            mRemoteVideos.put(identifier, videoSrcType);
        } else {
            mRemoteVideos.remove(identifier);
        }
    }

    /**
     * The phone's turn (0, 90, 180, 270), the screen orientation and the camera in use, which
     * decide how the own picture is turned.
     */
    public void setRotation(int rotationAngle, int orientation, boolean isFrontCamera) {
        mRotationAngle = rotationAngle;
        mOrientation = orientation;
        mIsFrontCamera = isFrontCamera;
    }

    public void onPause() {
        mIsPaused = true;
    }

    public void onResume() {
        mIsPaused = false;
    }

    /**
     * The call screen is gone: no picture is shown any more.
     */
    public void onDestroy() {
        // The view is dropped so this process-wide instance does not keep the destroyed screen
        // alive.
        mAvUILayer = null;
        mLocalHasVideo = false;
        mRemoteVideos.clear();
    }
}
