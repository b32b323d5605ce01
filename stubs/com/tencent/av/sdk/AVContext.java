// Stand-in for Tencent AV: the audio/video context of one signed-in account. It holds no media
// engine and reaches no server: it keeps the account, the one room it is in, and the microphone
// and camera switches, and answers on the main thread. A room only ever holds this account,
// since no other party can be reached; nothing is rendered.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AVContext {
    public static final int AV_OK = 0;
    public static final int AV_ERR_FAILED = 1;
    public static final int AV_ERR_HAS_IN_THE_STATE = 1003;
    public static final int AV_ERR_CONTEXT_NOT_START = 1101;
    public static final int AV_ERR_ROOM_NOT_EXIST = 1201;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AVAudioCtrl mAudioCtrl = new AVAudioCtrl(this);
    private final AVVideoCtrl mVideoCtrl = new AVVideoCtrl(this);
    private String mIdentifier;
    private AVRoomMulti mRoom;

    public static class StartParam {
        public String sdkAppId;
        public String accountType;
        public String identifier;
        public String userSig;
    }

    private AVContext() {
    }

    public static AVContext createInstance(Context context) {
        // The context is ignored here; the real SDK needs it to set up its media engine.
        return new AVContext();
    }

    /** Signs the identifier in (the signature is not checked); an empty identifier fails. */
    public void start(StartParam param, final AVCallback callback) {
        final int result;
        synchronized (this) {
            if (param == null || TextUtils.isEmpty(param.identifier)) {
                result = AV_ERR_FAILED;
            } else if (mIdentifier != null) {
                result = AV_ERR_HAS_IN_THE_STATE;
            } else {
                mIdentifier = param.identifier;
                result = AV_OK;
            }
        }
        post(callback, result);
    }

    /** Leaves the room, if any, and signs out. */
    public void stop(AVCallback callback) {
        final int result;
        synchronized (this) {
            if (mIdentifier == null) {
                result = AV_ERR_CONTEXT_NOT_START;
            } else {
                if (mRoom != null) {
                    exitRoom();
                }
                mIdentifier = null;
                result = AV_OK;
            }
        }
        post(callback, result);
    }

    public synchronized boolean isStarted() {
        return mIdentifier != null;
    }

    public synchronized String getIdentifier() {
        return mIdentifier;
    }

    /** Enters room roomId; the listener hears the result and then this account entering. */
    public void enterRoom(final int roomId, final AVRoomMulti.EventListener listener) {
        final int result;
        final AVRoomMulti room;
        synchronized (this) {
            if (mIdentifier == null) {
                result = AV_ERR_CONTEXT_NOT_START;
                room = null;
            } else if (mRoom != null) {
                result = AV_ERR_HAS_IN_THE_STATE;
                room = null;
            } else {
                mRoom = new AVRoomMulti(roomId, mIdentifier, listener);
                result = AV_OK;
                room = mRoom;
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnterRoomComplete(result, result == AV_OK ? "" : "enter room " + roomId + " failed");
                }
                if (room != null) {
                    room.notifyEndpoints(AVRoomMulti.EVENT_ID_ENDPOINT_ENTER);
                }
            }
        });
    }

    /** Leaves the room: the microphone and camera go off and the listener hears the exit. */
    public int exitRoom() {
        final AVRoomMulti room;
        synchronized (this) {
            room = mRoom;
            mRoom = null;
        }
        if (room == null) {
            return AV_ERR_ROOM_NOT_EXIST;
        }
        mAudioCtrl.reset();
        mVideoCtrl.reset();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                room.notifyEndpoints(AVRoomMulti.EVENT_ID_ENDPOINT_EXIT);
                if (room.getListener() != null) {
                    room.getListener().onExitRoomComplete();
                }
            }
        });
        return AV_OK;
    }

    public synchronized AVRoomMulti getRoom() {
        return mRoom;
    }

    public AVAudioCtrl getAudioCtrl() {
        return mAudioCtrl;
    }

    public AVVideoCtrl getVideoCtrl() {
        return mVideoCtrl;
    }

    /** A short account of the session: account, room and switches. */
    public synchronized String getQualityTips() {
        if (mIdentifier == null) {
            return "";
        }
        return "identifier=" + mIdentifier
                + (mRoom == null ? " room=none" : " room=" + mRoom.getRoomId())
                + " mic=" + (mAudioCtrl.isMicEnabled() ? "on" : "off")
                + " camera=" + (mVideoCtrl.isCameraEnabled() ? "on" : "off");
    }

    void post(final AVCallback callback, final int result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(result, result == AV_OK ? "" : "error " + result);
                }
            }
        });
    }

    void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
