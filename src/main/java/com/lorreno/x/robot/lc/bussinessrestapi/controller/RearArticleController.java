/*
 * Serves article lists, article details and likes from RearArticleService in response to action
 * requests. The network list handler pages through results using a page counter and a running item
 * total. It shares these two fields with the cache-first handler, which resets them and counts its
 * list as page one. Every handler sets the action result, also sets the BusinessException error
 * code on failure, and returns true. Because the paging fields live in the controller instance,
 * list loads on one instance share the same paging position.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.RearArticleService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;
import com.lorreno.utils.LogUtil;

import java.util.List;

public class RearArticleController extends BusinessController {
    private static final String TAG = "29060-" + RearArticleController.class.getSimpleName();
    public static final String ACTION_ARTICLE_LIST_FROM_NETWORK = "lorreno.action.rear.ACTION_ARTICLE_LIST_FROM_NETWORK";

    public static final String ACTION_GET_ARTICLE_DETAIL = "lorreno.action.rear.ACTION_GET_ARTICLE_DETAIL";

    public static final String ACTION_LIKE_ARTICLE = "lorreno.action.rear.ACTION_LIKE_ARTICLE";

    public static final String ACTION_GET_ARTICLE_LIST_CACHE_FIRST = "lorreno.action.rear.ACTION_GET_ARTICLE_LIST_CACHE_FIRST";

    /**
     * Set as the error code, with a null result, when load-more finds that the previous page came
     * back short.
     */
    public static final int ERROR_NO_MORE_DATA = -9001;

    /**
     * Next page number to request, starting at 1; it advances only after a successful fetch.
     */
    private int mGetTime = 1;

    /**
     * Number of items received since the last reset, compared against 20 per page fetched to
     * detect the last page.
     */
    private int mTotalCount = 0;

    public RearArticleController() {
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_ARTICLE_LIST_FROM_NETWORK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                LogUtil.d(TAG, "[handle] " + ACTION_ARTICLE_LIST_FROM_NETWORK);

                RearArticleService rearArticleService = LCBusiness.getService(RearArticleService.class);

                // Argument 0 is true for a fresh load from page 1 and false to load the next page.
                boolean isNeedReset = action.getBooleanArg(0);

                if (isNeedReset) {
                    mGetTime = 1;
                    mTotalCount = 0;
                } else {
                    // With 20 items per full page, a shortfall means no more data. Example: if
                    // page 1 returned 20 items, mGetTime is 2 and 20 < 20 is false, so page 2 is
                    // fetched; had it returned 15, 15 < 20 stops here.
                    if (mTotalCount < (mGetTime - 1) * 20) {
                        action.setResult(null);
                        action.setErrorCode(ERROR_NO_MORE_DATA);
                        return true;
                    }

                }

                List<ArticleResponse> articleResponses = null;
                try {
                    articleResponses = rearArticleService.getArticleListFromNetwork(mGetTime);
                    mGetTime++;
                    mTotalCount += articleResponses.size();
                } catch (BusinessException be) {
                    int errorCode = be.errorCode;
                    LogUtil.e(TAG, "ErrorCode: " + errorCode);
                    action.setErrorCode(errorCode);
                }
                // On failure the counters stay unchanged, so the same page is requested next time,
                // and the result is null alongside the error code.
                action.setResult(articleResponses);

                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_ARTICLE_LIST_CACHE_FIRST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                LogUtil.d(TAG, "[handle] " + ACTION_GET_ARTICLE_LIST_CACHE_FIRST);

                // 每次都需要刷新，重置缓存标记
                mGetTime = 1;
                mTotalCount = 0;

                RearArticleService rearArticleService = LCBusiness.getService(RearArticleService.class);

                List<ArticleResponse> articleResponses = null;
                try {
                    articleResponses = rearArticleService.getArticleListCacheFirst();
                    // Advancing to 2 here means a following ACTION_ARTICLE_LIST_FROM_NETWORK with
                    // reset false requests page 2, checked against the size of this list.
                    mGetTime++;
                    mTotalCount += articleResponses.size();
                } catch (BusinessException be) {
                    int errorCode = be.errorCode;
                    LogUtil.e(TAG, "ErrorCode: " + errorCode);
                    action.setErrorCode(errorCode);
                }
                action.setResult(articleResponses);

                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_ARTICLE_DETAIL.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                LogUtil.d(TAG, "[handle] " + ACTION_GET_ARTICLE_DETAIL);

                // Argument 0 is the article id; the result is the detail response, or null with an
                // error code on failure.
                long articleId = action.getLongArg(0);
                LogUtil.d(TAG, "Article id: " + articleId);

                RearArticleService rearArticleService = LCBusiness
                        .getService(RearArticleService.class);

                ArticleResponse articleResponse = null;
                try {
                    articleResponse = rearArticleService.getArticleDetail(articleId);
                } catch (BusinessException be) {
                    int errorCode = be.errorCode;
                    LogUtil.e(TAG, "ErrorCode: " + errorCode);
                    action.setErrorCode(errorCode);
                }
                action.setResult(articleResponse);

                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_LIKE_ARTICLE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                LogUtil.d(TAG, "[handle] " + ACTION_LIKE_ARTICLE);

                long articleId = action.getLongArg(0);
                LogUtil.d(TAG, "Article id: " + articleId);

                RearArticleService rearArticleService = LCBusiness
                        .getService(RearArticleService.class);

                // The result stays 0 when likeArticle throws. The long is set as the result either
                // way, so callers detect failure through the error code.
                long result = 0;
                try {
                    result = rearArticleService.likeArticle(articleId);
                } catch (BusinessException be) {
                    int errorCode = be.errorCode;
                    LogUtil.e(TAG, "ErrorCode: " + errorCode);
                    action.setErrorCode(errorCode);
                }
                action.setResult(result);

                return true;
            }
        });
    }
}
