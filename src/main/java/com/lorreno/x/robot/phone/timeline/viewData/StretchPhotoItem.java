/*
 * Contract for one stretch photo: a type code, 1 manual or 2 automatic pick, plus a thumbnail URL.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

public interface StretchPhotoItem {
    public static final int TYPE_MANMADE = 1;
    public static final int TYPE_AUTOPICK = 2;

    public int getType();
    public String getThumbUrl();
}
