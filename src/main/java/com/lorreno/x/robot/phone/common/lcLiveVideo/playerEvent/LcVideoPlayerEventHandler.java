/*
 * Receives the messages that LcVideoPlayerEventListener posts and turns each message code into the
 * matching callback on LcVideoPlayerEventHandleListener. The result code or received byte count
 * travels in arg1. Because the posting happens through this handler, the callbacks run on the
 * thread the handler belongs to, not on the player's thread.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.playerEvent;

import android.os.Message;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.utils.LogUtil;

public class LcVideoPlayerEventHandler extends BaseHandler {

    /**
     * These codes must match the ones LcVideoPlayerEventListener posts; a mismatch silently drops
     * the event in the default branch.
     */
    public static final int MSG_POST_PLAY_RESULT = 1;

    public static final int MSG_POST_PLAY_SPEED = 2;

    public static final int MSG_POST_NET_DISCONNECT = 3;

    public static final int MSG_POST_START_PLAY = 4;

    public static final int MSG_POST_PLAY_FINISH = 5;

    public LcVideoPlayerEventHandleListener lcVideoPlayerEventHandleListener;

    public LcVideoPlayerEventHandler(LcVideoPlayerEventHandleListener lcVideoPlayerEventHandleListener) {
        this.lcVideoPlayerEventHandleListener = lcVideoPlayerEventHandleListener;
    }

    @Override
    public void handleBusiness(Message msg) {
        LogUtil.d(LcVideoPlayerEventListener.TAG, " LcVideoPlayerEventHandler canRun : " + super.canRun());
        // With no listener, every message is consumed and discarded.
        if (lcVideoPlayerEventHandleListener == null) {
            return;
        }
        switch (msg.what) {
            case MSG_POST_PLAY_RESULT:
                lcVideoPlayerEventHandleListener.onPlayResult(msg.arg1);
                break;

            case MSG_POST_PLAY_SPEED:
                // arg1 here is the byte length from onReceiveData, passed on unchanged as the
                // speed value.
                lcVideoPlayerEventHandleListener.onPlaySpeed(msg.arg1);
                break;

            case MSG_POST_NET_DISCONNECT:
                lcVideoPlayerEventHandleListener.onNetworkDisconnected();
                break;

            case MSG_POST_START_PLAY:
                lcVideoPlayerEventHandleListener.onPlaying();
                break;

            case MSG_POST_PLAY_FINISH:
                lcVideoPlayerEventHandleListener.onPlayFinish();
                break;

            // Unknown message codes are ignored.
            default:
        }
    }
}
