/*
 * Detects the soft keyboard opening and closing by watching global layouts of an activity's root
 * view and comparing the bottom of the visible window frame with a full screen height. The
 * constructor registers itself as a global layout listener at once. On each layout the gap becomes
 * a keyboard height, and when it crosses a 100-pixel threshold the open flag flips and every
 * registered listener is notified. Listeners are kept in a queue without duplicates, and
 * removeOnGlobalLayoutListener must be called to stop the layout callbacks.
 */
package com.lorreno.x.robot.phone.mediaplay.playonline.chat;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lorreno.utils.LogUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 监听软键盘的打开与关闭
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "29060-" + SoftKeyboardStateListener.class.getSimpleName();

    private final View activityRootView;
    /**
     * Last known state; the check is edge-triggered, so listeners hear only changes and not every
     * layout.
     */
    private boolean isSoftKeyboardOpened;
    /**
     * Height from the most recent open; it keeps that value after a close.
     */
    private int lastSoftKeyboardHeightInPx;

    /**
     * A concurrent queue lets a listener remove itself during notification without breaking the
     * loop.
     */
    private final ConcurrentLinkedQueue<SoftKeyboardStateListener> listeners = new ConcurrentLinkedQueue<SoftKeyboardStateListener>();
    // 屏幕高度（不含底部导航栏），不大于 0 时使用根视图高度
    private int screenHeightTrue;

    /**
     * isSoftKeyboardOpened seeds the starting state: pass true if the keyboard is already up, so
     * its first close is reported and its presence is not announced as an open.
     */
    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened, int screenHeightTrue) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        this.screenHeightTrue = screenHeightTrue;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public SoftKeyboardStateHelper(View activityRootView, int screenHeightTrue) {
        this(activityRootView, false, screenHeightTrue);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        // r.bottom is the bottom of the visible display frame, used to calculate the height of the keyboard.
        activityRootView.getWindowVisibleDisplayFrame(r);

        int trueHeight;
        // A non-positive screenHeightTrue falls back to the root view's current height.
        if (screenHeightTrue > 0) {
            trueHeight = screenHeightTrue;
        } else {
            trueHeight = activityRootView.getRootView().getHeight();
        }

        // 相当于得到键盘的高度
        int heightDiff = trueHeight - r.bottom;

        // Example: trueHeight 1920 and r.bottom 1100 give 820 > 100, so a closed state becomes
        // open and listeners get 820; a difference of exactly 100 changes nothing either way.
        if (!isSoftKeyboardOpened && heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < 100) { // if less than 100 pixels, the keyboard is probably closed
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    /**
     * Changes the state without notifying anyone, so the next layout compares against this value.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    /**
     * Get the last soft keyboard's height
     */
    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        // Null and duplicates are ignored, so each listener is notified at most once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Stops further layout checks; the registered listeners stay in the queue.
     */
    public void removeOnGlobalLayoutListener() {
        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        LogUtil.d(TAG, "Notify soft keyboard open. Height = " + keyboardHeightInPx);
        // Stored before notifying, so a listener can already read it through
        // getLastSoftKeyboardHeightInPx.
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        LogUtil.d(TAG, "Notify soft keyboard close. Last height = " + lastSoftKeyboardHeightInPx);
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * Both callbacks are called from onGlobalLayout, during the layout pass on the UI thread.
     */
    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
