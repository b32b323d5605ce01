/*
 * Describes one dated group of pictures with its list and new flag.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureGroup;

import java.util.ArrayList;

public interface PictureGroupItem {
    public long getDate();

    public ArrayList<PictureItem> getPictureItemList();

    public boolean showNewFlag();
}
