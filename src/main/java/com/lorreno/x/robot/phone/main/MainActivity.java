/*
 * Runs the app's five-tab main screen: a pager whose pages are built only after the
 * baby-and-device list loads, a bottom tab bar, and a baby name and age header kept in step with
 * the chosen tab. On creation it requests missing runtime permissions, starts an update-info
 * service, opens an ad link if the launching intent asks for one, and then sets up EventBus, P2P
 * binding, an upload store with a Wi-Fi receiver, the baby store and the rear-tab flag store.
 * BabyManager callbacks are posted as messages to a Handler created on the main thread, which
 * reaches the UI callbacks through a weak reference. EventBus events drive forced logout, update
 * dialogs, push-message routing and the rear tab's tip dot, and two back presses within two
 * seconds end the process.
 */
package com.lorreno.x.robot.phone.main;

import android.Manifest;
import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dhcommonlib.p2pClient.P2PClient;
import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.client.civil.XimalayaSDKEnviroment;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ApkUpdateDialogEntity;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ClientVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ThirdUrlInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyListener;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.oAuth2.OAuthModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.view.AccompanyTrainView;
import com.lorreno.x.robot.phone.activity.activityintroduction.ActivityIntroductionActivity;
import com.lorreno.x.robot.phone.activity.upload.NetworkConnectChangedReceiver;
import com.lorreno.x.robot.phone.activity.upload.NetworkResumeFromBreakListener;
import com.lorreno.x.robot.phone.activity.upload.UploadStore;
import com.lorreno.x.robot.phone.app.LCRobotPhoneActivityStack;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.ForceExitEvent;
import com.lorreno.x.robot.phone.common.LCAlertDialog;
import com.lorreno.x.robot.phone.common.UpdateDownService;
import com.lorreno.x.robot.phone.common.commonStore.BabyStore;
import com.lorreno.x.robot.phone.common.switchBaby.SwitchBabyDialog;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.robot.phone.login.event.GetUpdateApkInfoEvent;
import com.lorreno.x.robot.phone.mine.event.AliPushMessageEvent;
import com.lorreno.x.robot.phone.mine.event.NoDeviceEvent;
import com.lorreno.x.robot.phone.mine.setting.UpDateVersionDialog;
import com.lorreno.x.robot.phone.mine.systemmessage.SystemMessageListActivity;
import com.lorreno.x.robot.phone.rear.event.RearTabNewEvent;
import com.lorreno.x.robot.phone.record.NoBabyActivity;
import com.lorreno.x.robot.phone.timeline.TimelineFragment;
import com.lorreno.x.robot.phone.videochat.avcontrollers.QavsdkControl;
import com.lorreno.x.ui.widget.ControlScrollViewPager;
import com.lorreno.x.ui.widget.TabRadioButton;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Besides handling clicks, the activity listens to the update dialog (cancel, checkBox, certain)
 * and to HomePagerFragment's no-device callback (toAccompany), so those fragments and dialogs call
 * back into it directly.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, UpDateVersionDialog.UpDateVersionDialogListener,HomePagerFragment.NoDevicesCallBack {

    private ControlScrollViewPager mViewPager;
    private FrameLayout mTimeLineFloatView;
    private AccompanyTrainView accompanyTrainView;
    private TabRadioButton homeTabRadioButton;
    public TabRadioButton timeTabRadioButton;
    public TabRadioButton rearTabRadioButton;
    public TabRadioButton accompanyTabRadioButton;
    public TabRadioButton mineTabRadioButton;
    /**
     * Set together with the pager item in onClick and reset to 0 once the pages are built;
     * onNewIntent, toAccompany and the NoDeviceEvent handler move the pager without changing it.
     */
    private int mCurrentSelectTab; // 当前选中的tab 0为导航页 1为时光机  2为陪护  3背后研究  4 为我的
    /**
     * Written only by the tab cases of onClick. At the end of onClick it is compared with
     * mCurrentSelectTab to decide whether onTabChange runs, and the value 3 triggers a rear-tab
     * flag fetch.
     */
    private int mLastSelectTab; // 上次 选中的tab 0为导航页 1为时光机  2为陪护  3背后研究  4 为我的
    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press always gives the toast, since the current time minus 0 is far above 2000 ms.
     */
    private long mBackTime = 0; //双击后退退出的时间
    /**
     * Filled with five fragments when the baby list loads; list order is the pager order, so
     * indices 0 to 4 match the tab numbers passed to setCurrentItem.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private View babyInfoView;
    private TextView babyNameText;
    private TextView babyOldText;
    private ImageView babySwitchBtn;
    private LinearLayout bottomLayout;
    /** 控制切换宝宝UI上的awsome dialog */
    private SwitchBabyDialog switchBabyDialog;
    /** 丢失宝宝时弹出的提示窗 */
    private LCAlertDialog babyLostAlertDialog;
    /** 切换宝宝成功失败的handler */
    private BabyAndDeviceHandler babyAndDeviceHandler;
    /** 宝宝和设备信息管理类 {@link BabyManager}. */
    private BabyManager babyManager;
    /**
     * Store for the rear tab's new-content dot; registered with LCController under Store's class
     * name in initRearTabPointStore.
     */
    private Store rearTabPointStore;
    /**
     * Preference key for the version string the user asked not to be reminded about; written by
     * checkBox and read by showNormalUpdateDialog.
     */
    private static final String update_show_version = "update_show_version";
    /**
     * Preference key for the state of the "don't show again" checkbox that goes with
     * update_show_version.
     */
    private static final String update_show_checked = "update_show_checked";
    /**
     * Download URL and server version from the latest GetUpdateApkInfoEvent; certain() starts the
     * download only when both are non-empty.
     */
    private String apkUrl;
    private String  lastVersion;
    /**
     * Kept so certain() can tell a forced update from a normal one after the dialog is confirmed.
     */
    private GetUpdateApkInfoEvent getUpdateApkInfoEvent;

    private RelativeLayout contentLayout;  //正常的布局层
    private RelativeLayout initbabyAndDeviceFailedLayout; //异常的布局层
    /**
     * The exit button on the failure layout; clicking it clears the baby cache, logs out and
     * finishes.
     */
    private TextView cancel;
    /**
     * Registered in initActivityUpload and unregistered in onDestroy.
     */
    private NetworkConnectChangedReceiver mReceiver;
    private UploadStore uploadStore;
    /** 宝宝列表相关的store */
    private BabyStore babyStore;
    /**
     * True from the moment a baby-list refresh is posted from the header until
     * refreshBabyListListener.onHandled runs; while it is true, header clicks are ignored so only
     * one refresh and one dialog can be pending. exitApp also clears it.
     */
    private AtomicBoolean isRefreshingBaby = new AtomicBoolean(false);

    // Need handler for callbacks to the UI thread
    private static class BabyAndDeviceHandler extends Handler {

        /**
         * Message codes; handleMessage maps each one to a single BabyAndDeviceUIcallback method.
         * MSG_CHANGE_BABY and MSG_CURRENT_BABY_UPDATE carry a BabyResponse in obj, the other two
         * carry nothing.
         */
        public static final int MSG_CHANGE_BABY = 1;

        public static final int MSG_BABY_LIST_REFRESH = 2;

        public static final int MSG_CURRENT_BABY_UPDATE = 3;

        public static final int MSG_BABY_LIST_CLEAN = 4;

        /**
         * Held weakly so that messages still queued do not keep the callback, and through it the
         * activity, reachable; once it is collected, later messages are dropped.
         */
        private WeakReference<BabyAndDeviceUIcallback> callbackWeakReference;

        /**
         * Built without a Looper argument, so it binds to the looper of the constructing thread;
         * initView runs inside onCreate on the main thread, which puts every callback on the UI
         * thread.
         */
        public BabyAndDeviceHandler(BabyAndDeviceUIcallback callbackWeakReference) {
            this.callbackWeakReference = new WeakReference<>(callbackWeakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            // May be null once the callback has been collected, in which case the message and its
            // payload are silently ignored.
            BabyAndDeviceUIcallback babyAndDeviceUIcallback = callbackWeakReference.get();
            if (babyAndDeviceUIcallback != null) {
                switch (msg.what) {
                    case MSG_CHANGE_BABY:
                        // The cast relies on the sender putting a BabyResponse in obj, as
                        // mBabyListener does.
                        BabyResponse currentBaby = (BabyResponse)msg.obj;
                        babyAndDeviceUIcallback.onBabyChange(currentBaby);
                        break;
                    case MSG_BABY_LIST_REFRESH:
                        babyAndDeviceUIcallback.onBabyListRefresh();
                        break;
                    case MSG_CURRENT_BABY_UPDATE:
                        BabyResponse updateBaby = (BabyResponse)msg.obj;
                        babyAndDeviceUIcallback.onCurrentBabyUpdate(updateBaby);
                        break;
                    case MSG_BABY_LIST_CLEAN:
                        babyAndDeviceUIcallback.onBabyClean();
                        break;
                    default:
                        // Unknown codes are only logged, never forwarded.
                        LogUtil.d(BabyAndDeviceHandler.class.getSimpleName(), " unhandled BabyAndDevice msg : " + msg);
                        break;
                }
            }
        }

    }
    /**
     * UI side of the baby events, implemented by uIcallback; each method runs on the main thread
     * because it is reached only through BabyAndDeviceHandler.
     */
    public interface BabyAndDeviceUIcallback {
        void onBabyChange(BabyResponse currentBaby);
        void onBabyListRefresh();
        void onCurrentBabyUpdate(BabyResponse updateBaby);
        void onBabyClean();
    }
    /** 网络断开后，再连网的回调 */
    private NetworkResumeFromBreakListener networkResumeFromBreakListener = new NetworkResumeFromBreakListener() {

        // Invoked by NetworkConnectChangedReceiver when Wi-Fi comes back after a break; it asks
        // the upload store to resume. uploadStore is assigned in initActivityUpload before this
        // listener is attached, so it is set here.
        @Override
        public void onResumeFromBreak() {
            LogUtil.d("50339", "NetworkResumeFromBreakListener onResumeFromBreak");
            uploadStore.postResumeUploadAction();
        }
    };
    /**
     * Request code passed to requestPermissions in onCreate.
     */
    private final static int REQUEST_PERMISSIONS = 1;
    /**
     * Each entry is checked on API 23 and above, and only those not yet granted are asked for, in
     * one request.
     */
    private static String[] PERMISSIONS_NEED = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Order matters: setContentView must precede initView's findViewById calls, and initView must
     * run before initBabyAndDeviceList and initRearTabPointStore because their listeners use the
     * views and the handler it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent_getUpdateInfo = new Intent();
        // Starts the update-info service by explicit component with the settings-module flag set
        // to false; the GetUpdateApkInfoEvent handler below acts only on events whose
        // isSettingModule() is false.
        intent_getUpdateInfo.setComponent(new ComponentName("com.lorreno.x.robot.phone", "com.lorreno.x.robot.phone.login.LoginGetUpdateInfoService")).putExtra("Key_Login_IsSettingMoudle", false);
        startService(intent_getUpdateInfo);
        // getActionBar() can return null when the theme has no action bar, so it is hidden only
        // when present.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        //5.0以上（包括5.0）设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_TRANSLUCENT_STATUS has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // added for setStatusBarColor to take effect; the layout flags let the content draw
            // under the status bar, which is tinted 40 percent transparent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //LayoutParams.FLAG_TRANSLUCENT_STATUS must be cleared in Window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.common_transparent_40_percent));
        }
        // Runtime permissions exist from API 23; older versions grant them at install time, so the
        // block is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for (String permission : PERMISSIONS_NEED) {//对系统6.0权限进行动态申请
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            // Nothing is requested when every permission is already granted. The request is
            // asynchronous, so onCreate carries on without waiting for the user's answer.
            if (!permissionList.isEmpty()) {
                ActivityCompat.requestPermissions(
                        this,
                        permissionList.toArray(new String[permissionList.size()]),
                        REQUEST_PERMISSIONS);
            }
        }
        // Runs before the views are built; when the intent asks for it, an ACTION_VIEW activity
        // opens on top of this one.
        gotoAdPageOrNot();
        initView();

        // Registration lets the onEventMainThread methods receive events on the main thread; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        LogUtil.d("50349", "============MainActivity  onCreate");
        initP2PServer();
        initXimalaEnvironment();
        initActivityUpload();
        initBabyAndDeviceList();
        initRearTabPointStore();
    }

    /**
     * Sets up the rear-tab dot: a store listening for the refresh action compares the two publish
     * times it returns with the latest times saved locally and shows the tab's tip when either is
     * newer.
     */
    private void initRearTabPointStore() {
        rearTabPointStore = new Store();
        rearTabPointStore.addActionListener(new DefaultActionListener() {

            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.rear.ACTION_REFRESH_REAR_TAB_NEW_FLAG".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // The result is read as a list of at least two times: index 0 is compared with the
                // saved activity time and index 1 with the saved article time.
                ArrayList<Long> times = (ArrayList<Long>) action.getResult();
                long localArticleTime = PreferencesHelper.getInstance(LCRobotPhoneApplication.getApplication())
                        .getLong("rear_article_local_latest_publish_time");
                long localActivityTime = PreferencesHelper.getInstance(LCRobotPhoneApplication.getApplication())
                        .getLong("rear_activity_local_latest_publish_time");

                // Example: times [1500, 900] with saved activity time 1200 and saved article time
                // 1000 give 1500 > 1200, so a flag action is posted and takePoint becomes true;
                // 900 > 1000 fails, and the tip is shown.
                boolean takePoint = false;
                if (times.get(0) > localActivityTime) {
                    rearTabPointStore.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_SET_ACTIVITY_CENTER_NEW_FLAG")
                            .args(true).build());
                    takePoint = true;
                }
                if (times.get(1) > localArticleTime) {
                    rearTabPointStore.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_SET_ACTIVITY_CENTER_NEW_FLAG")
                            .args(true).build());
                    takePoint = true;
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final boolean isShow = takePoint;
                // Shows or hides the dot 20 ms later on the looper of the thread running
                // onHandled; new Handler() needs that thread to have a looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShow) {
                            rearTabRadioButton.showTip();
                        } else {
                            rearTabRadioButton.hideTip();
                        }
                    }
                }, 20);
                // Returns the default listener's result, so dispatch continues as
                // DefaultActionListener decides.
                return super.onHandled(action);
            }
        });
        // The store is registered before the refresh action is posted, so it is in place when
        // LCController dispatches that action.
        LCController.addStore(Store.class.getName(), rearTabPointStore);
        LCController.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_REFRESH_REAR_TAB_NEW_FLAG").build());
    }

    /**
     * 根据intent中的参数决定是否打开广告链接
     */
    private void gotoAdPageOrNot() {
        LogUtil.d("50339", " gotoAdPageOrNot ");
        if (getIntent().hasExtra("goto_adpage") && getIntent().hasExtra("adpage_url")) {
            boolean goToAdPage = getIntent().getBooleanExtra("goto_adpage", false);
            String adPageUrl = getIntent().getStringExtra("adpage_url");

            LogUtil.d("50339", " main activity initData goToAdPage : " + goToAdPage);
            if (goToAdPage) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The URL is parsed as given and opened with ACTION_VIEW, so the system picks
                // whichever app handles that scheme.
                Uri uri = Uri.parse(adPageUrl);
                LogUtil.d("50339", " main activity adPageUrl :" + adPageUrl + " \n uri : " + uri);
                intent.setData(uri);
                this.startActivity(intent);
            }
        }
    }

    /**
     * 判断是否有系统消息或陪护消息推送过来
     *
     */
    private void isHasJPushMessage() {
        Intent intent = getIntent();
        PreferencesHelper mPreferences = PreferencesHelper.getInstance(this);
        boolean isSystemMessage = intent.getBooleanExtra("Key_Mine_Jupsh_SystemMessage_Activity", false);
        //是否有系统消息推送
        if (isSystemMessage) {
            Intent systemIntent = new Intent(this, SystemMessageListActivity.class);
            startActivity(systemIntent);
            // 清空标记位
            mPreferences.set("Key_Mine_Jupsh_SystemMessage_Activity", false);
            LogUtil.d("50349", "isHasJPushMessage   启动系统消息界面");
        }
        //是否有陪护消息推送
        String deviceId = intent.getStringExtra("Mine_Key_Jpush_DeviceId");
        if (!TextUtils.isEmpty(deviceId)) {
            // Page 2 is the AccompanyFragment in fragmentList order, and the baby header is hidden
            // as it is on that tab in onClick.
            mViewPager.setCurrentItem(2, false);
            switchTabButton(R.id.button_accompany);
            babyInfoView.setVisibility(View.GONE);
            babySwitchBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the stored login account with the account carried by the push intent; because
     * equals is called on the stored value, a missing intent extra gives false.
     */
    private boolean isCurrentUserPushMessage(Intent intent){
        String currentLoginUserName = PreferencesHelper.getInstance(this).getString("preference.ACCOUNT");
        String messagePushUserName = intent.getStringExtra("preference.ACCOUNT");
        return currentLoginUserName.equals(messagePushUserName);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("50349", "========onNewIntent=== ");
        if (intent != null) {
            String deviceId = intent.getStringExtra("Mine_Key_Jpush_DeviceId");
            boolean isSystemMessage = intent.getBooleanExtra("Key_Mine_Jupsh_SystemMessage_Activity", false);
            if (!TextUtils.isEmpty(deviceId)) {
                // The page switch is posted to run after the current message, while the header is
                // hidden at once.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(2, false);
                        switchTabButton(R.id.button_accompany);
                    }
                });
                babyInfoView.setVisibility(View.GONE);
                babySwitchBtn.setVisibility(View.GONE);
                AliPushMessageEvent aliPushMessageEvent = new AliPushMessageEvent();
                aliPushMessageEvent.setDeviceId(deviceId);
                // Marking the event as coming from here makes this activity's own
                // AliPushMessageEvent handler skip it, so only other subscribers act on it.
                aliPushMessageEvent.setIsfromMainActivity(true);
                EventBus.getDefault().post(aliPushMessageEvent);
            } else if (isSystemMessage) {
                LogUtil.d("50349", "onNewIntent   启动系统消息界面");
                Intent systemintent = new Intent(this, SystemMessageListActivity.class);
                startActivity(systemintent);
            } else {
                // Same steps as the home-tab case of onClick, but mCurrentSelectTab and
                // mLastSelectTab are left as they were.
                mViewPager.setCurrentItem(0, false);
                switchTabButton(R.id.button_home_pager);
                babyInfoView.setVisibility(View.VISIBLE);
                babyNameText.setTextColor(Color.WHITE);
                babyOldText.setTextColor(this.getResources().getColor(R.color.white_60));
                babySwitchBtn.setImageResource(R.mipmap.bar_icon_xiala_white);
                //刷新宝宝切换按钮的显示
                babyAndDeviceHandler.obtainMessage(BabyAndDeviceHandler.MSG_BABY_LIST_REFRESH).sendToTarget();
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * Caches the views, wires the click listeners, creates the switch-baby dialog, registers
     * mBabyListener with BabyManager, and builds the handler that carries baby events to the UI.
     */
    private void initView() {
        mViewPager = (ControlScrollViewPager) findViewById(R.id.mainViewPager);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        homeTabRadioButton = (TabRadioButton) findViewById(R.id.button_home_pager);
        timeTabRadioButton = (TabRadioButton) findViewById(R.id.button_time_machine);
        accompanyTabRadioButton = (TabRadioButton) findViewById(R.id.button_accompany);
        rearTabRadioButton = (TabRadioButton) findViewById(R.id.button_rear);
        mineTabRadioButton = (TabRadioButton) findViewById(R.id.button_mine);
        mTimeLineFloatView = (FrameLayout) findViewById(R.id.time_line_float_layout);
        accompanyTrainView = (AccompanyTrainView) findViewById(R.id.accompanyTrainView);
        babyInfoView = findViewById(R.id.baby_title_layout);
        babyNameText = (TextView) findViewById(R.id.baby_name_text);
        babyOldText = (TextView) findViewById(R.id.baby_old_text);
        babySwitchBtn = (ImageView) findViewById(R.id.baby_switch_btn);
        babyInfoView.setOnClickListener(this);
        babySwitchBtn.setOnClickListener(this);
        homeTabRadioButton.setOnClickListener(this);
        timeTabRadioButton.setOnClickListener(this);
        accompanyTabRadioButton.setOnClickListener(this);
        rearTabRadioButton.setOnClickListener(this);
        mineTabRadioButton.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        initbabyAndDeviceFailedLayout = (RelativeLayout) findViewById(R.id.initbabyAndDeviceFailedLayout);
        cancel = (TextView) findViewById(R.id.cancel);
        initbabyAndDeviceFailedLayout.setOnClickListener(this);
        cancel.setOnClickListener(this);
        switchBabyDialog = new SwitchBabyDialog(this);

        // The collapse listener only swaps the arrow icon when the dialog opens or closes.
        switchBabyDialog.setCollapseListener(switchBabyDialogCollapseListener);
        babyManager = LCMemory.getManager(BabyManager.class);
        // Matched by removeBabyListener in onDestroy; mBabyListener forwards every event through
        // babyAndDeviceHandler.
        babyManager.addBabyListener(mBabyListener);
        babyAndDeviceHandler = new BabyAndDeviceHandler(uIcallback);
        //初始化baby异常提示对话框
        babyLostAlertDialog = new LCAlertDialog.Builder(this).setTitle(R.string.baby_lost_dialog_title_text).setConfirmButton(R.string.know_baby_lost, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                babyLostAlertDialog.dismiss();
                //用户点击确定，删除babyList中的data
                BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                BabyResponse babyResponse = babyManager.getCurrentBaby();
                Log.d("50339", "onClick confirm to intercept baby lost babyResponse : " + babyResponse);
                if (babyResponse != null) {
                    babyManager.removeBaby(babyResponse.getBabyId());
                }


            }
        }).setTitleSize(12).create();

    }

    /**
     * When the dialog closes, the arrow is white on the home tab (0) and gray on the others; when
     * it opens, the same collapse icon is used on every tab.
     */
    private SwitchBabyDialog.CollapseListener switchBabyDialogCollapseListener = new SwitchBabyDialog.CollapseListener() {
        @Override
        public void onWindowCollapse() {
            if (mCurrentSelectTab == 0) {
                babySwitchBtn.setImageResource(R.mipmap.bar_icon_xiala_white);
            } else {
                babySwitchBtn.setImageResource(R.mipmap.bar_icon_xiala_gary);
            }

        }

        @Override
        public void onWindowUnCollapse() {
            if (mCurrentSelectTab == 0) {
                babySwitchBtn.setImageResource(R.mipmap.public_icon_shouqi);
            } else {
                babySwitchBtn.setImageResource(R.mipmap.public_icon_shouqi);
            }

        }
    };

    /**
     * Tab cases set the pager, the selected states, the tab bookkeeping and the header look. The
     * header cases end with return and skip the closing checks, except when a refresh is posted.
     * The closing checks fetch the rear flag when the previous tab was 3 and report a tab change
     * when the tab differs; for example, going from tab 3 to home posts the flag fetch and calls
     * onTabChange.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_home_pager: // 启动主界面
                mViewPager.setCurrentItem(0, false);
                // 选中切换换
                switchTabButton(R.id.button_home_pager);
                // 记录tab切换
                mLastSelectTab = mCurrentSelectTab;
                mCurrentSelectTab = 0;
                babyInfoView.setVisibility(View.VISIBLE);
                babyNameText.setTextColor(Color.WHITE);
                babyOldText.setTextColor(this.getResources().getColor(R.color.white_60));
                babySwitchBtn.setImageResource(R.mipmap.bar_icon_xiala_white);
                //刷新宝宝切换按钮的显示
                babyAndDeviceHandler.obtainMessage(BabyAndDeviceHandler.MSG_BABY_LIST_REFRESH).sendToTarget();
                break;
            case R.id.button_time_machine: // 启动时光机界面
                mViewPager.setCurrentItem(1, false);
                // 选中切换换
                switchTabButton(R.id.button_time_machine);
                // 记录tab切换
                mLastSelectTab = mCurrentSelectTab;
                mCurrentSelectTab = 1;
                babyInfoView.setVisibility(View.VISIBLE);
                babyNameText.setTextColor(this.getResources().getColor(R.color.timeline_title_baby_name_color));
                babyOldText.setTextColor(this.getResources().getColor(R.color.timeline_title_baby_year_color));
                babySwitchBtn.setImageResource(R.mipmap.bar_icon_xiala_gary);
                // The arrow is hidden here, but the queued refresh message makes it visible again
                // when the list holds more than one baby.
                babySwitchBtn.setVisibility(View.GONE);
                //刷新宝宝切换按钮的显示
                babyAndDeviceHandler.obtainMessage(BabyAndDeviceHandler.MSG_BABY_LIST_REFRESH).sendToTarget();
                break;
            case R.id.button_accompany: // 启动陪护界面
                mViewPager.setCurrentItem(2, false);
                // 选中切换换
                switchTabButton(R.id.button_accompany);
                // 记录tab切换
                mLastSelectTab = mCurrentSelectTab;
                mCurrentSelectTab = 2;
                babyInfoView.setVisibility(View.GONE);
                babySwitchBtn.setVisibility(View.GONE);
                break;
            case R.id.button_rear: // 启动背后界面
                mViewPager.setCurrentItem(3, false);
                // 选中切换换
                switchTabButton(R.id.button_rear);
                // Tells listeners through LCController that the rear tab was selected.
                LCController.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_REAR_TAB_SELECTED").build());
                // 记录tab切换
                mLastSelectTab = mCurrentSelectTab;
                mCurrentSelectTab = 3;
                babyInfoView.setVisibility(View.GONE);
                babySwitchBtn.setVisibility(View.GONE);
                // Requests the sign domain; the callback is empty, so the result is not used here.
                OAuthModuleProxy.instance().getSignDomain(new BaseHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                    }
                });
                break;
            case R.id.button_mine: // 启动我的界面
                mViewPager.setCurrentItem(4, false);
                // 选中切换换
                switchTabButton(R.id.button_mine);
                // 记录tab切换
                mLastSelectTab = mCurrentSelectTab;
                mCurrentSelectTab = 4;
                babyInfoView.setVisibility(View.GONE);
                babySwitchBtn.setVisibility(View.GONE);
                break;
            case R.id.baby_title_layout:
            case R.id.baby_switch_btn:
                // Closes the soft keyboard first if it is showing.
                if (Utils.isKeyboardShown(this, v.getRootView())) {
                    hideInputKeygruard();
                }
                BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                boolean needToRefreshBabyList = babyManager.needToRefreshBabyList();


                LogUtil.d("50339", " onClick baby switch needToRefreshBabyList : " + needToRefreshBabyList
                        + " isRefreshingBaby : " + isRefreshingBaby.get());
                //需要时先刷新宝宝列表，否则直接显示切换宝宝窗
                if (!isRefreshingBaby.get()) {
                    if (needToRefreshBabyList && Utils.isNetworkAvailable(this)) {
                        isRefreshingBaby.set(true);
                        babyStore.postRefreshBabyListAction();
                        // break rather than return, so the closing checks still run;
                        // mLastSelectTab and mCurrentSelectTab are unchanged at this point.
                        break;
                    } else {

                        switchBabyDialog.show();
                    }
                }
                return;

            case R.id.initbabyAndDeviceFailedLayout:
                // Retry on the failure layout: getBabyAndDeviceListListener switches the layouts
                // again when the new result arrives.
                babyStore.postGetBabyListAction();
                break;
            case R.id.cancel:
                //退出应用
                BabyModuleCacheManager.getInstance().clear();
                LCRobotPhoneActivityStack.getInstance().logout();

                this.finish();
                break;
        }

        if (mLastSelectTab == 3) {
            LCController.post(new ActionBuilder().actionName("lorreno.action.rear.ACTION_GET_REAR_TAB_NEW_FLAG").build());
        }

        if (mLastSelectTab != mCurrentSelectTab) {
            onTabChange();
        }
    }

    /**
     * For each of the five tab ids exactly one button ends up selected; any other id leaves all
     * five unchanged.
     */
    private void switchTabButton(int id) {
        switch (id) {
            case R.id.button_home_pager:
                homeTabRadioButton.setSelected(true);
                timeTabRadioButton.setSelected(false);
                accompanyTabRadioButton.setSelected(false);
                rearTabRadioButton.setSelected(false);
                mineTabRadioButton.setSelected(false);
                break;
            case R.id.button_time_machine:
                homeTabRadioButton.setSelected(false);
                timeTabRadioButton.setSelected(true);
                accompanyTabRadioButton.setSelected(false);
                rearTabRadioButton.setSelected(false);
                mineTabRadioButton.setSelected(false);
                break;
            case R.id.button_accompany:
                homeTabRadioButton.setSelected(false);
                timeTabRadioButton.setSelected(false);
                accompanyTabRadioButton.setSelected(true);
                rearTabRadioButton.setSelected(false);
                mineTabRadioButton.setSelected(false);
                break;
            case R.id.button_rear:
                homeTabRadioButton.setSelected(false);
                timeTabRadioButton.setSelected(false);
                accompanyTabRadioButton.setSelected(false);
                rearTabRadioButton.setSelected(true);
                mineTabRadioButton.setSelected(false);
                break;
            case R.id.button_mine:
                homeTabRadioButton.setSelected(false);
                timeTabRadioButton.setSelected(false);
                accompanyTabRadioButton.setSelected(false);
                rearTabRadioButton.setSelected(false);
                mineTabRadioButton.setSelected(true);
                break;
        }
    }

    /**
     * Declining the update dialog needs no action here.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void checkBox(CompoundButton compoundButton, boolean checked) {
        PreferencesHelper.getInstance(this).set(update_show_version, lastVersion);
        PreferencesHelper.getInstance(this).set(update_show_checked, checked);
    }

    @Override
    public void certain() {
        if (getUpdateApkInfoEvent.isForceUpdate()) {
            toast(R.string.main_force_update_tip);
            if (!TextUtils.isEmpty(apkUrl) && !TextUtils.isEmpty(lastVersion)) {
                startUpdateDownService(apkUrl, lastVersion);
                finish();
            }
        } else {
            if (!TextUtils.isEmpty(apkUrl) && !TextUtils.isEmpty(lastVersion)) {
                startUpdateDownService(apkUrl, lastVersion);
            }
        }
    }

    /**
     * Starts UpdateDownService with the URL under the "URL" key and the version string, addressed
     * by class through the application context.
     */
    private void startUpdateDownService(String uri, String lastVersionInfo) {
        Intent intent = new Intent();
        intent.putExtra("URL", uri);
        intent.putExtra("", lastVersionInfo);
        intent.setClass(getApplicationContext(), UpdateDownService.class);
        startService(intent);
    }


    @Override
    public void toAccompany() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(2, false);
                switchTabButton(R.id.button_accompany);
            }
        });
        babyInfoView.setVisibility(View.GONE);
        babySwitchBtn.setVisibility(View.GONE);
    }

    /**
     * 强制下线
     *
     * @param event 被踢下线通知事件
     */
    public void onEventMainThread(ForceExitEvent event) {
        if (!isFinishing() && event.isForceExit()) {
            LogUtil.d("on froce offline");
            LCRobotPhoneApplication.getApplication().clearApp();
            PreferencesHelper.getInstance(this).set("preference.ACCESSTOKEN", "");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Clears the refresh flag, reports the current tab through onTabChange while the views are
     * still alive, clears the application state, finishes (removing the task on API 21 and above)
     * and then ends the process.
     */
    private void exitApp() {
        LogUtil.i("MainActivity", "Exit app!");

        isRefreshingBaby.set(false);
        //退出app的时候，进行页面相关信息上报
        onTabChange();

        LCRobotPhoneApplication.getApplication().clearApp();

        MainActivity.this.finish();
        if (Build.VERSION.SDK_INT >= 21) {
            this.finishAndRemoveTask();
        } else {
            this.finish();
        }
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());


    }

    /**
     * Events from the settings module are ignored. The event, URL and version are stored even when
     * the request failed, and a dialog appears only on success with a version that differs from
     * the installed one, forced or normal as the event says.
     */
    public void onEventMainThread(GetUpdateApkInfoEvent getUpdateApkInfoEvent) {
        if (!getUpdateApkInfoEvent.isSettingModule()){
            this.getUpdateApkInfoEvent = getUpdateApkInfoEvent;
            ClientVersionInfo clientVersionInfo = getUpdateApkInfoEvent.getClientVersionInfo();
            apkUrl = clientVersionInfo.getApkUrl();
            lastVersion = clientVersionInfo.getLastVersion();
            if (getUpdateApkInfoEvent.isSuccess()) {
                if (!isLastVersion(lastVersion)) {
                    if (getUpdateApkInfoEvent.isForceUpdate()) {
                        showForceUpdateDialog(clientVersionInfo);
                    } else {
                        showNormalUpdateDialog(clientVersionInfo);
                    }
                }
            }
        }

    }

    /**
     * An empty server version counts as latest, so no dialog is shown. Otherwise both versions are
     * converted with channgeVersionToIntEX and only equality is tested, so a server version that
     * converts differently in either direction counts as not latest.
     */
    private boolean isLastVersion(String lastVersion) {
        boolean isLastVersion = true;
        if (TextUtils.isEmpty(lastVersion)) {
            isLastVersion = true;
        } else {
            long currentVersion = Utils.channgeVersionToIntEX(Utils.getClientVersion(this));
            long lastVersionNow = Utils.channgeVersionToIntEX(lastVersion);
            if (currentVersion != lastVersionNow) {
                isLastVersion = false;
            }
        }
        return isLastVersion;
    }

    /**
     * Skipped when the saved version converts to the same value as the offered one and the
     * checkbox was saved as ticked. Otherwise the dialog has a "show next time" option, a title
     * with the version name, and later and update-now buttons; the buttons call back into
     * cancel(), checkBox() and certain().
     */
    private void showNormalUpdateDialog(ClientVersionInfo clientVersionInfo) {
        String versionStr = PreferencesHelper.getInstance(this).getString(update_show_version);

        boolean checked = PreferencesHelper.getInstance(this).getBoolean(update_show_checked);
        long lastVersion = Utils.channgeVersionToIntEX(clientVersionInfo.getLastVersion());
        long version = Utils.channgeVersionToIntEX(versionStr);
        // An empty branch: the user already chose not to be reminded about this exact version.
        if (version == lastVersion && checked) {
        } else {
            ApkUpdateDialogEntity apkUpdateDialogEntity = new ApkUpdateDialogEntity();
            apkUpdateDialogEntity.setNextShow(true);
            apkUpdateDialogEntity.setTitle(getString(R.string.setting_new_version) + Utils.getUpgradeVersionName(clientVersionInfo.getLastVersion()));
            apkUpdateDialogEntity.setContent(clientVersionInfo.getUpdateInfo());
            apkUpdateDialogEntity.setCancel(getString(R.string.setting_version_update_tomorrow));
            apkUpdateDialogEntity.setCertain(getString(R.string.setting_version_now_update));
            UpDateVersionDialog upDateVersionDialog = UpDateVersionDialog.instance(apkUpdateDialogEntity);
            upDateVersionDialog.setUpDateVersionListener(this);
            upDateVersionDialog.show(getSupportFragmentManager(), "UpDateVersionDialog");
        }
    }

    /**
     * The forced dialog has only the update-now button and no "show next time" option; the
     * instance is checked for null before use.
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

    /**
     * The soft keyboard is closed before pausing, if it is showing.
     */
    @Override
    protected void onPause() {
        View rootView = getWindow().getDecorView();
        if (Utils.isKeyboardShown(this, rootView)) {
            hideInputKeygruard();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("MainActivity", "onDestroy");
        //退出app的时候，进行页面相关信息上报
        onTabChange();
        super.onDestroy();
        if (babyLostAlertDialog != null && babyLostAlertDialog.isShowing()) {
            babyLostAlertDialog.dismiss();
        }
        UserModuleCacheManager.getInstance().cleanUserInfo();     //清空 user model 中缓存的 user info；
        babyManager.removeBabyListener(mBabyListener);
        EventBus.getDefault().unregister(this);

        if (uploadStore != null) {
            uploadStore.postStopUploadAction();
        }
        unregisterReceiver(mReceiver);
        LCController.removeStore(babyStore);
    }

    public void onEventMainThread(AliPushMessageEvent aliPushMessageEvent) {
        LogUtil.d("50349", "========AliPushMessageEvent  " + aliPushMessageEvent.toString());
        // Events posted by this activity's own onNewIntent are skipped.
        if (!aliPushMessageEvent.isfromMainActivity()) {
            int sessionState = QavsdkControl.getInstance().getSessionState();
            // Navigation happens only when getSessionState() returns 0; any other value shows
            // toasts instead of leaving the current screen.
            if (sessionState == 0) {
                String deviceId = aliPushMessageEvent.getDeviceId();
                if (aliPushMessageEvent.getIsSystemMessage()) {
                    Intent intentMainActivity = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context rather than from this activity.
                    intentMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentMainActivity.setClass(this, SystemMessageListActivity.class);
                    getApplicationContext().startActivity(intentMainActivity);
                    Log.i("29396", "onEventMainThread   启动系统消息界面");
                } else if (aliPushMessageEvent.getIsActivityMessage()) {
                    Log.i("32752", "onEventMainThread   开始启动活动简介界面");
                    Intent activityIntent = new Intent();
                    // For activity messages the id travels in the device-id field and is parsed as
                    // a Long, so a non-numeric value throws NumberFormatException.
                    activityIntent.putExtra("extra_key_activity_id", Long.valueOf(deviceId));
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityIntent.setClass(this, ActivityIntroductionActivity.class);
                    getApplicationContext().startActivity(activityIntent);
                    Log.i("32752", "onEventMainThread   启动活动简介界面");
                }  else {
                    // Relaunches MainActivity with the device id; when an instance is reused, the
                    // extra arrives in onNewIntent and opens the accompany tab.
                    Intent intentMainActivity = new Intent();
                    intentMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentMainActivity.setClass(this, MainActivity.class);
                    intentMainActivity.putExtra("Mine_Key_Jpush_DeviceId", deviceId);
                    getApplicationContext().startActivity(intentMainActivity);
                }
            } else {
                if (aliPushMessageEvent.getIsSystemMessage()) {
                    toast(R.string.mine_jpush_receiver_system_message);
                }
                if (aliPushMessageEvent.getIsActivityMessage()){
                    toast(R.string.jpush_receiver_activity_message);
                }else {
                    String deviceName = aliPushMessageEvent.getDeviceName();
                    String deviceMessage = deviceName + getString(R.string.mine_jpush_has_new_message);
                    Toast.makeText(this, deviceMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns to the home page and selects its button without changing mCurrentSelectTab or the
     * header.
     */
    public void onEventMainThread(NoDeviceEvent noDeviceEvent) {
        mViewPager.setCurrentItem(0);
        switchTabButton(R.id.button_home_pager);
    }

    /**
     * Shows or hides the rear tab's dot straight from the event flag.
     */
    public void onEventMainThread(RearTabNewEvent rearTabNewEvent) {
        Log.i("32752", "tabNewEvent event");
        if (rearTabNewEvent.isHasTabNewMessage()) {
            rearTabRadioButton.showTip();
        } else {
            rearTabRadioButton.hideTip();
        }
    }
    /**
     * Only when logged in: fetches the third-party URL of type "p2p". On success, while not
     * finishing, a value of the form host:7000 is split on ":" into the host and port 7000, and
     * the P2P client is given port, host, username and access token before startBind. A value
     * without ":" or without a username is ignored; a non-numeric port throws
     * NumberFormatException.
     */
    private void initP2PServer() {
        if (UserModuleCacheManager.getInstance().isLogin()){
            CommonModuleProxy.getInstance().getThirdUrlInfoForType("p2p", new BaseHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what == HandleMessageCode.HMC_SUCCESS && !isFinishing()){
                        ThirdUrlInfo info = (ThirdUrlInfo) msg.obj;
                        String url = info.getUrl();
                        if (url.contains(":")) {
                            String[] params = url.split(":");
                            String serverIp = params[0];
                            int port = Integer.parseInt(params[1]);
                            if (UserModuleCacheManager.getInstance().getUserInfo() != null){
                                if (!TextUtils.isEmpty(UserModuleCacheManager.getInstance().getUserInfo().getUsername())){
                                    String username = UserModuleCacheManager.getInstance().getUserInfo().getUsername();
                                    String token = UserModuleImpl.getInstance().getAccessToken();
                                    P2PClient.getInstance().setServerPort(port);
                                    P2PClient.getInstance().setServerIp(serverIp);
                                    P2PClient.getInstance().setUserName(username);
                                    P2PClient.getInstance().setPassword(token);
                                    P2PClient.getInstance().startBind();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void initXimalaEnvironment() {
        // Initialises the environment singleton with this activity as context.
        XimalayaSDKEnviroment.getInstance().init(this);
    }

    /**
     * Seeds NetworkConnectChangedReceiver with whether Wi-Fi is connected right now, so it can
     * tell a later reconnect from the initial state; only Wi-Fi is checked, and mobile data counts
     * as disconnected. The receiver listens for android.net.wifi.STATE_CHANGE before the upload
     * store is told to initialise.
     */
    private void initActivityUpload() {
        LogUtil.d("50339", "initActivityUpload");
        uploadStore = new UploadStore();

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean isNetConnected;

        if (wifiInfo != null && wifiInfo.isConnected()) {
            isNetConnected = true;
        } else {
            isNetConnected = false;
        }

        mReceiver = new NetworkConnectChangedReceiver(getApplicationContext(), isNetConnected);

        mReceiver.setNetworkResumeFromBreakListener(networkResumeFromBreakListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");

        registerReceiver(mReceiver, filter);

        uploadStore.postInitUploadAction();
    }

    /**
     * Listeners and the delete handler are attached before the get-list action is posted, so they
     * are in place for its result; the store is removed from LCController in onDestroy.
     */
    private void initBabyAndDeviceList() {

        babyStore = new BabyStore();
        LCController.addStore(BabyStore.class.getSimpleName(), babyStore);
        babyStore.addActionListener(getBabyAndDeviceListListener);
        babyStore.addActionHandler(currentBabyDeleteHandler);
        babyStore.addActionListener(refreshBabyListListener);
        babyStore.postGetBabyListAction();
    }

    /**
     * Every BabyManager event becomes a handler message, so the UI work in uIcallback happens on
     * the main thread.
     */
    private BabyListener mBabyListener = new BabyListener() {

        @Override
        public void onBabyChange(BabyResponse currentBaby) {
            babyAndDeviceHandler.obtainMessage(BabyAndDeviceHandler.MSG_CHANGE_BABY, currentBaby).sendToTarget();
        }

        @Override
        public void onBabyRefresh() {
            babyAndDeviceHandler.obtainMessage(BabyAndDeviceHandler.MSG_BABY_LIST_REFRESH).sendToTarget();
        }

        @Override
        public void onCurrentBabyUpdate(BabyResponse currentBaby) {
            babyAndDeviceHandler.obtainMessage(BabyAndDeviceHandler.MSG_CURRENT_BABY_UPDATE, currentBaby).sendToTarget();
        }

        @Override
        public void onBabyClean() {
            babyAndDeviceHandler.obtainMessage(BabyAndDeviceHandler.MSG_BABY_LIST_CLEAN).sendToTarget();
        }
    };

    /**
     * onBabyChange also sends an analytics event; the age text is worked out from the birthday
     * against the current date at the moment of the call.
     */
    private BabyAndDeviceUIcallback uIcallback = new BabyAndDeviceUIcallback() {
        @Override
        public void onBabyChange(BabyResponse currentBaby) {
            MobclickAgent.onEvent(MainActivity.this, "MobClick_Zhufubaobaoqiehuan");
            babyNameText.setText(currentBaby.getBabyName());
            babyOldText.setText(BabyInfo.getBirthdayFriendly(currentBaby.getBirthday(), new Date()));
        }

        @Override
        public void onBabyListRefresh() {
            // The arrow shows and the header is clickable only with more than one baby: one baby
            // gives a hidden arrow and an inert header, two give both.
            babySwitchBtn.setVisibility(babyManager.getBabyList().size() > 1 ? View.VISIBLE : View.GONE);
            babyInfoView.setClickable(babyManager.getBabyList().size() > 1 ? true : false);
        }

        @Override
        public void onCurrentBabyUpdate(BabyResponse updateBaby) {
            babyNameText.setText(updateBaby.getBabyName());
            babyOldText.setText(BabyInfo.getBirthdayFriendly(updateBaby.getBirthday(), new Date()));
        }

        @Override
        public void onBabyClean() {
            //启动添加孩子页面
            Intent intent = new Intent(MainActivity.this, NoBabyActivity.class);
            startActivity(intent);
        }

    };

    /**
     * Handles the header-triggered refresh: a loading view appears when the action starts, and
     * when it ends the flag is cleared and loading hidden. The switch dialog then opens either
     * way, showing the old list after an error or the new one after recording the refresh time;
     * nothing opens while the activity is finishing.
     */
    private DefaultActionListener refreshBabyListListener = new DefaultActionListener() {

        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.baby.ACTION_REFRESH_BABY_LIST".equals(action.getActionName());
        }

        @Override
        public boolean onWillHandle(Action action) {
            showLoading();
            return true;
        }

        @Override
        public boolean onHandled(Action action) {
            LogUtil.d("50339", " ACTION_REFRESH_BABY_LIST onHandled isRefreshingBaby : " + isRefreshingBaby.get());
            isRefreshingBaby.set(false);
            dissmissLoading();
            if (isFinishing()) {
                LogUtil.d("50339", " ACTION_REFRESH_BABY_LIST onHandled activity is finishing then return ");
                return true;
            } else if (action.hasError()) {
                LogUtil.d("50339", " ACTION_REFRESH_BABY_LIST onHandled with error : " + action.getErrorCode() + " then show old baby list ");
                // 刷新失败则单纯显示旧的数据
                switchBabyDialog.show();

            } else {
                LogUtil.d("50339", " ACTION_REFRESH_BABY_LIST onHandled refresh baby list success then show new baby list and reset refresh time");
                BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                // The refresh time is stored in BabyManager before the dialog opens.
                babyManager.setLastRefreshTime();
                switchBabyDialog.show();

            }

            return true;
        }
    };

    /**
     * On error the failure layout replaces the content, and tapping it retries. On success the
     * five fragments are built in tab order, the timeline gets the float view and the accompany
     * page gets the guide view and the bottom bar, then the adapter is set, home is selected, push
     * extras are handled and NoBabyActivity opens when there are no babies.
     */
    private DefaultActionListener getBabyAndDeviceListListener = new DefaultActionListener() {
        @Override
        public boolean isListening(Action action) {
            return "lorreno.action.baby. ACTION_GET_BABY_AND_DEVICE_LIST".equals(action.getActionName());
        }

        @Override
        public boolean onWillHandle(Action action) {
            showLoading();
            return true;
        }

        @Override
        public boolean onHandled(Action action) {

            dissmissLoading();
            if (isFinishing()) {
                return true;
            }
            if (action.hasError()) {
                initbabyAndDeviceFailedLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                initbabyAndDeviceFailedLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                HomePagerFragment homePagerFragment = new HomePagerFragment();
                homePagerFragment.setNoDevicesCallBack(MainActivity.this);
                TimelineFragment timelineFragment = new TimelineFragment();
                AccompanyFragment accompanyFragment = new AccompanyFragment();
                RearFragment rearFragment = new RearFragment();
                MineFragment mineFragment = new MineFragment();
                timelineFragment.setTimeLineFloatView(mTimeLineFloatView);
                accompanyFragment.setDeviceSwitchGuideView(accompanyTrainView);
                accompanyFragment.setBottomTabView(bottomLayout);
                fragmentList.add(homePagerFragment);
                fragmentList.add(timelineFragment);
                fragmentList.add(accompanyFragment);
                fragmentList.add(rearFragment);
                fragmentList.add(mineFragment);
                ViewPageAdapter mainPagerAdapter = new ViewPageAdapter(getSupportFragmentManager());
                // With five pages a limit of 4 keeps every page created from any position; for
                // example, from page 0, pages 1 to 4 are all within reach.
                mViewPager.setOffscreenPageLimit(4);
                mViewPager.setAdapter(mainPagerAdapter);
                mViewPager.setCurrentItem(0);
                switchTabButton(R.id.button_home_pager);
                mCurrentSelectTab = 0;
                // Called only now, because it can switch to page 2, which needs the adapter just
                // set.
                isHasJPushMessage();
                BabyManager babyManager = LCMemory.getManager(BabyManager.class);
                ArrayList<BabyResponse> babyResponses = babyManager.getBabyList();

                // Only clickability is set here; the arrow's visibility follows BabyManager
                // refresh events through the handler.
                babyInfoView.setClickable(babyResponses.size() > 1 ? true : false);
                if (babyResponses.isEmpty()) {
                    //启动添加孩子页面
                    Intent intent = new Intent(MainActivity.this, NoBabyActivity.class);
                    startActivity(intent);

                }
            }
            return true;
        }
    };
    /**
     * 当前宝宝被删除时，显示提示窗
     */
    private UIHandler currentBabyDeleteHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return "inform_current_baby_delete".equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // The deleted baby is read only for the log line; confirming the dialog removes
            // whatever BabyManager reports as current at that time.
            BabyResponse babyResponse = (BabyResponse) action.getArg(0);
            LogUtil.d("50339", " ACTION_INFORM_CURRENT_BABY_DELETE handle babyResponse : " + babyResponse + " babyLostAlertDialog : " + babyLostAlertDialog);
            // This guard prevents a second show while the dialog is added or visible. Without it,
            // repeated delete notices (the home and timeline tabs each send one) would add the same
            // fragment twice; the show is carried out at once so that the guard sees it added.
            if (babyLostAlertDialog != null && !babyLostAlertDialog.isAdded() && !babyLostAlertDialog.isShowing()) {
                babyLostAlertDialog.show(getSupportFragmentManager(), "babyLostAlertDialog");
                getSupportFragmentManager().executePendingTransactions();
            }
            return true;
        }
    };
    /**
     * In landscape, back returns to portrait instead of exiting. Otherwise a press more than 2000
     * ms after the last toast shows the toast again. Example: with mBackTime 10000, a press at
     * 11500 is 1500 ms later and exits; a press at exactly 12000 is not over 2000 and also exits.
     */
    @Override
    public void onBackPressed() {
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            long currentBackTime = System.currentTimeMillis();
            boolean isExit = (currentBackTime - mBackTime) > 2000;
            if (isExit) {
                toast(R.string.common_exit_app);
                mBackTime = currentBackTime;
            } else {
                exitApp();
            }
        }
    }
   /**
    * Pages come straight from fragmentList; FragmentPagerAdapter keeps the created fragments in
    * the fragment manager.
    */
   class  ViewPageAdapter extends FragmentPagerAdapter{
        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * ArrayList.get throws IndexOutOfBoundsException for a position outside the list.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (fragmentList != null){
               fragment = fragmentList.get(position);
            }
            return fragment;
        }

        /**
         * 0 until the baby list loads, then 5.
         */
        @Override
        public int getCount() {
            if (fragmentList != null){
                return fragmentList.size();
            }
            return 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {  //销毁页面
            super.destroyItem(container, position, object);
        }



        /**
         * Positions at or past the list size are folded back by modulo; for example, position 7
         * with five fragments becomes 2. Smaller positions pass through unchanged.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            return super.instantiateItem(container, (fragmentList.size() <= position) ? (position % fragmentList.size()) : position);
        }
    }

    /**
     * The bottom tab bar is hidden in landscape and shown in portrait; any other orientation value
     * leaves it as it was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d("50339", " main activity onConfigurationChanged");

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            bottomLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * peekDecorView returns null when the window has no decor view yet, and hiding needs a window
     * token, so both are checked before asking InputMethodManager to hide the keyboard.
     */
    private void hideInputKeygruard() {
        View v = getWindow().peekDecorView();
        if (null != v) {
            if (v.getWindowToken() != null) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
