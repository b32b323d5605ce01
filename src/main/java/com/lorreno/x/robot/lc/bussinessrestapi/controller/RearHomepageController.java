/*
 * Routes the rear-homepage action names declared below to handlers registered in the constructor.
 * Each handler matches one name in canHandle and, in handle, fetches a service from LCBusiness,
 * calls it and stores the outcome on the same Action through setResult or setErrorCode. The three
 * red-dot handlers read or write flags on RedDotService. The rest query PlatformService,
 * RearService, ChildStoryService or RearArticleService and turn a BusinessException into an error
 * code instead of throwing. The homepage refresh also emits a follow-up action: it posts
 * ACTION_REFRESH_REAR_RANK_LIST_DONE from a rank-list callback, so listeners get a second
 * notification apart from the refresh action's own result.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import android.util.Log;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RearHomepageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ChildStoryService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.RearArticleService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.RearService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.RedDotService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ArticleResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback.ServiceDataCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller holds no fields, and all of its behaviour lives in the handlers the constructor
 * registers, so a new action needs both a constant and an addActionHandler call here.
 */
public class RearHomepageController extends BusinessController {
    /**
     * canHandle matches action names with equals, so callers must pass these exact strings;
     * ACTION_REFRESH_REAR_RANK_LIST_DONE has no handler here and is only posted by the homepage
     * refresh handler.
     */
    public static final String ACTION_GET_REAR_TAB_NEW_FLAG = "lorreno.action.rear.ACTION_GET_REAR_TAB_NEW_FLAG";
    public static final String ACTION_REFRESH_REAR_TAB_NEW_FLAG = "lorreno.action.rear.ACTION_REFRESH_REAR_TAB_NEW_FLAG";
    public static final String ACTION_REFRESH_REAR_RANK_LIST_DONE = "lorreno.action.rear.ACTION_REFRESH_REAR_RANK_LIST_DONE";
    public static final String ACTION_SET_ACTIVITY_CENTER_NEW_FLAG = "lorreno.action.rear.ACTION_SET_ACTIVITY_CENTER_NEW_FLAG";
    public static final String ACTION_SET_ARTICLE_NEW_FLAG = "lorreno.action.rear.ACTION_SET_ARTICLE_NEW_FLAG";

    public static final String ACTION_GET_HOMEPAGE_INFO = "lorreno.action.rear.ACTION_GET_HOMEPAGE_INFO";
    public static final String ACTION_REFRESH_HOMEPAGE = "lorreno.action.rear.ACTION_REFRESH_HOMEPAGE";
    public static final String ACTION_REFRESH_ARTICLE = "lorreno.action.rear.ACTION_REFRESH_ARTICLE";

