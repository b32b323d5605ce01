/*
 * Holds one activity's introduction response and whether the current user has joined, and answers
 * three named actions synchronously: a refresh that only signals a data change, a join request
 * whose result is an Intent carrying the response, and a share request whose result is the
 * response itself. The detail page reads title, URL and join-entry visibility through the
 * view-data getters.
 */
package com.lorreno.x.robot.phone.activity.activitydetail;

import android.content.Intent;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityIntroductionResponse;

/**
 * 活动详情页面--Store
 */
public class ActivityDetailStore extends Store implements ActivityDetailStoreViewData {

    /**
     * Set once in the constructor and never replaced; every getter dereferences it without a null
     * check.
     */
    private ActivityIntroductionResponse activityIntroductionResponse;

    private boolean isCurrentUserJoin;  //当前用户是否已参与活动

    //刷新页面
    public static final String ACTION_REFRESH_PAGE = "action_refresh_page";
    //跳转到参赛页面
    public static final String ACTION_GOTO_JOIN_ACTIVITY = "action_goto_join_activity";
    //分享活动
    public static final String ACTION_SHARE_ACTIVITY = "action_share_Activity";

    public ActivityDetailStore(ActivityIntroductionResponse activityIntroductionResponse,boolean isCurrentUserJoin) {
        this.activityIntroductionResponse = activityIntroductionResponse;
        this.isCurrentUserJoin = isCurrentUserJoin;
        // Each handler's canHandle compares one action name with equals, so names other than these
        // three are claimed by none of them.
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ActivityDetailStore.ACTION_REFRESH_PAGE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Nothing is fetched here; a refresh re-publishes the data passed to the
                // constructor.
                notifyDataChanged();
                return true;
            }
        });
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ActivityDetailStore.ACTION_GOTO_JOIN_ACTIVITY.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                Intent intent = new Intent();
                // The page sets the target class itself before starting it for a result, so only
                // the extra is filled in here.
                intent.putExtra("extra_key_activityinfo",activityIntroductionResponse);
                action.setResult(intent);
                return true;
            }
        });
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ActivityDetailStore.ACTION_SHARE_ACTIVITY.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                action.setResult(activityIntroductionResponse);
                return true;
            }
        });
    }

    @Override
    public String getActivityTitle() {
        return activityIntroductionResponse.getTitle();
    }

    @Override
    public String getActivityDetailUrl() {
        return activityIntroductionResponse.getDetailUrl();
    }

    @Override
    public boolean showJoinEntry() {
        // Status 2 with the user not yet joined gives true; an already-joined user, or any other
        // status, gives false.
        return (activityIntroductionResponse.getStatus()  == 2) && !isCurrentUserJoin;
    }
}
