/*
 * Read-only album summary: cover URL, name and play count.
 */
package com.lorreno.x.robot.phone.rear.album;

interface IAlbumDetail {
    String getCoverUrl();
    String getName();
    int getPlayCount();
}
