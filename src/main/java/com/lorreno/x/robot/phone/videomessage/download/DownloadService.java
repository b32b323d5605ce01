/*
 * Runs the download of video messages as a started and bound Android service, passing each message
 * through two phases. startDownload first asks BabyModuleProxy for the message info, parking a
 * VideoMessageHandler in mGettingUrlMap. The handler stores the returned URL, and
 * startDownloadHandle then moves the id into the paired id/entity maps and hands a DownloadEntity
 * to mRequestTask. DownloadHandleTask fetches the file through OkHttpClientManager and reports
 * back to onProgress, onComplete and onError, which update the caches and database and notify the
 * listeners added through DownloadServiceBinder. Every finished lookup or request ends in
 * stopServiceIfNeeded, which either starts the next message in auto mode or stops the idle
 * service.
 */
package com.lorreno.x.robot.phone.videomessage.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.videomessage.db.MsgDBHelper;
import com.lorreno.x.robot.phone.videomessage.entity.DownloadEntity;
import com.lorreno.x.robot.phone.videomessage.entity.MsgEntity;
import com.lorreno.x.robot.phone.videomessage.entity.UrlPathEntity;
import com.lorreno.x.robot.phone.videomessage.filecache.DownloadCache;
import com.lorreno.x.robot.phone.videomessage.filecache.ThumbCache;
import com.lorreno.x.robot.phone.videomessage.service.CheckNewMsgService;
import com.lorreno.x.robot.phone.videomessage.util.FileUtils;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.OkHttpClientManager;
import com.lorreno.x.robot.phone.videomessage.util.UrlEntityHandleTask;
import com.lorreno.x.robot.phone.videomessage.util.UrlHandleService;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

import okhttp3.Response;

public class DownloadService extends UrlHandleService {
    private static final String TAG = "29060-" + DownloadService.class.getSimpleName();

    /**
     * Set only in onDestroy; late URL lookup answers and stopServiceIfNeeded check it so nothing
     * starts or stops after destruction.
     */
    private boolean isServiceDestroyed = false;
    private DownloadCache mCacheUtil;
    private ThumbCache mThumbCacheUtil;
    /**
     * One binder is created in onCreate and handed to every client that binds.
     */
    private DownloadServiceBinder mBinder = null;
    /**
     * True between onBind and onUnbind; while true, stopServiceIfNeeded never calls stopSelf.
     */
    private boolean isBind = false;
    // record id to download entity
    private LongSparseArray<DownloadEntity> mIdToEntityMap;
    // download entity to record id
    private HashMap<DownloadEntity, Long> mEntityToIdMap;
    // record id to the handler that is getting its url
    private LongSparseArray<VideoMessageHandler> mGettingUrlMap;
    // set when a url lookup fails, so the next check does not pick the same message again at once
    private boolean mLookupFailed = false;

