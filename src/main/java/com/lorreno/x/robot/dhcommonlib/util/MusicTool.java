package com.lorreno.x.robot.dhcommonlib.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 短音效播放（如抓图的快门声），音效按下标加载到 SoundPool
 */
public class MusicTool {

    private final Context mContext;
    private SoundPool mSoundPool;
    /** index given to SetRes -> sound id in the pool */
    private final SparseIntArray mSoundIds = new SparseIntArray();

    /**
     * The three-argument constructor is deprecated. At most 4 sounds play at once, and starting
     * another stops the lowest-priority stream.
     */
    @SuppressWarnings("deprecation")
    public MusicTool(Context context) {
        // Application context, so the tool does not hold on to an activity.
        mContext = context.getApplicationContext();
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Loads a raw sound resource under the given index, replacing one loaded there before.
     */
    public void SetRes(int index, int resId) {
        if (mSoundPool == null) {
            return;
        }
        // 0 stands for "nothing loaded at this index", so the old sound is only unloaded when
        // there was one.
        int old = mSoundIds.get(index, 0);
        if (old != 0) {
            mSoundPool.unload(old);
        }
        // Loading is asynchronous; playSound called right after may stay silent until loading
        // finishes.
        mSoundIds.put(index, mSoundPool.load(mContext, resId, 1));
    }

    /**
     * Plays the sound at the index; loop 0 plays once, -1 loops until cleared.
     */
    public void playSound(int index, int loop) {
        int soundId = mSoundIds.get(index, 0);
        if (mSoundPool == null || soundId == 0) {
            return;
        }
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        float volume = 1f;
        if (am != null) {
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Follows the music stream volume on both sides, e.g. 7 of 15 gives about 0.47. When
            // the maximum is 0, full volume is used.
            volume = max > 0 ? (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / max : 1f;
        }
        mSoundPool.play(soundId, volume, volume, 1, loop, 1f);
    }

    /**
     * Releases the pool; later calls do nothing.
     */
    public void clear() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        // The pool stays null after release, so SetRes and playSound return early from then on.
        mSoundIds.clear();
    }
}
