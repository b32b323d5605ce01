/*
 * Read-only view of one dated group of media items and its all-selected flag.
 */
package com.lorreno.x.ui.widget.viewdata;

import java.util.ArrayList;

public interface DateMediaItem<M extends MediaItem> {
    long getDate();

    ArrayList<M> getMediaItemList();

    boolean isAllSelected();
}
