// Stand-in for the Ximalaya open SDK: one album of a self-run column (CustomizedAlbumColumnDetail).
package com.ximalaya.ting.android.opensdk.model.customized;

public class ColumnAlbumItem {
    private long id;
    private String title;
    private String intro;
    private String coverUrlMiddle;
    private int playCount;
    private int includeTrackCount;
    /** 1 when complete, 0 while episodes are still being added. */
    private int isFinished;
    /** 1 album from the open platform, 3 self-run collection. */
    private int contentType;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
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

    public int getContentType() {
        return contentType;
    }
}
