/*
 * Holds the cache alias and entry key strings used by the rear-page caching code.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

public class RearCacheConstants {
    public static final String CACHE_ALIAS = "rear-cache";

    public static final String CACHE_ARTICLES = "rear_cache_articles";

    /**
     * RearHomepageDaoImpl stores its activity list under this key, not a banner list.
     */
    public static final String KEY_BANNERS = "banners";

    public static final String KEY_ARTICLES = "articles";

    public static final String KEY_ALREADY_IN_ACTIVITIES = "already_in_activities";

    public static final String KEY_VIDEO_ALBUMS = "cartoon";

    public static final String KEY_ACTIVITY_NEW = "activity_new";

    public static final String KEY_ARTICLE_NEW = "article_new";

    public static final String KEY_REAR_TAB_NEW = "rear_tab_new";

    public static final String KEY_RANK_ALBUMS = "xmly_rank";
}
