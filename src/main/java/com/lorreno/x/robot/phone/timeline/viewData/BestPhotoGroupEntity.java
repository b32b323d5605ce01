/*
 * Plain holder for a best-photo group with no setters. The no-argument constructor leaves type
 * TYPE_DEFAULT, a null date and an empty list.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

import java.util.ArrayList;

public class BestPhotoGroupEntity implements BestPhotoGroup {
    private int bestPhotoType = TYPE_DEFAULT;
    private ArrayList<BestPhotoItem> bestPhotoItemList = new ArrayList<BestPhotoItem>();
    private String date;


    public BestPhotoGroupEntity(){
    }


    public BestPhotoGroupEntity(int type, String date, ArrayList<BestPhotoItem> bestPhotoItemList){
        this.bestPhotoType = type;
        this.date = date;
        // The caller's list is kept by reference, so later changes to it show through the getter,
        // and a null argument is returned as null.
        this.bestPhotoItemList = bestPhotoItemList;
    }



    @Override
    public int getBestPhotoType() {
        return this.bestPhotoType;
    }

    @Override
    public String getBestPhotoDate() {
        return this.date;
    }

    @Override
    public ArrayList<BestPhotoItem> getBestPhotoItemList() {
        return this.bestPhotoItemList;
    }
}
