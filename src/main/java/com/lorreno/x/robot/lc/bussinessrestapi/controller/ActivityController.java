/*
 * Routes activity-related actions to ActivityService and hands each outcome back on the Action
 * itself. The constructor registers one anonymous IOHandler per action name: canHandle matches a
 * single constant, and handle reads positional args, calls one service method, then stores either
 * the result through setResult or the BusinessException's errorCode through setErrorCode. Most
 * handlers then return super.handle(action); the quit handler, failed joins and empty user lists
 * return true themselves instead. The service is looked up from LCBusiness inside each call, so
 * the controller keeps no fields beyond the handlers it registers and its name constants.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import android.util.Log;
import android.util.Pair;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ActivityPageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ActivityService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.JoinActivityRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ActivityResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserActivityResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.UserResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every handler is added in the constructor, so each instance supports the same fixed set of
 * action names from the moment it is built.
 */
public class ActivityController extends BusinessController {

    public ActivityController() {
        super();

        // Each handle reads its args by position without re-checking the action name, so it relies
        // on receiving only actions that its own canHandle accepted.
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                // Calling equals on the constant rather than on the action name means a null name
                // yields false instead of throwing.
                return ACTION_QUIT_ACTIVITY.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Arg 0 is the upload id and arg 1 is a list position; the position is never sent
                // to the service, only echoed back beside the outcome.
                Long uploadId = action.getLongArg(0);
                int position = action.getIntArg(1);
                // The service is fetched from LCBusiness on every call rather than once at
                // construction, the same pattern each handler below follows.
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                try {
                    boolean quitResult = activityService.quitActivity(uploadId);
                    // Pairs the echoed position with the service outcome, for example position 3
                    // and a successful quit give Pair(3, true), so the caller can tell which row
                    // the answer belongs to.
                    Pair<Integer, Boolean> quitActivityResultPair = new Pair<Integer, Boolean>(position, quitResult);
                    action.setResult(quitActivityResultPair);
                } catch (BusinessException be) {
                    // On failure no result is set; the caller receives only the exception's
                    // errorCode.
                    action.setErrorCode(be.errorCode);
                }
                // This handler returns true itself on both the success and the error path and
                // never delegates to super.handle, unlike the handlers after it.
                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_ALREADY_IN_ACTIVITY.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                try {
                    // Passes 20 to the cached lookup, while the refresh and load-more handlers
                    // below pass 1 and 30 to their service calls.
                    List<UserActivityResponse> alreadyInActivityList = activityService.getCacheAlreadyInActivityList(20);
                    action.setResult(alreadyInActivityList);
                    // Logged only after setResult; a BusinessException thrown by the service skips
                    // this line.
                    Log.i("32752","activity_controller_handle_get_activity");
                }catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }
                // The result or error code is already on the action when it is delegated, so
                // super.handle sees the filled-in action.
                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_ALREADY_IN_ACTIVITY.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Logged on entry, before the service call, and again after the list has been
                // stored.
                Log.i("32752","activity_controller_handle_refresh_activity");
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                try {
                    // Uses the same arguments, 1 and 30, as the load-more handler; the two actions
                    // differ only in which service method they call.
                    List<UserActivityResponse> userActivityResponseList = activityService.refreshAlreadyInActivityList(1,30);
                    action.setResult(userActivityResponseList);
                    // The list is turned into text by string concatenation, so a null list logs as
                    // null and a long list produces a long log entry.
                    Log.i("32752","activity_controller_handle_refresh_activity finish userActivityResponseList : " + userActivityResponseList);
                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }


                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_LOAD_MORE_ALREADY_IN_ACTIVITY.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                try {
                    // Same 1 and 30 as the refresh handler above, but routed to
                    // loadMoreAlreadyInActivityList.
                    List<UserActivityResponse> alreadyInActivityList = activityService.loadMoreAlreadyInActivityList(1,30);
                    action.setResult(alreadyInActivityList);
                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }
                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_INIT_ACTIVITY_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                // Unlike the other handlers, this call sits outside any try block, so this path
                // never sets an error code.
                ArrayList<ActivityResponse> activityList = activityService.getCacheActivityList(30);
                action.setResult(activityList);
                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_ACTIVITY_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                try {
                    // Requests with 1 and 30, the same pair used by the already-in-activity
                    // refresh and load-more handlers.
                    ArrayList<ActivityResponse> refreshActivityList = activityService.getRefreshActivityList(1, 30);
                    action.setResult(refreshActivityList);
                } catch (BusinessException e) {
                    // The stack trace is printed first; the action itself carries only the numeric
                    // code.
                    e.printStackTrace();
                    action.setErrorCode(e.errorCode);
                }
                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_ACTIVITY_INTRODUCTION.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                // Only the upload id is read here; the order is fixed at -1, whereas the
                // refresh-introduction handler takes it from arg 1.
                Long uploadId = action.getLongArg(0);
                try {
                    // For example, upload id 5 leads to getActivityPageInfo(5, -1, 1, 20), with
                    // the last two values fixed.
                    ActivityPageInfo activityPage = activityService.getActivityPageInfo(uploadId, -1, 1, 20);
                    action.setResult(activityPage);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    action.setErrorCode(e.errorCode);
                }
                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_ACTIVITY_INTRODUCTION.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                Long uploadId = action.getLongArg(0);
                // Arg 1 is passed as the selected order to the same service call, which keeps the
                // fixed 1 and 20.
                int selectedOrder = action.getIntArg(1);
                try {
                    ActivityPageInfo activityPage = activityService.getActivityPageInfo(uploadId, selectedOrder, 1, 20);
                    action.setResult(activityPage);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    action.setErrorCode(e.errorCode);
                }
                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_ACTIVITY_USER_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                Long uploadId = action.getLongArg(0);
                int selectedOrder = action.getIntArg(1);
                try {
                    // Fixed arguments 1 and 20 fetch the first batch, while the more-userinfos
                    // handler reads the start and count from args 2 and 3.
                    ArrayList<UserResponse> userList = activityService.getMoreActivityUserList(uploadId, selectedOrder, 1, 20);
                    // An empty list becomes error code 13 with no result, and the handler returns
                    // true without reaching super.handle.
                    if (userList.isEmpty()) {
                        action.setErrorCode(13);
                        return true;
                    }
                    action.setResult(userList);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    action.setErrorCode(e.errorCode);
                }

                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_MORE_ACTIVITY_USERINFOS.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                Long uploadId = action.getLongArg(0);
                int selectedOrder = action.getIntArg(1);
                // Args 0 to 3 are the upload id, order, start position and count, passed to the
                // service in that same order.
                int startPos = action.getIntArg(2);
                int num = action.getIntArg(3);
                try {
                    // For example, args (9, 2, 21, 20) become getMoreActivityUserList(9, 2, 21,
                    // 20).
                    ArrayList<UserResponse> userList = activityService.getMoreActivityUserList(uploadId, selectedOrder, startPos, num);
                    // Same empty-list rule as the refresh handler above: code 13, no result, early
                    // return true.
                    if (userList.isEmpty()) {
                        action.setErrorCode(13);
                        return true;
                    }
                    action.setResult(userList);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    action.setErrorCode(e.errorCode);
                }

                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_CLICK_ZAN_OF_ALREADY_ACTIVITY.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                Long uploadId = action.getLongArg(0);
                try {
                    // Passes 0L as the user id, so only the upload id comes from the action; the
                    // returned long is boxed into the result.
                    long clickZanPersonCount = activityService.clickZanPerson(uploadId, 0L);
                    action.setResult(clickZanPersonCount);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    action.setErrorCode(e.errorCode);
                }
                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_CLICK_ZAN_PERSON.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                Long uploadId = action.getLongArg(0);
                // Both ids come from the action, args 0 and 1, unlike the handler above, which
                // fixes the user id at 0L.
                Long userId = action.getLongArg(1);
                try {
                    long clickZanPersonCount = activityService.clickZanPerson(uploadId, userId);
                    action.setResult(clickZanPersonCount);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    action.setErrorCode(e.errorCode);
                }
                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_LAPIAO.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                Long uploadId = action.getLongArg(0);
                Long userId = action.getLongArg(1);
                try {
                    // The string returned by the service becomes the result as is.
                    String laPiaoUrl = activityService.getLaPiaoUrl(uploadId, userId);
                    action.setResult(laPiaoUrl);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    action.setErrorCode(e.errorCode);
                }
                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_JOIN_ACTIVITY.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Arg 0 must be a JoinActivityRequest; any other type fails with
                // ClassCastException before the service is reached.
                JoinActivityRequest joinActivityRequest = (JoinActivityRequest) action.getArg(0);
                LogUtil.d("50339", "handle ACTION_JOIN_ACTIVITY joinActivityRequest : " + joinActivityRequest);
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                try {
                    boolean joinSuccess = activityService.joinActivity(joinActivityRequest);
                    LogUtil.d("50339", "handle ACTION_JOIN_ACTIVITY joinSuccess : " + joinSuccess);
                    // A false return without an exception is reported as error code 11001, and the
                    // handler returns true early, bypassing super.handle.
                    if (!joinSuccess) {
                        action.setErrorCode(11001);
                        return true;
                    }
                    LogUtil.d("50339", "activity controller ACTION_JOIN_ACTIVITY success ");
                    // On success the result is the request's upload id rather than the boolean
                    // from the service.
                    action.setResult(joinActivityRequest.getUploadId());
                } catch (BusinessException e) {
                    e.printStackTrace();
                    // The code is logged before it is copied onto the action, so it appears in the
                    // log even if a later step changes it.
                    LogUtil.d("50339", "handle ACTION_JOIN_ACTIVITY error code : " + e.errorCode);
                    action.setErrorCode(e.errorCode);
                }

