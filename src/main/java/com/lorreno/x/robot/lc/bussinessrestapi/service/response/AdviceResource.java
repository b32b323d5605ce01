/*
 * Immutable holder for one recommended resource: the constructor sets all eight fields once, there
 * are no setters, and getters expose six of them.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * A resource the home page recommends (GetRecommendInfo resources).
 */
public class AdviceResource implements Serializable {

    private long id;
    private String type;
    private String title;
    private String cover;
    /**
     * Kept as the text received; nothing here parses it or checks a unit or format.
     */
    private String duration;
    private String typeId;
    private String typeName;
    private String url;

    /**
     * Arguments are positional and most are Strings, so swapping typeId and typeName compiles but
     * stores each in the other's field.
     */
    public AdviceResource(long id, String type, String title, String cover, String duration, String typeId, String typeName, String url) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.cover = cover;
        this.duration = duration;
        this.typeId = typeId;
        this.typeName = typeName;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDuration() {
        return duration;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUrl() {
        return url;
    }
}
