/*
 * Declares ten string constants naming rear-section user actions: quitting, refreshing or loading
 * more while already in an activity, and clicks on a banner item, the activity center, the
 * more-articles bar, a rhyme cartoon or an article item. The remaining two name an article refresh
 * and a like.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

/**
 * Action names under the lorreno.action.rear prefix; the strings must match wherever these
 * actions are posted and handled.
 */
public class RearActionConstants {
    public static final String ACTION_QUIT_ACTIVITY = "lorreno.action.rear.ACTION_QUIT_ACTIVITY";

    public static final String ACTION_LOAD_MORE_ALREADY_IN_ACTIVITY = "lorreno.action.rear.ACTION_LOAD_MORE_ALREADY_IN_ACTIVITY";

    public static final String ACTION_REFRESH_ALREADY_IN_ACTIVITY = "lorreno.action.rear.ACTION_REFRESH_ALREADY_IN_ACTIVITY";

    public static final String ACTION_BANNER_ITEM_CLICK = "lorreno.action.rear.ACTION_BANNER_ITEM_CLICK";

    public static final String ACTION_ACTIVITY_CENTER_CLICK = "lorreno.action.rear.ACTION_ACTIVITY_CENTER_CLICK";

    public static final String ACTION_MORE_ARTICLE_BAR_CLICK = "lorreno.action.rear.ACTION_MORE_ARTICLE_BAR_CLICK";

    public static final String ACTION_RHYME_CARTOON_CLICK = "lorreno.action.rear.ACTION_RHYME_CARTOON_CLICK";

    public static final String ACTION_ARTICLE_ITEM_CLICK = "lorreno.action.rear.ACTION_ARTICLE_ITEM_CLICK";

    public static final String ACTION_REFRESH_ARTICLE = "lorreno.action.rear.ACTION_REFRESH_ARTICLE";

    /**
     * This string differs from RearArticleController.ACTION_LIKE_ARTICLE, so the two names match
     * different handlers.
     */
    public static final String ACTION_CLICK_LIKE = "lorreno.action.rear.ACTION_CLICK_LIKE";

}
