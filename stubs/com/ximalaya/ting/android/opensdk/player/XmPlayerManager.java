// Stand-in for the Ximalaya open SDK's player: plays a list of tracks in this process with
// Android's MediaPlayer (the 32 kbps url, else the 64 one) and reports to the status listeners on
// the main thread. There is no player service: init() only reports "connected".
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmPlayerManager {

    public interface IConnectListener {
        void onConnected();
    }

    private enum State { IDLE, PREPARING, PLAYING, PAUSED, COMPLETED }

    private static final int PROGRESS_INTERVAL_MS = 1000;

    private static XmPlayerManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> mListeners = new ArrayList<>();
    private final Map<Long, Integer> mBreakpoints = new HashMap<>();
    private IConnectListener mConnectListener;
    private XmPlayListControl.PlayMode mPlayMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private List<Track> mPlayList = new ArrayList<>();
    private int mIndex = -1;
    private MediaPlayer mPlayer;
    private State mState = State.IDLE;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mState == State.PLAYING && mPlayer != null) {
                int pos = mPlayer.getCurrentPosition();
                int duration = mPlayer.getDuration();
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onPlayProgress(pos, duration);
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private XmPlayerManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XmPlayerManager(context);
        }
        return sInstance;
    }

    /** Stops and frees the player; the next getInstance gives a fresh manager without listeners. */
    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.releasePlayer();
            sInstance.mListeners.clear();
            sInstance.mConnectListener = null;
            sInstance = null;
        }
    }

    public void setOnConnectedListerner(IConnectListener listener) {
        mConnectListener = listener;
    }

    /** Reports "connected" on the main thread; the stand-in needs nothing else to be ready. */
    public void init() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectListener != null) {
                    mConnectListener.onConnected();
                }
            }
        });
    }

    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        mPlayMode = mode;
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        mListeners.remove(listener);
    }

    /** Replaces the list and plays the track at startIndex. */
    public void playList(List<Track> list, int startIndex) {
        mPlayList = list == null ? new ArrayList<Track>() : new ArrayList<>(list);
        if (startIndex < 0 || startIndex >= mPlayList.size()) {
            return;
        }
        PlayableModel last = current();
        mIndex = startIndex;
        if (last != null && last != current()) {
            for (IXmPlayerStatusListener l : listeners()) {
                l.onSoundSwitch(last, current());
            }
        }
        prepareCurrent();
    }

    /** Resumes a paused sound, or starts the current one again. */
    public void play() {
        if (mState == State.PAUSED && mPlayer != null) {
            startPlayer();
        } else if (mState != State.PLAYING && mState != State.PREPARING && current() != null) {
            prepareCurrent();
        }
    }

    public void pause() {
        if (mState == State.PLAYING && mPlayer != null) {
            mPlayer.pause();
            mState = State.PAUSED;
            saveBreakpoint();
            for (IXmPlayerStatusListener l : listeners()) {
                l.onPlayPause();
            }
        }
    }

    public void stop() {
        if (mPlayer == null || mState == State.IDLE) {
            return;
        }
        saveBreakpoint();
        releasePlayer();
        for (IXmPlayerStatusListener l : listeners()) {
            l.onPlayStop();
        }
    }

    /** Milliseconds; ignored until the sound is prepared. */
    public void seekTo(int position) {
        if (mPlayer != null && (mState == State.PLAYING || mState == State.PAUSED || mState == State.COMPLETED)) {
            mPlayer.seekTo(position);
        }
    }

    /** Milliseconds into the current sound, 0 when none is prepared. */
    public int getPlayCurrPositon() {
        if (mPlayer != null && mState != State.IDLE && mState != State.PREPARING) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    private Track current() {
        return mIndex >= 0 && mIndex < mPlayList.size() ? mPlayList.get(mIndex) : null;
    }

    private List<IXmPlayerStatusListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    private void prepareCurrent() {
        releasePlayer();
        final Track track = current();
        String url = TextUtils.isEmpty(track.getPlayUrl32()) ? track.getPlayUrl64() : track.getPlayUrl32();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onBufferingStop();
                    l.onSoundPrepared();
                }
                Integer breakpoint = mBreakpoints.get(track.getDataId());
                if (XmPlayerConfig.getInstance(mContext).isBreakpointResume() && breakpoint != null) {
                    mp.seekTo(breakpoint);
                }
                startPlayer();
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onBufferProgress(percent);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mState = State.COMPLETED;
                mBreakpoints.remove(track.getDataId());
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onSoundPlayComplete();
                }
                // Only list mode moves on to the next track. In every other mode, playback stops
                // after the current track, unlike the Ximalaya player, which repeats the track or
                // the list, or picks a random track.
                if (mPlayMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST && mIndex + 1 < mPlayList.size()) {
                    playList(mPlayList, mIndex + 1);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new XmPlayerException(what, extra, "MediaPlayer error"));
                return true;
            }
        });
        for (IXmPlayerStatusListener l : listeners()) {
            l.onBufferingStart();
        }
        try {
            mPlayer.setDataSource(url);
            mState = State.PREPARING;
            mPlayer.prepareAsync();
        } catch (Exception e) {
            fail(new XmPlayerException(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, "cannot open " + url + ": " + e));
        }
    }

    private void startPlayer() {
        if (XmPlayerConfig.getInstance(mContext).isSDKHandleAudioFocus()) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        mPlayer.start();
        mState = State.PLAYING;
        for (IXmPlayerStatusListener l : listeners()) {
            l.onPlayStart();
        }
        mHandler.removeCallbacks(mProgressTask);
        mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
    }

    private void fail(final XmPlayerException e) {
        releasePlayer();
        for (IXmPlayerStatusListener l : listeners()) {
            l.onBufferingStop();
            l.onError(e);
        }
    }

    private void saveBreakpoint() {
        Track track = current();
        if (track != null && mPlayer != null && (mState == State.PLAYING || mState == State.PAUSED)) {
            mBreakpoints.put(track.getDataId(), mPlayer.getCurrentPosition());
        }
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mState = State.IDLE;
    }
}
