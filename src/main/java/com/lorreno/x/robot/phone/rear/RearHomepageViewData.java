/*
 * Read-only view of the rear homepage state: article, cartoon, ranking and activity lists, banner
 * titles and images, and two red-dot flags. RearHomepageStore implements it and returns
 * ArrayLists.
 */
package com.lorreno.x.robot.phone.rear;

import com.lorreno.x.robot.phone.activity.activitylist.ActivityItem;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.BabyCartoonHotItem;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.ChildRankItem;

import java.util.List;

public interface RearHomepageViewData {
    List<RearArticleItem> getRearArticleList();

	List<BabyCartoonHotItem> getRearCartoonHotList();
    List<ChildRankItem> getRearChildRankList();

    boolean getActivityRedDotStatus();
    boolean getArticleRedDotStatus();

    List<String> getBannerTitles();
    List<ActivityItem> getActivityList();
    List<Object> getBannerUrls();
}
