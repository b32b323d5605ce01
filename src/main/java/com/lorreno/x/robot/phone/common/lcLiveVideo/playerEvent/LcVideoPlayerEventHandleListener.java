/*
 * Callbacks for player events, delivered by LcVideoPlayerEventHandler on its own thread.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.playerEvent;

public interface LcVideoPlayerEventHandleListener {
        void onPlayResult(int code);
        void onPlaySpeed(int arg1);
        void onPlaying();
        void onNetworkDisconnected();
        void onPlayFinish();
}
