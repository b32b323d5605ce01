// Stand-in for the Ximalaya open SDK: the album a track belongs to, as carried inside a track.
package com.ximalaya.ting.android.opensdk.model.album;

import java.io.Serializable;

public class TrackAlbum implements Serializable {
    private long albumId;
    private String albumTitle;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }
}
