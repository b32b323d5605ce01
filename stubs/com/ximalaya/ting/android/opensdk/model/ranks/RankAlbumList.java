// Stand-in for the Ximalaya open SDK: reply of CommonRequest.getRankAlbumList, one page of a rank.
package com.ximalaya.ting.android.opensdk.model.ranks;

import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class RankAlbumList {
    private List<Album> albums;

    public List<Album> getRankAlbumList() {
        return albums;
    }
}
