// Stand-in for the Ximalaya open SDK: what the stand-in XmPlayerManager reports, on the main thread.
package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public interface IXmPlayerStatusListener {
    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    void onSoundPlayComplete();

    void onSoundPrepared();

    void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel);

    void onBufferingStart();

    void onBufferingStop();

    /** Percent of the sound buffered. */
    void onBufferProgress(int percent);

    /** Both in milliseconds. */
    void onPlayProgress(int currPos, int duration);

    boolean onError(XmPlayerException exception);
}
