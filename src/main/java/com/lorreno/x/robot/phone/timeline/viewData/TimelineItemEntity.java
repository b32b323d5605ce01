/*
 * Plain holder for one timeline entry. The no-argument constructor leaves type TYPE_IMAGE and both
 * strings null.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

public class TimelineItemEntity implements TimelineItem {
    private int type = TYPE_IMAGE;
    /**
     * Despite their getter-like names, these two fields are plain stored values returned by
     * getThumbUrl and getDecCode.
     */
    private String getThumbUrl;
    private String getDecCode;

    public TimelineItemEntity(){

    }

    public TimelineItemEntity(int type, String getThumbUrl, String getDecCode){
        this.type = type;
        this.getThumbUrl = getThumbUrl;
        this.getDecCode = getDecCode;
    }


    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public String getThumbUrl() {
        return this.getThumbUrl;
    }

    @Override
    public String getDecCode() {
        return this.getDecCode;
    }
}
