/*
 * Plain holder for a single boolean force-exit flag, read and written through its accessors.
 */
package com.lorreno.x.robot.phone.common;

public class ForceExitEvent {

    boolean isForceExit;

    public boolean isForceExit() {
        return isForceExit;
    }

    public void setForceExit(boolean forceExit) {
        isForceExit = forceExit;
    }
}
