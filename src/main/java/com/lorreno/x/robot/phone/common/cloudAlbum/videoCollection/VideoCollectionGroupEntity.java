/*
 * Plain holder implementing VideoCollectionGroup with an item list and a date string. The no-arg
 * constructor gives an empty list and a null date; the other stores the given list as passed, and
 * the getter returns that same list, not a copy.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.videoCollection;

import java.util.ArrayList;

public class VideoCollectionGroupEntity implements VideoCollectionGroup {

    private ArrayList<VideoCollectionItem> videoCollectionItemList = new ArrayList<>();
    private String date;

    public VideoCollectionGroupEntity() {

    }

    public VideoCollectionGroupEntity(ArrayList<VideoCollectionItem> videoCollectionItemList, String date) {
        this.videoCollectionItemList = videoCollectionItemList;
        this.date = date;
    }

    @Override
    public ArrayList<VideoCollectionItem> getVideoCollectionItemList() {
        return videoCollectionItemList;
    }

    @Override
    public String getDate() {
        return date;
    }
}
