/*
 * Pairs an album summary with its list of resource items.
 */
package com.lorreno.x.robot.phone.rear.album;

import java.util.ArrayList;

public interface IAlbumViewData {
    IAlbumDetail getAlbumDetail();
    ArrayList<ResItem> getResList();
}
