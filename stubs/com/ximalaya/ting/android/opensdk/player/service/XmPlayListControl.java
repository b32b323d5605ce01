// Stand-in for the Ximalaya open SDK: the play modes of the stand-in XmPlayerManager.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {
    public enum PlayMode {
        /** Go on to the next sound of the list when one ends. */
        PLAY_MODEL_LIST,
        /** Stop after the sound that is playing. */
        PLAY_MODEL_SINGLE
    }
}
