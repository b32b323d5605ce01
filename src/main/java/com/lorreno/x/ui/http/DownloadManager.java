/*
 * Queues file downloads through xUtils on one shared single-thread PriorityExecutor and tracks
 * each active download by a label. One startDownload overload reports start, progress, success and
 * failure as broadcasts. The other saves the finished file's path in the video table, using the
 * label parsed as a message id, and then forwards each event to the caller's callback. Entries are
 * added after the request is submitted and removed on success or error, so getDownloadListCount
 * counts downloads that have neither finished nor failed.
 */
package com.lorreno.x.ui.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorreno.x.ui.database.DownloadVideoDao;
import com.lorreno.x.ui.entity.Db_VideoMsg;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class DownloadManager {

    /**
     * State codes sent in the "state" extra of the download broadcasts.
     */
    public static final int DOWNLOAD_FAILED = 0;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOADING = 2;
    public static final int DOWNLOAD_STARTED = 3;
    private static DownloadManager instance;
    /**
     * One thread, so queued downloads run one at a time.
     */
    private final static int MAX_DOWNLOAD_THREAD = 1;
    private Context mContext;
    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    /**
     * Keyed by label, so starting a second download with the same label replaces the earlier
     * entry.
     */
    private final Map<String, DownloadInfo> downloadInfoMap;

    private DownloadManager(Context context) {
        mContext = context;
        downloadInfoMap = new HashMap<String, DownloadInfo>();
    }

    static {
        // Registers a converter so that xUtils' database layer can store DownloadState fields; it
        // runs once, when the class loads.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    /**
     * Double-checked creation: the context given on the first call is kept for all later
     * broadcasts and database access.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    public int getDownloadListCount() {
        return downloadInfoMap.size();
    }

    public DownloadInfo getDownloadInfo(String label) {
        return downloadInfoMap.get(label);
    }

    public DownloadInfo removeDownloadInfo(String label) {
        return downloadInfoMap.remove(label);
    }

    /**
     * @param url            文件的URL地址
     * @param label          label
     * @param saveFile       保存到的文件名全路径
     * @param isResume       true/false 断点续传
     * @param isAutoRename   true/false 重命名
     * @Description: 添加到下载队列，开始下载
     */
    public synchronized void startDownload(String url, String label, String saveFile,
                                           boolean isResume, boolean isAutoRename) {
        // The path is made absolute before it is stored and handed to xUtils, so a relative
        // saveFile resolves against the process working directory.
        String fileSavePath = new File(saveFile).getAbsolutePath();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setAutoRename(isAutoRename);
        downloadInfo.setAutoResume(isResume);
        downloadInfo.setLabel(label);
        downloadInfo.setFileSavePath(fileSavePath);

        RequestParams params = new RequestParams(url);
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        x.http().get(params, new NetCallBack(label));
        // The map entry is stored after the request has been submitted, and the callbacks remove
        // it by the same label.
        downloadInfoMap.put(label, downloadInfo);
    }

    /**
     * @param url              文件的URL地址
     * @param label            label
     * @param saveFile         保存到的文件名全路径
     * @param progressCallBack xUtils的回调接口
     * @Description: 添加到下载队列，开始下载
     */
    public synchronized void startDownload(String url, final String label, String saveFile,
                                           final org.xutils.common.Callback.ProgressCallback<File> progressCallBack) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        // This overload always resumes a partial file and never renames it, and it stores saveFile
        // as given without making it absolute.
        downloadInfo.setAutoRename(false);
        downloadInfo.setAutoResume(true);
        downloadInfo.setLabel(label);
        downloadInfo.setFileSavePath(saveFile);

        RequestParams params = new RequestParams(url);
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                Db_VideoMsg db_videoMsg = new Db_VideoMsg();
                // The label must be a decimal number because it becomes the message id, and a
                // non-numeric label makes Long.parseLong throw here, before the row is saved or
                // the caller is told.
                db_videoMsg.setMsgId(Long.parseLong(label));
                db_videoMsg.setFilePath(file.getAbsolutePath());
                DownloadVideoDao downloadVideoDao = new DownloadVideoDao(mContext);
                downloadVideoDao.saveInfo(db_videoMsg);
                // remove download info
                downloadInfoMap.remove(label);
                // The row is written before the caller's onSuccess runs, so the caller can read
                // the path back through DownloadVideoDao.query.
                progressCallBack.onSuccess(file);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // remove download info
                downloadInfoMap.remove(label);
                progressCallBack.onError(throwable, b);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // Cancellation is passed on but leaves the map entry in place, unlike success and
                // error.
                progressCallBack.onCancelled(e);
            }

            @Override
            public void onFinished() {
                progressCallBack.onFinished();
            }

            @Override
            public void onWaiting() {
                progressCallBack.onWaiting();
            }

            @Override
            public void onStarted() {
                progressCallBack.onStarted();
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {
                progressCallBack.onLoading(l, l1, b);
            }
        });
        downloadInfoMap.put(label, downloadInfo);
    }

    /**
     * Turns the xUtils events for one label into broadcasts that carry the label and a state code,
     * while cancel and isCancelled do nothing of their own.
     */
    private class NetCallBack implements org.xutils.common.Callback.CommonCallback<File>, org.xutils.common.Callback.ProgressCallback<File>,
            org.xutils.common.Callback.Cancelable {

        private String mLabel;


        public NetCallBack(String label) {
            this.mLabel = label;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            // Every event uses the same action, so receivers tell downloads apart by the "label"
            // extra.
            Intent intent = new Intent().setAction("com.lechang.x.download");
            intent.putExtra("label", mLabel);
            intent.putExtra("state", DOWNLOAD_STARTED);
            mContext.sendBroadcast(intent);
        }

        @Override
        public void onLoading(long total, long current, boolean b) {
            Intent intent = new Intent().setAction("com.lechang.x.download");
            intent.putExtra("label", mLabel);
            intent.putExtra("state", DOWNLOADING);

            // Percentage of bytes received, truncated: for example, 2,500 of 10,000 bytes gives
            // 0.25 * 100 = 25. The doubles keep the division from truncating to 0 before the
            // multiply. If total is 0, the division gives NaN or infinity, which the cast turns
            // into 0 or Integer.MAX_VALUE.
            int progress = (int) ((double) current / (double) total * 100);
            Log.d("DownloadManager", "" + progress);
            intent.putExtra("progress", progress);
            mContext.sendBroadcast(intent);
        }

        @Override
        public void onSuccess(File file) {
            Intent intent = new Intent().setAction("com.lechang.x.download");
            intent.putExtra("label", mLabel);
            intent.putExtra("state", DOWNLOAD_SUCCESS);
            // The saved file's absolute path travels in the "url" extra.
            intent.putExtra("url", file.getAbsolutePath());
            mContext.sendBroadcast(intent);
            // remove download info
            downloadInfoMap.remove(mLabel);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            Intent intent = new Intent().setAction("com.lechang.x.download");
            intent.putExtra("label", mLabel);
            intent.putExtra("state", DOWNLOAD_FAILED);
            // remove download info
            downloadInfoMap.remove(mLabel);
            // Unlike onSuccess, the entry is removed here before the broadcast goes out.
            mContext.sendBroadcast(intent);
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

}
