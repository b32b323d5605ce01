/*
 * Runs a callback repeatedly on its own thread, calling onRun and then sleeping mInterval (20 s by
 * default) between passes. One monitor, mResumeEvent, is shared by the sleep, pause and suspend
 * waits, so resume and stop wake whichever wait is in progress. A pause is requested by a flag and
 * takes effect at the loop's next check. Suspension happens once a deadline set by suspendDelayed
 * has passed. start can be called only once, because the Thread object is created in the
 * constructor.
 */
package com.example.dhcommonlib.p2pClient;

import com.lorreno.x.robot.dhcommonlib.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class P2PDaemonThread implements Runnable {

    private static final String TAG = "P2PClient.P2PDaemonThread";
    private IDaemonCallback mCallback;
    private Thread mThread;
    private Object mResumeEvent;
    private AtomicBoolean mIsRunning;
    private AtomicBoolean mIsPausing;
    private AtomicBoolean mIsPaused;
    private AtomicBoolean mIsSuspended;
    private AtomicLong mSuspendDelayTime;
    /**
     * Milliseconds waited after each onRun pass.
     */
    private long mInterval = 20 * 1000;

    public P2PDaemonThread(IDaemonCallback callback) {
        mCallback = callback;
        mThread = new Thread(this, "P2PDaemonThread");
        mResumeEvent = new Object();
        mIsRunning = new AtomicBoolean(true);
        mIsPausing = new AtomicBoolean(false);
        mIsPaused = new AtomicBoolean(false);
        mIsSuspended = new AtomicBoolean(false);
        mSuspendDelayTime = new AtomicLong(0);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void start() {
        mIsRunning.set(true);
        mThread.start();
    }

    public void stop() {
        // Clears the pausing flag under the monitor and notifies, so a thread blocked in doPause,
        // supspend or sleep wakes, sees mIsRunning false and leaves the loop.
        mIsRunning.set(false);

        synchronized (mResumeEvent) {
            mIsPausing.set(false);
            mResumeEvent.notifyAll();
        }
    }

    public void suspendDelayed(long delayMillis) {
        // Stores an absolute deadline. With delayMillis 5000 at time T, the thread suspends on the
        // first loop check after T+5000, which can be up to one interval later.
        mSuspendDelayTime.set(System.currentTimeMillis() + delayMillis);
    }

    public void pause() {
        mIsPausing.set(true);
        // Clears any pending suspend deadline, so the paused thread does not also suspend after it
        // resumes.
        mSuspendDelayTime.set(0);
    }

    public void resume() {
        // Zeroing the deadline before notifying keeps a resumed thread from suspending again on
        // its next pass.
        mSuspendDelayTime.set(0);

        synchronized (this.mResumeEvent) {
            mIsPausing.set(false);
            mResumeEvent.notifyAll();
        }
    }

    public void setSuspendDelayTime(long delayMillis) {
        mSuspendDelayTime.set(0);
    }

    public void sleep(long millis) {
        // Waits on the same monitor as pause and suspend, so resume or stop cut the wait short;
        // any exception, including an interrupt, is swallowed.
        synchronized (this.mResumeEvent) {
            try {
                mResumeEvent.wait(millis);
            } catch (Exception e) {
                // DO NOTHING
            }
        }
    }

    public boolean isSuspended() {
        // All three state queries report false once the thread has been told to stop.
        return mIsRunning.get() && mIsSuspended.get();
    }

    public boolean isPausing() {
        return mIsRunning.get() && mIsPausing.get();
    }

    public boolean isPaused() {
        return mIsRunning.get() && mIsPaused.get();
    }

    @Override
    public void run() {
        long curTime;
        while (mIsRunning.get()) {
            curTime = System.currentTimeMillis();
            // A zero deadline means no suspension is scheduled.
            if (mSuspendDelayTime.get() > 0 && curTime > mSuspendDelayTime.get()) {
                supspend();
            }
            if (mIsPausing.get()) {
                doPause();
            }
            if (!mIsRunning.get()) {
                break;
            }

            mCallback.onRun();

            // A pause requested during onRun takes effect at once rather than after a full
            // interval.
            if (mIsPausing.get()) {
                doPause();
                continue;
            } else if (!mIsRunning.get()) {
                break;
            }

            sleep(mInterval);
        }
        LogUtil.debugLog(TAG, "stop.");
        // onStop runs on the daemon thread after the loop exits, whichever path ended it.
        mCallback.onStop();
    }

    private void doPause() {
        synchronized (this.mResumeEvent) {
            // The flag is checked again under the monitor because resume clears it under the same
            // monitor. Without this check, a resume that lands just before the lock would leave
            // this wait with no notify to end it.
            if (mIsPausing.get()) {
                try {
                    LogUtil.debugLog(TAG, "pause.");
                    mCallback.onPause();
                    mIsPaused.set(true);
                    mResumeEvent.wait();
                    mIsPaused.set(false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void supspend() {
        synchronized (this.mResumeEvent) {
            try {
                LogUtil.debugLog(TAG, "supspend.");
                mCallback.onSupspend();
                mIsSuspended.set(true);
                mResumeEvent.wait();
                mIsSuspended.set(false);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
