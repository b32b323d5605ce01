/*
 * Receives the video player SDK's callbacks, logs each one, and turns it into a message on
 * LcVideoPlayerEventHandler. The handler then calls the listener on its own thread. Only the event
 * type and, where present, the result code or data length are forwarded. The window index and
 * result type appear only in the log.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.playerEvent;

import android.util.Log;

import com.mm.uc.BasePlayerEventListener;

public class LcVideoPlayerEventListener extends BasePlayerEventListener {

    /**
     * Also used as the log tag by LcVideoPlayerEventHandler.
     */
    public static final String TAG = "LcVideo";

    private LcVideoPlayerEventHandler lcVideoPlayerEventHandler;

    /**
     * With a null handler, events are only logged.
     */
    public LcVideoPlayerEventListener(LcVideoPlayerEventHandler lcVideoPlayerEventHandleListener) {
        this.lcVideoPlayerEventHandler = lcVideoPlayerEventHandleListener;
    }

    @Override
    public void onPlayerResult(int winIndex, int code, int type) {
        Log.d(TAG, "onPlayerResult winIndex : " + winIndex + " code: " + code + " type : " + type);
        if (lcVideoPlayerEventHandler != null) {
            // The result code goes in arg1; arg2 is unused, and type is dropped.
            lcVideoPlayerEventHandler.obtainMessage(LcVideoPlayerEventHandler.MSG_POST_PLAY_RESULT, code, 0).sendToTarget();
        }
    }

    @Override
    public void onReceiveData(int winIndex, int len) {
        Log.d(TAG, "onReceiveData len : " + len);
        if (lcVideoPlayerEventHandler != null) {
            // The received length goes in arg1, where the handler reads it as the play speed
            // value.
            lcVideoPlayerEventHandler.obtainMessage(LcVideoPlayerEventHandler.MSG_POST_PLAY_SPEED, len, 0).sendToTarget();
        }
    }

    @Override
    public void onNetworkDisconnected(int winIndex) {
        Log.d(TAG, "onNetworkDisconnected winIndex : " + winIndex);
        if (lcVideoPlayerEventHandler != null) {
            // Messages like this one carry only the event code and no arguments.
            lcVideoPlayerEventHandler.obtainMessage(LcVideoPlayerEventHandler.MSG_POST_NET_DISCONNECT).sendToTarget();
        }
    }

    @Override
    public void onStreamPlayed(int winIndex) {
        Log.d(TAG, "onStreamPlayed winIndex : " + winIndex);
        if (lcVideoPlayerEventHandler != null) {
            lcVideoPlayerEventHandler.obtainMessage(LcVideoPlayerEventHandler.MSG_POST_START_PLAY).sendToTarget();
        }
    }

    @Override
    public void onPlayFinished(int winIndex) {
        Log.d(TAG, "onPlayFinished winIndex : " + winIndex);
        if (lcVideoPlayerEventHandler != null) {
            lcVideoPlayerEventHandler.obtainMessage(LcVideoPlayerEventHandler.MSG_POST_PLAY_FINISH).sendToTarget();
        }
    }

}
