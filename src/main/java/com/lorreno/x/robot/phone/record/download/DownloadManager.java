/*
 * Starts video downloads through the xUtils HTTP client and keeps one row per download in a
 * database named after the logged-in user's id, updating that row as the download moves through
 * its states. startDownload saves the row, registers a DownloadCallback under the URL and starts
 * the request; the callback writes each state change to the row and forwards it to whichever view
 * holder is attached at that moment. The two URL-keyed maps hold a download from its start until
 * onFinished removes it, so a URL found in them counts as running. Every public method is
 * synchronized on the single instance.
 */
package com.lorreno.x.robot.phone.record.download;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.phone.constant.LCConstant;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Downloads recorded videos to files and keeps a row per download in the current user's
 * download database (download_&lt;userId&gt;.db), where the players look a record up before
 * fetching it again. Running downloads are keyed by URL.
 */
public final class DownloadManager {

    private static final String TAG = "DownloadManager";

    private static DownloadManager instance;

    /**
     * At most two requests run at once; further downloads wait in the executor's queue.
     */
    private static final int MAX_DOWNLOAD_THREAD = 2;
    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    /**
     * Holds the handle of each running request so it can be cancelled; filled in startDownload and
     * emptied only by onDownloadFinished.
     */
    private final Map<String, Callback.Cancelable> cancelableMap = new HashMap<String, Callback.Cancelable>();
    /**
     * A URL is present here from startDownload until its request finishes, which is how a repeated
     * start for the same URL is detected.
     */
    private final Map<String, DownloadCallback> callbackMap = new HashMap<String, DownloadCallback>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Starts fetching url into savePath. If the same URL is already being fetched, only the view
     * holder is swapped, so the new screen hears the rest of that download.
     *
     * @throws DbException when the download database cannot be opened or written, or when no
     *                     user is logged in to name it
     */
    public synchronized void startDownload(String url, long babyId, long recordId, int type, String savePath,
                                           boolean autoResume, boolean autoRename, DownloadViewHolder viewHolder) throws DbException {
        // A second start for a URL still in the map joins the running request instead of opening
        // another one, so the row and the file are written by one request only.
        DownloadCallback runningCallback = callbackMap.get(url);
        if (runningCallback != null) {
            LogUtil.d(TAG, "Already downloading " + url);
            runningCallback.setViewHolder(viewHolder);
            return;
        }

        // getDb throws before any map or row is touched, so a failed start leaves nothing behind.
        DbManager db = getDb();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setBabyId(babyId);
        downloadInfo.setRecordId(recordId);
        downloadInfo.setType(type);
        downloadInfo.setFileSavePath(savePath);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setState(DownloadInfo.STATE_WAITING);
        // Inserts the row and writes its generated id back into downloadInfo, so every later
        // db.update in the callback updates this same row.
        db.saveBindingId(downloadInfo);

        RequestParams params = new RequestParams(url);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        params.setSaveFilePath(savePath);
        params.setExecutor(executor);
        params.setCancelFast(true);

        DownloadCallback callback = new DownloadCallback(db, downloadInfo, viewHolder);
        // Registered before the request starts, so a repeated start for this URL already finds the
        // callback.
        callbackMap.put(url, callback);
        // The holder gets the row before any progress callback, as DownloadViewHolder expects.
        if (viewHolder != null) {
            viewHolder.update(downloadInfo);
        }
        cancelableMap.put(url, x.http().get(params, callback));
    }

