/*
 * Turns each start intent into one Message on a private HandlerThread, and handleCommand runs the
 * commands one at a time in the order they arrive. The Message's what holds the command, arg1 the
 * startId and obj the device list. All work shares the MsgDBHelper singleton and reports through
 * EventBus with VideoMsgRefreshEvent and UpdateUnReadMessageQuantityEvent. A new-message check
 * runs its steps for each robot in a fixed order: insert new rows, report receipt to the server,
 * then post the refresh and the unread count. If any rows were added and auto download is on,
 * DownloadService is started afterwards.
 */
package com.lorreno.x.robot.phone.videomessage.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.mine.event.UpdateUnReadMessageQuantityEvent;
import com.lorreno.x.robot.phone.videomessage.db.MsgDBHelper;
import com.lorreno.x.robot.phone.videomessage.download.DownloadProxy;
import com.lorreno.x.robot.phone.videomessage.download.DownloadService;
import com.lorreno.x.robot.phone.videomessage.entity.MsgEntity;
import com.lorreno.x.robot.phone.videomessage.event.VideoMsgRefreshEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the local video message table in step with the server, one command at a time on a worker
 * thread. "KEY_CMD" selects the work:
 * 1 fetches the newest messages of the robots in "mDeviceIdList" (all robots when absent), stores
 * the new ones, tells the server they arrived and reports each robot's refresh and unread count;
 * 2 only reports the unread counts; 3 resets the records whose downloaded files the cache removed,
 * so they download again; 4 stops the service once the queued work is done.
 */
public class CheckNewMsgService extends Service {

    private static final String TAG = "29060-" + CheckNewMsgService.class.getSimpleName();

    public static final String KEY_CMD = "KEY_CMD";
    /**
     * The extra is a string ArrayList of device ids and is read with getStringArrayListExtra.
     */
    public static final String KEY_DEVICE_ID_LIST = "mDeviceIdList";

    /**
     * The codes travel as Message.what, and a missing intent or extra gives 0, which handleCommand
     * only logs.
     */
    public static final int CMD_CHECK_NEW_MSG = 1;
    public static final int CMD_REFRESH_UNREAD = 2;
    public static final int CMD_FILE_CLEANED = 3;
    public static final int CMD_STOP = 4;

