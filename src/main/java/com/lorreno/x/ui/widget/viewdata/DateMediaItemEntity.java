/*
 * Holds one dated group of media items behind the DateMediaItem view, with values set only through
 * the constructor; the no-argument form leaves date zero, an empty list and the flag false.
 */
package com.lorreno.x.ui.widget.viewdata;

import java.util.ArrayList;

public class DateMediaItemEntity<M extends MediaItem> implements DateMediaItem<M> {
    private long date;
    private ArrayList<M> mediaItemList = new ArrayList<>();
    private boolean isAllSelected;

    public DateMediaItemEntity() {
    }

    public DateMediaItemEntity(long date, ArrayList<M> mediaItemList, boolean isAllSelected) {
        this.date = date;
        // The caller's list is stored as given, so later changes to it show through
        // getMediaItemList.
        this.mediaItemList = mediaItemList;
        this.isAllSelected = isAllSelected;
    }

    @Override
    public long getDate() {
        return date;
    }

    @Override
    public ArrayList getMediaItemList() {
        return mediaItemList;
    }

    @Override
    public boolean isAllSelected() {
        return isAllSelected;
    }
}
