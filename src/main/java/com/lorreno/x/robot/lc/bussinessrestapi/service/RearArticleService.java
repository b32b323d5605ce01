package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;

import java.util.List;

/**
 * The parenting articles of the rear tab.
 */
public interface RearArticleService extends Service {
    /** The cached articles, or the first page from the server when nothing is cached. */
    List<ArticleResponse> getArticleListCacheFirst() throws BusinessException;

    /** As above, at most countLimit articles. */
    List<ArticleResponse> getArticleListCacheFirst(int countLimit) throws BusinessException;

    /** Page pageCount of the articles from the server. */
    List<ArticleResponse> getArticleListFromNetwork(int pageCount) throws BusinessException;

    /**
     * articleId is the id of an ArticleResponse from the lists above.
     */
    ArticleResponse getArticleDetail(long articleId) throws BusinessException;

    /** @return the article's like count after this like */
    long likeArticle(long articleId) throws BusinessException;
}
