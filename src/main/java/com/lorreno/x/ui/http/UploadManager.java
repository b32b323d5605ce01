package com.lorreno.x.ui.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.http.body.FileBody;
import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Uploads local pictures and videos to the address of an upload token, one after another, and
 * reports each step as a broadcast on the caller's action (or "com.lechang.x.upload"), with the
 * file's UploadEntity under "data" and "state": UPLOAD_STARTED, then UPLOADING with "progress"
 * (percent) and "current" (bytes sent since the last report), then UPLOAD_SUCCESS with "cloudUrl"
 * (the server's file path) or UPLOAD_FAILED.
 */
public final class UploadManager {

    public static final int UPLOAD_FAILED = 0;
    public static final int UPLOAD_SUCCESS = 1;
    public static final int UPLOADING = 2;
    public static final int UPLOAD_STARTED = 3;

    private static final String DEFAULT_ACTION = "com.lechang.x.upload";
    private static final String TYPE_JPG = "image/jpeg";
    private static final String TYPE_MP4 = "video/mp4";

    private static volatile UploadManager instance;

    private final Context mContext;
    private final Executor executor = new PriorityExecutor(1, true);
    /** Files of the current batch, by local path. */
    private final Map<String, UploadEntity> uploadInfos = new LinkedHashMap<String, UploadEntity>();

    private UploadManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager(context);
                }
            }
        }
        return instance;
    }

    /** Forgets the files of the previous batch. */
    public synchronized void clearUploadInfos() {
        uploadInfos.clear();
    }

    /**
     * Queues one file. duration is empty for a picture; width, height and createTime (seconds)
     * travel with the file's UploadEntity for the receiver to use. A null uploadUrl, for a file
     * whose upload token could not be had, reports the file as started and failed, as an upload
     * that the server refuses is reported, so a receiver counting the batch still hears of it.
     */
    public synchronized void startUpload(String uploadUrl, String filePath, String duration, String width,
                                         String height, String action, String createTime) {
        UploadEntity entity = new UploadEntity();
        entity.uploadUrl = uploadUrl;
        entity.filePath = filePath;
        entity.duration = duration;
        entity.width = width;
        entity.height = height;
        entity.creatTime = createTime;
        entity.state = UploadState.WAITING;
        entity.progress = "0";
        uploadInfos.put(filePath, entity);
        String broadcastAction = TextUtils.isEmpty(action) ? DEFAULT_ACTION : action;
        if (uploadUrl == null) {
            entity.state = UploadState.ERROR;
            send(broadcastAction, entity, UPLOAD_STARTED, null);
            send(broadcastAction, entity, UPLOAD_FAILED, null);
            return;
        }

        RequestParams params = new RequestParams(uploadUrl);
        params.setExecutor(executor);
        params.setMultipart(false);
        try {
            params.setRequestBody(new FileBody(new File(filePath), TextUtils.isEmpty(duration) ? TYPE_JPG : TYPE_MP4));
        } catch (IOException e) {
            entity.state = UploadState.ERROR;
            send(broadcastAction, entity, UPLOAD_FAILED, null);
            return;
        }
        x.http().post(params, new UploadCallBack(entity, broadcastAction));
    }

    private void send(String action, UploadEntity entity, int state, Intent extras) {
        Intent intent = extras != null ? extras : new Intent();
        intent.setAction(action);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("state", state);
        intent.putExtra("data", entity);
        mContext.sendBroadcast(intent);
    }

    /** The server answers with JSON whose "filePath" is the uploaded file's address. */
    private static String getCloudUrl(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            return json.has("filePath") ? json.getString("filePath") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private class UploadCallBack implements Callback.ProgressCallback<String> {
        private final UploadEntity mEntity;
        private final String mAction;
        private long mLastCurrent;

        UploadCallBack(UploadEntity entity, String action) {
            mEntity = entity;
            mAction = action;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            mEntity.state = UploadState.STARTED;
            send(mAction, mEntity, UPLOAD_STARTED, null);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (!isUploading) {
                return;
            }
            int progress = total > 0 ? (int) (100 * current / total) : 0;
            mEntity.progress = String.valueOf(progress);
            Intent intent = new Intent();
            intent.putExtra("progress", progress);
            intent.putExtra("current", current - mLastCurrent);
            mLastCurrent = current;
            send(mAction, mEntity, UPLOADING, intent);
        }

        @Override
        public void onSuccess(String result) {
            String cloudUrl = getCloudUrl(result);
            if (TextUtils.isEmpty(cloudUrl)) {
                mEntity.state = UploadState.ERROR;
                send(mAction, mEntity, UPLOAD_FAILED, null);
                return;
            }
            mEntity.state = UploadState.FINISHED;
            Intent intent = new Intent();
            intent.putExtra("cloudUrl", cloudUrl);
            send(mAction, mEntity, UPLOAD_SUCCESS, intent);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            mEntity.state = UploadState.ERROR;
            send(mAction, mEntity, UPLOAD_FAILED, null);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            mEntity.state = UploadState.STOPPED;
        }

        @Override
        public void onFinished() {
        }
    }
}
