// Stand-in for the Ximalaya open SDK: one track of a self-run column (CustomizedTrackColumnDetail).
package com.ximalaya.ting.android.opensdk.model.customized;

public class ColumnItems {
    private long id;
    private String title;
    private String intro;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private int playCount;
    /** Seconds. */
    private int duration;
    private String playUrl32;
    private String playUrl64;
    private int includeTrackCount;
    /** 1 when complete, 0 while still being added to. */
    private int isFinished;
    private long categoryId;
    private int orderNum;
    /** 1 album, 3 track collection. */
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

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getDuration() {
        return duration;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public int getIncludeTrackCount() {
        return includeTrackCount;
    }

    public boolean isFinished() {
        return isFinished == 1;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getContentType() {
        return contentType;
    }
}
