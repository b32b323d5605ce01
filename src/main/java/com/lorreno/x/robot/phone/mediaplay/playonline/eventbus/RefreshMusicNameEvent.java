/*
 * Carries one boolean flag, false by default, that a poster sets and a subscriber reads; it holds
 * no other state.
 */
package com.lorreno.x.robot.phone.mediaplay.playonline.eventbus;

public class RefreshMusicNameEvent {
    private boolean isRefreshMusicName = false;

    public boolean isRefreshMusicName() {
        return isRefreshMusicName;
    }

    public void setRefreshMusicName(boolean refreshMusicName) {
        isRefreshMusicName = refreshMusicName;
    }
}
