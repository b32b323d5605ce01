/*
 * Describes one album folder for display and selection: its name, cover path, selected state and
 * its media, both as a flat list and grouped by date.
 */
package com.lorreno.x.robot.phone.common.localAlbum;

import com.lorreno.x.ui.widget.viewdata.DateMediaItem;
import com.lorreno.x.ui.widget.viewdata.MediaItem;

import java.util.ArrayList;

public interface AlbumFolderItem
{
    String getName();
    String getCoverUrl();

    boolean isSelected();

    ArrayList<MediaItem> getMediaItemList();
    ArrayList<DateMediaItem<MediaItem>> getDateMediaItemList();
}
