// Stand-in for Tencent AV: the microphone switch of the room; it only works inside a room.
package com.tencent.av.sdk;

public class AVAudioCtrl {
    private final AVContext mContext;
    private boolean mMicEnabled;

    AVAudioCtrl(AVContext context) {
        mContext = context;
    }

    /** False, changing nothing, outside a room. */
    public synchronized boolean enableMic(boolean enable) {
        if (mContext.getRoom() == null) {
            return false;
        }
        mMicEnabled = enable;
        return true;
    }

    public synchronized boolean isMicEnabled() {
        return mMicEnabled;
    }

    synchronized void reset() {
        mMicEnabled = false;
    }
}
