/*
 * Carries one random piece of music offered for a robot as a Serializable bean: its url and cover,
 * the type it belongs to by id and name, and its resource id and title, each with a getter and
 * setter.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * A random piece of music offered for pushing to a robot (GetRandMusic).
 */
public class RandMusicInfo implements Serializable {

    private String url;
    private String cover;
    private String typeName;
    private long typeId;
    /**
     * Resource id of the music, the same kind of value PushHistoryInfo keeps in resId.
     */
    private long resId;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