    /**
     * Messages asked for per robot and check; the server accepts 1 to 100.
     */
    private static final int FETCH_COUNT = 20;
    /**
     * This is the number of rows per query in resetCleanedRecords, and a page shorter than this
     * ends the loop.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Both are created in onCreate and ended in onDestroy. Database and network work never runs on
     * the main thread, and two commands never overlap.
     */
    private HandlerThread mThread;
    private Handler mWorkHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "[onCreate]");
        mThread = new HandlerThread(CheckNewMsgService.class.getSimpleName() + "_HandlerThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        mWorkHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // obj is the list, or null, that onStartCommand put there, so the unchecked cast
                // holds.
                handleCommand(msg.what, (ArrayList<String>) msg.obj, msg.arg1);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields cmd 0 and a null list.
        int cmd = intent == null ? 0 : intent.getIntExtra(KEY_CMD, 0);
        ArrayList<String> deviceIdList = intent == null ? null : intent.getStringArrayListExtra(KEY_DEVICE_ID_LIST);
        LogUtil.d(TAG, "[onStartCommand] cmd : " + cmd + " deviceIdList : " + deviceIdList);
        mWorkHandler.obtainMessage(cmd, startId, 0, deviceIdList).sendToTarget();
        // START_NOT_STICKY means the system does not re-create the service after killing it unless
        // start intents are still pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "[onDestroy]");
        // Queued commands not yet run are dropped, and quit ends the looper once the current
        // message finishes.
        mWorkHandler.removeCallbacksAndMessages(null);
        mThread.quit();
        super.onDestroy();
    }

    private void handleCommand(int cmd, ArrayList<String> deviceIdList, int startId) {
        switch (cmd) {
            case CMD_CHECK_NEW_MSG:
                // A null or empty list means every robot from getRobotIdList.
                checkNewMsg(deviceIdList == null || deviceIdList.isEmpty() ? getRobotIdList() : deviceIdList);
                break;
            case CMD_REFRESH_UNREAD:
                // This path makes no server call and only recounts the local unread rows.
                for (String deviceId : getRobotIdList()) {
                    postUnreadCount(deviceId);
                }
                break;
            case CMD_FILE_CLEANED:
                // Resetting comes first so that the refresh events and counts posted below already
                // see the reset rows.
                resetCleanedRecords();
                for (String deviceId : getRobotIdList()) {
                    EventBus.getDefault().post(new VideoMsgRefreshEvent(deviceId));
                    postUnreadCount(deviceId);
                }
                break;
            // stopSelf(startId) stops the service only if this is the newest start request. A
            // command sent after the stop keeps it running.
            case CMD_STOP:
                // Commands queued before the stop have run by now, since the queue is in order.
                stopSelf(startId);
                break;
            default:
                LogUtil.w(TAG, "unknown cmd " + cmd);
                break;
        }
    }

    private ArrayList<String> getRobotIdList() {
        ArrayList<String> robotIdList = new ArrayList<>();
        List<DeviceInfo> deviceInfoList = DeviceModuleProxy.getInstance().getAllDeviceList();
        if (deviceInfoList != null) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                // Null entries, non-robot devices and empty ids are skipped, so the list can be
                // empty and the loops then do nothing.
                if (deviceInfo != null && deviceInfo.isRobot() && !TextUtils.isEmpty(deviceInfo.getDeviceId())) {
                    robotIdList.add(deviceInfo.getDeviceId());
                }
            }
        }
        return robotIdList;
    }

    private void checkNewMsg(List<String> deviceIdList) {
        MsgDBHelper dbHelper = MsgDBHelper.getInstance(getApplicationContext());
        // This sums the rows added across all robots, and only the total decides whether
        // DownloadService starts.
        int addedTotal = 0;
        for (String deviceId : deviceIdList) {
            // The value stays 0 on success and carries the server's errorCode into the refresh
            // event on failure.
            int errorCode = 0;
            try {
                // Seconds, as the server counts time.
                int ts = (int) (System.currentTimeMillis() / 1000);
                ArrayList<VideoMessageInfo> infoList = BabyModuleImpl.getInstance().receiveVideoMessage(deviceId, ts, FETCH_COUNT);
                ArrayList<MsgEntity> msgList = new ArrayList<>();
                if (infoList != null) {
                    for (VideoMessageInfo info : infoList) {
                        // The list answer may leave the device out; the message belongs to the
                        // robot that was asked.
                        if (TextUtils.isEmpty(info.getDeviceId())) {
                            info.setDeviceId(deviceId);
                        }
                        msgList.add(new MsgEntity(info));
                    }
                }
                // The returned Integer is counted as the number of rows added, and a null result
                // counts as 0.
                Integer added = dbHelper.doBatchInTransaction(msgList, MsgDBHelper.DAO_TYPE_INSERT_IF_NOT_EXITS);
                addedTotal += added == null ? 0 : added;
                // This runs even when nothing was added, so rows left unmarked by an earlier
                // failed report are sent again.
                markReceived(dbHelper, deviceId);
            } catch (BusinessException e) {
                LogUtil.w(TAG, "check msg of " + deviceId + " failed, errorCode " + e.errorCode);
                errorCode = e.errorCode;
            }
            // The event and the count are posted for every robot, whether the check succeeded or
            // failed.
            EventBus.getDefault().post(new VideoMsgRefreshEvent(deviceId, errorCode));
            postUnreadCount(deviceId);
        }
        LogUtil.d(TAG, "checkNewMsg added " + addedTotal);
        if (addedTotal > 0 && DownloadProxy.isAutoDownload) {
            // DownloadService takes the undownloaded messages one after another in auto mode.
            startService(new Intent(this, DownloadService.class));
        }
    }

    /**
     * Tells the server which of the robot's messages have reached this phone, then records that
     * locally so they are reported once.
     */
    private void markReceived(MsgDBHelper dbHelper, String deviceId) throws BusinessException {
        RuntimeExceptionDao<MsgEntity, Integer> dao = dbHelper.getVideoMsgRuntimeDao();
        List<MsgEntity> unMarkList;
        try {
            // The query selects this robot's rows not yet flagged MARK_RECEIVED and excludes rows
            // whose id is the local placeholder LOCAL_MSG_ID. A query failure is logged and
            // nothing is marked.
            unMarkList = dao.queryBuilder().where().eq(MsgDBHelper.COLUMN_DEVICE_ID, deviceId)
                    .and().ne(MsgDBHelper.COLUMN_MARK_FLAG, MsgEntity.MARK_RECEIVED)
                    .and().ne(MsgDBHelper.COLUMN_MSG_ID, MsgEntity.LOCAL_MSG_ID).query();
        } catch (java.sql.SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return;
        }
        ArrayList<MsgEntity> toMark = new ArrayList<>();
        ArrayList<Long> msgIdList = new ArrayList<>();
        for (MsgEntity msgEntity : unMarkList) {
            // Messages sent from this phone are never reported as received.
            if (!msgEntity.isFromMe()) {
                toMark.add(msgEntity);
                msgIdList.add(msgEntity.getMsgId());
            }
        }
        // With nothing to report, no server call is made.
        if (msgIdList.isEmpty()) {
            return;
        }
        // Local flags change only when the server accepts. On false, the rows stay unmarked and
        // are retried at the next check.
        if (BabyModuleImpl.getInstance().markVideoMessage(deviceId, MsgEntity.MARK_RECEIVED, msgIdList)) {
            for (MsgEntity msgEntity : toMark) {
                msgEntity.setMarkFlag(MsgEntity.MARK_RECEIVED);
            }
            dbHelper.doBatchInTransaction(toMark, MsgDBHelper.DAO_TYPE_UPDATE);
        }
    }

    private void postUnreadCount(String deviceId) {
        // The count stays 0 when the query fails, so the event then reports 0 unread.
        long unread = 0;
        try {
            unread = MsgDBHelper.getInstance(getApplicationContext()).getVideoMsgRuntimeDao().queryBuilder()
                    .where().eq(MsgDBHelper.COLUMN_DEVICE_ID, deviceId)
                    .and().eq(MsgDBHelper.COLUMN_READ_FLAG, MsgEntity.READ_NOT).countOf();
        } catch (java.sql.SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        LogUtil.d(TAG, "unread of " + deviceId + " : " + unread);
        // The long count is narrowed to int for the event.
        EventBus.getDefault().post(new UpdateUnReadMessageQuantityEvent(deviceId, (int) unread));
    }

    /**
     * Downloaded records whose video file is gone go back to "not downloaded" with no path, so the
     * list shows them as to be fetched again.
     */
    private void resetCleanedRecords() {
        MsgDBHelper dbHelper = MsgDBHelper.getInstance(getApplicationContext());
        // This holds the id of the last row seen and is handed back to the query for the next
        // page, starting at -1.
        long lastId = -1;
        while (true) {
            ArrayList<MsgEntity> page = dbHelper.queryReceivedDownloadedAndUploadMsgList(lastId, PAGE_SIZE);
            if (page == null || page.isEmpty()) {
                return;
            }
            ArrayList<MsgEntity> resetList = new ArrayList<>();
            for (MsgEntity msgEntity : page) {
                // lastId advances on every row, reset or not, so the next page follows this page's
                // last row.
                lastId = msgEntity.getId();
                String videoPath = msgEntity.getVideoSavePath();
                // An empty path and a missing file both count as cleaned.
                if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
                    msgEntity.setDownloadStatus(MsgEntity.STATUS_NOT_DOWNLOAD);
                    msgEntity.setVideoSavePath("");
                    resetList.add(msgEntity);
                }
            }
            dbHelper.doBatchInTransaction(resetList, MsgDBHelper.DAO_TYPE_UPDATE);
            // Example: 120 matching rows come as pages of 50, 50 and 20, and the 20-row page ends
            // the loop. With exactly 100 rows, the third query returns empty and the check above
            // returns.
            if (page.size() < PAGE_SIZE) {
                return;
            }
        }
    }
}
