/*
 * Keeps the article list and the most recently fetched article detail in memory, updating both
 * from the results of named actions. A cache-first result replaces the whole list. A network
 * result either replaces it or appends to it, depending on the action's first boolean argument.
 * Both list handlers call notifyDataChanged after any error-free result, even a null one. The
 * detail handler swaps the action's result for a KnowledgeDetailViewData that it also keeps, and
 * the share handler hands that same stored detail back. The share result is therefore null until a
 * detail action has succeeded.
 */
package com.lorreno.x.robot.phone.rear.knowledge.store;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.rear.knowledge.entity.IKnowledgeListViewData;
import com.lorreno.x.robot.phone.rear.knowledge.entity.KnowledgeDetailViewData;
import com.lorreno.x.robot.phone.rear.knowledge.entity.KnowledgeItem;

import java.util.ArrayList;

public class KnowledgeStore extends Store implements IKnowledgeListViewData {

    private static final String TAG = "29060-" + KnowledgeStore.class.getSimpleName();
    /**
     * Public so callers can dispatch the share action under the exact name the synchronous handler
     * below matches.
     */
    public static final String ACTION_SHARE_ARTICLE = "action_share_article";
    /**
     * The two list listeners change this list in place, and getKnowledgeList returns it directly,
     * so holders of that reference see later changes.
     */
    private ArrayList<KnowledgeItem> mKnowledgeItemList = new ArrayList<>();
    /**
     * Null until the first successful detail action, and kept when a later detail result is null;
     * the share handler returns whatever is stored here.
     */
    private KnowledgeDetailViewData mKnowledgeDetailViewData;

    public KnowledgeStore() {
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_GET_ARTICLE_LIST_CACHE_FIRST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "[onHandled] lorreno.action.rear.ACTION_GET_ARTICLE_LIST_CACHE_FIRST");

                // On error the list is left untouched and no change notification is sent.
                if (action.hasError()) {
                    int errorCode = action.getErrorCode();
                    LogUtil.w(TAG, "ErrorCode: " + errorCode);
                } else {
                    // Unchecked cast: a result of another runtime type fails with
                    // ClassCastException when the loop reads its elements.
                    ArrayList<ArticleResponse> cacheList = (ArrayList<ArticleResponse>) action.getResult();
                    if (cacheList != null) {
                        // The cache result replaces the list completely; e.g. 5 held items and a
                        // cache of 3 leave 3.
                        mKnowledgeItemList.clear();
                        for (ArticleResponse response : cacheList
                                ) {
                            mKnowledgeItemList.add(new KnowledgeItem(response));
                        }
                    } else {
                        LogUtil.w(TAG, "Data is null!");
                    }
                    // Called even when the result was null, in which case the list is unchanged.
                    notifyDataChanged();
                }
                return true;
            }
        });

        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_ARTICLE_LIST_FROM_NETWORK".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "[onHandled] lorreno.action.rear.ACTION_ARTICLE_LIST_FROM_NETWORK");

                // True clears before adding, and false appends; e.g. 10 held items plus 10
                // received gives 20 when false and 10 when true.
                boolean needReset = action.getBooleanArg(0);

                if (action.hasError()) {
                    int errorCode = action.getErrorCode();
                    LogUtil.w(TAG, "ErrorCode: " + errorCode);
                } else {
                    ArrayList<ArticleResponse> cacheList = (ArrayList<ArticleResponse>) action.getResult();
                    if (cacheList != null) {
                        if (needReset) {
                            mKnowledgeItemList.clear();
                        }
                        for (ArticleResponse response : cacheList
                                ) {
                            mKnowledgeItemList.add(new KnowledgeItem(response));
                        }
                    } else {
                        LogUtil.w(TAG, "Data is null!");
                    }
                    // Sent after appends and resets alike, and also when the result was null.
                    notifyDataChanged();
                }
                return true;
            }
        });

        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_GET_ARTICLE_DETAIL".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "[onHandled] lorreno.action.rear.ACTION_GET_ARTICLE_DETAIL");
                if (action.hasError()) {
                    int errorCode = action.getErrorCode();
                    LogUtil.w(TAG, "ErrorCode: " + errorCode);
                } else {
                    // Unlike the list handlers, this one sends no change notification; the caller
                    // gets the detail back through the action's result.
                    ArticleResponse article = (ArticleResponse) action.getResult();
                    if (article != null) {
                        // Maps the response's id, title, URL, share URL, like times and thumbnail
                        // URL into the view data.
                        mKnowledgeDetailViewData = new KnowledgeDetailViewData(article.getId(), article.getTitle(),
                                article.getUrl(), article.getShareUrl(), article.getLikeTimes(), article.getThumbUrl());
                        // Replaces the raw ArticleResponse, so whoever reads this action's result
                        // receives KnowledgeDetailViewData instead.
                        action.setResult(mKnowledgeDetailViewData);
                    } else {
                        LogUtil.w(TAG, "Data is null!");
                    }
                }
                return true;
            }
        });

        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_LIKE_ARTICLE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                LogUtil.d(TAG, "[onHandled] lorreno.action.rear.ACTION_LIKE_ARTICLE");

                if (action.hasError()) {
                    int errorCode = action.getErrorCode();
                    LogUtil.w(TAG, "ErrorCode: " + errorCode);
                } else {
                    // Puts the like count back as the result; the stored detail's like count is
                    // not updated here.
                    long likeCount = action.getLongResult();
                    action.setResult(likeCount);
                }
                return true;
            }
        });

        // A synchronous handler, not a listener: it answers the share action straight from memory
        // without any fetch.
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_SHARE_ARTICLE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                LogUtil.d(TAG, "[onHandled] " + ACTION_SHARE_ARTICLE);
                // May set a null result if no detail has been loaded yet.
                action.setResult(mKnowledgeDetailViewData);
                return true;
            }
        });
    }

    @Override
    public ArrayList<KnowledgeItem> getKnowledgeList() {
        LogUtil.d(TAG, "[getKnowledgeList]");
        // Returns the live internal list, not a copy.
        return mKnowledgeItemList;
    }
}
