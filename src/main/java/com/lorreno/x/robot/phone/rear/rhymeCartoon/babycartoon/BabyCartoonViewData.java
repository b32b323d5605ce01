/*
 * Read-only contract for the data a baby cartoon screen shows: a hot list, albums grouped by
 * category id, and the category list.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface BabyCartoonViewData {

    List<BabyCartoonHotItem> getCartoonHotList();

    Map<Long, ArrayList<BabyCartoonHotItem>> getCartoonTypeAlbums();

    List<BabyCartoonTypeItem> getVideoTypeList();

}
