/*
 * Holds four lists for the rear homepage and fills them from PlatformService, using three
 * activity-list queries and one hot-album query. Each call is wrapped on its own, so a failure is
 * logged and the list it feeds keeps its old contents. Activities, articles and video albums are
 * replaced only by a non-empty result. save writes activities and articles to the "rear-cache"
 * cache and the albums to "child_story_cache" under "hot_list"; load reads the same places back.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.business.LCBusiness;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RearHomepageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;

import java.util.ArrayList;

public class RearHomepageDaoImpl extends AbstractDao implements RearHomepageDao {

    /**
     * Saved under KEY_BANNERS, and articleList under KEY_ARTICLES.
     */
    ArrayList<ArticleResponse> activityList = new ArrayList<>();
    ArrayList<ArticleResponse> articleList = new ArrayList<>();
    ArrayList<BabyVideoAlbumResponse> videoAlbumList = new ArrayList<>();
    ArrayList<ArticleResponse> lastActivities = new ArrayList<>();

    @Override
    public RearHomepageInfo getCacheRearHomepageInfo() {
        // No service call; the lists stay empty until load or a refresh has filled them.
        return new RearHomepageInfo(activityList, articleList, videoAlbumList,lastActivities);
    }

    @Override
    public RearHomepageInfo refreshRearHomepageInfo() throws BusinessException {
        PlatformService platformService = LCBusiness.getService(PlatformService.class);
        ArrayList<ArticleResponse> dotActivities= null;
        try {
            // Differs from the next query only in its last argument, null here and "1" there.
            dotActivities= platformService.getActivityList(2,"1-8", null, null);
        }catch (BusinessException e)
        {
            e.printStackTrace();
        }
        // Only a null check here, so an empty but non-null result clears lastActivities, whereas
        // the three lists below keep their contents on an empty result.
        if(dotActivities != null) {
            // Replaced on each refresh rather than added to the lists from earlier refreshes;
            // this list is neither saved nor loaded.
            lastActivities.clear();
            lastActivities.addAll(dotActivities);
        }

        ArrayList<ArticleResponse> activityResponses= null;
        try {
            activityResponses= platformService.getActivityList(2,"1-8", null, "1");
        }catch (BusinessException e)
        {
            e.printStackTrace();
        }

        ArrayList<ArticleResponse> articleResponses = null;
        try {
            articleResponses = platformService.getActivityList(1, "1-3", null, "0");
        }catch (BusinessException e)
        {
            e.printStackTrace();
        }

        ArrayList<BabyVideoAlbumResponse> babyVideoAlbumResponses = null;
        try {
            babyVideoAlbumResponses= platformService.getHotAlbumList();
        }catch (BusinessException e)
        {
            e.printStackTrace();
        }

        // Requiring size greater than zero means an empty response keeps the previous list instead
        // of blanking that section.
        if(babyVideoAlbumResponses != null && babyVideoAlbumResponses.size() > 0) {
            videoAlbumList.clear();
            videoAlbumList.addAll(babyVideoAlbumResponses);
        }
        if(activityResponses != null && activityResponses.size() > 0) {
            activityList.clear();
            activityList.addAll(activityResponses);
        }
        if(articleResponses != null && articleResponses.size() > 0) {
            articleList.clear();
            articleList.addAll(articleResponses);
        }

        save();

        return new RearHomepageInfo(activityList, articleList, videoAlbumList,lastActivities);
    }

    @Override
    public void load() {
        Cache cache = LCCache.getCache(RearCacheConstants.CACHE_ALIAS);
        // The activity list is read back from the KEY_BANNERS entry, matching where save writes
        // it.
        ArrayList<ArticleResponse> activityResponses = (ArrayList<ArticleResponse>) cache.get(RearCacheConstants.KEY_BANNERS);
        ArrayList<ArticleResponse> articleResponses = (ArrayList<ArticleResponse>) cache.get(RearCacheConstants.KEY_ARTICLES);

        // Activities and articles are restored only when both entries exist, and addAll appends to
        // the current lists rather than replacing them.
        if(activityResponses != null && articleResponses != null) {
            activityList.addAll(activityResponses);
            articleList.addAll(articleResponses);
        }

        // Hot albums live in a separate cache, "child_story_cache", under "hot_list", not in the
        // rear cache.
        Cache cache1 = LCCache.getCache("child_story_cache");
        ArrayList<BabyVideoAlbumResponse> videoAlbumResponses = (ArrayList<BabyVideoAlbumResponse>)cache1.get("hot_list");
        if(videoAlbumResponses != null) {
            videoAlbumList.addAll(videoAlbumResponses);
        }
    }

    @Override
    public void save() {
        Cache cache = LCCache.getCache(RearCacheConstants.CACHE_ALIAS);
        cache.put(RearCacheConstants.KEY_BANNERS, activityList);
        cache.put(RearCacheConstants.KEY_ARTICLES, articleList);

        Cache cache1 = LCCache.getCache("child_story_cache");
        // An empty album list is not written, so the previously cached "hot_list" stays in the
        // cache.
        if(videoAlbumList.size() > 0) {
            cache1.put("hot_list", videoAlbumList);
        }
    }
}
