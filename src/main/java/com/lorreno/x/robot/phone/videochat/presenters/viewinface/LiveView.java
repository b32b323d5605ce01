/*
 * View callbacks to show local or remote video and report camera toggling.
 */
package com.lorreno.x.robot.phone.videochat.presenters.viewinface;

public interface LiveView extends MvpView {
    public void showVideoView(boolean isLocal, String host);
    public void onEnableCamera(boolean isEnable, int result);
}
