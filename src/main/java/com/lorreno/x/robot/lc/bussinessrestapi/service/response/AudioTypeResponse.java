/*
 * Immutable holder for one audio category: a numeric id, the category text in type and a thumbnail
 * URL, all set once by the constructor and read through getters.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * A category of children's audio.
 */
public class AudioTypeResponse implements Serializable {

    private long id;
    private String type;
    private String thumbUrl;

    public AudioTypeResponse(long id, String type, String thumbUrl) {
        this.id = id;
        this.type = type;
        this.thumbUrl = thumbUrl;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
