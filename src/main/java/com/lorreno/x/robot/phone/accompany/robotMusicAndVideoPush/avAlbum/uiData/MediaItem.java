package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData;

/**
 * One row of an album's media list: cover, title and duration in seconds.
 */
public interface MediaItem {

    String getCoverUrl();

    String getTitle();

    /**
     * Duration in seconds, as given to MediaItemEntity.
     */
    int getDuration();

}
