/*
 * Downloads an APK from the URL in the start intent into the cache directory as lc.apk, then
 * offers to install it through a notification and a dialog. On API 9 and above it queues the file
 * with DownloadManager and waits for the completion broadcast. On older versions, or when queueing
 * throws, it fetches the file with AsyncHttpClient and posts throttled progress notifications.
 * mHash, keyed by the encoded URL, marks downloads in flight, so another start for the same URL is
 * ignored until success or failure removes the key. Both notification methods share one builder
 * and notification id 1, so each update replaces the last.
 */
package com.lorreno.x.robot.phone.login;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;

public class UpdateDownService extends Service implements Runnable {
    /**
     * Intent extra key under which callers pass the download address to onStartCommand.
     */
    public static final String URL = "URL";
    private Notification.Builder mNotification;
    private NotificationManager mNM;
    private Handler mHandler;
    private long delayMillis = 10 * 60 * 1000;
    private RemoteViews remoteViews;
    /**
     * Holds each URL being downloaded, mapped to either its DownloadManager id (a Long) or the
     * AsyncHttpClient fetching it; only the presence of the key is ever checked.
     */
    private HashMap<String, Object> mHash = new HashMap<String, Object>();
    /**
     * Fetched lazily in update and read here by the receiver, which only gets broadcasts after a
     * request has been queued.
     */
    private DownloadManager mDownloadManager;

    /**
     * Runs on every DownloadManager completion broadcast; the id defaults to -1 when the extra is
     * absent, which matches no row.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager.Query mQuery = new DownloadManager.Query();
                mQuery.setFilterById(downloadApkId);
                Cursor c = mDownloadManager.query(mQuery);
                // The query filters on a single id, so the cursor holds at most one row; an empty
                // cursor leaves mHash untouched.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        //下载完成安装APK
                        String uri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                        // Removing the key lets a later start with the same URL download again.
                        if (mHash.containsKey(uri)) {
                            mHash.remove(uri);
                        }
                        String fileName = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
                        File mFile = new File(fileName);
                        // The notification and dialog appear only if the downloaded file is still
                        // on disk.
                        if (mFile.exists()) {
                            notifincationBar(mFile);
                            showDialog(mFile);
                        }
                    } else {
                        // Failed or other non-success statuses just clear the URL so it can be
                        // retried.
                        String uri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                        if (mHash.containsKey(uri)) {
                            mHash.remove(uri);
                        }
                    }
                }

            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters under the same version check as onCreate, so the receiver is removed only
        // when it was registered.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        // Registered only where DownloadManager exists, matching the branch in update that uses
        // it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int startId, int flags) {
        super.onStart(intent, startId);
        Log.d("TAG", "onStart" + startId);
        String url = null;
        // The intent can be null when the system restarts the service; the URL then stays null and
        // nothing is downloaded.
        if (intent != null) {
            url = intent.getStringExtra(URL);
        }
        if (!TextUtils.isEmpty(url)) {
            // The encoded form is both the download address and the mHash key, so duplicate checks
            // compare encoded URLs.
            url = Utils.encode(url);
            File fileFolder = StorageUtils.getCacheDirectory(UpdateDownService.this);
            // Every download writes to the same fixed name, so a new download replaces the
            // previous file.
            File file = new File(fileFolder, "lc.apk");
            update(url, file);
        }
        return startId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }


    @Override
    public void run() {
    }

    /**
     * 更新
     */
    private void update(String fileUrl, File file) {
        // A URL already in mHash is skipped, which keeps a repeated start from queueing a second
        // download.
        if (!mHash.containsKey(fileUrl)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                if (mDownloadManager == null) {
                    mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
                // Lets the download run over mobile data as well as Wi-Fi.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setDescription(getString(R.string.update_description));
                request.setTitle(getString(R.string.app_name));
                request.setMimeType("application/vnd.android.package-archive");
                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(true);
                request.setDestinationUri(Uri.fromFile(file));
                try {
                    long downLoadId = mDownloadManager.enqueue(request);
                    // Stored only after enqueue succeeds; if it throws, the in-app HTTP download
                    // takes over instead.
                    mHash.put(fileUrl, downLoadId);
                } catch (Exception e) {
                    e.printStackTrace();
                    updateBySelf(fileUrl, file);
                }
            } else {
                updateBySelf(fileUrl, file);
            }
        }
    }

