/*
 * Drives push-media uploads from action requests and relays upload progress back as actions. Start
 * and restart wrap the UploadInfo argument in a PushMediaUploadService that reports back to this
 * controller, then hand it to the shared PushMediaUploadManagerService; stop calls that manager's
 * stop. As the UploadListener, the controller fetches an upload token from PlatformService when
 * each file starts and passes its URL to the manager. On error, progress or commit it posts
 * ACTION_INFORM_PUSH_MEDIA_UPLOAD_INFO with an inform type and one value, through a Handler on the
 * thread that created the controller.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import android.os.Handler;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadTokenInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PushMediaUploadManagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PushMediaUploadService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.CommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadListener;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PushMediaController extends BusinessController implements UploadListener<CommitInfo> {
    /**
     * The log tag is the class's simple name plus a fixed suffix, so every message from this
     * controller shares one tag.
     */
    private final String TAG = PushMediaController.class.getSimpleName() + "50339";
    public static final String ACTION_START_UPLOAD = "com.lorreno.x.robot.phone.pushMedia.startUpload";
    public static final String ACTION_RESTART_UPLOAD = "com.lorreno.x.robot.phone.pushMedia.restartUpload";
    public static final String ACTION_STOP_UPLOAD = "com.lorreno.x.robot.phone.pushMedia.stopUpload";
    /**
     * Posted here, never handled here. Its two arguments are one of the INFORM_TYPE values below
     * and a single payload: an error code, a progress value or the first file URL.
     */
    public static final String ACTION_INFORM_PUSH_MEDIA_UPLOAD_INFO = "com.lorreno.x.robot.phone.pushMedia.inform.upload.info";

    public static final int INFORM_TYPE_ERROR = 1;
    public static final int INFORM_TYPE_PROGRESS = 2;
    public static final int INFORM_TYPE_FINISH = 3;//完成

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller. The
     * controller must therefore be constructed on a thread with a Looper, and informUI posts run
     * there.
     */
    private Handler uiHandler = new Handler();

    private IOHandler startUploadHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return PushMediaController.ACTION_START_UPLOAD.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            UploadInfo<UploadFileEntity> uploadInfo = action.getArg(0, UploadInfo.class);
            LogUtil.d(TAG, "PushMediaController handle ACTION_START_UPLOAD uploadInfo : " + uploadInfo);
            // Each start builds a fresh upload service bound to this controller as listener, so
            // the callbacks below fire for whichever upload the manager runs.
            PushMediaUploadService pushMediaUploadService = new PushMediaUploadService(uploadInfo, PushMediaController.this);
            PushMediaUploadManagerService pushMediaUploadManagerService = LCBusiness.getService(PushMediaUploadManagerService.class);
            pushMediaUploadManagerService.startNewUploadService(pushMediaUploadService);

            return true;
        }
    };

    private IOHandler restartUploadHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return PushMediaController.ACTION_RESTART_UPLOAD.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            LogUtil.d(TAG, "PushMediaController handle ACTION_RESTART_UPLOAD ");
            PushMediaUploadManagerService pushMediaUploadManagerService = LCBusiness.getService(PushMediaUploadManagerService.class);
            // Restart resumes the running upload when the manager reports one and then ignores
            // argument 0. Only when no upload is running is the argument read and a new upload
            // started, as in ACTION_START_UPLOAD.
            if (pushMediaUploadManagerService.isUploading()) {
                LogUtil.d(TAG, "PushMediaController handle ACTION_RESTART_UPLOAD isUploading then resume ");
                pushMediaUploadManagerService.resume();
            }
            else {
                LogUtil.d(TAG, "PushMediaController handle ACTION_RESTART_UPLOAD is not uploading then new upload task ");
                UploadInfo<UploadFileEntity> uploadInfo = action.getArg(0, UploadInfo.class);
                PushMediaUploadService pushMediaUploadService = new PushMediaUploadService(uploadInfo, PushMediaController.this);
                pushMediaUploadManagerService.startNewUploadService(pushMediaUploadService);
            }

            return true;
        }
    };

    /**
     * Stop is registered as a UIHandler, unlike the two IOHandlers above, and takes no arguments.
     */
    private UIHandler stopUploadHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return PushMediaController.ACTION_STOP_UPLOAD.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            LogUtil.d(TAG, "PushMediaController handle ACTION_STOP_UPLOAD " + PushMediaController.ACTION_STOP_UPLOAD);
            PushMediaUploadManagerService pushMediaUploadManagerService = LCBusiness.getService(PushMediaUploadManagerService.class);
            pushMediaUploadManagerService.stop();
            return true;
        }
    };

    public PushMediaController() {
        addActionHandler(startUploadHandler);
        addActionHandler(restartUploadHandler);
        addActionHandler(stopUploadHandler);
    }

    /**
     * 上传监听
     */
    @Override
    public void onStartUploadCurrentFile() {
        LogUtil.d(TAG, "PushMediaController onStartUploadCurrentFile ");
        PlatformService platformService = LCBusiness.getService(PlatformService.class);
        try {
            // A fresh token is fetched for every file, and the manager is told to upload to the
            // URL it carries. If fetching fails, the upload is not started and the UI gets an
            // error with the exception's code.
            UploadTokenInfo uploadTokenInfo = platformService.getUploadToken();
            PushMediaUploadManagerService pushMediaUploadManagerService = LCBusiness.getService(PushMediaUploadManagerService.class);
            pushMediaUploadManagerService.uploadFile(uploadTokenInfo.getUrl());
        } catch (BusinessException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "PushMediaController onStartUploadCurrentFile getTokenError " + e.errorCode);
            informUI(INFORM_TYPE_ERROR, e.errorCode);
        }

    }

    @Override
    public void onUploadError(long uploadId, int uploadStage, int errorCode) {
        LogUtil.d(TAG, "PushMediaController onUploadError uploadId " + uploadId + " uploadStage " + uploadStage  + " errorCode " + errorCode);
        // The upload id and stage are only logged; the UI receives just the error code.
        informUI(INFORM_TYPE_ERROR, errorCode);
    }

    @Override
    public void onUploadProgress(long uploadId, int progress) {
        LogUtil.d(TAG, "PushMediaController onUploadProgress uploadId " + uploadId + " progress : " + progress);
        informUI(INFORM_TYPE_PROGRESS, progress);
    }

    @Override
    public void onStartCommit(CommitInfo commitInfo) {
        LogUtil.d(TAG, "PushMediaController onStartCommit commitInfo " + commitInfo);
        ArrayList<String> fileUrlList =  commitInfo.getFileUrlList();
        // A push upload has nothing to commit on the server: it ends here, so the next file starts.
        LCBusiness.getService(PushMediaUploadManagerService.class).commitSuccess();
        // The finish payload is the first URL of the commit, or null when the list is null or
        // empty; any further URLs are not reported.
        informUI(INFORM_TYPE_FINISH, ((fileUrlList == null || fileUrlList.isEmpty()) ? null : fileUrlList.get(0)));
    }

    /**
     * args[0] is read unconditionally, so every caller passes at least one value, and any further
     * values are dropped. The action is built now but posted later on uiHandler's thread, where
     * the inherited post dispatches it.
     */
    private void informUI(int informType, Object...args){
        LogUtil.d(TAG, "PushMediaController informUI informType " + informType + " args : " + (args != null ? Arrays.asList(args) : null));
        final Action informAction = new ActionBuilder()
                .actionName(PushMediaController.ACTION_INFORM_PUSH_MEDIA_UPLOAD_INFO).args(informType,args[0]).build();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                post(informAction);
            }
        });
    }
}
