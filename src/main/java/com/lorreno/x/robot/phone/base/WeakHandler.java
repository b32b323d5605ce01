package com.lorreno.x.robot.phone.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler for posting UI runnables; it holds no reference to its owner, so an owner
 * that removes its callbacks when it goes away is not kept alive by it.
 */
public class WeakHandler extends Handler {

    public WeakHandler() {
        // Bound to the main looper, so runnables run on the UI thread whichever thread builds it.
        super(Looper.getMainLooper());
    }
}
