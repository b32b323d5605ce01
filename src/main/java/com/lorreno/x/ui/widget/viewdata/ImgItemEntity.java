/*
 * Holds an image's thumbnail URL and decCode, set only through the constructor; the no-argument
 * form leaves both null.
 */
package com.lorreno.x.ui.widget.viewdata;

public class ImgItemEntity implements ImgItem {

    private String thumbUrl;
    private String decCode;

    public ImgItemEntity() {
    }

    public ImgItemEntity(String thumbUrl, String decCode) {
        this.thumbUrl = thumbUrl;
        this.decCode = decCode;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public String getDecCode() {
        return decCode;
    }
}
