/*
 * Read-only view of the album store's data that the picker draws from: album rows, the current
 * album's name and media rows, and the size limit in MB.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData.AlbumItem;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData.MediaItem;

import java.util.ArrayList;

public interface AVAlbumDataInterface {

    ArrayList<AlbumItem> getAlbumItemList();
    String getCurrentAlbumName();
    ArrayList<MediaItem> getCurrentAlbumMediaItemList();
    int getMaxFileSizeInMB();

}
