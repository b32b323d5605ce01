/*
 * Minimal type-and-path view of one chosen media entry, plus three media-kind constants.
 */
package com.lorreno.x.robot.phone.activity.joinactivity;

/**
 * MediaInfo用来展示给view展示数据用的
 */
public interface MediaInfoItem {

    public static final int MEDIA_UNKNOWN = 0;
    public static final int MEDIA_PICTURE = 1;
    public static final int MEDIA_VIDEO = 2;

    public int getType();

    public String getPath();
}
