/*
 * The read-only view of the store that exposes the built Wonderful Day rows.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.wonderfulDay;

import java.util.ArrayList;

public interface WonderfulDayViewData {
    ArrayList<WonderfulDayItem> getWonderfulDayItemList();
}
