/*
 * Carries a robot's reply to a push as a Serializable bean: result code and status, the music
 * playing as a string and as a MusicInfo, its volume and current action; status is the value read
 * back.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicInfo;
import java.io.Serializable;

/**
 * The robot's answer to a push (PushToRobot): result code and status, and what it plays now.
 */
public class PushInfo implements Serializable {

    private String code;
    private String status;
    private String music;
    /**
     * MusicInfo object kept by reference next to the music string, with nothing here keeping the
     * two in step.
     */
    private MusicInfo musicInfo;
    private int volume;
    private int curAction;

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setCurAction(int curAction) {
        this.curAction = curAction;
    }
}