                return super.handle(action);
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_BABY_INFO.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                LogUtil.d("50339", "handle ACTION_GET_BABY_INFO ");
                ActivityService activityService = LCBusiness.getService(ActivityService.class);
                try {
                    // No args are read from the action; the baby info comes entirely from the
                    // service.
                    BabyInfo babyInfo = activityService.getCurrentBabyInfo();
                    action.setResult(babyInfo);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    LogUtil.d("50339", "handle ACTION_GET_BABY_INFO error code : " + e.errorCode);
                    action.setErrorCode(e.errorCode);
                }

                return super.handle(action);
            }
        });
    }

    /**
     * Each name is built by joining compile-time constant strings, so the whole expression is
     * itself a compile-time constant and the + adds no runtime work.
     */
    public static final String ACTION_ALREADY_IN_ACTIVITY_LAPIAO = "lorreno.action.rear" + ".ACTION_ALREADY_IN_ACTIVITY_LAPIAO";
    public static final String ACTION_ALREADY_IN_ACTIVITY_BANNER_CLICK = "lorreno.action.rear" + ".ACTION_ALREADY_IN_ACTIVITY_BANNER_CLICK";

    /**
     * canHandle compares the full text, so a sender's Action must carry these exact characters for
     * its handler to be chosen.
     */
    public static final String ACTION_QUIT_ACTIVITY = "lorreno.action" + ".activity.ACTION_QUIT_ACTIVITY";
    public static final String ACTION_GET_ALREADY_IN_ACTIVITY = "lorreno" + ".action.rear.ACTION_GET_ALREADY_IN_ACTIVITY";
    public static final String ACTION_REFRESH_ALREADY_IN_ACTIVITY = "lorreno.action.rear" + ".ACTION_REFRESH_ALREADY_IN_ACTIVITY";
    public static final String ACTION_LOAD_MORE_ALREADY_IN_ACTIVITY = "lorreno.action.rear" + ".ACTION_LOAD_MORE_ALREADY_IN_ACTIVITY";

    public static final String ACTION_GET_INIT_ACTIVITY_LIST = "lorreno" + ".action.activity. ACTION_GET_INIT_ACTIVITY_LIST";
    public static final String ACTION_REFRESH_ACTIVITY_LIST = "lorreno.action" + ".activity.ACTION_REFRESH_ACTIVITY_LIST";

    public static final String ACTION_GET_ACTIVITY_INTRODUCTION = "lorreno.action.activity" + ".ACTION_GET_ACTIVITY_INTRODUCTION";
    public static final String ACTION_REFRESH_ACTIVITY_INTRODUCTION = "lorreno.action.activity." + " ACTION_REFRESH_ACTIVITY_INTRODUCTION";
    public static final String ACTION_REFRESH_ACTIVITY_USER_LIST = "lorreno.action.activity." + " ACTION_REFRESH_ACTIVITY_USER_LIST";
    public static final String ACTION_GET_MORE_ACTIVITY_USERINFOS = "lorreno.action.activity" + ".ACTION_GET_MORE_ACTIVITY_USERINFOS";
    public static final String ACTION_GET_CLICK_ZAN_OF_ALREADY_ACTIVITY = "lorreno.action.activity" + ".ACTION_GET_CLICK_ZAN_OF_ALREADY_ACTIVITY";
    public static final String ACTION_GET_CLICK_ZAN_PERSON = "lorreno.action.activity" + ".ACTION_GET_CLICK_ZAN_PERSON";
    public static final String ACTION_LAPIAO = "lorreno.action.activity.ACTION_LAPIAO";

    public static final String ACTION_JOIN_ACTIVITY = "lorreno.action.activity.ACTION_JOIN_ACTIVITY";
    public static final String ACTION_INFORM_COMMIT_RESULT = "lorreno.action" + ".activity.ACTION_INFORM_COMMIT_RESULT";
    public static final String ACTION_GET_BABY_INFO = "lorreno.action.activity.ACTION_GET_BABY_INFO";

    // upload files.
    public static final String ACTION_UPLOAD_FILES = "lorreno.action.activity" + ".ACTION_UPLOAD_FILES";
    public static final String ACTION_GET_FILE_TOKEN_URL = "lorreno.action.activity.ACTION_GET_FILE_TOKEN_URL";

    public static final String ACTION_FORM_COMMIT_INFO = "lorreno.action" + ".activity.ACTIOJN_FORM_COMMIT_INFO";

    public static final String ACTION_CLICK_QUIT_ACTIVITY = "lorreno.action." + "activity" + ".ACTION_CLICK_QUIT_ACTIVITY";
    public static final String ACTION_CLICK_ZAN_PERSON = "lorreno.action" + ".activity.ACTION_CLICK_ZAN_PERSON";
}
