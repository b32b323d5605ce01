/*
 * Shows a device's live video full-screen with a MotionAreaView grid over it, where the user picks
 * motion-detection regions and saves them back to the device. onCreate builds the views and a
 * DeviceDynamicMonitorStore, adds its two listeners, then posts the get action. onResume takes a
 * wake lock and requests a P2P stream, and the reply puts an RTSPCamera into the PlayWindow.
 * MyPlayerListener falls back to RTSP on stream errors and, once a stream plays, sets isPlaying
 * and turns on the grid and buttons. Save posts the grid's areas; quit compares them with the
 * fetched areas and asks before dropping changes.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GetMotionDetectInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.LCAlertDialog;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.util.PreferenceUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.uc.BasePlayerEventListener;
import com.mm.uc.PlayWindow;

import java.util.Arrays;

/**
 * Implements MotionAreaViewListener so the grid can switch the save button through canSaveEnable.
 * Taps on all four buttons and on the replay panel go through onClick.
 */
public class DeviceDynamicMonitorActivity extends BaseFragmentActivity implements View.OnClickListener,MotionAreaView.MotionAreaViewListener {

    static {
        System.loadLibrary("Log");
    }


    private static final String TAG = "29396" + DeviceDynamicMonitorActivity.class.getSimpleName();
    /**
     * Generic failure code for stopPlayVideoOnline; the value 0 selects the load-failed title and
     * description rather than a string resource.
     */
    private static final int PLAYSTREAMCODE = 0;
    private PlayWindow playWindow;
    /**
     * Tag for the wake lock created in onResume.
     */
    private static final String CLASS_LABEL = "MediaPlayVideoOnlineFragment";
    /**
     * Preference key recording that the first-run guide overlay was dismissed; reset() inflates
     * the guide only while it reads false.
     */
    private static final String GUIDE = "GUIDE";
    /**
     * Player result codes handled in MyPlayerListener.onPlayerResult: 99 restarts over RTSP, and 1
     * retries over RTSP only when the current stream was P2P.
     */
    public static final int STATE_RTSP_TEARDOWN_ERROR = 1;
    public static final int STATE_RTSP_SERVICE_UNAVAILABLE = 99;

    private PowerManager.WakeLock mWakeLock;
    private long babyId;
    protected BasePlayerEventListener mBasePlayerEventListener;
    /**
     * Set true by onStreamPlayed and cleared at the start of each stopPlayVideoOnline. It decides
     * whether fetched motion info turns on the grid and whether quit checks for unsaved changes.
     */
    private boolean isPlaying = false;
    private String deviceId;
    /**
     * Created with the activity on the main thread, so it runs posted work on the main looper;
     * player callbacks and stopPlayVideoOnline post their UI work through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Becomes true once the get-motion action returns a non-null result. Until then the grid stays
     * hidden, save stays disabled, and each handleViewWithStreamPlay posts the get again.
     */
    private boolean mHasGetMotionDetect = false;
    private RelativeLayout mediaPlayOnlineProgressView;
    private TextView mediaPlayOnlineProgressText;
    private LinearLayout mediaPlayReplayLayout;
    private ImageView mediaPlayReplayImg;
    private TextView mediaPlayReplayText1, mediaPlayReplayText2;
    /**
     * Negative sentinel values for stopPlayVideoOnline, kept apart from PLAYSTREAMCODE and from
     * the positive string resource ids it also accepts.
     */
    public static final int MEDIA_MODE_EXIT = -5;
    public static final int MEDIA_MODE_SWITCH = -2;
    public static final int MEDIA_MODE_FINISH = -3;
    public static final int MEDIA_MODE_SLEEP = -4;
    private MyNetDisConnectBroadCast myNetDisConnectBroadCast;
    /**
     * Stream type of the latest start request; onPlayerResult reads it to decide whether a
     * teardown error still has an RTSP fallback.
     */
    private DeviceModuleImpl.StreamType curStreamType;
    /**
     * Set when the video request fails with the sleep code 1311 and cleared on success; while it
     * is true, tapping the replay panel only shows a sleep toast.
     */
    public boolean isSleep = false;
    private TextView mBtnSave;
    private TextView mBtnQuit;
    private TextView mBtnReverseArea;
    private MotionAreaView mMotionAreaView;
    private AnimationDrawable animationDrawable;
    /**
     * Region values as first fetched from the device; null until the first successful get, which
     * lets quit exit without a prompt.
     */
    private long[] mPreSelectedArea;
    private DeviceDynamicMonitorStore mMonitorStore;

