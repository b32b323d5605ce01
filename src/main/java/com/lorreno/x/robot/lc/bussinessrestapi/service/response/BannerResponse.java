package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * A banner of the home or rear page: what it opens (type, resId), its title and picture.
 */
public class BannerResponse implements Serializable {

    private int type;
    private String resId;
    private String title;
    private String thumbUrl;

    /**
     * The four values are set only here; with no setters, a banner keeps the target and picture it
     * was built with.
     */
    public BannerResponse(int type, String resId, String title, String thumbUrl) {
        this.type = type;
        this.resId = resId;
        this.title = title;
        this.thumbUrl = thumbUrl;
    }

    public int getType() {
        return type;
    }

    public String getResId() {
        return resId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
