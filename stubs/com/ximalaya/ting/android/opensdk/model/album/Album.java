// Stand-in for the Ximalaya open SDK: one album as the stand-in server's JSON gives it (Gson maps
// the fields by name).
package com.ximalaya.ting.android.opensdk.model.album;

import java.io.Serializable;

public class Album implements Serializable {
    private long id;
    private String albumTitle;
    private String albumIntro;
    private String coverUrlMiddle;
    private int playCount;
    private int includeTrackCount;
    /** 1 when the album is complete, 0 while episodes are still being added. */
    private int isFinished;

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getIncludeTrackCount() {
        return includeTrackCount;
    }

    public int getIsFinished() {
        return isFinished;
    }
}
