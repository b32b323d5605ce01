package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData;

/**
 * One row of the album list: cover, name, file count text and whether it is the chosen album.
 */
public interface AlbumItem {

    String getAlbumCoverUrl();

    String getAlbumName();

    /**
     * Already formatted text for display, not a number.
     */
    String getAlbumCapacity();

    boolean isSelected();

}
