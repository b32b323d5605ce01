// Stand-in for the Ximalaya open SDK: reply of CommonRequest.getBatch, the albums asked for by id.
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class BatchAlbumList {
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }
}
