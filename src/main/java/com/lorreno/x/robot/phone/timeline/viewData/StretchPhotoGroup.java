/*
 * Contract for a stretch-photo group: a status code (-1 default, 1 normal, 2 no permission) and
 * its items.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

import java.util.ArrayList;

public interface StretchPhotoGroup {
    public static final int STATUS_DEFAULT = -1;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_NO_PERMISSION = 2;

    public int getStatus();

    public ArrayList<StretchPhotoItem> getStretchItemList();
}
