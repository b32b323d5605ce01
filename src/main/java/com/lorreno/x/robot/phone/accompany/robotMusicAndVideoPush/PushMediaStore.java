/*
 * Coordinates pushing a phone-side media file or a net address to a robot device through action
 * handlers registered on a Store. An upload request is checked against network state, file
 * presence and content type, then reposted as a start, restart or stop action. A later inform
 * action carries back a file server url. A push action then builds a ResInfo from that url and the
 * remembered file, or from a given address, sends it for the device id passed at construction, and
 * turns the reply into an error code plus a string resource or status number. currentUploadFile
 * and fileServerUrl are the state shared across these steps, so the upload and its inform action
 * must come before a push of type PUSH_RES_TYPE_AV.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.PushInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.rear.RearModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload.UploadFileEntity;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.MediaFile;

import java.io.File;
import java.util.ArrayList;

public class PushMediaStore extends Store {
    private final String TAG = PushMediaStore.class.getSimpleName() + "50339";

    /**
     * Negative error codes set on the incoming upload action when a check fails; each failing
     * check returns before any action is posted.
     */
    public static final int UPLOAD_ERROR_CODE_FILE_NOTEXIST = -3;
    public static final int UPLOAD_ERROR_CODE_NET_UNAVAILABLE = -1;
    public static final int UPLOAD_ERROR_CODE_FILE_REMOVE = -5;
    public static final int UPLOAD_ERROR_CODE_NET_USEMIBILE = -2;
    public static final int UPLOAD_ERROR_CODE_ILLEGAL_TYPE = -4;

    /**
     * Values of the first int argument of an ACTION_UPLOAD_INTERCEPTION action, selecting the
     * switch branch in uploadInterceptionHandler.
     */
    public static final int RESTART_UPLOAD = 2;
    public static final int START_UPLOAD = 1;
    public static final int STOP_UPLOAD = 3;
    public static final int CONFIRM_UPLOAD = 4;

    /**
     * Values of the first int argument of an ACTION_PUSH_TO_ROBOT action: 1 pushes the uploaded
     * file's server url, 2 pushes an address given as the third argument.
     */
    public static final int PUSH_RES_TYPE_AV = 1;
    public static final int PUSH_RES_TYPE_ADDRESS = 2;


    /**
     * Action names matched by canHandle of the upload and push handlers.
     */
    public static final String ACTION_UPLOAD_INTERCEPTION = "action_upload";
    public static final String ACTION_PUSH_TO_ROBOT = "action_push_to_robot";

    private Context context;
    /**
     * File picked by the last START_UPLOAD; CONFIRM_UPLOAD and RESTART_UPLOAD reuse it,
     * STOP_UPLOAD clears it, and the push handler reads its title and media type.
     */
    private MediaFile currentUploadFile;
    /**
     * Set only by the inform handler when its type is 3; it stays null until then, and a
     * PUSH_RES_TYPE_AV push sends whatever value it holds.
     */
    private String fileServerUrl;
    /**
     * Id looked up in DeviceModuleCacheManager at push time, not at construction.
     */
    private String pushDeviceId;

    public PushMediaStore( Context context, String pushDeviceId) {
        this.context = context;
        this.pushDeviceId = pushDeviceId;
        // Handlers are registered in the constructor, so the store reacts to these actions as soon
        // as it exists.
        addActionHandler(uploadInterceptionHandler);
        addActionHandler(receiveUploadFinishDataHandler);
        addActionHandler(pushToRobotHandler);
    }

    // Checks upload requests and forwards them to the upload service
    private UIHandler uploadInterceptionHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_UPLOAD_INTERCEPTION.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // First argument picks the branch; an unknown value falls to default, nothing is
            // posted, and the handler still returns true.
            int uploadType = action.getIntArg(0);
            Action sendAction = null;

            switch (uploadType) {
                case START_UPLOAD:
                    // Stored before the network checks, so a START that fails with
                    // UPLOAD_ERROR_CODE_NET_USEMIBILE leaves the file remembered for
                    // CONFIRM_UPLOAD to send over mobile data.
                    currentUploadFile = action.getArg(1, MediaFile.class);

                    if (!Utils.isNetworkAvailable( context )) {// network unavailable
                        action.setErrorCode(UPLOAD_ERROR_CODE_NET_UNAVAILABLE);
                        return true;
                    }

                    if (Utils.isMobileNetworkConnected( context )) {// on mobile network
                        action.setErrorCode(UPLOAD_ERROR_CODE_NET_USEMIBILE);
                        return true;
                    }


                    String contentType = currentUploadFile.getContentType();

                    // A null or empty content type stops the upload with
                    // UPLOAD_ERROR_CODE_ILLEGAL_TYPE before any payload is built.
                    if (TextUtils.isEmpty(contentType)) {
                        action.setErrorCode(UPLOAD_ERROR_CODE_ILLEGAL_TYPE);
                        return true;
                    }

                    long id = currentUploadFile.getId();

                    // Wraps the single file in a one-element list keyed by the media file id,
                    // which is the argument the startUpload action carries.
                    ArrayList<UploadFileEntity> uploadFiles = new ArrayList<>();
                    UploadFileEntity uploadFileEntity = new UploadFileEntity(contentType, currentUploadFile.getLocalPath());
                    uploadFiles.add(uploadFileEntity);
                    UploadInfo<UploadFileEntity> uploadInfo = new UploadInfo<>(id, uploadFiles);

                    sendAction = new ActionBuilder()
                            .actionName("com.lorreno.x.robot.phone.pushMedia.startUpload")
                            .args(uploadInfo)
                            .build();
                    break;
                case CONFIRM_UPLOAD:// upload confirmed by the user, mobile network allowed
                    if (!Utils.isNetworkAvailable( context )) {// network unavailable
                        action.setErrorCode(UPLOAD_ERROR_CODE_NET_UNAVAILABLE);
                        return true;
                    }

                    // Same payload as START_UPLOAD, but built from the remembered file, so it
                    // first checks that STOP_UPLOAD has not cleared it and that it still exists on
                    // disk.
                    if (currentUploadFile == null) {
                        action.setErrorCode(UPLOAD_ERROR_CODE_FILE_REMOVE);
                        return true;
                    }

                    File confirmFile = new File(currentUploadFile.getLocalPath());

                    if (!confirmFile.exists()) {
                        action.setErrorCode(UPLOAD_ERROR_CODE_FILE_NOTEXIST);
                        return true;
                    }

                    String confirmContentType = currentUploadFile.getContentType();

                    if (TextUtils.isEmpty(confirmContentType)) {
                        action.setErrorCode(UPLOAD_ERROR_CODE_ILLEGAL_TYPE);
                        return true;
                    }

                    long confirmId = currentUploadFile.getId();

                    ArrayList<UploadFileEntity> confirmUploadFiles = new ArrayList<>();
                    UploadFileEntity confirmUploadFileEntity = new UploadFileEntity(confirmContentType, currentUploadFile.getLocalPath());
                    confirmUploadFiles.add(confirmUploadFileEntity);
                    UploadInfo<UploadFileEntity> confirmUploadInfo = new UploadInfo<>(confirmId, confirmUploadFiles);

                    sendAction = new ActionBuilder()
                            .actionName("com.lorreno.x.robot.phone.pushMedia.startUpload")
                            .args(confirmUploadInfo)
                            .build();
                    break;
                case RESTART_UPLOAD:
                    // Second argument lets the caller skip the availability check; the mobile
                    // network check below runs either way, so a restart on mobile data returns
                    // UPLOAD_ERROR_CODE_NET_USEMIBILE.
                    boolean needToCheckNetwork = action.getBooleanArg(1);
                    LogUtil.d(TAG, "PushMediaStore handle restart upload needToCheckNetwork : " + needToCheckNetwork);

                    if (needToCheckNetwork && !Utils.isNetworkAvailable( context )) {// network unavailable
                        LogUtil.d(TAG, "PushMediaStore handle net unavailable ");
                        action.setErrorCode(UPLOAD_ERROR_CODE_NET_UNAVAILABLE);
                        return true;
                    }

                    LogUtil.d(TAG, "PushMediaStore handle restart upload net available ");

                    if (Utils.isMobileNetworkConnected( context )) {// on mobile network
                        LogUtil.d(TAG, "PushMediaStore handle use mobile net");
                        action.setErrorCode(UPLOAD_ERROR_CODE_NET_USEMIBILE);
                        return true;
                    }

                    // Null here means no START since the last STOP, reported as
                    // UPLOAD_ERROR_CODE_FILE_REMOVE rather than a missing file.
                    if (currentUploadFile == null) {
                        action.setErrorCode(UPLOAD_ERROR_CODE_FILE_REMOVE);
                        return true;
                    }

                    File file = new File(currentUploadFile.getLocalPath());

                    if (!file.exists()) {
                        action.setErrorCode(UPLOAD_ERROR_CODE_FILE_NOTEXIST);
                        return true;
                    }

                    String restartContentType = currentUploadFile.getContentType();

                    if (TextUtils.isEmpty(restartContentType)) {
                        action.setErrorCode(UPLOAD_ERROR_CODE_ILLEGAL_TYPE);
                        return true;
                    }

                    long restartId = currentUploadFile.getId();

                    ArrayList<UploadFileEntity> restartUploadFiles = new ArrayList<>();
                    UploadFileEntity restartUploadFileEntity = new UploadFileEntity(restartContentType, currentUploadFile.getLocalPath());
                    restartUploadFiles.add(restartUploadFileEntity);
                    UploadInfo<UploadFileEntity> restartUploadInfo = new UploadInfo<>(restartId, restartUploadFiles);

                    LogUtil.d(TAG, "PushMediaStore handle restart upload ");

                    // Posted under a restartUpload name instead of startUpload, with the same
                    // one-file payload as the other branches.
                    sendAction = new ActionBuilder()
                            .actionName("com.lorreno.x.robot.phone.pushMedia.restartUpload")
                            .args(restartUploadInfo)
                            .build();
                    break;
                case STOP_UPLOAD:

                    // The stop action is built before the cleanup and carries no arguments; it is
                    // posted after the switch like the others.
                    sendAction = new ActionBuilder()
                            .actionName("com.lorreno.x.robot.phone.pushMedia.stopUpload")
                            .build();

                    LogUtil.d(TAG, "PushMediaStore handle STOP_UPLOAD currentUploadFile " + currentUploadFile);

                    if (currentUploadFile != null) {

                        String localPath = currentUploadFile.getLocalPath();
                        File needToDelFile = new File(localPath);

                        // Only a file of media type 3, the type getMediaContentType maps to
                        // video/mp4, is deleted. Other types stay on disk, and the else log also
                        // runs when the file exists but is not type 3.
                        if (currentUploadFile.getMediaType() == 3 && needToDelFile.exists()) {
                            boolean deleteSuccess = needToDelFile.delete();
                            LogUtil.d(TAG, "PushMediaStore handle STOP_UPLOAD deleteSuccess " + deleteSuccess);
                        } else {
                            LogUtil.d(TAG, "PushMediaStore handle STOP_UPLOAD file not exist ");
                        }
                    }

                    // Cleared even when no file was set, so a later CONFIRM or RESTART fails with
                    // UPLOAD_ERROR_CODE_FILE_REMOVE until a new START.
                    currentUploadFile = null;
                    break;
                default:
                    LogUtil.d(TAG, "PushMediaStore handle unhandled upload action " + sendAction);
                    break;
            }

            // Posting happens once, after all checks; every early return above leaves sendAction
            // unposted and reports the failure only through the error code.
            if (sendAction != null) {
                PushMediaStore.this.post(sendAction);
            }

            // Returns true on every branch, including failed checks, so callers read the outcome
            // from the action's error code.
            return true;
        }
    };

    // Keeps the file server url reported by the upload service
    private UIHandler receiveUploadFinishDataHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return "com.lorreno.x.robot.phone.pushMedia.inform.upload.info".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Only inform type 3 carries a url in the second argument; other types are logged and
            // leave fileServerUrl unchanged.
            int informType = action.getIntArg(0);

            LogUtil.d(TAG, "PushMediaStore handle ACTION_INFORM_PUSH_MEDIA_UPLOAD_INFO informType : " + informType);

            if (informType == 3) {
                fileServerUrl = action.getStringArg(1);
            }


            return true;
        }
    };

    // Pushes the uploaded media or a net address to the robot
    private IOHandler pushToRobotHandler = new IOHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_PUSH_TO_ROBOT.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // First argument picks the resource kind, second argument whether the push is forced.
            int pushResType = action.getIntArg(0);
            LogUtil.d(TAG, " handle ACTION_PUSH_TO_ROBOT pushResType : " + pushResType);

            ResInfo resInfo = null;
            boolean isForce = action.getBooleanArg(1);

            switch (pushResType) {
                case PUSH_RES_TYPE_AV:
                    LogUtil.d(TAG, " handle ACTION_PUSH_TO_ROBOT fileServerUrl : " + fileServerUrl);
                    // Title falls back to an empty string when no file is remembered. The type
                    // field is 0 for media type 3 and 1 otherwise, including when there is no
                    // file; for example a remembered file of type 2 gives its title, fileServerUrl
                    // and type 1.
                    resInfo = new ResInfo(-1L, currentUploadFile != null ? currentUploadFile.getTitle() : "", "", fileServerUrl, currentUploadFile != null && currentUploadFile.getMediaType() == 3 ? 0 : 1, 0);
                    break;
                case PUSH_RES_TYPE_ADDRESS:
                    String netAddress = action.getStringArg(2);
                    LogUtil.d(TAG, " handle ACTION_PUSH_TO_ROBOT netAddress \uff1a" + netAddress);
                    // A net address goes with type 2 and an empty title; -1L fills the first field
                    // in both cases.
                    resInfo = new ResInfo(-1L, "", "", netAddress, 2, 0);
                    break;
                default:
                    LogUtil.d(TAG, " ACTION_PUSH_TO_ROBOT handle unknown push res type : " + pushResType);
                    break;
            }
            // An unknown push type leaves resInfo null, so nothing is sent and the action ends
            // with neither result nor error code.
            if (resInfo != null) {
                DeviceInfo deviceInfo = DeviceModuleCacheManager.getInstance().getDeviceInfo(pushDeviceId);
                LogUtil.d(TAG, "  ACTION_PUSH_TO_ROBOT handle deviceInfo : " + deviceInfo);

                // A device state other than 1 aborts with error code -1000 before any push call.
                if (deviceInfo.getState() != 1) {
                    action.setErrorCode(-1000);
                    return true;
                }

                Pair<String, Integer> resultPair;
                String error;
                int curAction;

                // A normal push returns an error string and an action number. A forced push
                // returns a PushInfo whose status becomes the error string, paired with 200, which
                // is not read later because forced successes are set to 0.
                try {
                    if (!isForce) {
                        resultPair = RearModuleImpl.getInstance().pushToRobot(resInfo, deviceInfo.getDeviceId());
                    } else {
                        // forced push, reported as status with a fixed action
                        PushInfo pushInfo = RearModuleImpl.getInstance().pushToRobot(resInfo, deviceInfo.getDeviceId(), 1);
                        resultPair = new Pair<>(pushInfo.getStatus(), 200);
                    }
                    error = resultPair.first;
                    curAction = resultPair.second;

                    LogUtil.d(TAG, "ACTION_PUSH_TO_ROBOT deviceInfo : " + deviceInfo
                            + "Error: " + error + " curAction: " + curAction);

                    // Null, empty or "0" mean success. Any other string sets error code -1 and a
                    // string resource as the result; for example "2" maps to
                    // rear_push_robot_priority_is_not_enough, and an unlisted string such as
                    // "Busy" falls to rear_push_failed.
                    if (!TextUtils.isEmpty(error) && !TextUtils.equals(error, "0")) {
                        action.setErrorCode(-1);
                        int resId;

                        if (TextUtils.equals(error, "NoSDCard")) {
                            resId = R.string.rear_push_mini_no_sdcard;
                        } else if (TextUtils.equals(error, "NoMusicFiles")) {
                            resId = R.string.rear_push_mini_no_music_files;
                        } else if (TextUtils.equals(error, "FileNotExist")) {
                            resId = R.string.rear_push_mini_file_not_exist;
                        } else if (TextUtils.equals(error, "InTalking")) {
                            resId = R.string.rear_push_mini_in_talking;
                        } else if (TextUtils.equals(error, "1")) {
                            resId = R.string.rear_push_robot_in_sleep;
                        } else if (TextUtils.equals(error, "2")) {
                            resId = R.string.rear_push_robot_priority_is_not_enough;
                        } else if (TextUtils.equals(error, "3")) {
                            resId = R.string.rear_push_robot_in_lock;
                        } else {
                            resId = R.string.rear_push_failed;
                        }
                        action.setResult(resId);
                        return true;
                    } else {
                        // A non-forced success passes curAction through as the result for 0 to 5
                        // and 100. Any other value gets error code -1 with result 0; for example
                        // curAction 7 gives error -1 and result 0.
                        if (!isForce) {
                            switch (curAction) {
                                case 0:
                                    action.setResult(0);
                                    break;
                                case 1:
                                    action.setResult(1);
                                    break;
                                case 2:
                                    action.setResult(2);
                                    break;
                                case 3:
                                    action.setResult(3);
                                    break;
                                case 4:
                                    action.setResult(4);
                                    break;
                                case 5:
                                    action.setResult(5);
                                    break;
                                case 100:
                                    action.setResult(curAction);
                                    break;
                                default:
                                    action.setErrorCode(-1);
                                    action.setResult(0);
                                    break;
                            }
                        }
                        else {
                            action.setResult(0);
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "PushMediaStore handle e " + e);

                    int failResId;

                    // A few codes map to fixed strings and any other code to the resource from
                    // APICodeInfo. The exception's own code becomes the action error code, so a
                    // caller sees for example 1309 rather than -1.
                    if (e.errorCode == 1311) {// robot asleep
                        failResId = R.string.rear_push_robot_in_sleep;
                    } else if (e.errorCode == 1309) {// robot offline
                        failResId = R.string.rear_push_robot_offline;
                    } else if (e.errorCode == 1004) {// bad url format
                        failResId = R.string.net_address_format_error;
                    } else {
                        failResId = new APICodeInfo().get(e.errorCode);
                    }
                    action.setErrorCode(e.errorCode);
                    action.setResult(failResId);
                    return true;
                }
            }

            // Reached after a success or an unknown push type; true is returned on every path, so
            // the handler claims the action whether or not a push happened.
            return true;
        }
    };


    /**
     * Maps media type 3 to "video/mp4" and 2 to "audio/mp3"; any other type is logged and returns
     * null.
     */
    private String getMediaContentType(int mediaType) {
        String contentType = null;

        switch (mediaType) {
            case 3:
                contentType = "video/mp4";
                break;
            case 2:
                contentType = "audio/mp3";
                break;
            default:
                LogUtil.d(TAG, "PushMediaStore getMediaContentType unhandled media type " + mediaType);
                break;
        }

        return contentType;
    }
}
