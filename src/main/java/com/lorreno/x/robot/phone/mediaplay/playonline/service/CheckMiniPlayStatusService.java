/*
 * Asks a remote device for its music-playback state once per start command and publishes the
 * result on the default EventBus as a MiniStatusEvent. onStartCommand turns intent extras into
 * messages for a handler on a background HandlerThread created in onCreate, so the blocking
 * network call stays off the main thread. The handler does the query, maps known result codes and
 * exceptions to localized error text, and posts either a status event or an error event. A quit
 * command clears the queue and stops the service, and onDestroy then ends the thread.
 */
package com.lorreno.x.robot.phone.mediaplay.playonline.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicPlayCurStatus;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.mediaplay.playonline.event.MiniStatusEvent;
import com.lorreno.x.robot.phone.videomessage.service.CheckNewMsgService;

import de.greenrobot.event.EventBus;

public class CheckMiniPlayStatusService extends Service {
    private static final String TAG = "29060-" + CheckMiniPlayStatusService.class.getSimpleName();

    /**
     * Intent extras read by onStartCommand: KEY_CMD takes one of the CMD_ values, and
     * KEY_DEVICE_ID names the device to query.
     */
    public static final String KEY_CMD = "KEY_CMD";
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    public static final int CMD_START_CHECK_STATUS = 0x01;
    public static final int CMD_STOP_CHECK_STATUS = 0x02;
    public static final int CMD_QUIT = 0x09;

    private static final int MAX_RECORD_ONE_PERSON_EACH_UPDATE = 500;
    private static final int MESSAGE_PAGE_SIZE = 50;
    private static final int MESSAGE_MARK_PAGE_SIZE = 100;
    private static final int MESSAGE_DELETE_COUNT = 500;

    /**
     * Handler message codes; onStartCommand maps each CMD_ value to the MSG_ value with the same
     * number.
     */
    private final int MSG_START_CHECK_STATUS = 0x01;
    private final int MSG_STOP_CHECK_STATUS = 0x02;
    private final int MSG_QUIT = 0x09;

    private Context mContext;
    private HandlerThread mThread;
    private CheckServiceHandler mServiceHandler;
    private boolean isServiceDestroyed = false;

    public CheckMiniPlayStatusService() {
    }

    /**
     * Runs on the HandlerThread's looper, so messages are handled one at a time in arrival order.
     */
    public class CheckServiceHandler extends Handler {

        CheckServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_CHECK_STATUS:
                    // Coalesces bursts: if another start request is already queued, this one is
                    // dropped and the later one does the query with its own device id. For
                    // example, three starts queued back to back give one query, made by the third.
                    if (!hasMessages(MSG_START_CHECK_STATUS)) {
                        LogUtil.d(TAG, "MSG_START_CHECK_STATUS");
                        String deviceId = (String) msg.obj;
                        // This break leaves the switch, so no event at all is posted for an empty
                        // id.
                        if (TextUtils.isEmpty(deviceId)) {
                            LogUtil.w(TAG, "No device id!");
                            break;
                        }

                        MusicPlayCurStatus musicPlayCurStatus = null;
                        String errDesc = null;
                        try {
                            LogUtil.d(TAG, "Get status...");
                            // Blocking call on the background thread; a BusinessException skips
                            // the code checks below and goes to the catch.
                            musicPlayCurStatus = DeviceModuleImpl.getInstance().playControl(
                                    0, "GetCurStatus", null, deviceId);
                            String code = musicPlayCurStatus.getCode();
                            // Only these four codes produce error text; any other code leaves
                            // errDesc null and counts as success.
                            if (TextUtils.equals(code, "NoSDCard")) {
                                errDesc = getString(R.string.media_play_music_nosdcard);
                            } else if (TextUtils.equals(code, "NoMusicFiles")) {
                                errDesc = getString(R.string.media_play_music_nomusicfiles);
                            } else if (TextUtils.equals(code, "FileNotExist")) {
                                errDesc = getString(R.string.media_play_music_filenotexist);
                            } else if (TextUtils.equals(code, "InTalking")) {
                                errDesc = getString(R.string.media_play_music_intalking);
                            }
                        } catch (BusinessException e) {
                            LogUtil.e(TAG, e.getMessage(), e);
                            int errorCode = e.errorCode;
                            // The exception's numeric code is mapped through APICodeInfo to a
                            // string resource id, so the description is localized.
                            errDesc = getString(new APICodeInfo().get(errorCode));
                        }

                        // A status event needs a response, its music info and no error text. For
                        // example, code "InTalking" with music info present still posts an error,
                        // and a response without music info posts an error whose errDesc may be
                        // null.
                        if (musicPlayCurStatus != null && musicPlayCurStatus.getMusicInfo() != null
                                && TextUtils.isEmpty(errDesc)) {
                            EventBus.getDefault().post(new MiniStatusEvent(musicPlayCurStatus
                                    .getStatus(),
                                    musicPlayCurStatus.getMusicInfo().getSource(),
                                    musicPlayCurStatus.getMusicInfo().getResName(),
                                    musicPlayCurStatus.getMusicInfo().getTypeName()
                            ));
                        } else {
                            EventBus.getDefault().post(new MiniStatusEvent(
                                    MiniStatusEvent.STATUS_ERROR,
                                    errDesc
                            ));
                        }
                    }
                    break;
                case MSG_STOP_CHECK_STATUS:
                    LogUtil.d(TAG, "MSG_STOP_CHECK_STATUS");
                    break;
                case MSG_QUIT:
                    LogUtil.d(TAG, "MSG_QUIT");
                    // Messages queued ahead of the quit have already run; those behind it are
                    // removed by cleanResourceAndQuit.
                    cleanResourceAndQuit();
                    break;
                default:
                    LogUtil.w(TAG, "Wrong msg: " + msg.what);
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "[onCreate]");
        mContext = this;
        mThread = new HandlerThread(CheckNewMsgService.class.getSimpleName() + "_HandlerThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        Looper serviceLooper = mThread.getLooper();
        mServiceHandler = new CheckServiceHandler(serviceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "[onStartCommand]");
        if (intent != null) {
            int cmd = intent.getIntExtra(KEY_CMD, -1);
            String deviceId = intent.getStringExtra(KEY_DEVICE_ID);
            LogUtil.d(TAG, "Command: " + cmd + " Device id:" + deviceId);
            // An empty id is only logged here; the start message is still sent, and the handler
            // drops it.
            if (TextUtils.isEmpty(deviceId)) {
                LogUtil.w(TAG, "No device id!");
            }
            switch (cmd) {
                case CMD_START_CHECK_STATUS:
                    mServiceHandler.obtainMessage(MSG_START_CHECK_STATUS, deviceId).sendToTarget();
                    break;
                case CMD_STOP_CHECK_STATUS:
                    mServiceHandler.sendEmptyMessage(MSG_STOP_CHECK_STATUS);
                    break;
                case CMD_QUIT:
                    mServiceHandler.sendEmptyMessage(MSG_QUIT);
                    break;
                default:
                    LogUtil.w(TAG, "Wrong cmd: " + cmd);
                    break;
            }
        }
        // Not sticky: if the process is killed, the system does not restart the service with a
        // null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "[onBind]");
        // Binding yields no interface; the service is driven only through start intents.
        return null;
    }

    public void cleanResourceAndQuit() {
        LogUtil.d(TAG, "[cleanResourceAndQuit]");
        // Drops any queued requests before stopSelf, whose resulting onDestroy ends the thread.
        mServiceHandler.removeCallbacksAndMessages(null);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "[onDestroy]");
        isServiceDestroyed = true;
        // Cleared here as well, so pending requests are dropped however the service comes to be
        // stopped.
        mServiceHandler.removeCallbacksAndMessages(null);

        // quitSafely, available from API 18, still delivers messages already due before the looper
        // ends, while quit drops every pending message; in both cases a query in progress runs to
        // completion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mThread.quitSafely();
        } else {
            mThread.quit();
        }
        super.onDestroy();
    }
}
