/*
 * Connects the action bus to the activity upload manager. Actions from the UI start the manager,
 * queue an ActivityUplaodInfo as a new ActivityUploadService, ask whether uploads are running, and
 * resume or stop them. The controller is also the manager's UploadListener, and it turns those
 * callbacks into posted actions. A file upload goes from onStartUploadCurrentFile to
 * ACTION_GET_FILE_TOKEN_URL, whose listener passes the token URL to uploadFile or reports
 * uploadFailed. A commit goes from onStartCommit to ACTION_COMMIT, whose listener maps the
 * returned code to commitSuccess or uploadFailed and may post refresh and join-count actions.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import android.util.Pair;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadTokenInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ActivityService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ActivityUploadManagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ActivityUploadService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ActivityUplaodInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.JoinActivityRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;
import com.lorreno.utils.LogUtil;

/**
 * All handlers and listeners are registered in the constructor. The constants below are the action
 * names other code posts or listens for, and two of them get an id prefixed when posted.
 */
public class ActivityUplaodController extends BusinessController implements UploadListener<JoinActivityRequest> {

    /**上传初始化*/
    public final static String  ACTION_INIT_UPLOAD = "lorreno.action.upload.ACTION_INIT_UPLOAD";
    /**开始上传表单*/
    public final static String  ACTION_START_UPLOADINFO =  "lorreno.action.upload.ACTION_START_UPLOADINFO";
    /**状态检测上传任务是否在上传(id)*/
    public final static String  ACTION_CHECK_IS_UPLOADING_BY_ID = "lorreno.action.upload.ACTION_CHECK_IS_UPLOADING_BY_ID";
    /**状态检测上传任务是否在上传*/
    public final static String  ACTION_CHECK_IS_UPLOADING = "lorreno.action.upload.ACTION_CHECK_IS_UPLOADING";
    /**恢复上传*/
    public final static String ACTION_RESUME_UPLOAD = "lorreno.action.upload.ACTION_RESUME_UPLOAD";
    /**停止上传*/
    public final static String ACTION_STOP_UPLOAD = "lorreno.action.upload.ACTION_STOP_UPLOAD";

    /** Action: 获取token*/
    public final static String ACTION_GET_FILE_TOKEN_URL = "lorreno.action.activity.ACTION_GET_FILE_TOKEN_URL";
    /** Action: 提交上传参与活动请求*/
    public final static String ACTION_COMMIT = "lorreno.action.activity.ACTION_COMMIT";

    /** Action: 参与活动成功，通知刷新(前面带活动ID)*/
    public final static String ACTION_INFORM_TO_REFRESH = "lorreno.action.activity.ACTION_INFORM_TO_REFRESH";

    /** Action: 参与活动成功，通知参与人数增加(参数为活动ID)*/
    public final static String ACTION_INFORM_TO_CHANGE_JOIN_NUMBER = "lorreno.action.activity.ACTION_INFORM_TO_CHANGE_JOIN_NUMBER";
    /** 通知上传进度*/
    public final static String ACTION_INFORM_TO_PROGRESS = "lorreno.action.activity.ACTION_INFORM_TO_PROGRESS";
    /** 通知上传错误*/
    public final static String ACTION_INFORM_TO_ERROR = "lorreno.action.activity.ACTION_INFORM_TO_ERROR";

