/*
 * Plain value holder implementing VideoCollectionItem; its three fields are set only by the
 * constructor and have no setters. The no-arg constructor leaves all three null, so every getter
 * may return null.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.videoCollection;

public class VideoCollectionItemEntity implements VideoCollectionItem {
    private String thumbUrl;
    private String duration;
    private String decode;

    public VideoCollectionItemEntity() {

    }

    public VideoCollectionItemEntity(String thumbUrl, String duration, String decode) {
        this.thumbUrl = thumbUrl;
        this.duration = duration;
        this.decode = decode;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public String getDecode() {
        return decode;
    }
}
