/*
 * Mutable holder of one flag, false by default until setIsPlayMusic changes it.
 */
package com.lorreno.x.robot.phone.eventbus;

public class PlayMusicSwitchEvent {
    boolean isPlayMusic;

    public boolean isPlayMusic() {
        return isPlayMusic;
    }

    public void setIsPlayMusic(boolean isPlayMusic) {
        this.isPlayMusic = isPlayMusic;
    }
}
