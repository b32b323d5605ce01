/*
 * Serializable record for a video or picture; its string fields start empty, not null, next to a
 * long videoId and an ischeck flag.
 */
package com.lorreno.x.robot.phone.recode;

import java.io.Serializable;

public class VideoAndPicInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String picUrl = "";
    public String duration = "";
    public String date = "";
    public String height = "";
    public String width = "";
    public String uploadUrl = "";
    public long videoId;
    public boolean ischeck;
}
