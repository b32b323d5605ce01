/*
 * Serializable photo entry: long id, full and thumbnail URLs, and an int ts value.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long photoId;
    public String photoUrl;
    public String thumbUrl;
    public int ts;

}
