/*
 * Describes one album entry by id, thumbnail and title.
 */
package com.lorreno.x.robot.phone.rear.babylisten;

public interface IMusicAlbumItem {
    long getId();
    String getThumbnail();
    String getTitle();
}
