/*
 * Downloads an update APK named after a version string and, once the file is on disk and carries
 * the same signing certificates as the running app, passes it to the completion notification and
 * starts an activity that gets its path. Requests arrive through onStart. On Gingerbread and later
 * they go to the system DownloadManager and finish in the receiver registered in onCreate. On
 * older systems, or when enqueueing throws, an AsyncHttpClient fetches the file and reports
 * progress instead. mHash holds in-flight downloads keyed by URL, so a repeated start for the same
 * URL is ignored until that download succeeds or fails.
 */
package com.lorreno.x.robot.phone.common;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.Header;

public class UpdateDownService extends Service implements Runnable{

    public static final String LAST_VERSION_INFO = "";
    /**
     * Intent extra key for the download URL read in onStart.
     */
    public static final String URL = "URL";


    private final long delayMillis = 10 * 60000;
    private final String urltest = "http://soft.mgyun.com/files/products/romastersu/1000/2014/13/RomasterSu_king_1.1.1_140520_1000.apk";

    private static final String TAG = "50349" + UpdateDownService.class.getSimpleName();
    private Handler mHandler;
    private NotificationManager mNM;
    private Notification mNotification;
    private RemoteViews mRemoteViews;

    private BroadcastReceiver mReceiver;
    /**
     * Downloads in progress, keyed by the encoded URL. The value is either the DownloadManager id
     * (a Long) or the AsyncHttpClient doing the work. The entry is removed on success or failure
     * so the same URL can be requested again.
     */
    private final HashMap<String,Object> mHash = new HashMap<String, Object>();
    private DownloadManager mDownloadManager;

    public static final String DOWN_SERVICE_INTENT_TYPE = "application/vnd.android.package-archive";

