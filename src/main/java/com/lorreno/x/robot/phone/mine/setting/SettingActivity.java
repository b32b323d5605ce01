/*
 * Runs the settings screen: it shows the installed version with an update warning, the
 * push-notification switch and the combined size of the image, video and cache folders, and it
 * offers clear-cache, update-check, feedback, about and sign-out entries. onCreate finds the
 * views, attaches listeners, loads initial data and then registers with EventBus, so update-check
 * results arrive in onEventMainThread until onDestroy unregisters. The push-config and logout
 * requests report through handler callbacks that hide the loading view and stop if the activity is
 * finishing. Cache sizes are summed on a worker thread and posted back through the handler field.
 * The update and sign-out dialogs call back into certain and loginOutcertatin.
 */
package com.lorreno.x.robot.phone.mine.setting;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.access.LCAccess;
import com.lorreno.controller.ViewController;
import com.lorreno.login.AccountDao;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ApkUpdateDialogEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ClientVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.LoginOutDialogEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneActivityStack;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.UpdateDownService;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.login.event.GetUpdateApkInfoEvent;
import com.lorreno.x.robot.phone.record.import_record.AlbumUpLoadService;
import com.lorreno.x.ui.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener,LoginOutDialog
.LoginOutDailogListener,UpDateVersionDialog.UpDateVersionDialogListener{
    private static final String TAG = "50349" + SettingActivity.class.getSimpleName();

    private ImageView image_mag_push;
    private RelativeLayout rl_clearCache;
    private RelativeLayout rl_versionUpdate;
    private RelativeLayout rl_feedBack;
    private RelativeLayout rl_aboutAs;
    private TextView versionName;
    private Button btn_loginOut;
    private ImageView image_version_warn;
    private CleanCacheDialog cleanCacheDialog;

    private ViewController viewController;
    /**
     * The what value for a cache-size result; the handler below reacts to nothing else.
     */
    private static final int MSG_CACHE_SIZE = 888;
    private TextView cacheSizeText;

    /**
     * Filled from the latest successful update-check event; certain() starts a download only when
     * both this and lastVersion are non-empty.
     */
    private String apkUrl;
    private String lastVersion;


    /**
     * Milliseconds the clean-cache dialog stays up before it is dismissed and the result is
     * toasted, even when deletion finished sooner.
     */
    private static final int CLEAN_CACHE_DIALOG_SHOW_TIME = 2000;

    private boolean mHasNewVersion = false;

    /**
     * Built on the main thread with the no-argument constructor, so it binds to the main looper;
     * CacheSizeThread posts here so cacheSizeText is only touched on the UI thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_CACHE_SIZE:
                    // The worker boxes its long total into obj, so this cast unboxes a Long; for
                    // example a total of 1048576 bytes is handed to FormetFileSize for display.
                    long cacheSize = (long) msg.obj;
                    cacheSizeText.setText(FileSizeUtils.FormetFileSize(cacheSize));
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_setting);
        // initView must run first because initListener and initData both use the view fields it
        // assigns.
        initView();
        initListener();
        initData();
        // Paired with the unregister in onDestroy; without that pairing the bus would keep a
        // reference to the destroyed activity and keep delivering update events to it.
        EventBus.getDefault().register(this);

    }

    /**
     * Always shows the installed version name. Everything else needs cached user info: it applies
     * the push state and, when a network is available, checks the server version for the warning
     * icon, creates the clean-cache dialog and starts measuring the cache size. Without user info
     * or network, cleanCacheDialog stays null and the size text is never filled.
     */
    private void initData() {
        String newVersion = Utils.getNewVersionName(getApplicationContext());
        versionName.setText(newVersion);

        UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();

        if (userInfo == null) {
            return;
        }
        int pushStatus = userInfo.getPushStatus();
        LogUtil.d(TAG, "推送状态" + pushStatus);

        changePushStatus(pushStatus);

        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
        } else {
            CommonModuleProxy.getInstance().getClientVersionInfo(new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        ClientVersionInfo clientVersionInfo = (ClientVersionInfo) msg.obj;
                        boolean isLastedVersion = isLatestVersion(clientVersionInfo.getLastVersion());
                        if (!isLastedVersion) {
                            image_version_warn.setVisibility(View.VISIBLE);
                        } else {
                            image_version_warn.setVisibility(View.GONE);
                        }

                    } else {
                        // A failed version lookup hides the warning and toasts the text mapped
                        // from the code in arg1.
                        toast(new APICodeInfo().get(msg.arg1));
                        image_version_warn.setVisibility(View.GONE);
                    }
                }
            });
            cleanCacheDialog = CleanCacheDialog.newInstance();
            CacheSizeThread cacheSizeThread = new CacheSizeThread();
            cacheSizeThread.start();
        }
    }

    /**
     * An empty server version counts as up to date, and an empty converted name on either side
     * counts as outdated. Otherwise the converted names are compared with String.compareTo, which
     * compares character by character; if they came out as "2.1.0" and "2.1.3", '0' sorts before
     * '3', the result is negative and this returns false. A local version that sorts higher also
     * counts as latest.
     */
    private boolean isLatestVersion(String lastVesion) {
        boolean isLastestVersion = true;
        if (TextUtils.isEmpty(lastVesion)) {
            return isLastestVersion;
        }

        String currentVersion = Utils.getUpgradeVersionName(Utils.getClientVersion(this));
        lastVesion = Utils.getUpgradeVersionName(lastVesion);
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(lastVesion)) {
            return false;
        }

        if (currentVersion.compareTo(lastVesion) < 0) {
            isLastestVersion = false;
        }

        return isLastestVersion;
    }

    /**
     * Maps the server push state to the switch image: 0 shows the white switch and 1 the red one.
     * -1 has no image of its own; it asks the server to set push to 1, which redraws the switch as
     * red if that succeeds. Any other value leaves the image as it is.
     */
    private void changePushStatus(int pushStatus) {
        switch (pushStatus) {
            case -1:
                setPushType(1);
                break;
            case 0:
                image_mag_push.setImageResource(R.mipmap.public_switch_background_white_all);
                break;
            case 1:
                image_mag_push.setImageResource(R.mipmap.public_switch_background_red_all);
                break;
        }
    }

    private void initView() {
        image_mag_push = (ImageView) findViewById(R.id.setting_switch_msg_push);
        btn_loginOut = (Button) findViewById(R.id.setting_button_login_out);

        rl_clearCache = (RelativeLayout) findViewById(R.id.setting_rl_clear_cache);
        cacheSizeText = (TextView) findViewById(R.id.mine_setting_cache_size);

        rl_versionUpdate = (RelativeLayout) findViewById(R.id.setting_rl_version_update);
        versionName = (TextView) findViewById(R.id.setting_tv_version_name);
        image_version_warn = (ImageView) findViewById(R.id.mine_image_warn_version_upde);
        rl_feedBack = (RelativeLayout) findViewById(R.id.setting_rl_feedback);

        rl_aboutAs = (RelativeLayout) findViewById(R.id.setting_rl_about_us);

        initTitle();

    }

    private void initTitle() {
        CommonTitle settingCommonTitle = (CommonTitle) findViewById(R.id.common_title_setting);
        settingCommonTitle.setCommonTitleText(R.string.setting_title);
        settingCommonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        // -1 as an ARGB int is 0xFFFFFFFF, which is opaque white.
        settingCommonTitle.setBackgroundColor(-1);

        settingCommonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);

        settingCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int clickId) {
                switch (clickId) {
                    // left (back) icon
                    case CommonTitle.LEFT_ID:
                        finish();
                        break;
                }
            }
        });
    }

    private void initListener() {
        image_mag_push.setOnClickListener(this);
        btn_loginOut.setOnClickListener(this);
        rl_clearCache.setOnClickListener(this);
        rl_versionUpdate.setOnClickListener(this);
        rl_feedBack.setOnClickListener(this);
        rl_aboutAs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each listener registered in initListener lands here; the common_title_left case is not
        // among them, because back on the title is handled in initTitle.
        switch (v.getId()) {
            case R.id.common_title_left:
                finish();
                break;
            case R.id.setting_switch_msg_push:
                UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    return;
                }
                int pushStatus = userInfo.getPushStatus();
                // Toggle mapping: 1 becomes 0, and 0 or -1 becomes 1. Any other status leaves num
                // at -1, which is sent to setPushType as it stands.
                int num = -1;
                if (pushStatus == 1) {
                    num = 0;
                } else if (pushStatus == 0) {
                    num = 1;
                } else if (pushStatus == -1) {
                    num = 1;
                }
                LogUtil.d(TAG, "====num:" + num);
                setPushType(num);
                break;
            case R.id.setting_rl_clear_cache:
                clearCache();
                break;
            case R.id.setting_rl_version_update:

                // Taps that isFastDoubleClick flags are dropped, so a burst of taps does not start
                // several update-info requests.
                if (!Utils.isFastDoubleClick()) {

                    // The service is addressed by explicit component name and gets no callback.
                    // The answer comes back as a GetUpdateApkInfoEvent, which onEventMainThread
                    // handles only when the event is flagged as coming from the settings module.
                    startService(new Intent()
                            .setComponent(new ComponentName("com.lorreno.x.robot.phone",
                                    "com.lorreno.x.robot.phone.login.LoginGetUpdateInfoService"))
                            .putExtra("Key_Login_IsSettingMoudle", true));

                }

                break;
            case R.id.setting_rl_feedback:
                Intent feedBackIntent = new Intent(SettingActivity.this, FeedBackActivity.class);
                startActivity(feedBackIntent);
                break;
            case R.id.setting_rl_about_us:
                Intent aboutUsIntent = new Intent(SettingActivity.this, AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;
            case R.id.setting_button_login_out:
                showLoginOutDialog();
                break;
        }
    }

    /**
     * While AlbumUpLoadService reports unfinished uploads, the dialog warns about the upload with
     * its own title, content and both button labels. Otherwise only the plain exit message is set
     * and the remaining entity fields stay unset.
     */
    private void showLoginOutDialog() {
        LoginOutDialogEntity loginOutDialogEntity = new LoginOutDialogEntity();
        boolean isUploadFinish = AlbumUpLoadService.IsUploadedFinish();
        if (!isUploadFinish) {
            loginOutDialogEntity.setTitle(getString(R.string.setting_exit_uploading_title));
            loginOutDialogEntity.setContent(getString(R.string.setting_exit_uploading_message));
            loginOutDialogEntity.setCancel(getString(R.string.setting_later_on));
            loginOutDialogEntity.setCertain(getString(R.string.setting_uploading_cancel_loginout));
        } else {
            loginOutDialogEntity.setContent(getString(R.string.setting_exit_message));
        }

        LoginOutDialog loginOutDialog = LoginOutDialog.newInstance(loginOutDialogEntity);
        loginOutDialog.setLoginOutDialogListener(this);
        loginOutDialog.show(getSupportFragmentManager(), "LoginOutDialog");
    }

    /**
     * Starts UpdateDownService with the download URL under "URL" and the version as a second
     * extra; reached only through certain().
     */
    private void startUpdateDownService(String updateUrl, String lastVersion) {
        Intent intent = new Intent();
        intent.putExtra("URL", updateUrl);
        intent.putExtra("", lastVersion);
        intent.setClass(getApplicationContext(), UpdateDownService.class);
        startService(intent);
    }

    /**
     * Deletes the image store, video store and app cache folders synchronously on the calling
     * thread. After CLEAN_CACHE_DIALOG_SHOW_TIME, a Timer thread hands back to the UI thread to
     * close the dialog and report. Success needs all three deletes to return true, and only then
     * is the size measured again, so after a failure the old size text remains.
     */
    private void clearCache() {
        showCleanCacheDialog();
        AppDataCleanManager cleanAppDataManager = AppDataCleanManager.newInstance();
        boolean isDeleteImgFile = cleanAppDataManager.deleteFolder(Utils.getImageStorePath(getApplicationContext()));
        boolean isDeleteVideoFile = cleanAppDataManager.deleteFolder(Utils.getVideoStorePath(getApplicationContext()));


        final boolean isDeleteteCacheFile = cleanAppDataManager.deleteFolder(getCacheDir().getAbsolutePath());
        LogUtil.d("50349", "删除图像 " + isDeleteImgFile + "\n" + " 删除视频 " + isDeleteVideoFile + "\n" + " 删除缓存" + isDeleteteCacheFile +
                Utils.getImageStorePath(getApplicationContext()) + ":" + Utils.getVideoStorePath(getApplicationContext()) + ":" + getCacheDir()
                .getAbsolutePath
                        ());

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {

                // Timer tasks run on the Timer's own thread, so the dialog and toast work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissCleanCacheDialog();
                        if (isDeleteteCacheFile && isDeleteImgFile && isDeleteVideoFile) {
                            toast(R.string.mine_setting_clean_cache_success);
                            CacheSizeThread cacheSizeThread = new CacheSizeThread();
                            cacheSizeThread.start();
                        } else {
                            toast(R.string.mine_setting_clean_cache_fail);
                        }
                    }
                });
            }
        }, CLEAN_CACHE_DIALOG_SHOW_TIME);
    }

    /**
     * Skipped while finishing. It does nothing when initData never created the dialog, which
     * happens when there is no user info or no network.
     */
    private void showCleanCacheDialog() {
        if (isFinishing()) {
            return;
        }
        if (cleanCacheDialog != null) {
            cleanCacheDialog.show(getSupportFragmentManager());
        }
    }

    private void dismissCleanCacheDialog() {
        if (isFinishing()) {
            return;
        }
        if (cleanCacheDialog != null) {
            // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws if
            // instance state was saved while the timer was running.
            cleanCacheDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * After the double-click and network checks, this sends the logout request. Without waiting
     * for the reply, it then clears the stored password and calls the activity stack's logout. The
     * callback only hides the loading view, reports sign-off to analytics when the server returns
     * true, and otherwise logs the failure or toasts the mapped error.
     */
    @SuppressLint("HandlerLeak")
    private void loginOut() {
        if (!Utils.isFastDoubleClick()) {
            if (!Utils.isNetworkAvailable(this)) {
                toast(R.string.common_network_connect_fail);
            } else {
                showLoading();
                UserModuleProxy.getInstance().logoutUser(new XHandler() {

                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            // On success obj carries a Boolean; true means the server accepted the
                            // logout.
                            boolean isLoginOutSuccess = (boolean) msg.obj;
                            if (isLoginOutSuccess) {
                                MobclickAgent.onProfileSignOff();
                                Log.d(TAG, "退出成功");
                            } else {
                                Log.d(TAG, "退出失败");
                            }

                        } else {
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                });
                AccountDao accountDao = LCAccess.getDao(AccountDao.class);
                accountDao.clearPassword();
                LCRobotPhoneActivityStack.getInstance().logout();
            }
        }
    }

    /**
     * Sends push value i together with sound, time-format, push-type and language strings taken
     * from resources. The switch image is redrawn through changePushStatus(i) only when the reply
     * is successful and its Boolean is true. A false result toasts a generic failure, and an error
     * code is mapped to its own text.
     */
    @SuppressLint("HandlerLeak")
    private void setPushType(final int i) {
        if (!Utils.isFastDoubleClick()) {
            if (!Utils.isNetworkAvailable(this)) {
                toast(R.string.common_network_connect_fail);
            } else {
                showLoading();
                UserModuleProxy.getInstance().setPushConfig(i, getString(R.string.setting_jpush_sound), getString(R.string.setting_jpush_timeFormat),
                        getString(R.string.setting_jpush_pushType), getString(R.string.setting_jpush_language), new BaseHandler() {

                            @Override
                            public void handleBusiness(Message msg) {
                                dissmissLoading();
                                if (isFinishing()) {
                                    return;
                                }
                                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                    boolean isSuccess = (boolean) msg.obj;
                                    if (isSuccess) {
                                        changePushStatus(i);
                                        toast(R.string.setting_success);
                                    } else {
                                        toast(R.string.setting_fail);
                                    }

                                } else {
                                    toast(new APICodeInfo().get(msg.arg1));
                                }
                            }
                        });
            }
        }
    }

    /**
     * greenrobot EventBus delivers methods named onEventMainThread on the main thread. Events not
     * flagged for the settings module are ignored. On success the URL and version are stored for
     * certain(), and then one of three dialogs is shown: already latest, forced update or normal
     * update. On failure the error code is mapped to a toast.
     */
    public void onEventMainThread(GetUpdateApkInfoEvent event) {
        if (!event.isSettingModule()) {
            return;
        }
        if (event.isSuccess()) {
            ClientVersionInfo clientVersionInfo = event.getClientVersionInfo();
            apkUrl = clientVersionInfo.getApkUrl();
            lastVersion = clientVersionInfo.getLastVersion();

            // This path uses the numeric equality check rather than isLatestVersion, so any
            // difference between the two converted numbers, higher or lower, leads to an update
            // dialog.
            boolean isLastestVersion = isLastVersion(clientVersionInfo.getLastVersion());
            if (isLastestVersion) {
                showIsLastVersionDialog();
            } else {
                if (event.isForceUpdate()) {
                    showForceUpdateDialog(clientVersionInfo);
                } else {
                    showNormalUpdateDialog(clientVersionInfo);
                }
            }
        } else {
            toast(new APICodeInfo().get(event.getErrorCode()));
        }
    }

    private void showIsLastVersionDialog() {
        ApkUpdateDialogEntity apkUpdateDialogEntity = new ApkUpdateDialogEntity();
        apkUpdateDialogEntity.setTitle(getString(R.string.setting_version_update));
        apkUpdateDialogEntity.setContentNoScroll(getString(R.string.setting_version_new));
        apkUpdateDialogEntity.setCancel(getString(R.string.common_certain));
        UpDateVersionDialog upDateVersionDialog = UpDateVersionDialog.instance(apkUpdateDialogEntity);
        upDateVersionDialog.setUpDateVersionListener(this);
        upDateVersionDialog.show(getSupportFragmentManager(), "UpDateVersionDialog");
    }

    /**
     * An empty server version counts as latest. Otherwise both versions go through
     * channgeVersionToIntEX and must convert to the same number; for example two strings that both
     * convert to 20103 count as latest, while 20103 against 20104 does not.
     */
    private boolean isLastVersion(String lastVersion) {

        boolean isLastestVersion = true;
        if (TextUtils.isEmpty(lastVersion)) {
            return isLastestVersion;
        }
        long currentVesion = Utils.channgeVersionToIntEX(Utils.getClientVersion(this));
        long lastVesion = Utils.channgeVersionToIntEX(lastVersion);

        if (currentVesion != lastVesion) {
            isLastestVersion = false;
        }
        return isLastestVersion;
    }

    /**
     * The title joins the new-version label with the converted server version name, and both the
     * later and update-now buttons are labelled.
     */
    private void showNormalUpdateDialog(ClientVersionInfo clientVersionInfo) {
        ApkUpdateDialogEntity apkUpdateDialogEntity = new ApkUpdateDialogEntity();
        apkUpdateDialogEntity.setTitle(getString(R.string.setting_new_version) +
                Utils.getUpgradeVersionName(clientVersionInfo.getLastVersion()));
        apkUpdateDialogEntity.setContent(clientVersionInfo.getUpdateInfo());
        apkUpdateDialogEntity.setCancel(getString(R.string.setting_version_update_tomorrow));
        apkUpdateDialogEntity.setCertain(getString(R.string.setting_version_now_update));
        UpDateVersionDialog upDateVersionDialog = UpDateVersionDialog.instance(apkUpdateDialogEntity);
        upDateVersionDialog.setUpDateVersionListener(this);
        upDateVersionDialog.show(getSupportFragmentManager(), "UpDateVersionDialog");
    }

    /**
     * No cancel label is set here, unlike the normal dialog, so only the update action is
     * labelled; the show is also guarded against a null instance.
     */
    private void showForceUpdateDialog(ClientVersionInfo clientVersionInfo) {
        ApkUpdateDialogEntity apkUpdateDialogEntity = new ApkUpdateDialogEntity();
        apkUpdateDialogEntity.setTitle(getString(R.string.setting_version_update));
        apkUpdateDialogEntity.setContent(clientVersionInfo.getUpdateInfo());
        apkUpdateDialogEntity.setCertain(getString(R.string.setting_version_now_update));
        UpDateVersionDialog upDateVersionDialog = UpDateVersionDialog.instance(apkUpdateDialogEntity);
        if (upDateVersionDialog != null) {
            upDateVersionDialog.setUpDateVersionListener(this);
            upDateVersionDialog.show(getSupportFragmentManager(), "UpDateVersionDialog");
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void checkBox(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Confirm handler for the update dialogs. It downloads only after an event has supplied both a
     * URL and a version.
     */
    @Override
    public void certain() {
        if (!TextUtils.isEmpty(apkUrl) && !TextUtils.isEmpty(lastVersion)) {
            startUpdateDownService(apkUrl, lastVersion);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void checkUpdate() {

    }

    /**
     * Runs the three directory-size scans off the UI thread and posts their sum. A new thread
     * starts from initData and after each fully successful clean.
     */
    class CacheSizeThread extends Thread {
        @Override
        public void run() {
            long imageStoreFileSize = FileSizeUtils.getAutoFileOrFilesSizeNumber(Utils.getImageStorePath(getApplicationContext()));
            long videoStoreFileSize = FileSizeUtils.getAutoFileOrFilesSizeNumber(Utils.getVideoStorePath(getApplicationContext()));
            long cacheSize = FileSizeUtils.getAutoFileOrFilesSizeNumber(getCacheDir().getAbsolutePath());
            LogUtil.d("50349", "缓存数据地址 " + getCacheDir().getAbsolutePath());
            long finalCacheSize = imageStoreFileSize + videoStoreFileSize + cacheSize;

            handler.obtainMessage(MSG_CACHE_SIZE, finalCacheSize).sendToTarget();
        }

    }

    /**
     * Confirm callback of the sign-out dialog; loginOut repeats the double-click and network
     * checks.
     */
    @Override
    public void loginOutcertatin() {

        loginOut();
    }
}
