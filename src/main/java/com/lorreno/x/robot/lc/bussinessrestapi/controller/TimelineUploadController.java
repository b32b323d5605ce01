/*
 * Drives timeline uploads: named actions are routed to handlers, and the controller reacts to
 * callbacks from the upload manager service. The constructor registers every handler and the two
 * listeners. ACTION_INIT_UPLOAD gives the controller to the manager's start.
 * ACTION_START_UPLOADINFO wraps each upload info in a TimelineUploadService that has this
 * controller as its UploadListener. As that listener, the controller fetches an upload token when
 * a file starts, hands the token URL to the manager, and at commit imports the file into the
 * timeline, then posts two refresh actions. Services are looked up through LCBusiness.getService
 * on each call, and mUIHandler is the only instance state.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import android.os.Handler;
import android.util.Pair;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadTokenInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.TimelineService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.TimelineUploadManagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.TimelineUploadService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ImportTimelineCommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineUploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

/** 云相册上传控制
 */
public class TimelineUploadController extends BusinessController implements UploadListener<ImportTimelineCommitInfo> {

    /**
     * Action names are compared with equals in canHandle and isListening. Senders must build
     * actions with these exact strings, so changing a value means its handler or listener no
     * longer matches.
     */
    public static final String ACTION_INIT_UPLOAD              = "lorreno.action.timeline.upload.ACTION_INIT_UPLOAD";
    public static final String ACTION_START_UPLOADINFO = "lorreno.action.timeline.upload.ACTION_START_UPLOADINFO";
    public static final String ACTION_RESUME_UPLOAD = "lorreno.action.timeline.upload.ACTION_RESUME_UPLOAD";
    public static final String ACTION_STOP_UPLOAD = "lorreno.action.timeline.upload.ACTION_STOP_UPLOAD";
    public static final String ACTION_GET_FILE_TOKEN_URL       = "lorreno.action.timeline.ACTION_GET_FILE_TOKEN_URL";
    public static final String ACTION_COMMIT                   = "lorreno.action.timeline.ACTION_COMMIT";
    /**
     * The two INFORM refresh names are posted by this controller after a successful commit, with
     * Pair(uploadId, recordId) as the only argument. No handler in this controller claims them.
     */
    public static final String ACTION_INFORM_TIMELINE_TO_REFRESH = "lorreno.action.timeline.ACTION_INFORM_TIMELINE_TO_REFRESH";
    public static final String ACTION_INFORM_TIMELINE_MORE_TO_REFRESH = "lorreno.action.timeline.ACTION_INFORM_TIMELINE_MORE_TO_REFRESH";
    public static final String ACTION_CHECK_IS_UPLOADING_BY_BABY_ID = "lorreno.action.upload.ACTION_CHECK_IS_UPLOADING_BY_BABY_ID";
    public static final String ACTION_INFORM_TO_PROGRESS = "lorreno.action.timeline.ACTION_INFORM_TO_PROGRESS";
    public static final String ACTION_INFORM_TO_ERROR = "lorreno.action.timeline.ACTION_INFORM_TO_ERROR";

    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * the controller, and building it on a thread without a Looper throws. onStartCommit uses it
     * to run its refresh posts on that thread.
     */
    private Handler mUIHandler = new Handler();

    /**
     * Field initializers run before the constructor body, so every anonymous handler and listener
     * field is already assigned when it is registered here.
     */
    public TimelineUploadController() {
        addActionHandler();
        addActionListener();
    }

    /**
     * A handler left out of this list never receives its action. The token and commit handlers
     * each pair with a listener registered in addActionListener.
     */
    private void addActionHandler() {
        addActionHandler(initUploadHandler);
        addActionHandler(startUploadInfoHandler);
        addActionHandler(checkIsUploadingByBabyIdHandler);

        addActionHandler(resumeUploadHandler);
        addActionHandler(stopUploadHandler);

        addActionHandler(getFileTokenUrlHandler);
        addActionHandler(commitHandler);
    }

    /**
     * Only the token and commit actions have listeners. The other handlers finish their work
     * inside handle, either through setResult or by calling the manager directly.
     */
    private void addActionListener() {
        addActionListener(getFileTokenUrlListener);
        addActionListener(commitListener);
    }