    /**
     * File last reported complete by DownloadManager. The receiver sets it, and the fallback
     * client's onSuccess also reads it.
     */
    File mFile;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same SDK check as in onCreate, so the receiver is unregistered only where it was
        // registered.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mHandler = new Handler();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        DownloadManager.Query mQuery = new DownloadManager.Query();
                        mQuery.setFilterById(downloadId);
                        // Reads mDownloadManager, which is assigned only in update. The returned
                        // row tells whether this download succeeded and where it was stored.
                        Cursor c = mDownloadManager.query(mQuery);
                        if(c.moveToFirst()) {
                            if(c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                String downloadUri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                                // Clearing the entry lets a later onStart with the same URL
                                // enqueue again. COLUMN_URI holds the URI given to the Request,
                                // which is the same encoded URL used as the key.
                                if(mHash.containsKey(downloadUri)) {
                                    mHash.remove(downloadUri);
                                }
                                String uri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
                                mFile = new File(uri);
                                // The APK is surfaced only if it exists and its signing
                                // certificates match the installed app's. A file signed with other
                                // keys is dropped without any notification.
                                if (mFile.exists() && isSignedLikeThisApp(mFile)) {
                                    notifincationBar(mFile);
                                    showDialog(mFile);
                                }


                            } else {
                                // A failed or other non-success download only frees the URL so it
                                // can be retried.
                                String downloadUri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                                if(mHash.containsKey(downloadUri)) {
                                    mHash.remove(downloadUri);
                                }
                            }
                        }
                    }
                }
            };
            // Registered only on Gingerbread and later, matching the branch in update that uses
            // DownloadManager.
            registerReceiver(mReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d("TAG", "onStart" + startId);
        String url = null;
        String lastVersionInfo = null;
        if (intent != null) {
            url = intent.getStringExtra(com.lorreno.x.robot.phone.common.UpdateDownService.URL);
            lastVersionInfo = intent.getStringExtra(com.lorreno.x.robot.phone.common.UpdateDownService.LAST_VERSION_INFO);
        }
        // Both extras are required. If either is missing or empty, the start does nothing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(lastVersionInfo)) {
            return;
        }
        url = Utils.encode(url);
        File cacheDir = StorageUtils.getCacheDirectory(this);
        // Target is <cache>/<lastVersionInfo>.apk in the StorageUtils cache directory, e.g.
        // version 2.3.0 gives 2.3.0.apk.
        File f = new File(cacheDir, lastVersionInfo + ".apk");
        // lastVersionInfo comes from the Intent and may contain path segments. With cache /c, a
        // value of ../x resolves to /x.apk, fails the containment check, and the start is ignored.
        if (!isInsideDirectory(cacheDir, f)) {
            return;
        }
        update(url, f, lastVersionInfo);
    }

    /**
     * Compares canonical paths, so .. and symlinks are resolved first. The base gets a trailing
     * separator so that /c/cache2/a.apk is not taken as inside /c/cache. A null dir means the
     * working directory, and a failed canonicalisation counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File(".")).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True only when the archive parses, has at least one signature, and its signature array
     * equals the installed package's element by element in the same order. If this app's own
     * package cannot be found, the result is false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void run() {
    }


    /**
     * Does nothing while the URL is already in mHash.
     */
    private void update(String url,File dFile,String lastVersion) {
        if(!mHash.containsKey(url)) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if(mDownloadManager == null) {
                    // Fetched lazily here; the completion receiver depends on this assignment
                    // having happened.
                    mDownloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setDescription(getString(R.string.service_update_description));
                request.setTitle(getString(R.string.app_name));
                request.setMimeType(DOWN_SERVICE_INTENT_TYPE);
                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(true);
                request.setDestinationUri(Uri.fromFile(dFile));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        lastVersion + ".apk");
                try {
                    // The returned id is what the receiver later gets in EXTRA_DOWNLOAD_ID. Any
                    // exception from enqueue falls back to the in-process client.
                    long downLoadId = mDownloadManager.enqueue(request);
                    mHash.put(url, downLoadId);
                } catch (Exception e) {
                    e.printStackTrace();
                    updateBySelf(url,dFile);
                }
            } else {
                updateBySelf(url, dFile);
            }
        }
    }

    /**
     * Streams the response into dFile with AsyncHttpClient. The client is stored in mHash after
     * get has been issued, and the callbacks remove it on either outcome.
     */
    private void updateBySelf(final String url,final File dFile) {
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.get(url, new FileAsyncHttpResponseHandler(dFile) {

            // Time of the last progress refresh. Starting at 0 makes the first onProgress call
            // always refresh.
            private long Currtime = 0;

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File mFile) {
                if(mHash.containsKey(url)) {
                    mHash.remove(url);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                if(mHash.containsKey(url)) {
                    mHash.remove(url);
                }
                // A null file or a signature mismatch stops here, after the URL entry has already
                // been freed.
                if (file == null || !isSignedLikeThisApp(file)) {
                    return;
                }
                notifincationBar(mFile);
                showDialog(file);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Log.d("onProgress","onProgress:"+bytesWritten+"/"+totalSize);
                // refresh the progress notification at most every two seconds
                if(System.currentTimeMillis() - Currtime > 2000) {
                    // E.g. callbacks 1500 ms and 2100 ms after a refresh: the first is skipped,
                    // the second refreshes and resets the timer.
                    notifincationBar(bytesWritten, totalSize,null);
                    Currtime = System.currentTimeMillis();
                }
            }
        });
        mHash.put(url,mAsyncHttpClient);
    }

    /**
     * notification download status
     * @param totalSize   if download run this value is the data of download total size, if this is the value is size of file
     * @param writeData	  if download run ,this value is write data size up to now data.
     * @param file		  if this value isn't null this(file) is the file of has downloaded. then update install
     */
    @SuppressWarnings("deprecation")
	private void notifincationBar(long writeData,long totalSize,File file) {
        // Both flags stay false, so the block below always runs and builder and notification are
        // never null afterwards. Each call builds a fresh notification.
        boolean showProgressBarButtOneKeyInstantSDK = false;
        boolean showProgressBarButtOneKeyInstantRom = false;

        if (mNM == null) {
            mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Notification.Builder builder = null;
        Notification notification = null;
        if(!showProgressBarButtOneKeyInstantSDK || !showProgressBarButtOneKeyInstantRom) {
            builder = new Notification.Builder(this).setTicker(getString(R.string.service_update_description)).setSmallIcon(R.mipmap.login_icon);
            // Request code 1 with FLAG_UPDATE_CURRENT updates the single PendingIntent that both
            // notification methods share.
            PendingIntent mPendingIntent = PendingIntent.getActivity(this, 1, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            notification = builder.setContentIntent(mPendingIntent).build();
            notification.vibrate = new long[] { 100, 250, 100, 500 };
            notification.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONLY_ALERT_ONCE;
        }
        if(file != null) {
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setDataAndType(Uri.fromFile(file),DOWN_SERVICE_INTENT_TYPE);
        	PendingIntent mPendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        	notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        	builder.setContentIntent(mPendingIntent);
        }
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.common_update_version_notifation_layout);
        // The sizes are cast to int for the progress bar, e.g. 1,048,576 of 4,194,304 bytes fills
        // a quarter of it.
        mRemoteViews.setProgressBar(R.id.progressBar1, (int) totalSize,(int)writeData, false);

        if (file != null) {

            mRemoteViews.setTextViewText(android.R.id.text1, getString(R.string.service_update_description_end));
        }

        notification.contentView = mRemoteViews;

        // Id 1 is also used by the completion notification, so each post replaces the other.
        mNM.notify(1, notification);
    }
    
    /**
     *  notify that the download is done
     * @param file the downloaded file
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void notifincationBar(File file) {
        // mNotification is built once and cached, so later calls reuse the content intent made for
        // the first file passed. It is posted only for a non-null file.
        if(mNM == null) {
            mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if(mNotification == null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	// ACTION_VIEW on the file with the package-archive MIME type hands it to the
            	// system installer when the notification is tapped.
            	intent.setDataAndType(Uri.fromFile(file),DOWN_SERVICE_INTENT_TYPE);
            	PendingIntent mPendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification.Builder b = new Notification.Builder(this)
                        .setAutoCancel(true)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.service_update_description_end))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(mPendingIntent);
                mNotification = b.build();
                mNotification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            } else {
                // The pre-Honeycomb path uses the legacy constructor and sets no content intent.
                mNotification = new Notification(R.mipmap.ic_launcher, getString(R.string.service_update_description_end), SystemClock.currentThreadTimeMillis());
                mNotification.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONLY_ALERT_ONCE;
            }
            mNotification.vibrate = new long[] {100,250,100,500};
        }
        if(file != null) {
            mNM.notify(1, mNotification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    /**
     * Starts UpdateDoneAlertDialogActivity with the APK's absolute path under KEY_FILE_PATH.
     * FLAG_ACTIVITY_NEW_TASK is needed because a Service context has no task of its own.
     */
    private void showDialog(File file){
        Intent intent = new Intent();
        intent.putExtra("KEY_FILE_PATH",file.getAbsolutePath());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, UpdateDoneAlertDialogActivity.class);
        startActivity(intent);
    }


}
