/*
 * Holds one dated group of cloud pictures as fixed values and exposes them through
 * PictureGroupItem.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureGroup;

import java.util.ArrayList;

public class PictureGroupItemEntity implements PictureGroupItem {
    private long date;
    private boolean showNewFlag;
    private ArrayList<PictureItem> pictureItemList;

    /**
     * Leaves date at 0 with an empty list and the new flag off.
     */
    public PictureGroupItemEntity() {
        pictureItemList = new ArrayList<>();
        showNewFlag = false;
    }

    public PictureGroupItemEntity(long date, ArrayList<PictureItem> pictureItemList, boolean showNewFlag) {
        this.date = date;
        // Stores the caller's list reference as given, so later changes to that list show through
        // getPictureItemList.
        this.pictureItemList =  pictureItemList;
        this.showNewFlag = showNewFlag;
    }

    @Override
    public long getDate() {
        return this.date;
    }

    @Override
    public ArrayList<PictureItem> getPictureItemList() {
        return this.pictureItemList;
    }

    @Override
    public boolean showNewFlag() {
        return this.showNewFlag;
    }
}
