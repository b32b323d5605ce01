// Stand-in for the Ximalaya open SDK: reply of CommonRequest.getTracks, one page of an album's
// tracks.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {
    private List<Track> tracks;
    private int currentPage;
    private int totalPage;
    private int totalCount;

    public List<Track> getTracks() {
        return tracks;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
