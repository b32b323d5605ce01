/*
 * Read-only contract for the date-grouped media rows a store builds for display.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureCollection;

import com.lorreno.x.ui.widget.viewdata.DateMediaItem;

import java.util.ArrayList;

public interface PictureCollectionViewData {
    ArrayList<DateMediaItem> getDateMediaItemList();
}
