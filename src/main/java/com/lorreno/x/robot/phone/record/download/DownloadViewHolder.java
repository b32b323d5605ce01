package com.lorreno.x.robot.phone.record.download;

import org.xutils.common.Callback;

import java.io.File;

/**
 * Receives the progress of one download on the UI thread. update is called with the row before
 * the other callbacks, so getDownloadInfo tells which download they are about.
 */
public abstract class DownloadViewHolder {

    protected DownloadInfo downloadInfo;

    /**
     * Must be called before the other callbacks for a download, since they carry no row of their
     * own. The row is kept as passed, not copied.
     */
    public void update(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
