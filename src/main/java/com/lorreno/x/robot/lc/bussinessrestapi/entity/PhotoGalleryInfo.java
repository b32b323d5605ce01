/*
 * Groups cloud photos under one date by filling the inherited date and dataList.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.util.ArrayList;

public class PhotoGalleryInfo extends BaseCollectionInfo<CloudPhotoInfo> {

    public PhotoGalleryInfo(String date, ArrayList<CloudPhotoInfo> cloudPhotoList) {
        this.setDate(date);
        this.dataList = cloudPhotoList;
    }

    public PhotoGalleryInfo() {
    }

    /**
     * Returns the same list object passed to the constructor, not a copy.
     */
    public ArrayList<CloudPhotoInfo> getPhotoList() {
        return this.dataList;
    }

}