    /**
     * Streams the file into the given path with AsyncHttpClient; the client goes into mHash right
     * after the request starts, and success or failure takes it out again.
     */
    private void updateBySelf(final String fileUrl, File file) {
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.get(fileUrl, new FileAsyncHttpResponseHandler(file) {
            //设置上次更新时间
            private long Currtime = 0L;

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (mHash.containsKey(fileUrl)) {
                    mHash.remove(fileUrl);
                }
                showDialog(file);
                // Passing the file length as both values fills the progress bar, and the non-null
                // file turns the notification into an install shortcut.
                notifincationBar(file.length(), file.length(), file);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (mHash.containsKey(fileUrl)) {
                    mHash.remove(fileUrl);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Log.d("onProgress", "onProgress:" + bytesWritten + "/" + totalSize);
                // Posts at most one update per two seconds: if one is posted at time T, callbacks
                // before T plus 2000 ms are only logged.
                if (System.currentTimeMillis() - Currtime > 2000) {
                    notifincationBar(bytesWritten, totalSize, null);
                    Currtime = System.currentTimeMillis();
                }
            }
        });
        mHash.put(fileUrl, mAsyncHttpClient);
    }

    /**
     * 通知栏显示下载进度
     *
     * @param bytesWritten
     * @param totalSize
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    private void notifincationBar(long bytesWritten, long totalSize, File file) {
        if (mNM == null) {
            mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (mNotification == null) {
            //下载中
            PendingIntent mPendingIntent = PendingIntent.getActivity(this, 1, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification = new Notification.Builder(this);
            mNotification.setContentTitle("XRobot");
            mNotification.setContentText("下载完成点击安装");
            mNotification.setSmallIcon(R.drawable.icon);
            mNotification.setLights(0xff00ff00, 1000, 1000);
            mNotification.setContentIntent(mPendingIntent);
            mNotification.setTicker("hahaha");
            mNotification.setWhen(System.currentTimeMillis());
        }
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            PendingIntent mPendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.build().flags = Notification.FLAG_ONLY_ALERT_ONCE;
            mNotification.setContentIntent(mPendingIntent);
        }
        // A fresh RemoteViews is built on every call, and the sizes are cast to int for
        // setProgressBar; for example, 512000 of 1024000 bytes shows the bar half full.
        remoteViews = new RemoteViews(getPackageName(), R.layout.notifation_layout);
        remoteViews.setProgressBar(R.id.progressBar1, (int) totalSize, (int) bytesWritten, false);
        if (file != null) {
            remoteViews.setTextViewText(android.R.id.text1, getString(R.string.update_description_end));
        }
        mNotification.build().contentView = remoteViews;
        // Id 1 is shared with the other overload, so the completed state replaces the progress
        // notification.
        mNM.notify(1, mNotification.build());
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    private void notifincationBar(File file) {
        if (mNM == null) {
            mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (mNotification == null) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                mNotification = new Notification.Builder(this)
                        .setAutoCancel(true)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.update_description_end))
                        .setSmallIcon(R.drawable.icon);
            } else {
                mNotification = new Notification.Builder(this);
                mNotification.setSmallIcon(R.drawable.icon);
                mNotification.setContentTitle("下载完成点击安装");
                mNotification.build().vibrate = new long[]{100, 250, 100, 500};
                mNotification.build().flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
            }
        }
        // With a file, tapping opens the package installer for that APK with the completion text.
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            PendingIntent mPendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.build().flags = Notification.FLAG_ONLY_ALERT_ONCE;
            mNotification.setContentIntent(mPendingIntent);
            mNotification.setContentTitle("XRobot");
            mNotification.setContentText("下载完成点击安装");
        }
        mNM.notify(1, mNotification.build());
    }

    /**
     * Asks whether to install; the positive button starts the installer and the negative button
     * only dismisses.
     */
    private void showDialog(final File file) {
        AlertDialog installDialog = new AlertDialog.Builder(this)
                .setTitle("下载完成").setMessage("是否安装新的应用")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is needed because the activity is started from the service, not
                        // from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // A Service has no activity window, so the dialog is shown as a system alert window.
        installDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        installDialog.show();
    }
}
