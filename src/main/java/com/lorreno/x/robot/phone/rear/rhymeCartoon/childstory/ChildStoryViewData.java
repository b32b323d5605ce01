/*
 * Getters through which the store's types, ranked albums and per-type albums, keyed by type id,
 * are read.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ChildStoryViewData {
    List<ChildStoryTypeItem> getChildStoryTypeList();
    List<ChildRankItem> getChildRankList();
    Map<Long, ArrayList<ChildRankItem>> getTypeAlbumData();
}
