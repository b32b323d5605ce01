/*
 * A single callback, with no arguments, signalling that the tab changed.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.commonListener;

public interface TabChangeListener {
    void onTabChange();
}
