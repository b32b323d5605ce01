/*
 * Contract for a best-photo group: a type code (-1 default, or 0 to 3 for week through year), a
 * date string and thumbnail items.
 */
package com.lorreno.x.robot.phone.timeline.viewData;

import java.util.ArrayList;

public interface BestPhotoGroup {
    public static final int TYPE_DEFAULT = -1;
    public static final int TYPE_WEEK_BEST = 0;
    public static final int TYPE_MONTH_BEST = 1;
    public static final int TYPE_SEASON_BEST = 2;
    public static final int TYPE_YEAR_BEST = 3;

    public int getBestPhotoType();

    public String getBestPhotoDate();

    public ArrayList<BestPhotoItem> getBestPhotoItemList();
}