    /**
     * Keeps listeners in the order they were added, so each callback reaches them in that order; a
     * listener added twice is called once.
     */
    private LinkedHashSet<DownloadProxy.OnDownloadProgressListener> mClientListenerSet;

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "onCreate");
        super.onCreate();

        // All maps are built here, before onBind or onStartCommand can touch them.
        mBinder = new DownloadServiceBinder();
        mGettingUrlMap = new LongSparseArray<>();
        mIdToEntityMap = new LongSparseArray<>();
        mEntityToIdMap = new HashMap<>();
        mClientListenerSet = new LinkedHashSet<>();

        LogUtil.d(TAG, ">>>>>>>stat create cache time " + SystemClock.uptimeMillis());
        // Both caches come from getInstance with the application context, not a new object per
        // service.
        mCacheUtil = DownloadCache.getInstance(getApplicationContext());
        mThumbCacheUtil = ThumbCache.getInstance(getApplicationContext());
        LogUtil.d(TAG, ">>>>>>>end create cache time " + SystemClock.uptimeMillis());
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "onBind");
        isBind = true;
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG, "[onUnbind]");
        isBind = false;
        // Forgets pending lookups so the stop check below can succeed, but the handlers themselves
        // are not cancelled here.
        mGettingUrlMap.clear();
        stopServiceIfNeeded();
        return super.onUnbind(intent);
    }

    /**
     * stopService if need
     */
    public void stopServiceIfNeeded() {
        LogUtil.d(TAG, "[stopServiceIfNeeded]");
        // Read from a static field on every call, so a change made elsewhere takes effect at the
        // next finished request.
        boolean isAutoDownload = DownloadProxy.isAutoDownload;

        LogUtil.d(TAG, "IS_DOWNLOAD_AUTOMATICALLY:" + isAutoDownload);
        // In auto mode one undownloaded received message is started per call, except right after a
        // failed URL lookup, and the method returns without stopping. Each finished download calls
        // back here, so messages are taken one after another until none is left.
        boolean skipAuto = mLookupFailed;
        // Cleared at once so a failed lookup suppresses only this one auto pick, not later ones.
        mLookupFailed = false;
        if (isAutoDownload && !skipAuto) {
            MsgDBHelper msgDBHelper = MsgDBHelper.getInstance(this);
            MsgEntity entity = msgDBHelper.getUnDownloadedReceivedMessage();
            if (entity != null) {
                startDownload(entity);
                return;
            }
        }

        // Stops only when unbound with no lookup pending and no download registered; e.g. after
        // unbind with one entry in mIdToEntityMap the service keeps running until removeInfo
        // empties it and calls back here.
        if (!isServiceDestroyed && !isBind && (mGettingUrlMap.size() == 0) && mIdToEntityMap.size() == 0) {
            LogUtil.i(TAG, "STOP");
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "[onStartCommand]");
        // A start command runs the same check, so startService either starts the next undownloaded
        // message in auto mode or stops an idle service.
        stopServiceIfNeeded();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public UrlEntityHandleTask getHandleTask() {
        // Returns a new DownloadHandleTask bound to this service on each call.
        return new DownloadHandleTask(this);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "[onDestroy]");
        // Set before the maps are cleared so any handler answering afterwards drops its result.
        isServiceDestroyed = true;
        mGettingUrlMap.clear();
        mIdToEntityMap.clear();
        mEntityToIdMap.clear();

        super.onDestroy();
    }

    /**
     * start download message
     *
     * @param entity video msg
     * @return true if start success
     */
    private boolean startDownload(MsgEntity entity) {
        LogUtil.d(TAG, "[startDownload] Msg:" + entity);
        // A message still in the lookup phase is ignored, so a repeated start does not send a
        // second lookup.
        if (mGettingUrlMap.indexOfKey(entity.getMsgId()) >= 0) {
            LogUtil.d(TAG, "Msg of id:" + entity.getMsgId() + " is already getting");
        } else if (mIdToEntityMap.indexOfKey(entity.getMsgId()) >= 0) {
            LogUtil.d(TAG, "Msg of id:" + entity.getMsgId() + " is already downloading just return");
        } else {
            // The handler keeps the message id so its answer can be matched to this message.
            VideoMessageHandler handler = new VideoMessageHandler(entity.getMsgId());
            // just add getting url map, after add download entity, this task will be removed at once
            mGettingUrlMap.put(entity.getMsgId(), handler);
            // send start download info to client
            sendProcessToClient(entity.getMsgId(), 0);
            // The lookup uses both the device id and the message id; the answer arrives in
            // VideoMessageHandler.handleBusiness.
            BabyModuleProxy.getInstance().getVideoMessageById(entity.getDeviceId(), entity.getMsgId(), handler);
        }

        return true;
    }

    /**
     * start download request
     */
    private void startDownloadHandle(long id, final String urlPath) {
        // The message id doubles as file name and name without suffix; e.g. id 42 gives "42", the
        // key later used by the download and thumbnail caches.
        String fileName = String.valueOf(id);
        String filePath = mCacheUtil.getDownloadingFilePath(fileName);
        DownloadEntity entity = new DownloadEntity(urlPath, filePath, fileName, fileName, id);
        LogUtil.d(TAG, "id:" + id + "  entity:" + entity);
        // Both maps are filled with the same entity object that goes to the request task, so
        // callbacks that pass it back can be mapped to the id; removeInfo clears both together.
        mIdToEntityMap.put(id, entity);
        mEntityToIdMap.put(entity, id);

        // Command 1 queues the entity; DownloadHandleTask allows only one running request at a
        // time.
        mRequestTask.sendCommand(1, 0, entity);
    }

    /**
     * stop download request
     *
     * @param recordId the download id <br>
     * @return true if success
     */
    private boolean stopDownload(long recordId) {
        LogUtil.d(TAG, "[stopDownload]");
        boolean result = true;
        // In the lookup phase no entity exists yet, so cancelling the handler and dropping the id
        // is all that is needed and the result stays true.
        if (mGettingUrlMap.indexOfKey(recordId) >= 0) {
            LogUtil.d(TAG, "recordId:" + recordId + " is already getting");
            // the entity is getting url, just cancel task
            VideoMessageHandler task = mGettingUrlMap.get(recordId);
            task.cancel();
            mGettingUrlMap.remove(recordId);
        } else {
            DownloadEntity entity = mIdToEntityMap.get(recordId);
            // An id in neither phase gives false.
            if (entity == null) {
                result = false;
            } else {
                // The entity stays in both maps here; removeInfo removes it when the request task
                // reports it finished or removed from pending.
                mRequestTask.sendCommand(2, 0, entity);
            }
        }

        return result;
    }

    /**
     * remove the download record and corresponding file
     *
     * @param recordId download id
     * @return true if success
     */
    private boolean removeDownload(long recordId) {
        LogUtil.d(TAG, "[removeDownload]");

        // A pending lookup is cancelled first so its answer cannot start a download after removal.
        if (mGettingUrlMap.indexOfKey(recordId) >= 0) {
            LogUtil.d(TAG, "recordId:" + recordId + " is already getting");
            // the entity is getting url, just cancel task
            VideoMessageHandler task = mGettingUrlMap.get(recordId);
            task.cancel();
            mGettingUrlMap.remove(recordId);
        }

        // Only an id that reached the download phase has an entity to send to the request task
        // with command 3.
        DownloadEntity entity = mIdToEntityMap.get(recordId);
        if (entity != null) {
            mRequestTask.sendCommand(3, 0, entity);
        }

        // remove the cache file
        mCacheUtil.removeDownload(String.valueOf(recordId));

        // The cached file and the database row are deleted whether or not the id was known, so
        // removal always reports true.
        RuntimeExceptionDao<MsgEntity, Integer> dao = MsgDBHelper.getInstance(this).getVideoMsgRuntimeDao();
        String sql = "delete from VideoMsg where msgId=" + recordId;
        dao.executeRaw(sql);

        return true;
    }

    @Override
    public void onRequestFinishHandle(UrlPathEntity entity) {
        // A finished request and one dropped from the pending queue both clear the id maps the
        // same way.
        removeInfo((DownloadEntity) entity);
    }

    @Override
    public void onRequestRemovedFromPending(UrlPathEntity entity) {
        removeInfo((DownloadEntity) entity);
    }

    public void removeInfo(DownloadEntity entity) {
        // Reverse lookup by entity; an unknown entity skips the removal but still runs the stop
        // check.
        Long recordId = mEntityToIdMap.get(entity);
        LogUtil.d(TAG, "entity:" + entity + " correspond recordId:" + recordId);
        if (recordId != null) {
            mIdToEntityMap.remove(recordId);
            mEntityToIdMap.remove(entity);
        }
        // Each finished or dropped request comes back here, which in auto mode starts the next
        // undownloaded message.
        stopServiceIfNeeded();
    }

    /**
     * Called with 0 when a download is first requested, then with each changed percent from
     * onProgress.
     */
    public void sendProcessToClient(long recordId, int progress) {
        Iterator<DownloadProxy.OnDownloadProgressListener> iter = mClientListenerSet.iterator();
        while (iter.hasNext()) {
            DownloadProxy.OnDownloadProgressListener listener = iter.next();
            listener.onProgress(recordId, progress);
        }
    }

    /**
     * Receives the updated database row, with its download status and saved paths already set.
     */
    public void sendCompleteToClient(MsgEntity entity) {
        LogUtil.d(TAG, "entity:" + entity);
        Iterator<DownloadProxy.OnDownloadProgressListener> iter = mClientListenerSet.iterator();
        while (iter.hasNext()) {
            DownloadProxy.OnDownloadProgressListener listener = iter.next();
            listener.onComplete(entity);
        }
    }

    /**
     * Codes come from several places: 1 when onComplete finds no row, 3 for an empty video URL,
     * msg.arg1 from a failed lookup, and whatever the request task reports.
     */
    public void sendErrorToClient(long recordId, int errorCode) {
        LogUtil.d(TAG, "recordId:" + recordId + " errorCode:" + errorCode);
        Iterator<DownloadProxy.OnDownloadProgressListener> iter = mClientListenerSet.iterator();
        while (iter.hasNext()) {
            DownloadProxy.OnDownloadProgressListener listener = iter.next();
            listener.onError(recordId, errorCode);
        }
    }

    @Override
    protected void onProgress(UrlPathEntity entity, int percent) {
        DownloadEntity downloadEntity = (DownloadEntity) entity;
        // Progress is written to the cache before the id lookup, so it is recorded even for an
        // entity no longer in the maps.
        mCacheUtil.changeProgress(downloadEntity.getFileNameWithoutSuffix(), percent);
        Long recordId = mEntityToIdMap.get(downloadEntity);
        if (recordId == null) {
            LogUtil.e(TAG, "can not find corresponding record");
            return;
        }
        sendProcessToClient(recordId, percent);
    }

    @Override
    protected void onComplete(UrlPathEntity entity) {
        DownloadEntity downloadEntity = (DownloadEntity) entity;
        Long recordId = mEntityToIdMap.get(downloadEntity);
        if (recordId == null) {
            LogUtil.e(TAG, "can not find corresponding record");
            return;
        }
        String fileNameNoSuffix = downloadEntity.getFileNameWithoutSuffix();
        // The file is marked complete first, then the final video path and the thumbnail path are
        // derived from the same name without suffix.
        mCacheUtil.fileDownloadComplete(fileNameNoSuffix);
        final String completeFilePath = mCacheUtil.getCompleteFilePath(fileNameNoSuffix);
        String thumbPath = mThumbCacheUtil.getFilePath(fileNameNoSuffix);

        RuntimeExceptionDao<MsgEntity, Integer> dao = MsgDBHelper.getInstance(getApplicationContext())
                .getVideoMsgRuntimeDao();
        MsgEntity msgEntity = null;
        try {
            // Takes the first row whose msgId equals the record id.
            msgEntity = dao.queryBuilder().where().eq(
                    "msgId", recordId).queryForFirst();

            if (msgEntity != null) {
                // Stores status value 48 with the video and cover paths, then writes the row back.
                msgEntity.setDownloadStatus(48);
                msgEntity.setVideoSavePath(completeFilePath);
                msgEntity.setCoverSavePath(thumbPath);
                dao.update(msgEntity);
            }
        } catch (SQLException e) {
            // A failed query leaves msgEntity null, which the client then receives as error 1.
            LogUtil.e(TAG, e.getMessage(), e);
        }

        // Without a row no thumbnail is made and the listeners get error 1 instead of completion.
        if (msgEntity == null) {
            sendErrorToClient(recordId, 1);
        } else {
            //copy video thumbnail
            mThumbCacheUtil.saveVideoThumb(fileNameNoSuffix, completeFilePath);

            // The entity now points at the completed file rather than the downloading path.
            entity.setFilePath(completeFilePath);
            sendCompleteToClient(msgEntity);
            boolean isAutoDownload = DownloadProxy.isAutoDownload;
            if (isAutoDownload) {
                // In auto mode CheckNewMsgService is started with KEY_CMD 2 after each successful
                // download.
                Intent intent = new Intent(this, CheckNewMsgService.class);
                intent.putExtra("KEY_CMD", 2);
                startService(intent);
            }
        }
    }


    @Override
    protected void onError(UrlPathEntity entity, int errorCode) {
        DownloadEntity downloadEntity = (DownloadEntity) entity;
        Long recordId = mEntityToIdMap.get(downloadEntity);
        // Errors for an entity no longer in the maps are only logged, not passed to clients.
        if (recordId == null) {
            LogUtil.e(TAG, "can not find corresponding record");
            return;
        }
        sendErrorToClient(recordId, errorCode);
    }

    /**
     * Exposes the service to clients in the same process; the listener methods are
     * package-private, the start, stop and remove calls public.
     */
    public class DownloadServiceBinder extends Binder {

        /**
         * add listener
         *
         * @param listener OnDownloadProgressListener
         */
        void addListener(DownloadProxy.OnDownloadProgressListener listener) {
            LogUtil.d(TAG, "add listener:" + listener);
            // Null listeners are ignored, and a listener already present is not added again.
            if (listener != null && !mClientListenerSet.contains(listener)) {
                mClientListenerSet.add(listener);
            }
        }

        /**
         * remove listener
         *
         * @param listener OnDownloadProgressListener
         */
        void removeListener(DownloadProxy.OnDownloadProgressListener listener) {
            LogUtil.d(TAG, "unregister listener");
            if (listener != null) {
                mClientListenerSet.remove(listener);
            }
        }

        /**
         * start download
         *
         * @param msgEntity video msg
         * @return true if start success
         */
        public boolean start(MsgEntity msgEntity) {
            // Delegates to startDownload, which returns true even when the message was already in
            // progress.
            return startDownload(msgEntity);
        }

        /**
         * stop download
         *
         * @param id download id
         * @return true if success
         */
        public boolean stop(long id) {
            return stopDownload(id);
        }

        /**
         * remove the download and the corresponding file
         *
         * @param id download id
         * @return true if success
         */
        public boolean remove(long id) {
            return removeDownload(id);
        }

        /**
         * get the video thumbnail path by id
         *
         * @param id download id
         * @return thumbnail path
         */
        String getVideoThumbPath(long id) {
            // Uses the id as text, the same file name the download phase uses; e.g. id 42 looks up
            // "42".
            return mThumbCacheUtil.getFilePath("" + id);
        }
    }

    @SuppressLint("HandlerLeak")
    private class VideoMessageHandler extends XHandler {
        private long recordId;

        VideoMessageHandler(long recordId) {
            this.recordId = recordId;
        }

        @Override
        public void handleBusiness(Message msg) {
            // A handler cancelled by stop or remove, or one that answers after onDestroy, drops
            // its result. Then no download starts; the id has already left mGettingUrlMap.
            if (canRun() && !isServiceDestroyed) {
                LogUtil.d(TAG, "get url msg what:" + msg.what);
                // Success needs both the success code and a result object; anything else is an
                // error carrying msg.arg1.
                if (msg.what == HandleMessageCode.HMC_SUCCESS && msg.obj != null) {
                    VideoMessageInfo videoMessageInfo = (VideoMessageInfo) msg.obj;
                    LogUtil.d(TAG, "VideoMessageInfo:" + videoMessageInfo + "  DownloadService url:" + videoMessageInfo.getUrl());
                    MsgEntity msgEntity = new MsgEntity(videoMessageInfo);
                    LogUtil.d(TAG, "Video url is: " + msgEntity.getVideoUrl() + "\r\n Cover url is " + msgEntity.getCoverUrl());
                    // A message without a video URL is reported as error 3 and never reaches the
                    // download phase.
                    if (TextUtils.isEmpty(msgEntity.getVideoUrl())) {
                        sendErrorToClient(recordId, 3);

                        boolean isAutoDownload = DownloadProxy.isAutoDownload;
                        if (isAutoDownload) {
                            // delete the msg that has no video url
                            MsgDBHelper msgDBHelper = MsgDBHelper.getInstance(getApplicationContext());
                            // Only in auto mode is the row deleted; the count of deleted records
                            // is logged.
                            int listSizeTemp = msgDBHelper.deleteMsgRecordByMsgId(recordId);
                            LogUtil.i(TAG, "delete db list count:" + listSizeTemp);
                        }
                    } else {
                        // save msg url to db
                        MsgDBHelper msgDBHelper = MsgDBHelper.getInstance(getApplicationContext());
                        // A failed URL write is only logged, and the download still starts.
                        boolean result = msgDBHelper.updateMsgUrl(msgEntity);
                        if (!result) {
                            LogUtil.w(TAG, "Update msg url to db failed!");
                        }

                        // Registers the entity in both maps before the id leaves mGettingUrlMap
                        // below, so the stop check always sees the message in one phase or the
                        // other.
                        startDownloadHandle(recordId, msgEntity.getVideoUrl());
                    }
                } else {
                    sendErrorToClient(recordId, msg.arg1);
                    // Makes the stop check below skip its auto pick once, so the same message is
                    // not requested again at once.
                    mLookupFailed = true;
                }
                mGettingUrlMap.remove(recordId);

                // Either stops the idle service or, in auto mode, starts the next message.
                stopServiceIfNeeded();
            } else {
                LogUtil.d(TAG, "Service is destroyed");
            }
        }
    }

    private static class DownloadHandleTask extends UrlEntityHandleTask {
        private HashMap<UrlPathEntity, DownloadTask> downloadingMap;

        DownloadHandleTask(UrlHandleService serverInterface) {
            super(serverInterface);
            // Only one download runs at a time; further entities wait in the task's queue.
            setMaxRequestCount(1);
            // Maps each entity to its running DownloadTask so a stop command can find the callback
            // to cancel.
            downloadingMap = new HashMap<>();
        }

        @Override
        protected boolean performStartRequest(UrlPathEntity entity) {
            DownloadTask task = new DownloadTask((DownloadEntity) entity);
            // The request starts before the task is stored; entities are looked up by their own
            // equality.
            task.startRequest();
            downloadingMap.put(entity, task);
            return true;
        }

        @Override
        protected void performStopRequest(UrlPathEntity entity, boolean clean) {
            // An entity with no running task is ignored.
            DownloadTask task = downloadingMap.get(entity);
            if (task != null) {
                task.cancel();
            }
        }

        private class DownloadTask {
            private DownloadEntity entity;
            private OkHttpClientManager.ResultCallback callback;

            DownloadTask(DownloadEntity entity) {
                this.entity = entity;
                callback = new OkHttpClientManager.ResultCallback() {
                    // Starts at -1 so the first update, even at 0%, is always reported.
                    int lastProgress = -1;

                    @Override
                    public void onError(IOException e) {
                        // Errors after cancel are swallowed, so a stopped download does not show
                        // as failed; real failures go out as code 1.
                        if (!callback.isCanceled()) {
                            LogUtil.d(TAG, "onError " + DownloadTask.this.entity.getFileNameWithoutSuffix() + " msg:" + e.getMessage());
                            LogUtil.e(TAG, e.getMessage(), e);
                            sendError(DownloadTask.this.entity, 1);
                        }
                    }

                    @Override
                    public void onComplete(String filePath, Response response) {
                        LogUtil.d(TAG, "onComplete " + DownloadTask.this.entity.getFileNameWithoutSuffix());
                        // Completion is reported through sendComplete, which leads to the
                        // service's onComplete.
                        sendComplete(DownloadTask.this.entity);
                    }

                    @Override
                    public void onUpdate(long current, long total, boolean done) {
                        // just notify the progress if changed
                        int percent = Math.round((current * 100) / total);
                        // Repeated updates with the same percent are not sent on.
                        if (percent != lastProgress) {
                            LogUtil.d(TAG, "onUpdate entityId:" + entity.getId() + " current:" + current + "  total:" + total + " done:" + done + "  percent:" + percent);
                            lastProgress = percent;
                            sendProgress(DownloadTask.this.entity, percent);
                        }
                    }
                };
            }

            /**
             * start downloading the file
             */
            private void startRequest() {
                // The file path is created before the transfer so the downloader can write to it.
                FileUtils.createFilePath(null, entity.getFilePath());
                // Starts the download on the client's asynchronous call; results arrive through
                // the callback above.
                OkHttpClientManager.getInstance().downloadFileAsyn(entity.getUrl(), entity.getFilePath(), callback, false);
            }

            public void cancel() {
                // Cancelling only marks the callback, which then stops reporting errors.
                callback.cancel();
            }
        }
    }
}
