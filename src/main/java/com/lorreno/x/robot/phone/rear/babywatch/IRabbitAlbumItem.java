/*
 * Thumbnail and type strings that a rabbit album entry exposes for display.
 */
package com.lorreno.x.robot.phone.rear.babywatch;

public interface IRabbitAlbumItem {
    String getRabbitThumbnail();
    String getType();
}
