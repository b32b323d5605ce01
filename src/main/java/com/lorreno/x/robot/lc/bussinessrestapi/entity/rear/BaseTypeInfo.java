package com.lorreno.x.robot.lc.bussinessrestapi.entity.rear;

import java.io.Serializable;

/**
 * Common part of the rear page's categories and albums: id, name and thumbnail.
 */
public abstract class BaseTypeInfo implements Serializable {

    /**
     * Protected so subclasses fill them directly; only id has a public setter.
     */
    protected long id;
    protected String albumName;
    protected String thumbUrl;

    public String getAlbumName() {
        return albumName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
