/*
 * Plays an outgoing, incoming or hang-up sound through one shared instance, doing all MediaPlayer
 * work on a dedicated looper thread. ring() lazily starts that thread and posts PLAY_RING_ONCE,
 * spacing later ring requests by the gap measured between the first request and the first actual
 * start. stopRing() clears pending work, hands the current player to the worker in a STOP_RING
 * message, which stops and releases it and then quits the looper, and resets every field so the
 * next ring() builds a fresh thread. Fields shared between callers and the worker are read and
 * written under the Ringer monitor.
 */
package com.lorreno.x.robot.phone.videochat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public class Ringer {
    private static final String LOG_TAG = "25341"+Ringer.class.getSimpleName();


    private static final int PLAY_RING_ONCE = 1;
    private static final int STOP_RING = 3;

    private static Ringer sInstance;

    private MediaPlayer player;
    private Handler mRingHandler;
    private Worker mRingThread;
    /**
     * elapsedRealtime of the first ring() since the last stop, or -1 while idle.
     */
    private long mFirstRingEventTime = -1;
    /**
     * elapsedRealtime when the player first started, -1 until then; its distance from
     * mFirstRingEventTime is the delay used for later ring() calls.
     */
    private long mFirstRingStartTime = -1;
    /**
     * Read by the worker when it creates a player to pick which sound to load.
     */
    private int mRingType = -1;

    public static int RING_TYPE_OUTGOING = 0x1;
    public static int RING_TYPE_INCOMING = 0x2;
    public static int RING_TYPE_HANGUP = 0x3;

    Context mContext;

    private Ringer(Context context){
        mContext = context;
    }

    /**
     * Repeated calls return the existing instance and keep the context from the first call.
     */
    public static Ringer init(Context context){
        synchronized (Ringer.class) {
            if (sInstance == null) {
                sInstance = new Ringer(context);
            } else {
                Log.wtf(LOG_TAG, "init() called multiple times!  sInstance = " + sInstance);
            }
            return sInstance;
        }
    }
    public boolean isRinging(){
        synchronized (this){
            return isRingtonePlaying();
        }
    }

    /**
     * A pending PLAY_RING_ONCE also counts, so a delayed ring posted by ring() reports true before
     * any sound has started.
     */
    private boolean isRingtonePlaying() {
        synchronized (this) {
            return (player != null && player.isPlaying())
                || (mRingHandler != null && mRingHandler.hasMessages(PLAY_RING_ONCE));
        }
    }
    public void ring(int type){
        log("ring()...");
        mRingType = type;
        synchronized (this){
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // After stopRing nulls the worker and handler, this creates a new thread and handler
            // for the next ring.
            makeLooper();
            log("mFirstRingEventTime =  "+mFirstRingEventTime);
            // Example: first call at t=1000 posts immediately; the player starts at t=1300; a
            // later call then posts PLAY_RING_ONCE with a 300 ms delay. A second call before any
            // start moves the event time forward and posts nothing.
            if (mFirstRingEventTime < 0) {
                mFirstRingEventTime = SystemClock.elapsedRealtime();
                mRingHandler.sendEmptyMessage(PLAY_RING_ONCE);
            }else{
                if (mFirstRingStartTime > 0) {
                    log("delaying ring by " + (mFirstRingStartTime - mFirstRingEventTime));
                    mRingHandler.sendEmptyMessageDelayed(PLAY_RING_ONCE, (mFirstRingStartTime - mFirstRingEventTime));
                } else {
                    // We've gotten two ring events so far, but the ring
                    // still hasn't started. Reset the event time to the
                    // time of this event to maintain correct spacing.
                    mFirstRingEventTime = SystemClock.elapsedRealtime();
                }
            }
        }
    }

    public void stopRing(){
        synchronized (this) {
            log("stopRing()...");
            if (mRingHandler != null) {
                mRingHandler.removeCallbacksAndMessages(null);
                Message msg = mRingHandler.obtainMessage(STOP_RING);
                msg.obj = player;
                mRingHandler.sendMessage(msg);
                mRingThread = null;
                mRingHandler = null;
                player = null;
                mFirstRingEventTime = -1;
                mFirstRingStartTime = -1;
                mRingType = -1;
            } else {
                log("- stopRing: null mRingHandler!");
                return;
            }
        }
    }

    /**
     * Called from ring() with the monitor held; creates the worker and its handler together, so
     * they are either both set or both null.
     */
    private void makeLooper() {
        if (mRingThread == null) {
            mRingThread = new Worker("ringer");
            mRingHandler = new Handler(mRingThread.getLooper()) {
                // Handler for ring events.  The
                // message handlers are executed in the worker thread.
                @Override
                public void handleMessage(Message msg) {
                    MediaPlayer lplayer = null;
                    switch (msg.what) {
                        case PLAY_RING_ONCE:
                            log("mRingHandler: PLAY_RING_ONCE...");
                            // A player is created only when none is stored and no stop is pending
                            // on this handler.
                            if (player == null && !hasMessages(STOP_RING)) {
                                if(mRingType == RING_TYPE_OUTGOING){
                                    lplayer = MediaPlayer.create(mContext,VideoChatUtil.OUT_GOING_CALL);
                                    if (lplayer != null) lplayer.setLooping(true);
                                }else if(mRingType == RING_TYPE_INCOMING){
                                    lplayer = MediaPlayer.create(mContext,VideoChatUtil.IN_COMING_CALL);
                                    if (lplayer != null) lplayer.setLooping(true);
                                }else if(mRingType == RING_TYPE_HANGUP){
                                    lplayer = MediaPlayer.create(mContext,VideoChatUtil.HANG_UP_VOIDE);
                                    if (lplayer != null) lplayer.setLooping(false);
                                }
                                // A type other than the three constants leaves lplayer null, so
                                // nothing is played.
                                if(lplayer == null){
                                    loge("MediaPlayer create player error");
                                    break;
                                }
                                lplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                synchronized (Ringer.this){
                                    // Rechecked under the lock because stopRing may have queued
                                    // STOP_RING while the player was being created; in that case
                                    // the new player is not stored.
                                    if (!hasMessages(STOP_RING)) {
                                        log("mRingHandler: GET PLAYER...");
                                        player = lplayer;
                                    }
                                }
                            }
                            // Uses whichever player the field now holds, new or earlier; the
                            // isPlaying check makes a repeated PLAY_RING_ONCE a no-op while a
                            // looping sound is still running.
                            lplayer = player;
                            if (lplayer != null && !hasMessages(STOP_RING) && !lplayer.isPlaying()) {
                                try {
                                    log("mRingHandler: START RINGING...");
                                    lplayer.start();
                                }catch (IllegalStateException e){
                                    e.printStackTrace();
                                }
                                synchronized (Ringer.this) {
                                    // Only the first start is recorded, since ring() measures its
                                    // delay from it.
                                    if (mFirstRingStartTime < 0) {
                                        mFirstRingStartTime = SystemClock.elapsedRealtime();
                                    }
                                }
                            }
                            break;
                        case STOP_RING:
                            log("mRingHandler: STOP_RING...");
                            // The player arrives in msg.obj because stopRing has already cleared
                            // the field.
                            lplayer = (MediaPlayer)msg.obj;
                            if (lplayer != null) {
                                lplayer.stop();
                                lplayer.release();
                            } else {
                                log("- STOP_RING with null ringtone!  msg = " + msg);
                            }
                            // Release the worker looper.
                            getLooper().quit();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Thread owning its own Looper; the constructor returns only after run() has published that
     * looper, so a Handler can be built on it right away.
     */
    private class Worker implements Runnable {
        private final Object mLock = new Object();
        private Looper mLooper;
        Worker(String name) {
            Thread t = new Thread(null, this, name);
            t.start();
            synchronized (mLock) {
                // Waiting in a loop covers spurious wakeups, and interrupts are ignored, so the
                // constructor never returns with a null looper.
                while (mLooper == null) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }

        public Looper getLooper() {
            return mLooper;
        }

        public void run() {
            synchronized (mLock) {
                // Prepared and published under mLock so the waiting constructor sees mLooper set;
                // loop() runs outside the lock so the lock is not held for the thread's whole
                // life.
                Looper.prepare();
                mLooper = Looper.myLooper();
                mLock.notifyAll();
            }
            Looper.loop();
        }

        public void quit() {
            mLooper.quit();
        }
    }

    private static void log(String msg) {
        Log.d(LOG_TAG, msg);
    }
    private static void loge(String msg) {
        Log.e(LOG_TAG, msg);
    }
}
