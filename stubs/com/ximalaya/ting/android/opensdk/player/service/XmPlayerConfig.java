// Stand-in for the Ximalaya open SDK: player settings read by the stand-in XmPlayerManager. Call
// and headset handling are only kept as flags: the stand-in player does not watch calls or
// headsets.
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

public class XmPlayerConfig {
    private static XmPlayerConfig sInstance;

    private boolean mBreakpointResume = true;
    private boolean mSDKHandleAudioFocus = true;
    private boolean mSDKHandlePhoneComeAudioFocus = true;
    private boolean mSDKHandleHeadsetPlugAudioFocus = true;

    public static synchronized XmPlayerConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XmPlayerConfig();
        }
        return sInstance;
    }

    /** When on, a sound starts again where it was left. */
    public void setBreakpointResume(boolean breakpointResume) {
        mBreakpointResume = breakpointResume;
    }

    public boolean isBreakpointResume() {
        return mBreakpointResume;
    }

    /** When on, the player asks Android for audio focus as it starts. */
    public void setSDKHandleAudioFocus(boolean handle) {
        mSDKHandleAudioFocus = handle;
    }

    public boolean isSDKHandleAudioFocus() {
        return mSDKHandleAudioFocus;
    }

    public void setSDKHandlePhoneComeAudioFocus(boolean handle) {
        mSDKHandlePhoneComeAudioFocus = handle;
    }

    public void setSDKHandleHeadsetPlugAudioFocus(boolean handle) {
        mSDKHandleHeadsetPlugAudioFocus = handle;
    }
}
