/*
 * Runs the launch screen: onCreate requests startup pages and client version data back to back,
 * and their BaseHandler replies decide what happens next. When a startup page exists, its image is
 * shown with a countdown driven by the handler. Either the countdown reaching zero or a tap on the
 * countdown text calls startActivityWhere, which logs in with stored credentials and then routes
 * by the baby list, falling back to LoginActivity on failure. A forced update sets forceUpdate,
 * which blocks that routing; the user's upgrade tap starts a DownloadManager download, and the
 * nested receiver offers to install it after a signature check.
 */
package com.lorreno.x.robot.phone.main;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telberen.client.api.app.common.GetStartupPages;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ClientVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.StartupPagesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;
import com.lorreno.x.robot.phone.record.NoBabyActivity;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.robot.phone.videochat.avcontrollers.VideoChatControl;
import com.lorreno.x.ui.widget.AlertDialogNotitle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends BaseFragmentActivity {

    private ImageView splashImage;
    private TextView splashTime;
    /**
     * Holds the most recently created instance so the static DownLoadCompleteReceiver can start
     * the installer; the receiver does nothing while it is null.
     */
    private static SplashActivity splashActivity;

    /**
     * Seconds shown on the countdown, decremented once per handler tick; see the handler for the
     * timing.
     */
    private long countDown = 9;
    ClientVersionInfo clientVersionInfo;
    /**
     * Set only when the installed version is below the server's base version; after that
     * startActivityWhere returns at once, so the splash never navigates on its own.
     */
    private boolean forceUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashActivity = SplashActivity.this;
        initView();
        initData();
    }

    private void initView() {
        splashImage = (ImageView) findViewById(R.id.splashImage);
        splashTime = (TextView) findViewById(R.id.splashTime);
        splashTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending tick so the countdown cannot navigate a second time, and
                // disabling the text blocks repeated taps; the login failure paths enable it
                // again.
                handler.removeMessages(1);
                splashTime.setEnabled(false);
                startActivityWhere();
            }
        });

    }

    private void initData() {
        getAd();
        checkupdate();
    }

    public void getAd() {
        // Only the first returned page is used; a null or empty page list, or a failed request,
        // navigates right away without showing any countdown.
        UserModuleProxy.getInstance().GetStartupPages("androidPhone ", "480*800",  new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                Log.d("TEST", "GetStartupPages");
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    Log.d("TEST", "GetStartupPages SUCCESS");
                    StartupPagesInfo startupPagesInfo = (StartupPagesInfo) msg.obj;
                    if (startupPagesInfo != null && startupPagesInfo.getPages().size() != 0) {
                        GetStartupPages.ResponseData.PagesElement pagesElement = startupPagesInfo.getPages().get(0);
                        ImageLoader.getInstance().displayImage(pagesElement.imgUrl, splashImage);
                        splashTime.setVisibility(View.VISIBLE);
                        splashTime.setText(getSpannableStringBuilder(countDown));
                        // The first tick comes after 2000 ms and later ticks every 1000 ms, so
                        // starting from 9 the text counts 8 down to 0 and navigation happens about
                        // 10 seconds after the reply.
                        handler.sendEmptyMessageDelayed(1, 2000);
                    } else {
                        Log.d("TEST", "GetStartupPages size =0");
                        startActivityWhere();
                    }
                } else {
                    Log.d("TEST", "startActivityWhere");
                    startActivityWhere();
                }
            }
        });
    }

    public void checkupdate() {
        CommonModuleProxy.getInstance().getClientVersionInfo(new BaseHandler() {

            @Override
            public void handleBusiness(Message msg) {
                Log.d("TEST", "getClientVersionInfo");
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    clientVersionInfo = (ClientVersionInfo) msg.obj;
                    PackageManager pm = getApplication().getPackageManager();
                    String versonName = null;
                    try {
                        PackageInfo pi = pm.getPackageInfo(getApplication().getPackageName(), 0);
                        versonName = pi.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Version strings are compared only after Utils.channgeVersionToInt turns them
                    // into ints; versonName stays null if the package lookup throws.
                    int currentVersion = Utils.channgeVersionToInt(versonName);
                    int lastVersion = Utils.channgeVersionToInt(clientVersionInfo.getLastVersion());
                    int baseVersion = Utils.channgeVersionToInt(clientVersionInfo.getBaseVersion());
                    // Installed below base: a dialog with only the upgrade button, and removing
                    // message 1 stops the countdown from navigating.
                    if (currentVersion < baseVersion) {
                        forceUpdate = true;
                        handler.removeMessages(1);
                        new AlertDialogNotitle(SplashActivity.this).builder()
                                .setTitle("新版本" + clientVersionInfo.getLastVersion())
                                .setMsg("更新内容:" + clientVersionInfo.updateInfo)
                                .setNegativeButton("现在升级", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toast("请等待升级完成");
                                        // Hides the countdown so it cannot be tapped while the
                                        // download runs.
                                        splashTime.setVisibility(View.GONE);
                                        download(clientVersionInfo);
                                        handler.removeMessages(1);
                                    }
                                }).show();
                    } else if (currentVersion > baseVersion && currentVersion < lastVersion) {
                        new AlertDialogNotitle(SplashActivity.this).builder()
                                .setTitle("新版本" + clientVersionInfo.getLastVersion())
                                .setMsg("更新内容:" + clientVersionInfo.updateInfo)
                                .setNegativeButton("现在升级", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        download(clientVersionInfo);
                                    }
                                }).setPositiveButton("以后再说", new View.OnClickListener() {
                                                         // The listener itself does nothing; the countdown or
                                                         // a tap still decides navigation.
                                                         @Override
                                                         public void onClick(View v) {
                                                         }
                                                     }
                        ).show();
                    }

                }
            }
        });
    }


    private void startLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        SplashActivity.this.finish();
    }

    private void startMainActivity() {
        Intent mIntent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * Drives the countdown; only what == 1 is handled, and each tick schedules the next until the
     * count reaches zero.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 开始倒计时
                    countDown--;
                    splashTime.setText(getSpannableStringBuilder(countDown));
                    // Uses <= 0 so a count already at or below zero still ends the countdown
                    // instead of rescheduling.
                    if (countDown <= 0) {
                        handler.removeMessages(1);
                        startActivityWhere();
                    } else {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };


    /**
     * On success it starts the chat session and then fetches the baby list to pick the next
     * screen; any failure goes to the login screen with the countdown text enabled again.
     */
    private void login(String userName, String password) {
        UserModuleProxy.getInstance().login(userName, password, RestSDKEnviroment.getInstance().getHOST(), new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {

                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    //登录IM
                    VideoChatControl.getInstance().initChat();
                    getBabyList();
                } else {
                    splashTime.setEnabled(true);
                    startLoginActivity();
                }
            }
        });
    }

    public void getBabyList() {
        BabyModuleProxy instance = BabyModuleProxy.getInstance();
        instance.getBabyList(new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Enabled again on both outcomes, since the activity either finishes or moves to
                // login.
                splashTime.setEnabled(true);
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    List<BabyInfo> babyInfos = (List<BabyInfo>) msg.obj;
                    if (babyInfos == null) {
                        babyInfos = new ArrayList<>();
                    }
                    // A null list counts as empty, so an account with no babies goes to
                    // NoBabyActivity rather than MainActivity.
                    if (babyInfos.size() != 0) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        SplashActivity.this.finish();
                    } else {
                        startActivity(new Intent(SplashActivity.this, NoBabyActivity.class));
                        SplashActivity.this.finish();
                    }
                } else {
                    startLoginActivity();
                }
            }
        });
    }

    /**
     * Formats the countdown through a string resource, then colors only the character at index 2.
     * setSpan throws if the formatted text has fewer than three characters.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at the span's edges uncolored.
     */
    private SpannableStringBuilder getSpannableStringBuilder(long countDown) {
        String contentTxt = getResources().getString(R.string.splash_count_down_timer, countDown);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentTxt);
        int textColor = 0xffffa939;
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
        spannableStringBuilder.setSpan(foregroundColorSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    protected void onDestroy() {
        // Drops queued ticks so the handler cannot update views or start activities after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startActivityWhere() {
        // While a forced update is pending, every path into navigation (countdown, tap, ad reply)
        // stops here.
        if (forceUpdate) {
            return;
        }
        String userName = Utils.getStringData(SplashActivity.this, "username", "");
        String password = Utils.getStringData(SplashActivity.this, "password", "");
        // Both stored values must be non-empty; the "" defaults mean a missing credential sends
        // the user to the login screen.
        if (!userName.equals("") && !password.equals("")) {
            login(userName, password);
        } else {
            splashTime.setEnabled(true);
            startLoginActivity();
        }
    }

    private void download(ClientVersionInfo clientVersionInfo) {
        // A null or empty URL returns without enqueuing anything.
        if (clientVersionInfo.apkUrl == null || clientVersionInfo.apkUrl.equals("")) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(clientVersionInfo.apkUrl));
        // Restricted to Wi-Fi and not allowed over roaming, so the download may wait until such a
        // network is available.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI); // 只允许使用wifi下载
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("下载");
        request.setDescription(clientVersionInfo.updateInfo);

        request.setAllowedOverRoaming(false);
        //设置文件存放目录为公共的Download目录
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, clientVersionInfo.lastVersion + ".apk");
        DownloadManager downManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The returned download id is not kept; the receiver reads the id from the completion
        // broadcast instead.
        downManager.enqueue(request);
    }

    /**
     * Reacts to DownloadManager completion broadcasts by resolving the finished file and offering
     * it for installation through the static splashActivity reference.
     */
    public static class DownLoadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Defaults to -1 when the broadcast carries no id.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                //process download
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                DownloadManager downManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                //获取下载文件的地址
                String fileUrl = null;
                Cursor myDownload = downManager.query(query);
                // An empty cursor leaves fileUrl null, so nothing is installed.
                if (myDownload.moveToFirst()) {
                    int fileUrlInx = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    fileUrl = myDownload.getString(fileUrlInx);
                }
                myDownload.close();
                if (fileUrl != null && splashActivity != null) {
                    // Drops the first six characters of the local URI string to build a file path.
                    File apkFile = new File(fileUrl.substring(6));
                    // Stops before the installer is shown unless the archive's package name and
                    // signatures match the installed app.
                    if (!isSignedAsThisApp(context, apkFile)) {
                        Log.d("TEST", "downloaded package does not match installed signature");
                        return;
                    }
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets the installer start as its own task.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    splashActivity.startActivity(intent1);
                }
            }
        }

        /**
         * Returns false if the archive cannot be parsed, carries no signatures or names another
         * package. Otherwise it returns true only when the installed package has at least one
         * signature and Arrays.equals finds both arrays equal element by element in the same
         * order. A failed lookup of the installed package also returns false.
         */
        private static boolean isSignedAsThisApp(Context context, File apkFile) {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            try {
                PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                return installedInfo.signatures != null && installedInfo.signatures.length > 0
                        && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

    }

}
