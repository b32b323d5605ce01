/*
 * Callbacks from PullAudioStreamHandler for when a talk session becomes ready and when it stops.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.pullAudioStream;

public interface PullAudioStreamHandlerListener {
    void onTalkerReady();
    void onTalkerStop(boolean needToastTip);
}
