/*
 * Caches the newest page of articles in memory and in the "rear_cache_articles" cache under
 * "articles". getArticleFromNetwork(1) is the only call that replaces the cached list; later pages
 * are fetched and returned but not stored. getArticleCacheFirst serves the cached list when it is
 * not empty and otherwise fetches page 1, which also fills the cache. Detail and like requests go
 * straight to PlatformService.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.AbstractDao;
import com.lorreno.business.LCBusiness;
import com.lorreno.cache.Cache;
import com.lorreno.cache.LCCache;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleDaoImpl extends AbstractDao implements ArticleDao {
    private static final String TAG = "29060-" + ArticleDaoImpl.class.getSimpleName();
    private ArrayList<ArticleResponse> mCachedArticles = new ArrayList<ArticleResponse>();

    @Override
    public void load() {
        Cache cache = LCCache.getCache("rear_cache_articles");
        // Appends to the in-memory list, so load has to run only once, before the list is read.
        ArrayList<ArticleResponse> articleResponses = (ArrayList<ArticleResponse>) cache.get("articles");
        if (articleResponses != null) {
            mCachedArticles.addAll(articleResponses);
        }
    }

    @Override
    public void save() {
        ArrayList<ArticleResponse> articles = new ArrayList<ArticleResponse>();
        // Persists at most CACHE_SIZE (20) entries, e.g. 30 held gives 20 stored.
        for (int i = 0; i < mCachedArticles.size() && i < CACHE_SIZE; i++) {
            articles.add(mCachedArticles.get(i));
        }

        LCCache.getCache("rear_cache_articles").put("articles", articles);
    }

    /**
     * Copies up to countLimit leading entries; zero or negative gives an empty list.
     */
    @Override
    public List<ArticleResponse> getCacheArticle(int countLimit) {

        List<ArticleResponse> articles = new ArrayList<ArticleResponse>();
        for (int i = 0; i < mCachedArticles.size() && i < countLimit; i++) {
            articles.add(mCachedArticles.get(i));
        }

        return articles;
    }

    @Override
    public int getCachedArticleSize() {
        return mCachedArticles.size();
    }

    @Override
    public List<ArticleResponse> getArticleCacheFirst() throws BusinessException {
        List<ArticleResponse> articles = new ArrayList<ArticleResponse>();
        // An empty cache triggers a page 1 network fetch, whose BusinessException reaches the
        // caller.
        if (!mCachedArticles.isEmpty()) {
            LogUtil.d(TAG, "Get article from cache");
            for (int i = 0; i < mCachedArticles.size() && i < CACHE_SIZE; i++) {
                articles.add(mCachedArticles.get(i));
            }
        } else {
            LogUtil.d(TAG, "Get article from network");
            articles = getArticleFromNetwork(1);
        }

        return articles;
    }

    @Override
    public List<ArticleResponse> getArticleCacheFirst(int countLimit) throws BusinessException {
        // countLimit sizes the new ArrayList, so a negative value throws IllegalArgumentException
        // before any fetch.
        List<ArticleResponse> articles_result = new ArrayList<ArticleResponse>(countLimit);
        List<ArticleResponse> articles = getArticleCacheFirst();
        for (int i = 0; i < countLimit && i < articles.size(); i++) {
            articles_result.add(articles.get(i));
        }

        return articles_result;
    }

    @Override
    public List<ArticleResponse> getArticleFromNetwork(int pageCount) throws BusinessException {
        // 计算articleList的参数
        int startIndex = 0;
        if (pageCount == 1) { // 如果刷新，则清空列表
            // A refresh empties the cache only once the new first page has arrived, so a failed
            // request keeps the cached one.
            startIndex = 1;
        } else {
            // Later pages start after the cached first page: with 20 cached, page 2 requests 21-40
            // and page 3 requests 41-60; with 15 cached, page 2 starts at 16.
            startIndex = mCachedArticles.size() + (pageCount - 2) * PAGE_SIZE + 1;
        }
        // Each range covers PAGE_SIZE indexes inclusive, e.g. a start of 1 gives 1-20.
        int endIndex = startIndex + PAGE_SIZE - 1;
        String need = startIndex + "-" + endIndex;

        ArrayList<ArticleResponse> articleResponseList = LCBusiness.getService(PlatformService.class).getArticleList(need, null);
        // A null reply becomes BusinessException with code -1, so callers never receive null from
        // here.
        if (articleResponseList == null) {
            throw new BusinessException(-1, "Data is null!");
        }

        if (pageCount == 1) { // 如果刷新，则将最新的结果放入到缓冲列表中
            mCachedArticles.clear();
            mCachedArticles.addAll(articleResponseList);
            save(); // 保存到cache中
        }
        return articleResponseList;
    }

    /**
     * Passes the id straight to PlatformService; the result is not cached.
     */
    @Override
    public ArticleResponse getArticleDetail(long articleId) throws BusinessException {
        PlatformService platformService = LCBusiness.getService(PlatformService.class);
        ArticleResponse articleResponse = platformService.getArticleDetail(articleId);

        return articleResponse;
    }

    /**
     * Returns the value PlatformService.clickLike reports for the article, unchanged.
     */
    @Override
    public long likeArticle(long articleId) throws BusinessException {
        PlatformService platformService = LCBusiness.getService(PlatformService.class);
        return platformService.clickLike(articleId);
    }
}
