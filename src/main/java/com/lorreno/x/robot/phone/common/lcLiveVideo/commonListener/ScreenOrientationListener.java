/*
 * Callback pair notified when the screen switches to portrait or to landscape.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.commonListener;

public interface ScreenOrientationListener {
    void onScreenOrientationPortrait();

    void onScreenOrientationLandscape();
}