    private IOHandler initUploadHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_INIT_UPLOAD.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)  {
            LogUtil.d("50339","handle timeline ACTION_INIT_UPLOAD action ");
            TimelineUploadManagerService timelineUploadManagerService = LCBusiness.getService(TimelineUploadManagerService.class);
            LogUtil.d("50339","ACTION_INIT_UPLOAD timelineUploadManagerService : "+timelineUploadManagerService);
            // The manager receives the same controller object that is given to every
            // TimelineUploadService as its listener.
            timelineUploadManagerService.start(TimelineUploadController.this);
            // Returns true whatever the manager does, because nothing here checks for a failure.
            return true;
        }
    };

    private IOHandler startUploadInfoHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_START_UPLOADINFO.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)  {
            // The cast is unchecked, so an argument that is not an ArrayList throws
            // ClassCastException here. A null or empty list skips the loop and the handler still
            // returns true.
            ArrayList<TimelineUploadInfo> timelineUploadInfoList = (ArrayList<TimelineUploadInfo>) action.getArg(0);
            LogUtil.d("50339","IO handle with directly data callback timeline ACTION_START_UPLOADINFO action timelineUploadInfoList : "+ timelineUploadInfoList);

            if(timelineUploadInfoList != null && !timelineUploadInfoList.isEmpty()) {
                TimelineUploadManagerService timelineUploadManagerService = LCBusiness.getService(TimelineUploadManagerService.class);
                LogUtil.d("50339","ACTION_START_UPLOADINFO timelineUploadManagerService : "+timelineUploadManagerService);

                for (TimelineUploadInfo timelineUploadInfo : timelineUploadInfoList) {
                    // Each info gets its own service with this controller as listener. For
                    // example, a list of three infos starts three services through
                    // startNewUploadService, in list order.
                    TimelineUploadService timelineUploadService = new TimelineUploadService(timelineUploadInfo,TimelineUploadController.this);
                    timelineUploadManagerService.startNewUploadService(timelineUploadService);
                }
            }

            return true;
        }

    };


    private UIHandler checkIsUploadingByBabyIdHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_CHECK_IS_UPLOADING_BY_BABY_ID.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Argument 0 is read as a long and passed unchanged to the manager lookup.
            long babyId = action.getLongArg(0);
            TimelineUploadManagerService timelineUploadManagerService = LCBusiness.getService(TimelineUploadManagerService.class);
            LogUtil.d("50339","ACTION_CHECK_IS_UPLOADING_BY_BABY_ID timelineUploadManagerService : "+timelineUploadManagerService+" babyId : "+babyId);

            ArrayList<TimelineUploadInfo> timelineUploadInfoList = timelineUploadManagerService.checkIsUploadingByBabyId(babyId);

            // The caller reads the manager's list through getResult. It is stored exactly as the
            // manager returned it, including a null or empty list.
            action.setResult(timelineUploadInfoList);

            return true;
        }

    };

    // 继续上传
    private IOHandler resumeUploadHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_RESUME_UPLOAD.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)  {
            LogUtil.d("50339","handle timeline ACTION_RESUME_UPLOAD action ");
            TimelineUploadManagerService timelineUploadManagerService = LCBusiness.getService(TimelineUploadManagerService.class);

            // Reads no arguments from the action; resuming is left entirely to the manager.
            timelineUploadManagerService.resume();

            return true;
        }
    };

    // 停止上传
    private UIHandler stopUploadHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_STOP_UPLOAD.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            LogUtil.d("50339","handle timeline ACTION_STOP_UPLOAD action ");
            TimelineUploadManagerService timelineUploadManagerService = LCBusiness.getService(TimelineUploadManagerService.class);

            // Reads no arguments from the action; stopping is left entirely to the manager.
            timelineUploadManagerService.stop();
            return true;
        }
    };

    // 获取文件上传地址
    private IOHandler getFileTokenUrlHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_GET_FILE_TOKEN_URL.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)  {
            LogUtil.d("50339","handle timeline ACTION_GET_FILE_TOKEN_URL action ");
            PlatformService service = LCBusiness.getService(PlatformService.class);
            try {
                UploadTokenInfo uploadTokenInfo = service.getUploadToken();
                // On success the result is the UploadTokenInfo. On BusinessException the result
                // stays unset and only the error code is filled, which is what
                // getFileTokenUrlListener tests through hasError.
                action.setResult(uploadTokenInfo);
                LogUtil.d("50339","handle timeline ACTION_GET_FILE_TOKEN_URL uploadTokenInfo : "+uploadTokenInfo);
            } catch (BusinessException e) {
                e.printStackTrace();
                LogUtil.d("50339","timeline ACTION_GET_FILE_TOKEN_URL errorCode "+e.errorCode);
                action.setErrorCode(e.errorCode);
            }

            // Unlike the other handlers, which return true, this one returns whatever IOHandler's
            // own handle returns.
            return super.handle(action);
        }
    };

    // 将上传的文件导入到云相册
    private IOHandler commitHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_COMMIT.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            ImportTimelineCommitInfo importTimelineCommitInfo = action.getArg(0,ImportTimelineCommitInfo.class);
            LogUtil.d("50339","handle ACTION_COMMIT importTimelineCommitInfo : "+importTimelineCommitInfo);

            TimelineService timelineService = LCBusiness.getService(TimelineService.class);
            try {
                // The Pair's first element is the success flag and its second is the record id
                // created in the timeline.
                Pair<Boolean,Long> importSuccess = timelineService.importMediaToTimeline(importTimelineCommitInfo);
                LogUtil.d("50339"," handle ACTION_COMMIT importSuccess ? "+String.valueOf(importSuccess.first)+" recordId : "+String.valueOf(importSuccess.second));
                if (!importSuccess.first) {
                    // A false flag without an exception is reported as error code 14001 and no
                    // result is set, so commitListener takes its failure branch.
                    action.setErrorCode(14001);
                } else {
                    // The result pairs the upload id from the commit info with the new record id.
                    // For example, upload 7 importing as record 42 gives (7, 42), which
                    // commitListener unpacks in that order.
                    Pair<Long,Long> resultPair = new Pair<>(importTimelineCommitInfo.getUploadId(),importSuccess.second);
                    action.setResult(resultPair);
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                action.setErrorCode(e.errorCode);
            }

            return true;
        }
    };

    private ActionListener getFileTokenUrlListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return ACTION_GET_FILE_TOKEN_URL.equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d("50339","timeline ACTION_GET_FILE_TOKEN_URL onHandled action has error ? : "+action.hasError()+
                                     " currentThread : "+Thread.currentThread());

            TimelineUploadManagerService timelineUploadManagerService = LCBusiness.getService(TimelineUploadManagerService.class);

            if (action.hasError()) {
                timelineUploadManagerService.uploadFailed();
            } else {
                // Reached only when the handler set no error code, so the result is the
                // UploadTokenInfo stored by getFileTokenUrlHandler.
                UploadTokenInfo uploadTokenInfo = (UploadTokenInfo) action.getResult();
                timelineUploadManagerService.uploadFile(uploadTokenInfo.getUrl());
            }

            return true;
        }
    };

    private ActionListener commitListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return ACTION_COMMIT.equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            TimelineUploadManagerService timelineUploadManagerService = LCBusiness.getService(TimelineUploadManagerService.class);

            LogUtil.d("50339"," onHandled currentThread : "+Thread.currentThread());
            if (action.hasError()) {
                LogUtil.d("50339","timeline ACTION_COMMIT onHandled error action errorCode : "+action.getErrorCode());
                timelineUploadManagerService.uploadFailed();
            } else {
                // The Pair built by commitHandler: first is the upload id, second is the record
                // id.
                Pair<Long,Long> resultPair = (Pair<Long, Long>) action.getResult();

                long uploadId = resultPair.first;
                long recordId = resultPair.second;
                LogUtil.d("50339","timeline ACTION_COMMIT onHandled action uploadId: "+uploadId+" recordId : "+recordId);

                // The manager is told about the success before either refresh action is posted.
                timelineUploadManagerService.commitSuccess();

                // 通知云相册主界面进行刷新
                Action informTimelineToRefreshAction = new ActionBuilder()
                        .actionName(ACTION_INFORM_TIMELINE_TO_REFRESH)
                        .args(resultPair)
                        .build();
                // Both refresh actions carry the same Pair instance as their argument and go
                // through the controller's own post.
                TimelineUploadController.this.post(informTimelineToRefreshAction);

                // 通知云相册-更多的界面进行刷新
                Action informTimelineMoreToRefreshAction = new ActionBuilder()
                        .actionName(ACTION_INFORM_TIMELINE_MORE_TO_REFRESH)
                        .args(resultPair)
                        .build();
                TimelineUploadController.this.post(informTimelineMoreToRefreshAction);
            }

            return true;
        }
    };

    @Override
    public void onStartUploadCurrentFile() {
        LogUtil.d("50339","timeline onStartUploadCurrentFile ");
        PlatformService platformService = LCBusiness.getService(PlatformService.class);
        TimelineUploadManagerService timelineUploadManagerService = LCBusiness.getService(TimelineUploadManagerService.class);
        UploadTokenInfo uploadTokenInfo;
        try {
            uploadTokenInfo = platformService.getUploadToken();
            LogUtil.d("50339","handle timeline onStartUploadCurrentFile uploadTokenInfo : "+uploadTokenInfo);
        } catch (BusinessException e) {
            e.printStackTrace();
            LogUtil.d("50339","timeline onStartUploadCurrentFile errorCode "+e.errorCode);
            timelineUploadManagerService.uploadFailed();
            // The early return keeps uploadFile from being reached with an unassigned token after
            // a failure has already been reported through uploadFailed.
            return;
        }
        // Only the URL from the token info is passed on; the rest of UploadTokenInfo is not used
        // here.
        timelineUploadManagerService.uploadFile(uploadTokenInfo.getUrl());
    }

    @Override
    public void onUploadError(long uploadId, int uploadStage, int errorCode) {
        LogUtil.d("50339","timeline onUploadError uploadId : "+uploadId+" uploadStage : "+uploadStage+" errorCode : "+errorCode);
    }

    @Override
    public void onUploadProgress(long uploadId, int progress) {
        LogUtil.d("50339","timeline onUploadProgress uploadId : "+uploadId+" progress : "+progress);
    }

    @Override
    public void onStartCommit(ImportTimelineCommitInfo importTimelineCommitInfo) {
        LogUtil.d("50339","timeline onStartCommit importTimelineCommitInfo : "+importTimelineCommitInfo);
        TimelineService timelineService = LCBusiness.getService(TimelineService.class);
        TimelineUploadManagerService timelineUploadManagerService = LCBusiness.getService(TimelineUploadManagerService.class);

        try {
            Pair<Boolean,Long> importSuccess = timelineService.importMediaToTimeline(importTimelineCommitInfo);
            LogUtil.d("50339"," timeline onStartCommit importSuccess ? "+String.valueOf(importSuccess.first)+" recordId : "+String.valueOf(importSuccess.second));
            // A false flag is treated like an exception: the manager gets uploadFailed. Here 14001
            // appears only in the log and is not stored anywhere.
            if (!importSuccess.first) {
                LogUtil.d("50339","timeline onStartCommit onHandled error action errorCode : 14001");
                timelineUploadManagerService.uploadFailed();
            } else {
                // Declared final so the anonymous Runnable below can capture it.
                final Pair<Long,Long> resultPair = new Pair<>(importTimelineCommitInfo.getUploadId(),importSuccess.second);


                long uploadId = resultPair.first;
                long recordId = resultPair.second;
                LogUtil.d("50339","timeline ACTION_COMMIT onHandled action uploadId: "+uploadId+" recordId : "+recordId);

                // Called on the calling thread before the refresh posts are queued, so the manager
                // learns of the success before any refresh action exists.
                timelineUploadManagerService.commitSuccess();

                // Posting through mUIHandler moves both post calls onto the Looper thread that
                // mUIHandler was built on. They run after this method returns, in the order
                // written.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 通知云相册主界面进行刷新
                        Action informTimelineToRefreshAction = new ActionBuilder()
                                .actionName(ACTION_INFORM_TIMELINE_TO_REFRESH)
                                .args(resultPair)
                                .build();
                        post(informTimelineToRefreshAction);

                        // 通知云相册-更多的界面进行刷新
                        Action informTimelineMoreToRefreshAction = new ActionBuilder()
                                .actionName(ACTION_INFORM_TIMELINE_MORE_TO_REFRESH)
                                .args(resultPair)
                                .build();
                        post(informTimelineMoreToRefreshAction);
                    }
                });


            }
        } catch (BusinessException e) {
            e.printStackTrace();
            LogUtil.d("50339","timeline onStartCommit onHandled error action errorCode : "+e.errorCode);
            // A BusinessException from the import ends the same way as a false success flag: one
            // uploadFailed call and no refresh actions.
            timelineUploadManagerService.uploadFailed();
        }
    }

}
