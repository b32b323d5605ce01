/*
 * Holds one thumbnail's type and URL; PictureGroupStore creates one per photo when rebuilding
 * groups.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureGroup;

public class PictureItemEntity implements PictureItem {
    private int type;
    private String thumbUrl;

    /**
     * Leaves type 0 and thumbUrl null.
     */
    public PictureItemEntity() {

    }

    public PictureItemEntity(int type, String thumbUrl) {
        this.type = type;
        this.thumbUrl = thumbUrl;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }
}
