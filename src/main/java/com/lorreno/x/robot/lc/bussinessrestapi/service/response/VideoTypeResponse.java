/*
 * Mutable bean for one cartoon category; with no declared constructor an instance starts with
 * typeId 0 and null strings, and each field has its own setter and getter.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * A cartoon category.
 */
public class VideoTypeResponse implements Serializable {

    private long typeId;
    private String typeName;
    private String thumbUrl;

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

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
