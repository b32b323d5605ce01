/*
 * Holds a reported playback state: a status code, a play status, the current track name, a volume
 * and an optional MusicInfo. It also defines string constants for the statuses and for player
 * actions, and instances are filled only through setters.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class MusicPlayCurStatus {
    /**
     * Status values must match exactly, with case: STATUS_WAITING and STATUS_UNKNOWN are lower
     * case, while the others start with a capital.
     */
    public static final String STATUS_PLAY = "Play";
    public static final String STATUS_PAUSE = "Pause";
    public static final String STATUS_IDLE = "Idle";
    public static final String STATUS_WAITING = "waiting";
    public static final String STATUS_DOWNLOAD = "Download";
    public static final String STATUS_UNKNOWN = "unknown";

    /**
     * ACTION_PLAY and ACTION_PAUSE have the same text as STATUS_PLAY and STATUS_PAUSE, so a bare
     * string cannot tell an action from a status.
     */
    public static final String ACTION_PLAY = "Play";
    public static final String ACTION_PAUSE = "Pause";
    public static final String ACTION_RESUME = "Resume";
    public static final String ACTION_GET_CUR_STATUS = "GetCurStatus";
    public static final String ACTION_STOP = "Stop";
    public static final String ACTION_PLAY_PREV = "PlayPrev";
    public static final String ACTION_PLAY_NEXT = "PlayNext";
    public static final String ACTION_SET_VOLUME = "SetVolume";


    private String code; //状态码 	string
    private String status;//播放状态：Play播放、Pause暂停、Idle停止	string
    private String music;//当前播放音乐名称	String
    private int volume;//音量 	int
    private MusicInfo musicInfo;


    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getMusic() {
        return this.music;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return this.volume;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    /**
     * musicInfo is printed through its own toString, or as null when it is unset.
     */
    @Override
    public String toString() {
        return "MusicPlayCurStatus{" +
                "code='" + code + '\'' +
                ", status='" + status + '\'' +
                ", music='" + music + '\'' +
                ", volume=" + volume +
                ", musicInfo=" + musicInfo +
                '}';
    }
}