    /**
     * Each handler is matched by action name in canHandle. Results or error codes are left on the
     * Action for the listeners registered further down to read. Each handler fetches the manager
     * from LCBusiness when it runs rather than keeping a field.
     */
    public ActivityUplaodController() {

        // 注册业务动作
        addActionHandler(new UIHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_INIT_UPLOAD.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                LogUtil.d("50339","handle ACTION_INIT_UPLOAD action ");
                ActivityUploadManagerService activityUploadManagerService = LCBusiness.getService(ActivityUploadManagerService.class);
                LogUtil.d("50339","ACTION_INIT_UPLOAD activityUploadManagerService : " + activityUploadManagerService);
                // The manager gets this controller as its listener here, which is how the callback
                // methods at the end of this class are reached.
                activityUploadManagerService.start(ActivityUplaodController.this);
                return true;
            }
        });

        addActionHandler(new UIHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_START_UPLOADINFO.equals(action.getActionName());
            }
            @Override
            public boolean handle(Action action) {
                // Argument 0 must be an ActivityUplaodInfo; any other type throws
                // ClassCastException here.
                ActivityUplaodInfo activityUplaodInfo = (ActivityUplaodInfo)action.getArg(0);

                LogUtil.d("50339","handle ACTION_START_UPLOADINFO action activityUplaodInfo : "+activityUplaodInfo);
                // Each start builds a fresh ActivityUploadService with this controller as its
                // listener, then hands it to the shared manager.
                ActivityUploadService activityUploadService = new ActivityUploadService(activityUplaodInfo,ActivityUplaodController.this);
                ActivityUploadManagerService activityUploadManagerService = LCBusiness.getService(ActivityUploadManagerService.class);
                LogUtil.d("50339","ACTION_START_UPLOADINFO activityUploadManagerService : " + activityUploadManagerService);
                activityUploadManagerService.startNewUploadService(activityUploadService);
                return true;
            }
        });

        addActionHandler(new UIHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_CHECK_IS_UPLOADING_BY_ID.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The cast unboxes argument 0, so it must be a non-null Long: null throws
                // NullPointerException and an Integer throws ClassCastException.
                long activityId = (long)action.getArg(0);

                ActivityUploadManagerService activityUploadManagerService = LCBusiness.getService(ActivityUploadManagerService.class);
                // The whole Pair from the manager becomes the action result, so callers must cast
                // getResult() to Pair<Boolean, UploadInfo>.
                Pair<Boolean, UploadInfo> uploadInfoPair = activityUploadManagerService.isUploadingByUploadId(activityId);
                LogUtil.d("50339","handle ACTION_CHECK_IS_UPLOADING_BY_ID action uploadInfoPair : "+uploadInfoPair);

                action.setResult(uploadInfoPair);
                return true;
            }
        });

        addActionHandler(new UIHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_CHECK_IS_UPLOADING.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ActivityUploadManagerService activityUploadManagerService = LCBusiness.getService(ActivityUploadManagerService.class);
                boolean isUploading = activityUploadManagerService.isUploading();
                LogUtil.d("50339","handle ACTION_CHECK_IS_UPLOADING action isUploading : "+isUploading);
                // The boolean is autoboxed into the result, so callers read a Boolean.
                action.setResult(isUploading);
                return true;
            }
        });

        addActionHandler(new UIHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_RESUME_UPLOAD.equals(action.getActionName());
            }
            @Override
            public boolean handle(Action action) {
                LogUtil.d("50339","handle ACTION_RESUME_UPLOAD action ");

                ActivityUploadManagerService activityUploadManagerService = LCBusiness.getService(ActivityUploadManagerService.class);
                activityUploadManagerService.resume();
                return true;
            }
        });

        addActionHandler(new UIHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_STOP_UPLOAD.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                LogUtil.d("50339","handle ACTION_STOP_UPLOAD action ");
                ActivityUploadManagerService activityUploadManagerService = LCBusiness.getService(ActivityUploadManagerService.class);
                activityUploadManagerService.stop();
                return true;
            }
        });

        // Registered as an IOHandler, unlike the UIHandlers above; it calls
        // PlatformService.getUploadToken.
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_FILE_TOKEN_URL.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                LogUtil.d("50339","handle ACTION_GET_FILE_TOKEN_URL action ");
                PlatformService service = LCBusiness.getService(PlatformService.class);
                try {
                    // On success the token object becomes the result. On BusinessException no
                    // result is set and the exception's errorCode is stored instead, which the
                    // listener below checks with hasError().
                    UploadTokenInfo uploadTokenInfo = service.getUploadToken();
                    action.setResult(uploadTokenInfo);
                    LogUtil.d("50339","handle ACTION_GET_FILE_TOKEN_URL uploadTokenInfo : " + uploadTokenInfo);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    LogUtil.d("50339","ACTION_GET_FILE_TOKEN_URL errorCode " + e.errorCode);
                    action.setErrorCode(e.errorCode);
                }
                // The return value is left to the base IOHandler, unlike the other handlers, which
                // return true directly.
                return super.handle(action);
            }
        });

        // Runs once the token action has been handled and turns its outcome into the manager's
        // next upload step.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return ACTION_GET_FILE_TOKEN_URL.equals(action.getActionName());
            }
            @Override
            public boolean onHandled(Action action){
                LogUtil.d("50339","ACTION_GET_FILE_TOKEN_URL onHandled action ha error ? : " + action.hasError());
                ActivityUploadManagerService activityUploadManagerService = LCBusiness.getService(ActivityUploadManagerService.class);
                if(action.hasError()){
                    activityUploadManagerService.uploadFailed();
                }else{
                    UploadTokenInfo uploadTokenInfo = (UploadTokenInfo) action.getResult();
                    // Relies on the success branch having stored a non-null UploadTokenInfo; only
                    // its URL is passed to uploadFile.
                    activityUploadManagerService.uploadFile(uploadTokenInfo.getUrl());
                }
                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_COMMIT.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {


                LogUtil.d("50339","handle ACTION_COMMIT action ");
                // Argument 0 must be the JoinActivityRequest that onStartCommit posts.
                JoinActivityRequest joinActivityRequest = (JoinActivityRequest) action.getArg(0);
                ActivityService activityService = LCBusiness.getService(ActivityService.class);

                try {

                    boolean joinSuccess = activityService.joinActivity(joinActivityRequest);

                    int errorCode;

                    // The boolean is folded into the same code space as BusinessException codes:
                    // true gives 11002 and false gives 11001, so the listener can switch on one
                    // integer.
                    if(joinSuccess){
                        errorCode = 11002;
                    }else{
                        errorCode = 11001;
                    }

                    // The first element is the request's upload id. Both the normal path and the
                    // BusinessException path set such a pair, so the listener finds a result after
                    // either.
                    Pair<Long, Integer> resultPair = new Pair<>(joinActivityRequest.getUploadId(),errorCode);
                    action.setResult(resultPair);
                    LogUtil.d("50339","handle ACTION_COMMIT joinSuccess : "+joinSuccess);

                } catch (BusinessException e) {
                    e.printStackTrace();

                    Pair<Long, Integer> resultPair = new Pair<>(joinActivityRequest.getUploadId(),e.errorCode);
                    action.setResult(resultPair);
                    LogUtil.d("50339","handle ACTION_COMMIT error code : "+e.errorCode);

                }

                return true;
            }

        });

        // Decides the upload outcome from the code that the commit handler paired with the upload
        // id.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return ACTION_COMMIT.equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action){
                Pair<Long,Integer> resultPair = (Pair<Long,Integer>) action.getResult();
                // Unboxing both elements means a null id or code throws NullPointerException. The
                // variable activityId holds the upload id put in by the commit handler.
                long activityId = resultPair.first;
                int joinCode = resultPair.second;

                LogUtil.d("50339","ACTION_COMMIT onHandled action activityId: "+activityId + " joinCode : "+joinCode);

                ActivityUploadManagerService activityUploadManagerService = LCBusiness.getService(ActivityUploadManagerService.class);

                // Worked cases: joinSuccess true gives 11002, so commitSuccess runs and two
                // notifications are posted. A BusinessException with code 1510 or 11003 also
                // reaches commitSuccess but posts nothing. joinSuccess false gives 11001, which
                // falls to uploadFailed like any other code.
                switch (joinCode) {
                    case 1510:
                    case 11002:
                    case 11003:{
                        activityUploadManagerService.commitSuccess();

                        // inform: refresh and change join number
                        if (joinCode == 11002) {
                            // The name is the id placed in front of the constant, e.g. id 42 gives
                            // "42lorreno.action.activity.ACTION_INFORM_TO_REFRESH", so only
                            // listeners for that id match. The join-number action below keeps the
                            // plain name and carries the id as its argument.
                            Action informToRefreshAction = new ActionBuilder().actionName(activityId+ActivityUplaodController.ACTION_INFORM_TO_REFRESH).args(activityId).build();
                            ActivityUplaodController.this.post(informToRefreshAction);
                            Action informToChangeJoinNumber = new ActionBuilder().actionName(ACTION_INFORM_TO_CHANGE_JOIN_NUMBER).args(activityId).build();
                            ActivityUplaodController.this.post(informToChangeJoinNumber);

                        }
                        break;
                    }
                    default: {
                        activityUploadManagerService.uploadFailed();
                        break;
                    }
                }

                return true;
            }
        });

    }

    @Override
    public void onStartUploadCurrentFile() {
        LogUtil.d("50339","onStartUploadCurrentFile ");
        Action getTokenUrlAction = new ActionBuilder().actionName(ACTION_GET_FILE_TOKEN_URL).build();
        post(getTokenUrlAction);
    }

    @Override
    public void onUploadError(long uploadId, int uploadStage, int errorCode) {
        LogUtil.d("50339","onUploadError uploadId : "+uploadId + " uploadStage : " +uploadStage+ " errorCode : " +errorCode);
        // Posts an id-prefixed error name with no arguments, so listeners learn the upload id only
        // from the name; uploadStage and errorCode go only to the log.
        Action informToProgressAction = new ActionBuilder().actionName(uploadId+ACTION_INFORM_TO_ERROR).build();
        post(informToProgressAction);
    }

    @Override
    public void onUploadProgress(long uploadId, int progress){
        // Progress values are written to the log only; no action is posted for them.
        LogUtil.d("50339","onUploadProgress uploadId : "+uploadId + " progress : " +progress);
    }

    @Override
    public void onStartCommit(JoinActivityRequest commitInfo){
        LogUtil.d("50339","onStartCommit commitInfo : "+commitInfo);
        // Forwards the manager's commit request as the single argument of ACTION_COMMIT, which the
        // commit handler above reads as argument 0.
        Action commitAction = new ActionBuilder().actionName(ACTION_COMMIT).args(commitInfo).build();
        post(commitAction);
    }

}