    /**
     * Launches this screen for a result; initData reads back the babyId and deviceId extras, and
     * the request code is whatever the caller passes.
     */
    public static void startDeviceDynamicMonitorActivity(
            Activity activity, long babyId, String monitorDeviceId, int request) {
        Intent intent = new Intent();
        intent.putExtra("babyId", babyId);
        intent.putExtra("deviceId", monitorDeviceId);
        intent.setClass(activity, DeviceDynamicMonitorActivity.class);
        activity.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFullScreenWindow();
        setContentView(R.layout.device_manager_dynamic_monitor_activity);
        // init must follow setContentView because every lookup in initView needs the inflated
        // layout.
        init();
    }

    /**
     * Order matters: initView creates the grid and buttons that the store listeners from initData
     * write to, and initListener then wires those same views.
     */
    private void init() {
        initScreen();
        initView();
        initData();
        initListener();
    }

    private void initScreen() {
        Utils.setFullScreen(this);
    }

    /**
     * Registers the connectivity receiver here; onDestroy unregisters it, so the two calls must
     * stay paired.
     */
    private void initListener() {
        mBtnSave.setOnClickListener(this);
        mBtnQuit.setOnClickListener(this);
        mBtnReverseArea.setOnClickListener(this);
        mMotionAreaView.setMotionAreaViewFullScreenListener(this);
        registerNetStatBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the guide animation if the guide was shown and never dismissed.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        unregisterReceiver(myNetDisConnectBroadCast);
        // Releases the player and nulls the field, so the later playWindow != null checks in
        // stopPlayVideoOnline and the video callback skip it.
        if(playWindow!=null){
            playWindow.uninit();
            playWindow=null;
        }
    }

    private void registerNetStatBroadcast() {
        IntentFilter filter = new IntentFilter();
        // Only connectivity changes are delivered; MyNetDisConnectBroadCast stops the stream when
        // neither mobile nor Wi-Fi is connected.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myNetDisConnectBroadCast = new MyNetDisConnectBroadCast();
        registerReceiver(myNetDisConnectBroadCast, filter);
    }

    /**
     * 初始化全屏窗口样式
     */
    private void initFullScreenWindow() {
        Utils.setFullScreen(this);
    }

    private void initData() {
        // Marks the dynamic guide as seen through PreferenceUtil as soon as the screen opens; this
        // is a separate flag from the GUIDE key that reset() checks.
        PreferenceUtil.setAlreadyDynamicGuide(getApplicationContext(), true);
        Intent intent = getIntent();
        // babyId falls back to 0 when the extra is missing; both values go on to the video request
        // and the store actions.
        babyId = intent.getLongExtra("babyId", 0);
        deviceId = intent.getStringExtra("deviceId");
        initStore();
    }


    private void initStore() {
        mMonitorStore = new DeviceDynamicMonitorStore();
        initStoreListener();
    }

    /**
     * Both listeners are added before postGetMotionAction, so the first get result has a listener
     * to reach.
     */
    private void initStoreListener() {
        addGetMotionDetectStoreListener();
        setMotionDetectStoreListener();
        postGetMotionAction();
    }

