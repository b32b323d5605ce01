/*
 * The getters a single cartoon album item exposes for display in a list.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore;

public interface IBabyCartoonAlbumItem {

    String getAlbumThumbnailUrl();

    String getAlbumTitle();

    int getAlbumEpisodeCount();

    String getAlbumPlayCount();

    int getAlbumUpdateStatus();

    String geAlbumDesc();
}
