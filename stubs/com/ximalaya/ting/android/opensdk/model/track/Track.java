// Stand-in for the Ximalaya open SDK: one track (episode); filled by Gson from the stand-in
// server's JSON, or by hand for the stand-in XmPlayerManager.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.TrackAlbum;

import java.io.Serializable;

public class Track extends PlayableModel implements Serializable {
    private String trackTitle;
    private String trackIntro;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    /** Seconds. */
    private int duration;
    private int playCount;
    private int orderPositon;
    private String playUrl32;
    private String playUrl64;
    private TrackAlbum album;

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getOrderPositon() {
        return orderPositon;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public void setPlayUrl32(String playUrl32) {
        this.playUrl32 = playUrl32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public TrackAlbum getAlbum() {
        return album;
    }
}
