/*
 * Plain holder for a stretch-photo group. The no-argument constructor gives STATUS_DEFAULT and an
 * empty list.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

import java.util.ArrayList;

public class StretchPhotoGroupEntity implements StretchPhotoGroup {
    private int status = STATUS_DEFAULT;
    private ArrayList<StretchPhotoItem> stretchPhotoItemList = new ArrayList<StretchPhotoItem>();

    public StretchPhotoGroupEntity(){

    }

    public StretchPhotoGroupEntity(int status, ArrayList<StretchPhotoItem> photoItems){
        this.status = status;
        // The given list is stored by reference, not copied: caller changes show through
        // getStretchItemList, and null stays null.
        this.stretchPhotoItemList = photoItems;
    }


    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public ArrayList<StretchPhotoItem> getStretchItemList() {
        return this.stretchPhotoItemList;
    }
}
