/*
 * Uploads one file at a time to a URL taken from an upload token, and reports progress and the
 * outcome to an OnUploadListener. start sets isUploading, then queues on a private HandlerThread a
 * runnable that registers the listener and sets mCurrentFile. It follows that with
 * MSG_START_UPLOAD, which asks CommonModuleProxy for the token. Once the token arrives,
 * uploadFileThread POSTs the file through ProgressOutHttpEntity and passes the reply's filePath
 * field, or null on failure, to doWhenUploadComplete. Listeners are keyed by filePath + "_" +
 * fileType, and that tag in mCurrentFile selects which listener hears progress and completion.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.upload;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadTokenInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadProxy {
    private static final String TAG = UploadProxy.class.getSimpleName();

    private static final int MSG_START_UPLOAD = 1;
    private static final int MSG_UPLOAD_PROGRESS = 2;
    /**
     * Maps a file tag (path, C, type) to its listener; the map is created lazily and dropped by
     * release.
     */
    private HashMap<String, OnUploadListener> mOnUploadListeners = null;

    /**
     * Separator between path and type in the file tag: "/tmp/a.jpg" with TYPE_JPG gives
     * "/tmp/a.jpg_image/jpeg".
     */
    public static final String C = "_";
    public static final String TYPE_JPG = "image/jpeg";
    public static final String TYPE_MP4 = "video/mp4";

    private ManagerHandler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Tag of the current upload; it is set by the runnable queued in start and read when progress
     * and completion are reported.
     */
    private String mCurrentFile;
    /**
     * volatile because start checks and sets it on the caller's thread while the handler thread
     * also sets it.
     */
    private volatile boolean isUploading = false;

    /**
     * The worker thread starts in the constructor, so each UploadProxy owns one thread until
     * release.
     */
    public UploadProxy() {
        init();
    }

    /**
     * Only the first listener registered for a tag is kept; later ones for the same tag are
     * ignored until doWhenUploadComplete removes the entry. A null listener is logged and not
     * stored.
     */
    public void addOnShareListener(String filePath, String fileType, OnUploadListener listener) {
        if (listener == null) {
            LogUtil.w(TAG, "Listener is null!");
            return;
        }

        if (null == mOnUploadListeners) {
            mOnUploadListeners = new HashMap<>();
        }

        String fileTag = filePath + C + fileType;
        if (!mOnUploadListeners.containsKey(fileTag)) {
            mOnUploadListeners.put(fileTag, listener);
        }
    }


    /**
     * The mHandler check stops a second call from starting another thread.
     */
    private void init() {
        if (mHandler == null) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            mHandler = new ManagerHandler(mHandlerThread.getLooper());
        }
    }

    private class ManagerHandler extends Handler {

        public ManagerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the HandlerThread's looper.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_UPLOAD:
                    Pair<String, String> pathAndType = (Pair<String, String>) msg.obj;
                    asyncGetUploadToken(pathAndType.first, pathAndType.second);
                    break;
                case MSG_UPLOAD_PROGRESS:
                    int percent = msg.arg1;
                    // Progress goes only to the listener of the current file tag, with arg1
                    // carrying the percent.
                    if (mOnUploadListeners != null && mOnUploadListeners.containsKey(mCurrentFile)) {
                        OnUploadListener listener = mOnUploadListeners.get(mCurrentFile);
                        if (listener != null) {
                            listener.onProgressUpdate(mCurrentFile, percent);
                        }
                    }
                    break;
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Returns false while an upload runs. isUploading turns true here on the caller's thread, so
     * a second quick call sees it.
     */
    public boolean start(final String filePath, final String fileType, final OnUploadListener listener) {
        Log.d(TAG, "start filePath = " + filePath + " fileType = " + fileType + " listener = " + listener);
        if (isUploading) {
            LogUtil.d(TAG, "Proxy is uploading now!");
            return false;
        }
        // Set before anything is queued, so a second call from any thread sees the flag and
        // returns false.
        isUploading = true;

        // Posted before the start message on the same queue, so the listener and mCurrentFile are
        // in place when MSG_START_UPLOAD is handled.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                addOnShareListener(filePath, fileType, listener);
                LogUtil.i(TAG, "Start to upload File: [" + filePath + "] / " + fileType + ".");
                isUploading = true;
                mCurrentFile = filePath + C + fileType;
            }
        });
        mHandler.obtainMessage(MSG_START_UPLOAD, new Pair<>(filePath, fileType)).sendToTarget();
        return true;
    }

    /**
     * Drops every queued runnable and message, then tells every registered listener that the
     * upload ended with a null result, passing the current tag as the path.
     */
    private void stop() {
        LogUtil.d(TAG, "[stop]");
        isUploading = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mOnUploadListeners != null) {
            for (OnUploadListener listener :
                    mOnUploadListeners.values()) {
                if (listener != null) {
                    listener.onComplete(mCurrentFile, null);
                }
            }
        }
    }

    /**
     * Tears down in order: stop notifies the listeners before the map is cleared, then the queue
     * is emptied and the looper is told to quit.
     */
    public void release() {
        stop();
        if (mOnUploadListeners != null) {
            mOnUploadListeners.clear();
            mOnUploadListeners = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mHandlerThread != null) {
            // quitSafely, available from API 18, lets messages that are already due finish; quit
            // discards everything pending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mHandlerThread.quitSafely();
            } else {
                mHandlerThread.quit();
            }
            mHandlerThread = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetUploadToken(final String filePath, final String fileType) {
        final long startTime = System.currentTimeMillis();
        // A local handler that shadows the mHandler field. The token arrives here as HMC_SUCCESS
        // with an UploadTokenInfo, or as another what code on failure. HandlerLeak is suppressed
        // because this anonymous handler holds a reference to the proxy.
        BaseHandler mHandler = new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    UploadTokenInfo info = (UploadTokenInfo) msg.obj;
                    LogUtil.d(TAG, "{GET TOKEN} use " + (System.currentTimeMillis() - startTime) + "ms");
                    // A success without a token is treated like a failed request: the listener
                    // gets a null result.
                    if (msg.obj == null) {
                        LogUtil.e(TAG, "Get token from platform failed!!! Token is null!!!");
                        doWhenUploadComplete(null);
                    } else {
                        LogUtil.d(TAG, "Token received.");

                        // The token's URL becomes the POST target.
                        uploadFileThread(info.getUrl(), filePath, fileType);
                    }
                } else {
                    LogUtil.d(TAG, "Get token failed!");
                    doWhenUploadComplete(null);
                    LogUtil.e(TAG, "Get token from platform failed!!! Error code: " + msg.what);
                }
            }
        };

        CommonModuleProxy.getInstance().getUploadToken(mHandler);
    }

    private void uploadFileThread(String url, String filePath, final String fileType) {
        // stop may have cleared the flag while the token was being fetched; the listener still
        // gets a null completion in that case.
        if (!isUploading) {
            LogUtil.d("Already stop uploaded when start upload file thread.");
            doWhenUploadComplete(null);
            return;
        }

        File f = new File(filePath);

        if (f.exists()) {
            LogUtil.i(TAG, "=============> File Upload [START]");
            final long startTime = System.currentTimeMillis();

            // 构建body
            FileEntity fileEntity = new FileEntity(f, fileType);
            fileEntity.setContentType(fileType);
            // Needed to turn transferred bytes into a percent.
            final long totalSize = fileEntity.getContentLength();
            LogUtil.d(TAG, "File total size -> " + totalSize);
            ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(fileEntity, new OnTransferListener() {

                // -1 is never a valid percent, so the first transfer always counts as a change.
                long lastProgress = -1;

                // 重写报告进度的回调函数
                @Override
                public void onTransfer(final long transferred) {
                    if (!isUploading) {
                        LogUtil.w(TAG, "already stop uploaded!");
                        return;
                    }
                    // The division is on longs, so the percent is truncated before rounding. With
                    // totalSize 2000, 150 bytes give 15000/2000 = 7, and 200 bytes give 10.
                    final long percent = Math.round(100L * transferred / totalSize);
                    if (lastProgress != percent) {
                        // 每10%通知一次进度
                        if (percent % 10 == 0) {
                            if (mOnUploadListeners != null && mOnUploadListeners.containsKey(mCurrentFile)) {
                                OnUploadListener listener = mOnUploadListeners.get(mCurrentFile);
                                if (listener != null) {
                                    listener.onProgressUpdate(mCurrentFile, (int) percent);
                                }
                            }
                        }
                        lastProgress = percent;
                    }
                }
            });

            // Blocks until the response body has been read or the request has failed.
            String result = uploadFile(url, progressHttpEntity);

            LogUtil.d(TAG, "{UPLOAD FILE} total use " + (System.currentTimeMillis() - startTime) + "ms");
            // The flag is checked again because stop may have run during the transfer; the outcome
            // is then reported as null even if the server answered.
            if (isUploading) {
                if (TextUtils.isEmpty(result)) {
                    LogUtil.w(TAG, "Upload file failed!");
                    doWhenUploadComplete(null);
                } else {
                    LogUtil.d(TAG, "Upload file completed. result: " + result);
                    LogUtil.i(TAG, "Upload succeed! (result: " + result + ")");
                    // This is null when the reply is not JSON or has no filePath, which listeners
                    // see as a failed upload.
                    String _filePath = getFilePath(result);
                    doWhenUploadComplete(_filePath);
                }
            } else {
                LogUtil.w(TAG, "already stop uploaded when upload file thread end!");
                doWhenUploadComplete(null);
            }
        } else {
            LogUtil.w(TAG, "File: " + filePath + " / " + fileType + " doesn't exist, upload failed!");
            doWhenUploadComplete(null);
        }
        // Reached on every path, including after doWhenUploadComplete has already cleared the
        // flag.
        isUploading = false;
    }

    /**
     * Clears the busy flag first, then notifies the current tag's listener once and removes it, so
     * the next start for the same file registers its listener again.
     */
    private void doWhenUploadComplete(String result) {
        LogUtil.d(TAG, "doWhenUploadComplete mOnUploadListeners = " + mOnUploadListeners + " mCurrentFile = " + mCurrentFile);
        isUploading = false;

        if (mOnUploadListeners != null && !TextUtils.isEmpty(mCurrentFile) && mOnUploadListeners.containsKey(mCurrentFile)) {
            OnUploadListener listener = mOnUploadListeners.get(mCurrentFile);
            if (listener != null) {
                listener.onComplete(mCurrentFile, result);
            }
            mOnUploadListeners.remove(mCurrentFile);
        }
    }

    /**
     * Extracts the "filePath" string from a JSON reply: {"filePath":"x/y.jpg"} gives "x/y.jpg". A
     * null reply, invalid JSON or a missing key gives null, and parse errors are only printed.
     */
    private String getFilePath(String resp) {
        if (resp != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(resp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null && jsonObject.has("filePath")) {
                try {
                    return jsonObject.getString("filePath");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private String uploadFile(String url, ProgressOutHttpEntity reqEntity) {
        // A new client is made for each upload, and its connection manager is shut down in
        // finally.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(reqEntity);
        try {
            HttpResponse response = httpClient.execute(httpPost);
            int code = response.getStatusLine().getStatusCode();
            LogUtil.d(TAG, "http code: " + code);
            // Only 2xx replies are read; any other code returns null.
            if (code >= 200 && code < 300) {
                long length = response.getEntity().getContentLength();
                LogUtil.d(TAG, "length: " + length);

                // The body is read inside the try, before finally shuts the connection manager
                // down, because the content stream depends on that connection.
                return readStreamNew(response.getEntity().getContent());
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // I/O, argument and state errors are logged and end as a null result rather than
            // propagating.
            LogUtil.e(e.getMessage(), e);
        } finally {
            if (httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return null;
    }

    /**
     * Reads the whole body into memory through a channel and decodes it with the platform default
     * charset.
     */
    private String readStreamNew(InputStream in) throws IOException {
        long time = System.currentTimeMillis();
        // Reads in chunks of at most 128 bytes until the end of the stream.
        ByteBuffer byteBuffer = ByteBuffer.allocate(128);
        ReadableByteChannel channel = Channels.newChannel(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int read;
        // read returns how many bytes landed in the buffer. clear resets the position so the next
        // read starts at index 0, which keeps offset 0 of array() valid.
        while ((read = channel.read(byteBuffer)) != -1) {
            out.write(byteBuffer.array(), 0, read);
            byteBuffer.clear();
        }
        int length = out.size();
        LogUtil.d(TAG, "length: " + length);
        channel.close();

        // 空响应体时read返回-1
        String result = length > 0 ? new String(out.toByteArray(), 0, length, Charset.defaultCharset()) : null;
        LogUtil.d(TAG, "{UPLOAD FILE} Read response use " + (System.currentTimeMillis() - time) + "ms");
        return result;
    }

}
