/*
 * Thumbnail and name strings that a cartoon album entry exposes for display.
 */
package com.lorreno.x.robot.phone.rear.babywatch;

public interface ICartoonAlbumItem {
    String getCartoonThumbnail();
    String getCartoonName();
}
