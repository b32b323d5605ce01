/*
 * Serializable video entry with a long id, URL, thumbnail URL and a date kept as a string.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import java.io.Serializable;

public class GrowupVideosInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long videoId;
    public String url;
    public String thumbUrl;
    public String date;

}