    /**
     * Cancels the download of url; its holder hears onCancelled.
     */
    public synchronized void stopDownload(String url) {
        // A URL that was never started or has already finished has no entry here, and the call
        // does nothing; the entries are removed later, in onFinished.
        Callback.Cancelable cancelable = cancelableMap.get(url);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    public synchronized void stopAllDownload() {
        // Iterates over a copy so the loop stays valid even if cancelling removes entries from
        // cancelableMap while it runs.
        for (Callback.Cancelable cancelable : new ArrayList<Callback.Cancelable>(cancelableMap.values())) {
            cancelable.cancel();
        }
    }

    /**
     * Called from the callback's onFinished; clearing both maps lets the same URL be downloaded
     * again.
     */
    private synchronized void onDownloadFinished(String url) {
        cancelableMap.remove(url);
        callbackMap.remove(url);
    }

    /**
     * Each user gets a separate database file, so the rows of one account are not visible to
     * another.
     */
    private DbManager getDb() throws DbException {
        UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
        if (userInfo == null) {
            throw new DbException("No user is logged in");
        }
        return x.getDb(new DbManager.DaoConfig()
                .setDbName(String.format(LCConstant.DOWNLOAD_DB_NAME, String.valueOf(userInfo.getUserId())))
                .setDbVersion(1));
    }

    /**
     * Writes each state change to the row and hands it on to the current view holder.
     */
    private class DownloadCallback implements Callback.ProgressCallback<File> {
        private final DbManager db;
        private final DownloadInfo downloadInfo;
        /**
         * Not final, because setViewHolder swaps it while the download runs.
         */
        private DownloadViewHolder viewHolder;

        DownloadCallback(DbManager db, DownloadInfo downloadInfo, DownloadViewHolder viewHolder) {
            this.db = db;
            this.downloadInfo = downloadInfo;
            this.viewHolder = viewHolder;
        }

        /**
         * The new holder gets the row at once, so it can show the current state before the next
         * callback arrives.
         */
        void setViewHolder(DownloadViewHolder viewHolder) {
            this.viewHolder = viewHolder;
            if (viewHolder != null) {
                viewHolder.update(downloadInfo);
            }
        }

        /**
         * A database error is only logged, so the download and the holder callbacks carry on and
         * the row may lag behind.
         */
        private void save() {
            try {
                db.update(downloadInfo);
            } catch (DbException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onWaiting() {
            downloadInfo.setState(DownloadInfo.STATE_WAITING);
            save();
            if (viewHolder != null) {
                viewHolder.onWaiting();
            }
        }

        @Override
        public void onStarted() {
            downloadInfo.setState(DownloadInfo.STATE_STARTED);
            save();
            if (viewHolder != null) {
                viewHolder.onStarted();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Only progress with isDownloading set is recorded.
            if (!isDownloading) {
                return;
            }
            downloadInfo.setState(DownloadInfo.STATE_STARTED);
            downloadInfo.setFileLength(total);
            // The percentage is computed in long arithmetic before the cast; for example, 500 of
            // 2000 bytes gives 500*100/2000 = 25. A total of 0 or less yields 0, which also avoids
            // a division by zero.
            downloadInfo.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            save();
            if (viewHolder != null) {
                viewHolder.onLoading(total, current);
            }
        }

        @Override
        public void onSuccess(File result) {
            downloadInfo.setState(DownloadInfo.STATE_FINISHED);
            downloadInfo.setProgress(100);
            // Stores the path of the file that was actually written, which can differ from the
            // requested savePath.
            downloadInfo.setFileSavePath(result.getAbsolutePath());
            save();
            if (viewHolder != null) {
                viewHolder.onSuccess(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            downloadInfo.setState(DownloadInfo.STATE_ERROR);
            save();
            if (viewHolder != null) {
                viewHolder.onError(ex, isOnCallback);
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
            // A cancelled download is recorded as stopped, which is what stopDownload and
            // stopAllDownload produce.
            downloadInfo.setState(DownloadInfo.STATE_STOPPED);
            save();
            if (viewHolder != null) {
                viewHolder.onCancelled(cex);
            }
        }

        @Override
        public void onFinished() {
            // Runs after the success, error or cancel callback and frees the URL in both maps.
            onDownloadFinished(downloadInfo.getUrl());
        }
    }
}