    public RearHomepageController() {
        // Reads the rear-tab flag and always returns true, so the Action's result is the Boolean
        // from RedDotService with no error path.
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_REAR_TAB_NEW_FLAG.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                RedDotService redDotService = LCBusiness.getService(RedDotService.class);
                action.setResult(redDotService.isRearTabNew());
                return true;
            }
        });
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_SET_ACTIVITY_CENTER_NEW_FLAG.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Argument 0 is the new flag; the result is read back from the service after
                // setting it, so it reports the stored value rather than echoing the argument.
                final  boolean isNew = action.getBooleanArg(0);
                RedDotService redDotService = LCBusiness.getService(RedDotService.class);
                redDotService.setActivityCenterNew(isNew);
                action.setResult(redDotService.isActivityCenterNew());
                // The other handlers return a fixed true, but this one returns whatever the base
                // SynHandler's handle returns.
                return super.handle(action);
            }
        });
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_SET_ARTICLE_NEW_FLAG.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Uses the same set-then-read-back order as the activity-center handler, applied
                // to the article flag.
                final  boolean isNew = action.getBooleanArg(0);
                RedDotService redDotService = LCBusiness.getService(RedDotService.class);
                redDotService.setArticleNew(isNew);
                action.setResult(redDotService.isArticleNew());
                return super.handle(action);
            }
        });
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_REAR_TAB_NEW_FLAG.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {

                PlatformService platformService = LCBusiness.getService(PlatformService.class);
                ArrayList<ArticleResponse> listActivity =null;
                ArrayList<ArticleResponse> listArticle=null;

                // Each fetch has its own try, so a BusinessException in one leaves only that list
                // null while the other is still used, and the action never gets an error code.
                try {
                    //1获取活动
                    listActivity = platformService.getActivityList(
                            2,
                            "1-8",
                            null,
                            null);
                } catch (BusinessException e) {
                    Log.e("25837", "REFRESH_REAR_TAB_activity_FLAG error");
                }

                try {
                    //2获取文章
                    listArticle = platformService.getActivityList(
                            1,
                            "1-3",
                            null,
                            "0");
                } catch (BusinessException e) {
                    Log.e("25837", "REFRESH_REAR_TAB_article_FLAG error");
                }

                //3 获取最新活动和最新文章的publictime
                long latestActivityTime = -1L;
                if(listActivity != null){
                    for(ArticleResponse articleResponse:listActivity){
                        if(articleResponse.getPublishTime() > latestActivityTime){
                            latestActivityTime = articleResponse.getPublishTime();
                        }
                    }
                }

                long latestArticleTime = -1L;
                if(listArticle != null){
                    for(ArticleResponse articleResponse: listArticle){
                        if(articleResponse.getPublishTime() > latestArticleTime){
                            latestArticleTime = articleResponse.getPublishTime();
                        }
                    }
                }

                // The result is positional: index 0 is the newest activity time and index 1 the
                // newest article time, so callers must read it by index.
                ArrayList<Long> listLong = new ArrayList<Long>();
                listLong.add(latestActivityTime);
                listLong.add(latestArticleTime);
                action.setResult(listLong);

                return true;
            }
        });
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_HOMEPAGE_INFO.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {

                // Both service calls share one try, so if either throws, no result is set and only
                // that exception's error code is stored. The rank list is attached to the cached
                // info object before it becomes the result.
                RearService rearService = LCBusiness.getService(RearService.class);
                ChildStoryService childStoryService=LCBusiness.getService(ChildStoryService.class);
                RearHomepageInfo rearHomepageInfo;
                try {
                    Log.i("32752", "rearcontroller_handle_get_homepage");
                    rearHomepageInfo = rearService.getCacheHomepageInfo();

                    List<AlbumResponse> albumResponseArrayList=childStoryService.getChildRankList();
                    rearHomepageInfo.setmCacheChildRankList(albumResponseArrayList);
                    action.setResult(rearHomepageInfo);
                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }
                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_HOMEPAGE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {

                RearService rearService = LCBusiness.getService(RearService.class);

                try {
                    Log.i("25837", "rearcontroller_handle_refresh_homepage");
                    // The homepage refresh result or error code is stored first, so the rank-list
                    // callback below can tell through action.hasError whether this step failed.
                    action.setResult(rearService.refreshHomepageInfo());

                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }

                ChildStoryService childStoryService=LCBusiness.getService(ChildStoryService.class);
                // The callback leaves this action's result alone and reports the rank refresh by
                // posting a separate DONE action through this controller.
                ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack=new
                        ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>>() {
                            @Override
                            public void onSuccess(ArrayList<AlbumResponse> result) {
                                Log.i("25837", "rearcontroller_handle_refresh_homepage onSuccess");
                                final Action callRearTabDoneAction = new ActionBuilder()
                                        .actionName(ACTION_REFRESH_REAR_RANK_LIST_DONE)
                                        .args(result).build();
                                // On success the DONE action carries the rank list as its argument
                                // and copies the homepage error code, so one listener sees both
                                // outcomes.
                                if (action.hasError()) {
                                    callRearTabDoneAction.setErrorCode(action.getErrorCode());
                                }
                                RearHomepageController.this.post(callRearTabDoneAction);
                            }

                            @Override
                            public void onError(int errorCode, String errorPhrase) {
                                Log.i("25837", "rearcontroller_handle_refresh_homepage onError");
                                // On failure the DONE action carries only the rank service's error
                                // code and no list.
                                final Action callRankTabDoneAction = new ActionBuilder()
                                        .actionName(ACTION_REFRESH_REAR_RANK_LIST_DONE)
                                        .errorCode(errorCode).build();
                                RearHomepageController.this.post(callRankTabDoneAction);
                            }
                        };

                try {
                    // If this call throws, the stack trace is printed, no DONE action is posted
                    // from here, and the handler still returns true.
                    childStoryService.refreshChildRankList(serviceDataCallBack);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_ARTICLE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {

                RearArticleService rearArticleService = LCBusiness.getService(RearArticleService.class);
                try {
                    // The result is whatever getArticleListCacheFirst returns for the argument 3;
                    // on BusinessException only the error code is set.
                    action.setResult(rearArticleService.getArticleListCacheFirst(3));
                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }
                return true;
            }
        });
    }
}
