/*
 * Implements RearArticleService by handing every call, with its arguments unchanged, to the
 * ArticleDao looked up in init. It adds no caching, checks or conversion of its own.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.access.LCAccess;
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ArticleDao;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;

import java.util.List;

/**
 * Articles come from ArticleDao, which keeps the cached list.
 */
public class RearArticleServiceImpl extends AbstractService implements RearArticleService {

    /**
     * Stays null until init runs.
     */
    private ArticleDao mArticleDao;

    @Override
    public boolean init() {
        // init must run before any other method, because every method dereferences this field and
        // would throw a NullPointerException before then.
        mArticleDao = LCAccess.getDao(ArticleDao.class);
        return true;
    }

    @Override
    public void uninit() {

    }

    @Override
    public List<ArticleResponse> getArticleListCacheFirst() throws BusinessException {
        // The choice between the cache and the network is made inside ArticleDao, not here.
        return mArticleDao.getArticleCacheFirst();
    }

    @Override
    public List<ArticleResponse> getArticleListCacheFirst(int countLimit) throws BusinessException {
        return mArticleDao.getArticleCacheFirst(countLimit);
    }

    @Override
    public List<ArticleResponse> getArticleListFromNetwork(int pageCount) throws BusinessException {
        return mArticleDao.getArticleFromNetwork(pageCount);
    }

    @Override
    public ArticleResponse getArticleDetail(long articleId) throws BusinessException {
        return mArticleDao.getArticleDetail(articleId);
    }

    @Override
    public long likeArticle(long articleId) throws BusinessException {
        // Whatever long ArticleDao returns is passed straight through as the like count.
        return mArticleDao.likeArticle(articleId);
    }
}