    private void addGetMotionDetectStoreListener() {
        mMonitorStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Handles only the get-motion action; on success it records the fetched regions
                // and builds the grid from them.
                return action.getActionId() == R.id.device_manager_get_motion_detect_Action;
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                if (!action.hasError()) {
                    GetMotionDetectInfo getMotionDetectInfo = (GetMotionDetectInfo) action.getResult();
                    if (getMotionDetectInfo != null) {
                        LogUtil.d(TAG, "getMotionDetectInfo begin");
                        mHasGetMotionDetect = true;
                        int row = getMotionDetectInfo.getRow();
                        int col = getMotionDetectInfo.getCol();
                        long[] regions = getMotionDetectInfo.getRegion();
                        /*记录旧的区域值*/
                        mPreSelectedArea = regions;
                        // Joins the regions into a comma list and drops the trailing comma, so {3,
                        // 0, 12} becomes "3,0,12"; an empty array leaves an empty builder and
                        // strRegions stays null.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (long region : regions) {
                            stringBuilder.append(region).append(",");
                        }
                        String strRegions = null;
                        if (!TextUtils.isEmpty(stringBuilder.toString())) {
                            strRegions = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
                        }
                        // The grid is set up at once, but it and the buttons turn on only if the
                        // stream already plays; otherwise onStreamPlayed later calls
                        // handleViewWithStreamPlay.
                        mMotionAreaView.initMotionAreaView(row, col, strRegions);
                        if (isPlaying) {
                            handleViewWithStreamPlay();
                        } else {
                            handleViewWithStreamStop();
                        }
                    }
                    LogUtil.d(TAG, "getMotionDetectInfo end");
                } else {
                    LogUtil.d(TAG, "Error Code:" + action.getErrorCode());
                }
                // Error and null results are only logged, so mHasGetMotionDetect stays false and
                // the next handleViewWithStreamPlay posts the get again.
                return super.onHandled(action);
            }

            @Override
            public boolean onWillHandle(Action action) {
                return super.onWillHandle(action);
            }
        });
    }

    private void setMotionDetectStoreListener() {
        mMonitorStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Handles the set-motion action posted by postSetMotionAction; the areas sent are
                // its first argument.
                return action.getActionId() == R.id.device_manager_set_motion_dectect_Action;
            }

            @Override
            public boolean onHandled(Action action) {
                // Returns early while the screen is closing, so no toast or loading change reaches
                // a finishing activity.
                if(DeviceDynamicMonitorActivity.this.isFinishing()) {
                    return true;
                }
                dissmissLoading();
                if (!action.hasError()) {
                    // The store reports its outcome as a string resource id in the int result, and
                    // that string is shown in the toast.
                    int result = action.getIntResult();
                    showToastWithImg(getResources().getString(result),0);
                    long[] areas = (long[]) action.getArg(0);
                    // Marks the grid as saved only if the areas sent still equal the grid's
                    // current areas, then closes the screen.
                    if (Arrays.equals(areas, mMotionAreaView.getAreas())) {
                        mMotionAreaView.setHasSaveArea(true);
                    }
                    finish();
                } else {
                    // When offline, the generic network toast replaces the store's message.
                    if (!Utils.isNetworkAvailable(DeviceDynamicMonitorActivity.this.getApplicationContext())) {
                        showToast(R.string.common_network_connect_fail);
                        return true;
                    }
                    int result = action.getIntResult();
                    showToastWithImg(getResources().getString(result),0);
                }
                return super.onHandled(action);
            }

            @Override
            public boolean onWillHandle(Action action) {
                // Shows loading before the set request runs; onHandled dismisses it in both
                // outcomes, except on the finishing early return.
                showLoading();
                return super.onWillHandle(action);
            }
        });
    }

    private void postGetMotionAction() {
        // Posts the get with deviceId as its only argument; it runs from initStoreListener and
        // again from handleViewWithStreamPlay while no motion info has arrived.
        Action action = new ActionBuilder().actionId(R.id.device_manager_get_motion_detect_Action).args(deviceId).build();
        mMonitorStore.getViewController().post(action);
    }

    private void postSetMotionAction() {
        // Nothing is posted when the grid returns null areas, so save then does nothing.
        long[] areas = mMotionAreaView.getAreas();
        if (areas != null) {
            Action action = new ActionBuilder().actionId(R.id.device_manager_set_motion_dectect_Action).args(areas,deviceId).build();
            mMonitorStore.getViewController().post(action);
        }
    }

    private void initView() {
        mMotionAreaView = findViewById(R.id.motion_area_view);
        playWindow = findViewById(R.id.device_manager_dynamic_play_window);
        mBtnQuit = findViewById(R.id.btn_device_manager_dynamic_quit);
        mBtnSave = findViewById(R.id.btn_device_manager_dynamic_save_area_selection);
        mBtnReverseArea = findViewById(R.id.btn_device_manager_dynamic_area_reverse_selection);

        /*先不显示吧*/
        mMotionAreaView.setVisibility(View.GONE);
        initPlayWindow();
        initReplayView();
        initProgressView();
        // reset runs last because it disables the buttons and hides the grid looked up above.
        reset();

    }

    private void reset() {
        // The guide stub is inflated only while the GUIDE flag reads false.
        boolean hasGuide = PreferencesHelper.getInstance(this).getBoolean(GUIDE);
        if (!hasGuide) {
            ViewStub view = findViewById(R.id.vs_device_manager_dynamic_guide);
            view.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub viewStub, final View inflated) {
                    View content = inflated.findViewById(R.id.guide_content_anim);
                    animationDrawable = (AnimationDrawable) content.getBackground();
                    animationDrawable.start();
                    // Any touch on the inflated guide stops the animation, hides the guide and
                    // stores the GUIDE flag, so later visits skip it.
                    inflated.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (animationDrawable.isRunning()) {
                                animationDrawable.stop();
                            }
                            inflated.setVisibility(View.GONE);
                            PreferencesHelper.getInstance(getApplicationContext()).set(GUIDE, true);
                            return true;
                        }
                    });
                }
            });
            // Making the ViewStub visible inflates it, which fires the listener set above.
            view.setVisibility(View.VISIBLE);
        }
        // Starts with save and reverse disabled and the grid hidden until a stream plays.
        handleViewWithStreamStop();
    }

    private void handleViewWithStreamStop() {
        mBtnReverseArea.setEnabled(false);
        mBtnSave.setEnabled(false);
        setMotionViewVisibility(false);
    }

    /**
     * Reverse needs only a playing stream, but save also needs motion info; without it the get is
     * posted again, and save turns on when the get listener calls this method.
     */
    private void handleViewWithStreamPlay() {
        if (!mHasGetMotionDetect) {
            postGetMotionAction();
        }
        mBtnReverseArea.setEnabled(true);
        if (mHasGetMotionDetect) {
            mBtnSave.setEnabled(true);
        } else {
            mBtnSave.setEnabled(false);
        }
        setMotionViewVisibility(true);
    }

    private void initReplayView() {
        mediaPlayReplayLayout = (LinearLayout) findViewById(R.id.device_manager_dynamic_replay_view);
        mediaPlayReplayImg = (ImageView) findViewById(R.id.device_manager_dynamic_replay_img);
        mediaPlayReplayText1 = (TextView) findViewById(R.id.device_manager_dynamic_replay_text1);
        mediaPlayReplayText2 = (TextView) findViewById(R.id.device_manager_dynamic_replay_text2);
        mediaPlayReplayLayout.setOnClickListener(this);
    }

    /**
     * 初始化播放器相关状态
     */
    private void initPlayWindow() {
        setPlayWindow();
    }

    /**
     * 设置播放器相关属性
     */
    private void setPlayWindow() {
        playWindow.init(1, 1, 1);
        // 不显示码率
        playWindow.setBitRateShowFlag(false);
        // 不显示录像栏
        playWindow.setRecordBarShowFlag(false);
        // 设置画面冻结模式
        playWindow.setFreezeMode(true);
        // Receives the player events for the window; the camera is only ever added at index 0.
        mBasePlayerEventListener = new MyPlayerListener();
        playWindow.setPlayerEventListener(mBasePlayerEventListener);
    }

    private void initProgressView() {
        mediaPlayOnlineProgressView = (RelativeLayout) findViewById(R.id.device_manager_dynamic_online_progress);
        mediaPlayOnlineProgressText = (TextView) findViewById(R.id.device_manager_dynamic_online_progress_text);
    }

    /**
     * res chooses the replay panel's content: 0 shows the load-failure texts, MEDIA_MODE_SWITCH
     * and MEDIA_MODE_EXIT hide the panel, MEDIA_MODE_FINISH shows the play icon, MEDIA_MODE_SLEEP
     * shows the sleep icon and text, and any other value is a string resource id for the first
     * line.
     */
    private void stopPlayVideoOnline(final int res) {
        // isPlaying is cleared at once, while the view changes are posted through mHandler.
        isPlaying = false;
        if (playWindow != null) {
            // Stops window 0 asynchronously and clears its cameras; the next start adds a fresh
            // camera.
            playWindow.stopAsync(0);
            playWindow.clearCameras();
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The finishing check keeps a posted update from touching views after the
                    // screen has closed.
                    if(!DeviceDynamicMonitorActivity.this.isFinishing()) {
                        handleViewWithStreamStop();
                        mediaPlayReplayLayout.setVisibility(View.VISIBLE);
                        setMotionViewVisibility(false);
                        mediaPlayReplayImg.setImageResource(R.mipmap.mediaplay_icon_warning);
                        if (res == 0) {
                            mediaPlayReplayText1.setText(R.string.common_load_fail_title);
                            mediaPlayReplayText2.setText(R.string.common_load_fail_desc);
                        } else {
                            if (res == MEDIA_MODE_SWITCH || res == MEDIA_MODE_EXIT) {
                                mediaPlayReplayLayout.setVisibility(View.GONE);
                                mediaPlayReplayText1.setText(null);
                                mediaPlayReplayText2.setText(null);
                                // Returns before dismissProgress, so a switch or exit leaves the
                                // progress view as it was; after a switch, startPlayVideoOnline
                                // has already shown it again.
                                return;
                            }
                            if (res == MEDIA_MODE_FINISH) {
                                mediaPlayReplayImg.setImageResource(R.mipmap.common_video_play);
                                mediaPlayReplayText1.setText(null);
                                mediaPlayReplayText2.setText(null);
                            } else if (res == MEDIA_MODE_SLEEP) {
                                mediaPlayReplayImg.setImageResource(R.mipmap.mediaplay_online_robot_sleep_icon);
                                mediaPlayReplayText1.setText(R.string.media_play_video_error_robotsleep);
                                mediaPlayReplayText2.setText("");
                            } else {
                                mediaPlayReplayText1.setText(res);
                                mediaPlayReplayText2.setText("");
                            }
                        }
                        dismissProgress();
                    }
                }
            });
        }

    }

    /**
     * Showing the grid also needs mHasGetMotionDetect, so a request to show it has no effect
     * before motion info arrives; hiding always applies.
     */
    private void setMotionViewVisibility(boolean visible) {
        if (visible) {
            if (mHasGetMotionDetect) {
                mMotionAreaView.setVisibility(View.VISIBLE);
            }
        } else {
            mMotionAreaView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts or restarts the stream for the given type and shows res as the progress text. A
     * stream that is already playing is first stopped with MEDIA_MODE_SWITCH, so the replay panel
     * stays hidden.
     */
    private void startPlayVideoOnline(final int res, final DeviceModuleImpl.StreamType streamType) {
        curStreamType = streamType;
        playWindow.setVisibility(View.VISIBLE);

        if (isPlaying) {
            stopPlayVideoOnline(MEDIA_MODE_SWITCH);
        }
        if (Utils.isMobileNetworkConnected(this)) {
            toast(R.string.common_use_mobile_net);
        }
        mediaPlayReplayLayout.setVisibility(View.GONE);
        showProgress(res);
        // Requests the stream address asynchronously; handleBusiness ignores the reply once the
        // screen is finishing.
        DeviceModuleProxy.getInstance().AsynGetRealtimeVideo(0, babyId, deviceId, streamType, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(DeviceDynamicMonitorActivity.this.isFinishing()) {
                    return;
                }
                // On success msg.obj holds the RTSP address, and only a non-empty address is
                // played.
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    LogUtil.d(TAG, "getRealTimeVideo success befoe addCamera");
                    isSleep = false;
                    String rtspAddress = msg.obj.toString();
                    if(!TextUtils.isEmpty(rtspAddress)) {
                        RTSPCamera camera = new RTSPCamera();
                        camera.setRtspURL(rtspAddress);
                        // The camera is marked encrypted and live rather than playback, with
                        // deviceId passed to setPsk.
                        camera.setEncrypt(true);
                        camera.setPlayBack(false);
                        camera.setPsk(deviceId);

                        if (playWindow != null) {
                            // Replacing the camera in window 0 before playAsync lets each restart
                            // reuse the same window; the maximum scale is set to 4.0.
                            playWindow.removeCamera(0);
                            playWindow.addCamera(0, camera);
                            playWindow.setMaxScale(0, 4.0f);
                            playWindow.playAsync(0);
                        }
                        LogUtil.d(TAG, "getRealTimeVideo success after addCamera");
                    }
                } else if (msg.arg1 == 3000) {
                    stopPlayVideoOnline(R.string.media_play_video_no_permission_play);
                } else if (msg.arg1 == 1311) {
                    // 设备休眠
                    isSleep = true;
                    stopPlayVideoOnline(MEDIA_MODE_SLEEP);
                } else {
                    stopPlayVideoOnline(PLAYSTREAMCODE);
                }
            }
        });
    }

    /**
     * 开启进度框
     */
    protected void showProgress(int res) {
        // res is a string resource id.
        mediaPlayOnlineProgressText.setText(res);
        mediaPlayOnlineProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭进度框
     */
    protected void dismissProgress() {
        mediaPlayOnlineProgressText.setText(null);
        mediaPlayOnlineProgressView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen-bright wake lock is taken on each resume and released in onPause, keeping the
        // screen on while video plays; ON_AFTER_RELEASE keeps it lit briefly after release.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, CLASS_LABEL);
        mWakeLock.acquire();
        // Each resume starts over P2P; the player listener falls back to RTSP on errors.
        startPlayVideoOnline(R.string.media_play_video_loading_url, DeviceModuleImpl.StreamType.P2P);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        // 停止播放
        stopPlayVideoOnline(MEDIA_MODE_EXIT);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /*重播*/
            case R.id.device_manager_dynamic_replay_view: {
                // Utils.isFastDoubleClick filters repeated taps before any network check.
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(this)) {
                        toast(R.string.common_network_connect_fail);
                        return;
                    } else if (!isSleep) {
                        startPlayVideoOnline(R.string.media_play_video_loading_url, DeviceModuleImpl.StreamType.P2P);
                    } else {
                        toast(R.string.media_play_video_error_robotsleep);
                    }
                }
            }
            break;
            /*保存选中区域*/
            case R.id.btn_device_manager_dynamic_save_area_selection: {
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(this)) {
                        toast(R.string.common_network_connect_fail);
                        return;
                    }
                    postSetMotionAction();
                }
            }
            break;
            /*退出*/
            case R.id.btn_device_manager_dynamic_quit: {
                quit();
            }
            break;
            /*反选*/
            case R.id.btn_device_manager_dynamic_area_reverse_selection: {
                mMotionAreaView.taggleInverse();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Exits at once if no areas were ever fetched, if the stream is not playing, or if the grid's
     * areas still equal the fetched ones. Otherwise it asks before dropping the changes.
     */
    private void quit() {
        // 没拿到初始的选中区域，不计较
        if (mPreSelectedArea == null) {
            finish();
        } else {
            /*如果开始播放，则需要判断是否点击过保存选中区域*/
            if (isPlaying) {
                /*改变了选中区域*/
                if (!Arrays.equals(mPreSelectedArea, mMotionAreaView.getAreas())) {
                    /*未点击保存*/
                    if(!isFinishing()) {
                        // Cancel only closes the dialog and confirm finishes without saving; the
                        // dialog is shown only while the activity is not finishing.
                        LCAlertDialog lcAlertDialog = new LCAlertDialog.Builder(this)
                                .setTitle(R.string.device_manager_quit_without_save_tip)
                                .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {

                                    }
                                })
                                .setConfirmButton(R.string.device_manager_danamic_monitor_quit, new LCAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                                        finish();
                                    }
                                })
                                .create();
                        lcAlertDialog.show(getSupportFragmentManager(), null);
                    }
                } else {
                    /*未改变选中区域*/
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /*系统导航栏事件监听*/
    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-change check as the quit button.
        quit();
    }

    /**
     * Called by MotionAreaView; it sets the save button directly, without the mHasGetMotionDetect
     * or playing checks used in handleViewWithStreamPlay.
     */
    @Override
    public void canSaveEnable(boolean enable) {
        mBtnSave.setEnabled(enable);
    }

    /**
     * Stops the stream with the generic failure code when neither mobile nor Wi-Fi reports
     * connected; a null NetworkInfo counts as disconnected.
     */
    private class MyNetDisConnectBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(DeviceDynamicMonitorActivity.this.isFinishing()) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                    stopPlayVideoOnline(PLAYSTREAMCODE);
                }
            }
        }
    }

    /**
     * Turns player events into UI and stream changes, posting each through mHandler; it reads
     * curStreamType to choose the RTSP fallback.
     */
    class MyPlayerListener extends BasePlayerEventListener {
        @Override
        public void onPlayerResult(int winIndex, int code, int type) {
            Log.d(TAG, "onPlayerResult code: " + code);
            switch (code) {
                // Code 99 restarts over RTSP whatever the current stream type.
                case STATE_RTSP_SERVICE_UNAVAILABLE:
                    Log.d(TAG, "onPlayerResult 99");
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startPlayVideoOnline(R.string.media_play_video_loading_url, DeviceModuleImpl.StreamType.RTSP);
                            }
                        });
                    }
                    break;
                case STATE_RTSP_TEARDOWN_ERROR:
                    // P2P 失败时改用 RTSP 重试
                    if (curStreamType == DeviceModuleImpl.StreamType.P2P) {
                        Log.d(TAG, "onPlayerResult ERROR P2P");
                        if (mHandler != null) {
                            mHandler.post(runable);
                        }
                    } else {
                        Log.d(TAG, "onPlayerResult ERROR RTSP");
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    stopPlayVideoOnline(PLAYSTREAMCODE);
                                }
                            });
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Shared runnable for the P2P fallback; the stop before the start leaves isPlaying false,
         * so startPlayVideoOnline does not stop a second time.
         */
        private Runnable runable = new Runnable() {
            @Override
            public void run() {
                stopPlayVideoOnline(MEDIA_MODE_SWITCH);
                startPlayVideoOnline(R.string.media_play_video_loading_url, DeviceModuleImpl.StreamType.RTSP);
            }
        };

        @Override
        public void onStreamStartRequest(int winIndex) {
        }

        @Override
        public void onReceiveData(int winIndex, int len) {
        }

        @Override
        public void onNetworkDisconnected(int winIndex) {
            Log.d(TAG, "onNetworkDisconnected");
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A lost connection ends with the generic load-failure panel and no
                        // automatic retry.
                        stopPlayVideoOnline(PLAYSTREAMCODE);
                    }
                });
            }
        }

        @Override
        public void onStreamPlayed(int winIndex) {
            Log.d(TAG, "onStreamPlayed");
            // isPlaying is set before the post, so quit and the get listener treat the stream as
            // playing at once.
            isPlaying = true;
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!DeviceDynamicMonitorActivity.this.isFinishing()) {
                            dismissProgress();
                            dissmissLoading();
                            // Turning on the grid and buttons waits another 100 ms after the
                            // progress view is dismissed.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleViewWithStreamPlay();
                                }
                            }, 100);
                            isPlaying = true;
                            mediaPlayReplayLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void onRecordStop(int winIndex, int error) {
            super.onRecordStop(winIndex, error);
        }

        @Override
        public void onPlayFinished(int winIndex) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A finished stream shows the play icon with no text, so tapping the
                        // replay panel starts playback again.
                        stopPlayVideoOnline(MEDIA_MODE_FINISH);
                    }
                });
            }
        }

        @Override
        public void onPlayerTime(int winIndex, Time time) {
        }

        @Override
        public void onFileTime(int winIndex, Time begineTime, Time endTime) {
        }
    }
}
