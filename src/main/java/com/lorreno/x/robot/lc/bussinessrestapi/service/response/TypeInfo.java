package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * A cartoon category asked for in GetAlbumListArray, with the paging mark to send.
 */
public class TypeInfo implements Serializable {

    private long typeId;
    private String need;

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    /**
     * Null until setNeed is called; the String is kept as given, without checking its form.
     */
    public String getNeed() {
        return need;
    }

    public void setNeed(String need) {
        this.need = need;
    }
}
