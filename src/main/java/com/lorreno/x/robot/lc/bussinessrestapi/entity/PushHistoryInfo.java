/*
 * Carries one entry of a robot's push history as a Serializable bean: the entry id and push time,
 * plus the pushed resource described by source, resource id, title, type id and name, cover and
 * url. Its resource fields match those of RandMusicInfo by name and type.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

/**
 * One resource earlier pushed to a robot (GetPushHistorys).
 */
public class PushHistoryInfo implements Serializable {

    /**
     * Id of this history entry, distinct from resId, which names the pushed resource.
     */
    private long id;
    /**
     * Push time as a long; nothing here fixes its unit.
     */
    private long pushTime;
    private String source;
    private long resId;
    private String title;
    private long typeId;
    private String typeName;
    private String cover;
    private String url;

    public void setId(long id) {
        this.id = id;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
