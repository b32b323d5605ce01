/*
 * Contract for one timeline entry: image, offline video or online video, with a thumbnail URL and
 * a getDecCode string.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

public interface TimelineItem {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_OFFLINE_VIDEO = 1;
    public static final int TYPE_ONLINE_VIDEO = 2;

    public int getType();
    public String getThumbUrl();
    public String getDecCode();
}
