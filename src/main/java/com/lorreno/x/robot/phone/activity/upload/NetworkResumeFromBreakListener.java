/*
 * Callback for a network returning to connected after being disconnected.
 */
package com.lorreno.x.robot.phone.activity.upload;

public interface NetworkResumeFromBreakListener {
    public void onResumeFromBreak();
}
