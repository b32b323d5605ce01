/*
 * Plays call sounds (outgoing, incoming or hang-up) on a dedicated looper thread, through one
 * process-wide instance returned by init(). ring() records the requested type and queues
 * PLAY_RING_ONCE on a handler that makeLooper() creates lazily. The worker thread then builds a
 * MediaPlayer for that type, publishes it in the player field and starts it. stopRing() clears the
 * queue and hands the current player to the worker in a STOP_RING message, which stops and
 * releases it and quits the looper. stopRing() also resets every field, so the next ring() starts
 * a fresh thread. Caller threads and the worker share player and the two timing fields under the
 * Ringer monitor.
 */
package com.lorreno.x.robot.phone.videochat.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class Ringer {
	private static final String LOG_TAG = "25341-Ringer";
	
	/**
	 * Set by the worker thread only when no STOP_RING is queued; stopRing() nulls it after handing
	 * it off, so a non-null value is the current ring's player.
	 */
	private MediaPlayer player;
	
	/**
	 * Assigned once by init(); the constructor is private, so this is the only instance.
	 */
	private static Ringer sInstance;

	public static final int RING_TYPE_OUTGOING = 1;
	public static final int RING_TYPE_INCOMING = 2;
    public static final int RING_TYPE_HANGUP = 3;
	/**
	 * Sound type the worker uses when it next builds a player; -1 means none, and with -1 the
	 * worker builds no player at all.
	 */
	private int mRingType = -1;

	/**
	 * Both this and mRingHandler stay null until the first ring() after construction or after
	 * stopRing(); a non-null handler means a worker thread is running.
	 */
	private Worker mRingThread;
	private Handler mRingHandler;

	private static final int PLAY_RING_ONCE = 1;
	private static final int STOP_RING = 3;
	
	Context mContext;
	/**
	 * elapsedRealtime() in milliseconds of the first ring() since the last stop; -1 means not yet
	 * recorded.
	 */
	private long mFirstRingEventTime = -1;
	/**
	 * elapsedRealtime() of the first real start of playback since the last stop; -1 until the
	 * worker starts a player.
	 */
	private long mFirstRingStartTime = -1;

	private Ringer(Context context) {
		mContext = context;

	}
	
	/**
	 * Only the first caller's context is kept; later calls log and return the same instance,
	 * ignoring their argument.
	 */
	public static Ringer init(Context context) {
		synchronized (Ringer.class) {
			if (sInstance == null) {
				sInstance = new Ringer(context);
			} else {
				VideoChatLog.d(LOG_TAG, "init() called multiple times!  sInstance = " + sInstance);
			}
			return sInstance;
		}
	}

	public boolean isRinging() {
		synchronized (this) {
			return isRingtonePlaying();
		}
	}
	

	/**
	 * The Ringer monitor is reentrant, so isRinging() can call this while already holding it.
	 */
	private boolean isRingtonePlaying() {
		synchronized (this) {
			// Look for a queued play (notification was silent) OR
			// a non-stopped player (notification was not silent and is in
			// progress)
			return (player != null && player.isPlaying())
					|| (mRingHandler != null && mRingHandler
							.hasMessages(PLAY_RING_ONCE));
		}
	}
	
	public void ring(int type) {
		log("ring()...");
		// The worker reads this when it handles PLAY_RING_ONCE, so the type in force at that
		// moment decides which sound is built.
		mRingType = type;
		synchronized (this) {
			final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

			// Creates the worker thread and handler only if none exist, so repeated ring() calls
			// share one thread.
			makeLooper();
				log("mFirstRingEventTime =  " + mFirstRingEventTime);
				// First ring since the last stop: the play message is sent at once.
				if(mFirstRingEventTime < 0)
				{
					mFirstRingEventTime = SystemClock.elapsedRealtime();
					mRingHandler.sendEmptyMessage(PLAY_RING_ONCE);
				} else if (mFirstRingStartTime > 0){
					log("delaying ring by "
							+ (mFirstRingStartTime - mFirstRingEventTime));
					mRingHandler.sendEmptyMessageDelayed(PLAY_RING_ONCE,
							mFirstRingStartTime - mFirstRingEventTime);
				} else {
					// We've gotten two ring events so far, but the ring still
					// hasn't started.
					// Reset the event time to be the current time.
					mFirstRingEventTime = SystemClock.elapsedRealtime();
				}
		}
	}

	public void stopRing() {

		synchronized (this) {
			log("stopRing()...");
			if (mRingHandler != null) {
				// Drops pending and delayed plays, so nothing restarts after the stop.
				mRingHandler.removeCallbacksAndMessages(null);
				Message msg = mRingHandler.obtainMessage(STOP_RING);
				// The player travels in the message because the field is nulled just below, before
				// the worker handles STOP_RING.
				msg.obj = player;
				mRingHandler.sendMessage(msg);
				// Clearing these makes the next ring() build a new thread and handler; the old
				// handler keeps running until it handles STOP_RING and quits its looper.
				mRingThread = null;
				mRingHandler = null;
				player = null;
				// Reset so the next ring() counts as a first ring and plays without delay.
				mFirstRingEventTime = -1;
				mFirstRingStartTime = -1;
				mRingType = -1;
			} else {
				log("- stopRing: null mRingHandler!");
			}
		}
	}

	private void makeLooper() {
		if (mRingThread == null) {
			mRingThread = new Worker("ringer");
			// Bound to the worker's looper, so handleMessage runs on that thread, not the
			// caller's.
			mRingHandler = new Handler(mRingThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case PLAY_RING_ONCE:
						log("mRingHandler: PLAY_RING_ONCE...");
                        MediaPlayer p = player;
                        // Make sure we don't leak old MediaPlayer if the
						// message is duplicated
						if (player == null && !hasMessages(STOP_RING)) {
							// Outgoing and incoming sounds loop until stopped; the hang-up sound
							// plays once. Any other type leaves p null.
							if(mRingType == RING_TYPE_OUTGOING)
							{
								p =	MediaPlayer.create(mContext, VideoChatConstants.OUT_GOING_CALL);
								if (p != null) p.setLooping(true);
							} else if(mRingType == RING_TYPE_INCOMING) {
								p = MediaPlayer.create(mContext, VideoChatConstants.IN_COMING_CALL);
								if (p != null) p.setLooping(true);
							} else if(mRingType == RING_TYPE_HANGUP) {
								p = MediaPlayer.create(mContext, VideoChatConstants.HANG_UP_VOIDE);
								if (p != null) p.setLooping(false);
							}

							// This covers an unknown type as well as a failed create; nothing is
							// queued again, so that ring stays silent.
							if (p == null) {
								loge("MediaPlayer create player error");
								break;
							}
							
							p.setAudioStreamType(AudioManager.STREAM_MUSIC);

							synchronized (Ringer.this) {
								// Check again, stopRing may have been
								// called already.
								if (!hasMessages(STOP_RING)) {
									log("mRingHandler: GET PLAYER...");
									player = p;
								}
							}
						}
                        // Re-reads the field: it is still null if STOP_RING arrived while the
                        // player was being built, so nothing starts.
                        p = player;
                        // The isPlaying() check keeps a repeated PLAY_RING_ONCE from restarting a
                        // sound that is already playing.
                        if (p != null && !hasMessages(STOP_RING) && !p.isPlaying()) {
                            try {
                                log("mRingHandler: START RINGING...");
                                p.start();
                            } catch (IllegalStateException e) {
                                // A start failure is only printed; the first start time below is
                                // still recorded.
                                e.printStackTrace();
                            }
                            synchronized (Ringer.this) {
                                // Only the start time of the first ring
                                // is recorded.
                                if (mFirstRingStartTime < 0) {
                                    mFirstRingStartTime = SystemClock.elapsedRealtime();
                                }
							}
						}

						break;
                    
					case STOP_RING:	
						log("mRingHandler: STOP_RING...");
						// Uses the player carried in the message; this local shadows the field,
						// which stopRing() has already cleared.
						MediaPlayer player = (MediaPlayer) msg.obj;
						if (player != null) {
							player.stop();
							player.release();
						} else {
							log("- STOP_RING with null ringtone!  msg = " + msg);
						}
						// Also immediately quit the worker thread
						// (since no more messages will get sent)
						getLooper().quit();
						break;
					}
				}
			};
		}
	}

	private static void log(String msg) {
		VideoChatLog.d(LOG_TAG, msg);
	}
	
	private static void loge(String msg) {
		VideoChatLog.e(LOG_TAG, msg);
	}

	/**
	 * Runs a Looper on its own thread; the constructor blocks until the
	 * Looper is ready.
	 */
	private class Worker implements Runnable {
		private final Object mLock = new Object();
		private Looper mLooper;

		Worker(String name) {
			// The constructor blocks its caller until run() has set mLooper, so getLooper() never
			// returns null to makeLooper().
			Thread t = new Thread(null, this, name);
			t.start();
			synchronized (mLock) {
				// Loops so a wakeup before mLooper is set waits again; an interrupt is swallowed
				// and the wait retried.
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
				// Preparing and publishing under mLock pairs with the constructor's wait, so the
				// notify cannot be missed.
				Looper.prepare();
				mLooper = Looper.myLooper();
				mLock.notifyAll();
			}
			// Blocks until the looper is quit; run() then returns and the thread ends.
			Looper.loop();
		}

		public void quit() {
			// Ends the loop so run() returns.
			mLooper.quit();
		}
	}
	
}
