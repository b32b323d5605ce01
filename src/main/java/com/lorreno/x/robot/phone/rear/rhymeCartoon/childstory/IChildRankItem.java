/*
 * Album fields an item exposes: id, title, thumbnail, description, play count, finished flag and
 * episode count.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory;

public interface IChildRankItem {
    long getAlbumId();
    String getAlbumTitle();
    String getAlbumThumbnailUrl();
    String geAlbumDesc();
    String getAlbumPlayCount();
    int getIsFinished();
    long getAlbumEpisodeCount();
}
