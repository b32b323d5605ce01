/*
 * Holds one thumbnail URL with no setter. The no-argument constructor leaves it null, and the
 * getter returns it as is.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

public class BestPhotoItemEntity implements BestPhotoItem {
    private String thumbUrl;

    public BestPhotoItemEntity(){

    }

    public BestPhotoItemEntity(String thumbUrl){
        this.thumbUrl = thumbUrl;
    }

    @Override
    public String getPhotoThumbUrl() {
        return this.thumbUrl;
    }
}
