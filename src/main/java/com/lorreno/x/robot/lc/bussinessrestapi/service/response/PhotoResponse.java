/*
 * Holds the two URLs for one image: the full-size source and its thumbnail. They are set through
 * the two-argument constructor or through the setters.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * 图片资源信息
 */

public class PhotoResponse implements Serializable {
    /**
     * 原图
     */
    private String srcUrl;
    /**
     * 缩略图
     */
    private String thumbUrl;

    public PhotoResponse() {

    }

    /**
     * Order is source URL first, then thumbnail URL; both are Strings, so swapped arguments
     * compile.
     */
    public PhotoResponse(String srcUrl, String thumbUrl) {
        this.srcUrl = srcUrl;
        this.thumbUrl = thumbUrl;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public String toString() {
        return "PhotoResponse{" +
                "srcUrl='" + srcUrl + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                '}';
    }
}
