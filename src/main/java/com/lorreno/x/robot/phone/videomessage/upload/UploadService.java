/*
 * Runs the upload of a recorded video message as a bound and started Android service, in three
 * stages keyed by the recording's timestamp ts, which is also the file name in the upload and
 * thumbnail caches. A ts first waits for an upload token in mGettingUrlMap. It is then uploaded
 * through mRequestTask and UploadHandleTask, while mHandlingTsToEntityMap and
 * mHandlingEntityToTsMap map it to and from its UrlPathEntity. Finally a SendVideoHandler in
 * mSendingHandlerSet waits for the platform's reply to sendVideoMessage. Progress, errors and
 * completion go to every listener registered through UploadServiceBinder, and the service stops
 * itself only once it is unbound and all three stages are empty.
 */
package com.lorreno.x.robot.phone.videomessage.upload;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadTokenInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.videomessage.db.MsgDBHelper;
import com.lorreno.x.robot.phone.videomessage.entity.MsgEntity;
import com.lorreno.x.robot.phone.videomessage.entity.UrlPathEntity;
import com.lorreno.x.robot.phone.videomessage.filecache.CaptureCache;
import com.lorreno.x.robot.phone.videomessage.filecache.DownloadCache;
import com.lorreno.x.robot.phone.videomessage.filecache.FileCacheUtil;
import com.lorreno.x.robot.phone.videomessage.filecache.ThumbCache;
import com.lorreno.x.robot.phone.videomessage.filecache.UploadCache;
import com.lorreno.x.robot.phone.videomessage.service.CheckNewMsgService;
import com.lorreno.x.robot.phone.videomessage.util.FileUtils;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.OkHttpClientManager;
import com.lorreno.x.robot.phone.videomessage.util.UrlEntityHandleTask;
import com.lorreno.x.robot.phone.videomessage.util.UrlHandleService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends UrlHandleService {
    private static final String TAG = "29060-" + UploadService.class.getSimpleName();
    /**
     * Intent extra read in onStartCommand; a non-empty value is the receiver device id stored on
     * the new MsgEntity and later passed to sendVideoMessage.
     */
    public static final String KEY_UPLOAD_RECEIVER = "key_upload_receiver";

    /**
     * Set first in onDestroy; both handler classes check it, so replies arriving after destruction
     * change no state and notify no client.
     */
    boolean isServiceDestroyed = false;

    /**
     * Reverse of mHandlingTsToEntityMap; the upload callbacks receive only the UrlPathEntity and
     * use this map to recover the ts to report to clients. The two maps are filled together in
     * startUploadHandle and emptied together in removeInfo.
     */
    private HashMap<UrlPathEntity, Long> mHandlingEntityToTsMap;
    private LongSparseArray<UrlPathEntity> mHandlingTsToEntityMap;
    /**
     * Token stage: ts to the TokenHandler awaiting getUploadToken. An entry blocks a second
     * startUpload for the same ts and keeps the service from stopping.
     */
    private LongSparseArray<TokenHandler> mGettingUrlMap;
    /**
     * Handlers awaiting the sendVideoMessage reply; a non-empty set keeps the service running
     * until each handler removes itself.
     */
    private HashSet<SendVideoHandler> mSendingHandlerSet;

    /**
     * Client listeners, notified in the order they were added.
     */
    private LinkedHashSet<UploadProxy.OnUploadProgressListener> mClientListenerSet;
    private DownloadCache mDownloadCache;
    private UploadCache mUploadCache;
    private ThumbCache mThumbCacheUtil;

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "[onCreate]");
        super.onCreate();

        mBinder = new UploadServiceBinder();

        mGettingUrlMap = new LongSparseArray<>();
        mHandlingTsToEntityMap = new LongSparseArray<>();
        mHandlingEntityToTsMap = new HashMap<>();
        mSendingHandlerSet = new HashSet<>();

        mClientListenerSet = new LinkedHashSet<>();

        LogUtil.d(TAG, ">>>>>>>stat create cache time " + SystemClock.uptimeMillis());
        mThumbCacheUtil = ThumbCache.getInstance(getApplicationContext());
        mUploadCache = UploadCache.getInstance(getApplicationContext());
        mDownloadCache = DownloadCache.getInstance(getApplicationContext());
        LogUtil.d(TAG, ">>>>>>>end create cache time " + SystemClock.uptimeMillis());

        // Starting empty means a fallback in prepareUploadRecordVideoFile before any successful
        // preparation only logs that the recording is missing.
        lastNameWithoutSuffix = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "[onBind]");
        // While this is true, stopServiceIfNeeded never stops the service, however idle it is.
        isBinder = true;
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG, "[onUnbind]");
        isBinder = false;
        // With the client gone, the service stops here unless an upload is still in one of its
        // stages.
        stopServiceIfNeeded();
        return super.onUnbind(intent);
    }

    UploadServiceBinder mBinder = null;
    boolean isBinder = false;

    /**
     * Stops the service only when it is not destroyed, not bound, and no ts is fetching a token,
     * uploading or awaiting the send reply. For example, an unbound service with one pending
     * TokenHandler keeps running, and the removeInfo call after that upload ends is what stops it.
     * Clearing lastNameWithoutSuffix means a later fallback cannot retry a file from before the
     * stop.
     */
    public void stopServiceIfNeeded() {
        LogUtil.d(TAG, "[stopServiceIfNeeded]");
        if (isServiceDestroyed || isBinder
                || mGettingUrlMap.size() != 0 || mHandlingTsToEntityMap.size() != 0
                || mSendingHandlerSet.size() != 0) {
            // 不允许关闭自己
        } else {
            LogUtil.d(TAG, "stop");
            lastNameWithoutSuffix = null;
            stopSelf();
        }
    }

    @Override
    public UrlEntityHandleTask getHandleTask() {
        // Each call returns a new UploadHandleTask bound to this service.
        return new UploadHandleTask(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "[onStartCommand]");

        // Only an intent carrying a non-empty receiver starts an upload; stopServiceIfNeeded runs
        // afterwards in every case, so a start with no receiver, no client bound and no work in
        // progress stops the service at once.
        if (intent != null) {
            String receiver = intent.getStringExtra(KEY_UPLOAD_RECEIVER);
            if (!TextUtils.isEmpty(receiver)) {
                prepareUploadRecordVideoFile(receiver);
            } else {
                LogUtil.e(TAG, "receiver is empty");
            }
        } else {
            LogUtil.w(TAG, "Intent is null!");
        }

        stopServiceIfNeeded();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "[onDestroy]");

        // Set before the maps are cleared so handler replies arriving afterwards are ignored;
        // mSendingHandlerSet is left as it is.
        isServiceDestroyed = true;

        mGettingUrlMap.clear();
        mHandlingTsToEntityMap.clear();
        mHandlingEntityToTsMap.clear();

        super.onDestroy();
    }

    /**
     * Name of the last recording prepared successfully, used as a fallback when CaptureCache
     * returns no path; reset when the service is created or stops itself.
     */
    private String lastNameWithoutSuffix;

    /**
     * Moves the current recording into the upload cache, records it as a pending MsgEntity and
     * starts its upload. The name without suffix must be a decimal number, since it is parsed into
     * the ts that keys every later stage: a name such as 12345 gives ts 12345, while a non-numeric
     * name is logged and dropped without notifying clients.
     */
    public void prepareUploadRecordVideoFile(String receiver) {
        LogUtil.d(TAG, "[prepareUploadRecordVideoFile] deviceId:" + receiver);

        String videoFilePath = CaptureCache.getRecordFilePath(this, true);
        String nameWithoutSuffix = CaptureCache.getRecordFilePath(this, false);
        LogUtil.d(TAG, "[prepareUploadRecordVideoFile] videoFilePath:" + videoFilePath + " nameWithoutSuffix : " + nameWithoutSuffix);
        long ts;
        // When CaptureCache yields no path, the last prepared recording is started again by its ts
        // without moving files or writing the database; startUpload ignores it if that ts is still
        // in progress.
        if (videoFilePath == null || nameWithoutSuffix == null) {
            // 传入参数有一个为空，降级处理
            if (TextUtils.isEmpty(lastNameWithoutSuffix)) {
                LogUtil.e(TAG, "recording file is missing");
            } else {
                try {
                    ts = Long.parseLong(lastNameWithoutSuffix);
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "video file name is invalid");
                    return;
                }
                startUpload(ts);
            }
        } else {
            // 正常处理
            try {
                ts = Long.parseLong(nameWithoutSuffix);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "video file name is invalid");
                return;
            }
            // If the move fails, clients get error code 0 for the ts and nothing is written to the
            // database.
            boolean result = mUploadCache.moveFileToTempFile(videoFilePath, nameWithoutSuffix);
            if (!result) {
                LogUtil.e(TAG, "renaming file failed fileName:" + nameWithoutSuffix);
                sendErrorToClient(ts, 0);
            } else {
                String uploadFilePath = mUploadCache.getTempFilePath(nameWithoutSuffix);
                LogUtil.d(TAG, "nameWithoutSuffix:" + nameWithoutSuffix + " uploadFilePath:" + uploadFilePath);
                RuntimeExceptionDao<MsgEntity, Integer> dao = MsgDBHelper.getInstance(this).getVideoMsgRuntimeDao();
                // Deleting rows with the same temp path first leaves one pending row per file when
                // the same recording is prepared twice; onComplete later finds this row by
                // videoSavePath.
                dao.executeRaw("delete from VideoMsg where videoSavePath=?", uploadFilePath);
                String thumbPath = mThumbCacheUtil.getFilePath(nameWithoutSuffix);
                MsgEntity entity = new MsgEntity(receiver, ts, uploadFilePath, thumbPath);
                dao.create(entity);

                // The thumbnail is made from the moved file under the same name, so ThumbCache,
                // UploadCache and the ts share one key.
                mThumbCacheUtil.saveVideoThumb(nameWithoutSuffix, uploadFilePath);
                lastNameWithoutSuffix = nameWithoutSuffix;

                startUpload(ts);
            }
        }
    }

    /**
     * Returns false only when the upload cache reports state 0 for ts, the case logged as a
     * missing file, after sending error 0 to clients. A ts already fetching a token or uploading
     * is left alone and still returns true. Otherwise a TokenHandler is registered before the
     * token request, clients get progress 0, and the reply arrives in TokenHandler.handleBusiness.
     */
    public boolean startUpload(long ts) {
        boolean result = true;

        if (mGettingUrlMap.indexOfKey(ts) >= 0) {
            LogUtil.d(TAG, "ts:" + ts + " is already getting");
        } else if (mHandlingTsToEntityMap.indexOfKey(ts) >= 0) {
            LogUtil.d(TAG, "ts:" + ts + " is already downloading");
        } else {
            // 检测文件是否存在
            FileCacheUtil.CacheFileState fileState = mUploadCache.getFileState(ts + "");
            if (fileState.state == 0) {
                LogUtil.e(TAG, "ts:" + ts + " can not find correspond file");
                sendErrorToClient(ts, 0);
                result = false;
            } else {
                // 发送请求
                TokenHandler handler = new TokenHandler(ts);
                mGettingUrlMap.put(ts, handler);
                sendProcessToClient(ts, 0);
                CommonModuleProxy.getInstance().getUploadToken(handler);
            }
        }

        return result;
    }

    /**
     * Called once a token URL arrives; both maps are filled before the command goes to
     * mRequestTask so that any progress, completion or error callback for this entity can be
     * mapped back to ts.
     */
    private void startUploadHandle(long ts, String url) {
        String filepath = mUploadCache.getTempFilePath(ts + "");
        UrlPathEntity entity = new UrlPathEntity(url, filepath);
        mHandlingEntityToTsMap.put(entity, ts);
        mHandlingTsToEntityMap.put(ts, entity);
        mRequestTask.sendCommand(1, 0, entity);
    }

    /**
     * While a token is being fetched, the handler is cancelled and its entry is removed from
     * mGettingUrlMap, so the ts can be started again. Returns false when
     * ts is in neither stage.
     */
    private boolean stopUpload(long ts) {
        boolean result = true;

        if (mGettingUrlMap.indexOfKey(ts) >= 0) {
            LogUtil.d(TAG, "ts:" + ts + " is already getting");
            TokenHandler handler = mGettingUrlMap.get(ts);
            handler.cancel();
            mGettingUrlMap.remove(ts);
            stopServiceIfNeeded();
        } else {
            // In the upload stage the stop is only forwarded to mRequestTask; the map entries stay
            // until removeInfo drops them.
            UrlPathEntity entity = mHandlingTsToEntityMap.get(ts);
            if (entity == null) {
                LogUtil.w(TAG, "not find " + ts + " correspond entity");
                result = false;
            } else {
                mRequestTask.sendCommand(2, 0, entity);
            }
        }
        return result;
    }

    /**
     * Unlike stopUpload, this checks both stages instead of one and also drops the upload cache
     * entry and the pending database row, so the recording is discarded rather than only stopped.
     * It returns true even for an unknown ts.
     */
    private boolean removeUpload(long ts) {
        if (mGettingUrlMap.indexOfKey(ts) >= 0) {
            LogUtil.d(TAG, "ts:" + ts + " is already getting");
            TokenHandler handler = mGettingUrlMap.get(ts);
            handler.cancel();
            mGettingUrlMap.remove(ts);
            stopServiceIfNeeded();
        }

        UrlPathEntity entity = mHandlingTsToEntityMap.get(ts);
        if (entity != null) {
            mRequestTask.sendCommand(3, 0, entity);
        }

        mUploadCache.removeUpload(ts + "");

        RuntimeExceptionDao<MsgEntity, Integer> dao = MsgDBHelper.getInstance(this).getVideoMsgRuntimeDao();
        dao.executeRaw("delete from VideoMsg where msgId=-1 and dateTime=" + ts);

        return true;
    }

    public String getVideoThumbPath(long ts) {
        return mThumbCacheUtil.getFilePath(ts + "");
    }

    /**
     * Receives the getUploadToken reply for one ts. Unless canRun() is false or the service is
     * destroyed, it first removes ts from mGettingUrlMap, then either hands the URL to
     * startUploadHandle, or reports error 5 for an empty URL and error 1 for a failed request.
     */
    @SuppressLint("HandlerLeak")
    private class TokenHandler extends BaseHandler {
        long ts;

        TokenHandler(long ts) {
            this.ts = ts;
        }

        @Override
        public void handleBusiness(Message msg) {
            LogUtil.d(TAG, "get url msg what:" + msg.what);
            if (!canRun() || isServiceDestroyed) {
                LogUtil.d(TAG, "Service is destroyed");
            } else {
                mGettingUrlMap.remove(ts);

                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    UploadTokenInfo url = (UploadTokenInfo) msg.obj;
                    LogUtil.d(TAG, "Token: " + url);
                    if (TextUtils.isEmpty(url.getUrl())) {
                        // 不合法url,当做异常处理
                        sendErrorToClient(ts, 5);
                    } else {
                        startUploadHandle(ts, url.getUrl());
                    }
                } else {
                    sendErrorToClient(ts, 1);
                }
            }
        }
    }

    /**
     * Receives the sendVideoMessage reply for one ts. On success with a result,
     * handleCompleteUploadFile turns the upload into a stored message, CheckNewMsgService is
     * started with KEY_CMD 1, and clients get onComplete; a null result is error 5. On failure,
     * arg1 values 1305, 1112 and 1113 reach clients unchanged and any other value becomes 1, so
     * arg1 999 is reported as 1. Either way the handler leaves mSendingHandlerSet, which may stop
     * the service.
     */
    @SuppressLint("HandlerLeak")
    private class SendVideoHandler extends BaseHandler {
        long ts;

        SendVideoHandler(long ts) {
            this.ts = ts;
        }

        @Override
        public void handleBusiness(Message msg) {
            LogUtil.d(TAG, "msg what:" + msg.what);
            if (isServiceDestroyed) {
                LogUtil.d(TAG, "Service is destroyed");
            } else {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    VideoMessageInfo result = (VideoMessageInfo) msg.obj;
                    if (result == null) {
                        LogUtil.e(TAG, "result is null");
                        sendErrorToClient(ts, 5);
                    } else {
                        // Handle file
                        MsgEntity msgEntity = handleCompleteUploadFile(ts, ts + "", result);

                        // Notify CheckNewMsgService
                        Intent intent = new Intent(getApplicationContext(), CheckNewMsgService.class);
                        intent.putExtra("KEY_CMD", 1);
                        startService(intent);

                        sendCompleteToClient(ts, msgEntity);
                    }
                } else {
                    // These platform error codes are passed through to the client
                    if (msg.arg1 == 1305) {
                        sendErrorToClient(ts, msg.arg1);
                    } else if (msg.arg1 == 1112) {
                        sendErrorToClient(ts, msg.arg1);
                    } else if (msg.arg1 == 1113) {
                        sendErrorToClient(ts, msg.arg1);
                    } else {
                        sendErrorToClient(ts, 1);
                    }
                }
                mSendingHandlerSet.remove(this);
                stopServiceIfNeeded();
            }
        }
    }

    /**
     * Turns the finished upload into a stored message under the platform's msgId. For ts 12345 and
     * msgId 678, the pending row with the temp path of 12345 is deleted, and a new row for 678 is
     * inserted with dateTime 12345 and paths named 678 in the download and thumbnail caches. The
     * uploaded video and thumbnail are then copied there.
     */
    private MsgEntity handleCompleteUploadFile(long ts, String nameWithoutSuffix, VideoMessageInfo info) {
        LogUtil.d(TAG, "ts:" + ts + " nameWithoutSuffix:" + nameWithoutSuffix);
        LogUtil.d(TAG, "info:" + info);

        mUploadCache.fileUploadComplete(nameWithoutSuffix);

        String filePath = mUploadCache.getTempFilePath(nameWithoutSuffix);
        RuntimeExceptionDao<MsgEntity, Integer> dao = MsgDBHelper.getInstance(this).getVideoMsgRuntimeDao();
        dao.executeRaw("delete from VideoMsg where videoSavePath=?", filePath);

        String uploadFilePath = mUploadCache.getCompleteFilePath(nameWithoutSuffix);
        String tempThumbPath = mThumbCacheUtil.getFilePath(nameWithoutSuffix);

        String name = info.getMsgId() + "";
        String cacheFilePath = mDownloadCache.getCompleteFilePath(name);
        String thumbPath = mThumbCacheUtil.getFilePath(name);

        MsgEntity entity = new MsgEntity(info);
        entity.setReadFlag(1);
        entity.setMarkFlag(2);
        entity.setUploadDownloadStatus(3);
        entity.setDownloadStatus(48);
        entity.setDateTime(ts);
        entity.setVideoSavePath(cacheFilePath);
        entity.setCoverSavePath(thumbPath);

        LogUtil.d(TAG, "MsgEntity:" + entity);
        // The row is inserted before the files are copied, and copy failures are only logged, so
        // the returned entity and its row exist even when the cached video or thumbnail is
        // missing.
        dao.create(entity);

        try {
            if (!mDownloadCache.fileToComplete(uploadFilePath, name, false)) {
                LogUtil.w(TAG, "copy cacheFile failed");
            }
            if (!mThumbCacheUtil.fileToComplete(tempThumbPath, name, false)) {
                LogUtil.w(TAG, "copy thumb failed");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "copy failed", e);
        }

        // Entries under the old ts name are removed only after the copies have been attempted.
        mUploadCache.removeUpload(nameWithoutSuffix);
        mThumbCacheUtil.removeFileInfo(nameWithoutSuffix);

        return entity;
    }


    /**
     * Listeners are called in insertion order on the caller's thread; a listener that adds or
     * removes listeners from inside a callback would change the set during iteration, which its
     * iterator rejects with ConcurrentModificationException.
     */
    public void sendProcessToClient(long ts, int percent) {
        for (UploadProxy.OnUploadProgressListener listener : mClientListenerSet) {
            listener.onProgress(ts, percent);
        }
    }

    public void sendErrorToClient(long ts, int errorCode) {
        LogUtil.d(TAG, "ts:" + ts + " errorCode:" + errorCode);
        for (UploadProxy.OnUploadProgressListener listener : mClientListenerSet) {
            listener.onError(ts, errorCode);
        }
    }

    public void sendCompleteToClient(long ts, MsgEntity msgEntity) {
        LogUtil.d(TAG, "ts:" + ts);
        for (UploadProxy.OnUploadProgressListener listener : mClientListenerSet) {
            listener.onComplete(ts, msgEntity);
        }
    }

    /**
     * Local binder returned by onBind; start, stop and remove forward to startUpload, stopUpload
     * and removeUpload, and listener changes apply to every later notification.
     */
    public class UploadServiceBinder extends Binder {
        public void addListener(UploadProxy.OnUploadProgressListener listener) {
            LogUtil.d(TAG, "add listener:" + listener);
            // Null is ignored, and adding a listener already present keeps its original place in
            // the notification order.
            if (listener != null && !mClientListenerSet.contains(listener)) {
                mClientListenerSet.add(listener);
            }
        }

        public void removeListener(UploadProxy.OnUploadProgressListener listener) {
            LogUtil.d(TAG, "unregister listener");
            if (listener != null) {
                mClientListenerSet.remove(listener);
            }
        }

        public boolean start(long ts) {
            return startUpload(ts);
        }

        public boolean stop(long ts) {
            return stopUpload(ts);
        }

        public boolean remove(long ts) {
            return removeUpload(ts);
        }

        public String getVideoThumbPath(long ts) {
            return mThumbCacheUtil.getFilePath(ts + "");
        }
    }

    /**
     * Carries out uploads for this service: performStartRequest starts an UploadTask that uploads
     * the entity's file with OkHttpClientManager, and its callbacks turn progress, failure and the
     * server's reply into sendCommand calls with the entity. Its request count is limited to 1
     * through setMaxRequestCount.
     */
    private static class UploadHandleTask extends UrlEntityHandleTask {
        /**
         * Running tasks by entity, so a stop request can find and cancel the matching callback.
         */
        private HashMap<UrlPathEntity, UploadTask> downloadingMap;

        public UploadHandleTask(UrlHandleService serverInterface) {
            super(serverInterface);
            setMaxRequestCount(1);
            downloadingMap = new HashMap<>();
        }

        @Override
        protected boolean performStartRequest(UrlPathEntity entity) {
            UploadTask task = new UploadTask(entity);
            task.startRequest();
            downloadingMap.put(entity, task);
            return true;
        }

        @Override
        protected void performStopRequest(UrlPathEntity entity, boolean shutDown) {
            UploadTask task = downloadingMap.get(entity);
            if (task != null) {
                task.cancel();
                FileUtils.deleteFolder(entity.getFilePath());
            }
        }

        private class UploadTask {
            private UrlPathEntity entity;
            private OkHttpClientManager.ResultCallback callback;

            public UploadTask(UrlPathEntity infoEntity) {
                entity = infoEntity;

                callback = new OkHttpClientManager.ResultCallback() {
                    // Last percent sent; starting at -1 makes the first update, even 0, always go
                    // out.
                    int lastProgress = -1;

                    @Override
                    public void onError(IOException e) {
                        // Errors after cancel are dropped so a stopped upload sends no error to
                        // clients; otherwise command 6 carries code 1.
                        if (!callback.isCanceled()) {
                            LogUtil.e(TAG, "onError entity:" + entity + " msg:" + e.getMessage(), e);
                            sendCommand(6, 1, entity);
                        }
                    }

                    @Override
                    public void onComplete(String url, Response result) {
                        LogUtil.d(TAG, "onComplete entity:" + entity + " result:" + result.code() + " message:" + result.message());

                        String videoPath = null;
                        if (result.body() == null) {
                            LogUtil.d(TAG, "response body is null upload failed");
                        } else {
                            try {
                                String readResult = readStreamByChannel(result.body().byteStream());
                                videoPath = getVideoPathInServer(readResult);
                                LogUtil.d(TAG, "response body:" + readResult + " videoPath:" + videoPath);
                            } catch (Exception e) {
                                LogUtil.e(TAG, "error message:" + e.getMessage(), e);
                            }
                        }

                        // A missing body, an unreadable body or a reply without filePath all end
                        // here as command 6 with code 5.
                        if (videoPath == null) {
                            sendCommand(6, 5, entity);
                        } else {
                            // The entity's URL is replaced by the server path, which the service's
                            // onComplete later sends to the platform as the video URL.
                            entity.setUrl(videoPath);
                            sendCommand(5, 0, entity);
                        }
                    }

                    // Reads 1024 bytes at a time until read returns -1; flip and clear reset the
                    // buffer each round, and only the size bytes just read are copied from the
                    // backing array. A 2500-byte body takes reads of 1024, 1024 and 452 bytes
                    // before -1. Decoding only at the end keeps a multi-byte character split
                    // across two reads intact.
                    private String readStreamByChannel(InputStream is) throws IOException {
                        ByteBuffer buffer = ByteBuffer.allocate(1024);
                        ReadableByteChannel byteChannel = Channels.newChannel(is);
                        int size;
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // Read until the end of the stream; the bytes are decoded once at the end
                        do {
                            size = byteChannel.read(buffer);
                            ((Buffer) buffer).flip();
                            if (size > 0) {
                                bytes.write(buffer.array(), 0, size);
                            }
                            ((Buffer) buffer).clear();
                        } while (size != -1);
                        byteChannel.close();
                        return new String(bytes.toByteArray(), Charset.defaultCharset());
                    }

                    // Returns the filePath string of a JSON object reply, so a body of
                    // {"filePath":"v/1.mp4"} gives v/1.mp4, and null for a null body, text that is
                    // not a JSON object, or an object without that key.
                    private String getVideoPathInServer(String result) {
                        if (result != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                            } catch (JSONException e) {
                                LogUtil.e(TAG, e.getMessage(), e);
                            }
                            if (jsonObject != null && jsonObject.has("filePath")) {
                                try {
                                    return jsonObject.getString("filePath");
                                } catch (JSONException e) {
                                    LogUtil.e(TAG, e.getMessage(), e);
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onUpdate(long current, long total, boolean done) {
                        // The percent is rounded down, so 1500 of 4000 bytes gives 37; only a
                        // changed value is sent as command 4, so many small chunks within one
                        // percent produce a single update.
                        int percent = (int) (current * 100 / total);
                        LogUtil.d(TAG, "onUpdate entity:" + entity + " current:" + current + "  total:" + total + " done:" + done + "  percent:" + percent);
                        if (percent != lastProgress) {
                            lastProgress = percent;
                            sendCommand(4, percent, entity);
                        }
                    }
                };
            }

            private void startRequest() {
                File uploadFile = new File(entity.getFilePath());
                // A missing file is reported as error 0 and no request is made.
                if (!uploadFile.exists()) {
                    LogUtil.e(TAG, "uploadFile is not exists entity:" + entity);
                    sendError(entity, 0);
                } else {
                    OkHttpClientManager.getInstance().uploadFileAysn(entity.getUrl(), entity.getFilePath(), callback);
                }
            }

            public void cancel() {
                callback.cancel();
            }
        }
    }

    /**
     * Forwards upload progress for an entity to clients under its ts; progress for an entity no
     * longer in the maps is only logged.
     */
    @Override
    public void onProgress(UrlPathEntity entity, int progress) {
        Long ts = mHandlingEntityToTsMap.get(entity);
        if (ts == null) {
            LogUtil.e(TAG, "can not find corresponding ts");
        } else {
            sendProcessToClient(ts, progress);
        }
    }

    /**
     * Runs once the file is on the server: finds the pending row by the temp file path, rebuilds
     * the thumbnail if ThumbCache reports a state other than 2, and requests sendVideoMessage with
     * the server path and the row's device id. If the cover cannot be read as Base64, clients get
     * error 4 and no handler is registered.
     */
    @Override
    public void onComplete(UrlPathEntity entity) {
        LogUtil.d(TAG, "entity:" + entity);
        RuntimeExceptionDao<MsgEntity, Integer> dao = MsgDBHelper.getInstance(getApplicationContext()).getVideoMsgRuntimeDao();
        MsgEntity msgEntity = null;
        try {
            msgEntity = dao.queryBuilder().where().eq("videoSavePath", entity.getFilePath()).queryForFirst();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        if (msgEntity == null) {
            LogUtil.e(TAG, "error local db can't find " + entity.getFilePath());
        } else {
            Long ts = mHandlingEntityToTsMap.get(entity);
            if (ts == null) {
                LogUtil.e(TAG, "can not find corresponding ts");
            } else {
                String nameWithoutSuffix = ts + "";
                FileCacheUtil.CacheFileState thumbFileState = mThumbCacheUtil.getFileState(nameWithoutSuffix);
                if (thumbFileState.state != 2) {
                    LogUtil.d(TAG, "thumb is not exits,just create");
                    String videoTempFilePath = mUploadCache.getTempFilePath(nameWithoutSuffix);
                    mThumbCacheUtil.saveVideoThumb(nameWithoutSuffix, videoTempFilePath);
                }

                SendVideoHandler sendHandler;
                String coverBase64 = mThumbCacheUtil.getBitmapBase64(nameWithoutSuffix);
                if (coverBase64 == null) {
                    LogUtil.e(TAG, "coverBase64 create failed!!!");
                    // 本地读取文件异常
                    sendErrorToClient(ts, 4);
                } else {
                    LogUtil.d(TAG, "start send to platform...");
                    LogUtil.d(TAG, "receiver:" + msgEntity.getDeviceId());
                    sendHandler = new SendVideoHandler(ts);
                    // Registering the handler keeps stopServiceIfNeeded from stopping the service
                    // until the reply arrives, even after removeInfo clears the upload maps.
                    mSendingHandlerSet.add(sendHandler);
                    // The cover is sent to the platform as an empty string
                    coverBase64 = "";
                    LogUtil.d(TAG, "UploadService onComplete coverBase64 sent to platform is null ");
                    BabyModuleProxy.getInstance().sendVideoMessage(entity.getUrl(), msgEntity.getDeviceId(), coverBase64, sendHandler);
                }
            }
        }
    }

    @Override
    public void onError(UrlPathEntity entity, int errorCode) {
        Long ts = mHandlingEntityToTsMap.get(entity);
        if (ts == null) {
            LogUtil.e(TAG, "can not find corresponding ts");
        } else {
            sendErrorToClient(ts, errorCode);
        }
    }

    @Override
    public void onRequestFinishHandle(UrlPathEntity entity) {
        removeInfo(entity);
    }

    @Override
    public void onRequestRemovedFromPending(UrlPathEntity entity) {
        removeInfo(entity);
    }

    /**
     * Drops the entity from both maps using the ts found in the reverse map, then lets the service
     * stop if nothing else is pending; an unknown entity changes neither map but still triggers
     * the stop check.
     */
    public void removeInfo(UrlPathEntity entity) {
        Long ts = mHandlingEntityToTsMap.get(entity);
        LogUtil.d(TAG, "ts:" + ts + " entity:" + entity);
        if (ts != null) {
            mHandlingTsToEntityMap.remove(ts);
            mHandlingEntityToTsMap.remove(entity);
        }
        stopServiceIfNeeded();
    }

    /**
     * Entity-level callbacks with the same signatures as the onProgress, onComplete and onError
     * methods above, which map each entity back to its ts for client listeners.
     */
    public interface OnUploadListener {
        void onProgress(UrlPathEntity entity, int progress);

        void onComplete(UrlPathEntity entity);

        void onError(UrlPathEntity entity, int errorCode);
    }
}
