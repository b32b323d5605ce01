/*
 * Contract for article lists with a local cache, network paging, detail lookup and likes.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;

import java.util.List;

public interface ArticleDao extends Dao {
    /**
     * Number of articles requested per network page, i.e. the span of each "start-end" range.
     */
    int PAGE_SIZE = 20;
    /**
     * Upper bound on articles persisted and on those getArticleCacheFirst returns from cache.
     */
    int CACHE_SIZE = 20;

    int getCachedArticleSize();

    List<ArticleResponse> getCacheArticle(int countLimit);

    List<ArticleResponse> getArticleCacheFirst() throws BusinessException;

    List<ArticleResponse> getArticleCacheFirst(int countLimit) throws BusinessException;

    List<ArticleResponse> getArticleFromNetwork(int pageCount) throws BusinessException;

    ArticleResponse getArticleDetail(long articleId) throws BusinessException;

    long likeArticle(long articleId) throws BusinessException;
}
