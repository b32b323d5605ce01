/*
 * Holds a stretch photo's type and thumbnail URL. The no-argument constructor leaves type 0, which
 * matches neither TYPE_MANMADE nor TYPE_AUTOPICK, and leaves the URL null.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

public class StretchPhotoItemEntity implements StretchPhotoItem {
    private int type;
    private String thumbUrl;

    public StretchPhotoItemEntity(){

    }

    public StretchPhotoItemEntity(int type, String thumbUrl){
        this.type = type;
        this.thumbUrl = thumbUrl;
    }




    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public String getThumbUrl() {
        return this.thumbUrl;
    }
}
