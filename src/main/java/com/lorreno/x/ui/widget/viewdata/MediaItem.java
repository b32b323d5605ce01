/*
 * Read-only view of one image or video entry: path, decCode, creation time, duration and two
 * selection flags.
 */
package com.lorreno.x.ui.widget.viewdata;

public interface MediaItem {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    int getType();

    String getPath();

    String getDecCode();

    long getCreateTime();

    int getDuration();

    boolean isBeenSelected();

    boolean isBeingSelected();

}
