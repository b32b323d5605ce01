/*
 * Drives one device's live RTSP picture through the frame state kept in LcLiveVideoState (idle,
 * pulling, playing or exception), and updateVideoViews decides every visible control from that
 * state. startPlay marks the state as pulling and asks DeviceModuleProxy for a stream address.
 * pullStreamListener turns the address into an RTSPCamera on pane 0 of playWindow, and the
 * player's events come back through playerEventHandler to onPlaying, onPlayResult and
 * onPlayFinish. stopPlay undoes all of this, including recording, talking and head turning, and
 * each asynchronous reply checks the frame state so that one arriving after a stop is dropped.
 * Once releaseWindow has run, isWindowReleased keeps every later call away from playWindow.
 */
package com.lorreno.x.robot.phone.accompany.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.access.LCAccess;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.MusicTool;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PTZOperations;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.lcLiveVideo.LcLiveVideoState;
import com.lorreno.x.robot.phone.common.lcLiveVideo.LcPlayWindow;
import com.lorreno.x.robot.phone.common.lcLiveVideo.LcVideoConstants;
import com.lorreno.x.robot.phone.common.lcLiveVideo.commonListener.LcLiveVideoHandlerListener;
import com.lorreno.x.robot.phone.common.lcLiveVideo.netReceiver.NetConnectReceiver;
import com.lorreno.x.robot.phone.common.lcLiveVideo.playDao.PlayDao;
import com.lorreno.x.robot.phone.common.lcLiveVideo.playerEvent.LcVideoPlayerEventHandleListener;
import com.lorreno.x.robot.phone.common.lcLiveVideo.playerEvent.LcVideoPlayerEventHandler;
import com.lorreno.x.robot.phone.common.lcLiveVideo.playerEvent.LcVideoPlayerEventListener;
import com.lorreno.x.robot.phone.common.lcLiveVideo.pullAudioStream.PullAudioStreamHandler;
import com.lorreno.x.robot.phone.common.lcLiveVideo.pullAudioStream.PullAudioStreamHandlerListener;
import com.lorreno.x.robot.phone.common.lcLiveVideo.pullVideoStream.PullStreamHandler;
import com.lorreno.x.robot.phone.common.lcLiveVideo.pullVideoStream.PullStreamSpeedHandler;
import com.lorreno.x.robot.phone.common.lcLiveVideo.pushText.BulletScreen;
import com.lorreno.x.robot.phone.common.lcLiveVideo.pushText.BulletText;
import com.lorreno.x.robot.phone.common.lcLiveVideo.recordVideo.RecordTimeHandler;
import com.lorreno.x.robot.phone.common.lcLiveVideo.viewEvent.LcLiveVideoEvent;
import com.lorreno.x.robot.phone.common.lcLiveVideo.viewEvent.LcVideoViewEventCallback;
import com.lorreno.x.robot.phone.common.lcLiveVideo.viewEvent.LcVideoViewEventListener;
import com.lorreno.x.robot.phone.common.lcLiveVideo.yunTai.SendYunTaiHandler;
import com.lorreno.x.robot.phone.mediaplay.playonline.MediaPlayOnlineCaptureDetailActivity;
import com.mm.Api.RTSPCamera;
import com.mm.uc.BaseWindowListener;
import com.mm.uc.IWindowListener;

import java.io.File;

/**
 * One page of the accompany tab: the live picture of one device in an LcPlayWindow with its
 * controls (play, sound, HD/SD, full screen, capture, record, turning the robot's head or talking
 * through a monitor), and below it the entries of what the device offers. The entries and the pop
 * windows belong to the fragment, which is reached through DeviceControlCallBack.
 *
 * AccompanyFragment calls init() when the page becomes the current one, uninit() when it stops
 * being it, and release() or viewSafeRelease() when the page goes away.
 */
public class AccompanyDeviceOnlineView extends FrameLayout implements LcVideoViewEventCallback,
        LcVideoPlayerEventHandleListener, PullAudioStreamHandlerListener, NetConnectReceiver.ConnectListener,
        View.OnClickListener {

    private static final String TAG = LcVideoConstants.TAG + "-" + AccompanyDeviceOnlineView.class.getSimpleName();

    /**
     * onRobotHandle types.
     */
    public static final int ROBOT_HANDLE_VIDEO_MSG = 1;
    public static final int ROBOT_HANDLE_VIDEO_CHAT = 2;
    public static final int ROBOT_HANDLE_PUSH_MEDIA = 3;
    public static final int ROBOT_HANDLE_ANTI_ADDICTION = 4;
    public static final int ROBOT_HANDLE_TRAIN = 5;
    public static final int ROBOT_HANDLE_REMINDER = 6;
    /**
     * onMonitorHandle type.
     */
    public static final int MONITOR_HANDLE_ALARM_MSG = 11;

    /**
     * Messages the pop windows and the fragment send back to this view's handler: 11 the audio
     * push window closed, 12 the interact window closed, 13 a text push finished (obj is a Pair of
     * the Boolean result and the text), 14 a template text was chosen (obj is the text).
     */
    public static final int MSG_AUDIO_PUSH_POP_DISMISS = 11;
    public static final int MSG_INTERACT_POP_DISMISS = 12;
    public static final int MSG_PUSH_TEXT_RESULT = 13;
    public static final int MSG_INTERACT_TEMPLATE_TEXT = 14;

    /**
     * Pane index passed to every playWindow call in this class.
     */
    private static final int WIN_INDEX = 0;
    /**
     * Maximum scale set on the pane each time a new camera is added in pullStreamListener.
     */
    private static final float MAX_SCALE = 4;

    /**
     * Implemented by the owner; every call site in this class checks the callback for null first,
     * so the view keeps working when none is set.
     */
    public interface DeviceControlCallBack {
        void onRobotHandle(int type, DeviceInfo deviceInfo);

        void onMonitorHandle(int type, DeviceInfo deviceInfo);

        /**
         * handler and msgWhat say where the push result must be posted; viewHandler passes
         * MSG_PUSH_TEXT_RESULT and expects a Pair of Boolean and text back.
         */
        void onRobotMutual(DeviceInfo deviceInfo, String message, Handler handler, int msgWhat);

        /**
         * viewTop is the screen y returned by getPopTop.
         */
        void onShowAudioPushPop(String deviceId, Handler handler, int viewTop);

        void onShowInteractPop(boolean isShow, Handler handler, int viewTop);

        void onForcePortrait();

        void onForceLandscape();

        void onShowDevicePoint();

        void onHideDevicePoint();

        /**
         * Enabled in onPlaying and disabled by stopPlay and uninit, so the screen may only rotate
         * while a picture is on.
         */
        void onEnableScreenOrientation(boolean enable);
    }

    /**
     * This is null until setDeviceData runs, and play, capture and the entries return early while
     * it is null.
     */
    private DeviceInfo deviceInfo;
    private DeviceControlCallBack deviceControlCallBack;
    /**
     * This is the single record of frame state, exception kind, HD mode, mute, recording, talking,
     * head turning and full screen that every method below reads and writes.
     */
    private final LcLiveVideoState state = new LcLiveVideoState();

    private View videoLayout;
    private LcPlayWindow playWindow;
    private BulletScreen bulletScreen;
    private ImageView videoCover;
    private ImageView playButton;
    private View loadingLayout;
    private TextView loadingText;
    private View exceptionLayout;
    private TextView exceptionText;
    private TextView streamSpeedText;
    private View recordTipLayout;
    private TextView recordTimeText;
    private View videoTopBar;
    private ImageView voiceButton;
    private TextView modeButton;
    private ImageView fullScreenButton;
    private ImageView captureThumb;
    private View controlBar;
    private ImageView captureButton;
    private ImageView recordButton;
    private ImageView yunTaiOrTalkButton;
    private View functionLayout;
    private View robotFunctionLayout;
    private View monitorFunctionLayout;
    private TextView videoMsgUnread;
    private TextView alarmMsgUnread;
    private View interactEntry;
    private View audioPushEntry;

    private LcVideoPlayerEventHandler playerEventHandler;
    private PullStreamSpeedHandler pullStreamSpeedHandler;
    private RecordTimeHandler recordTimeHandler;
    private PullAudioStreamHandler pullAudioStreamHandler;
    private NetConnectReceiver netConnectReceiver;
    /**
     * Keeps registerReceiver and unregisterReceiver paired, since init may run many times and both
     * uninit and viewSafeRelease unregister; Android throws when an unregistered receiver is
     * removed again.
     */
    private boolean isReceiverRegistered = false;
    /**
     * Set once in releaseWindow and never cleared; after that startPlay refuses to run, and
     * stopPlay, stopRecord and closeYunTai skip their playWindow calls.
     */
    private boolean isWindowReleased = false;
    /**
     * Slot 0 holds the capture sound that onClickCapture plays after a successful snapshot.
     */
    private MusicTool musicTool;
    /**
     * Path of the last successful snapshot, which the thumbnail opens.
     */
    private String captureImagePath;
    /**
     * Path of the current or last recording; stopRecord checks the file's size at this path.
     */
    private String recordPath;

    /**
     * Replies from the pop windows and from text pushes.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d(TAG, " viewHandler handleMessage what : " + msg.what);
            switch (msg.what) {
                case MSG_AUDIO_PUSH_POP_DISMISS:
                    audioPushEntry.setSelected(false);
                    break;
                case MSG_INTERACT_POP_DISMISS:
                    interactEntry.setSelected(false);
                    break;
                case MSG_INTERACT_TEMPLATE_TEXT:
                    if (deviceControlCallBack != null && deviceInfo != null && msg.obj != null) {
                        // The chosen template text is pushed through the owner with this same
                        // handler, so the outcome returns below as MSG_PUSH_TEXT_RESULT.
                        deviceControlCallBack.onRobotMutual(deviceInfo, msg.obj.toString(), this, MSG_PUSH_TEXT_RESULT);
                    }
                    break;
                case MSG_PUSH_TEXT_RESULT:
                    // Replies that are not a Pair, or that carry a false result, show nothing.
                    if (msg.obj instanceof Pair) {
                        Pair result = (Pair) msg.obj;
                        // The robot says the text; the picture shows it flying by.
                        if (Boolean.TRUE.equals(result.first) && result.second != null) {
                            bulletScreen.setVisibility(View.VISIBLE);
                            bulletScreen.sendMessage(result.second.toString());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public AccompanyDeviceOnlineView(Context context) {
        super(context);
        // The layout is attached to this FrameLayout, so initView can find its children, and it
        // must run before the calls that follow.
        LayoutInflater.from(context).inflate(R.layout.accompany_device_online_view_layout, this, true);
        initView();
        // Must follow initView, which finds playWindow and creates playerEventHandler.
        initPlayWindow();
        musicTool = new MusicTool(context);
        // Slot 0 here matches the playSound(0, 0) call in onClickCapture.
        musicTool.SetRes(0, R.raw.capture);
        // The receiver is only created here; init registers it while the page is current.
        netConnectReceiver = new NetConnectReceiver();
        netConnectReceiver.setConnectListener(this);
    }

    private void initView() {
        videoLayout = findViewById(R.id.accompanyVideoLayout);
        playWindow = (LcPlayWindow) findViewById(R.id.accompanyPlayWindow);
        bulletScreen = (BulletScreen) findViewById(R.id.accompanyBulletScreen);
        videoCover = (ImageView) findViewById(R.id.accompanyVideoCover);
        playButton = (ImageView) findViewById(R.id.accompanyPlayButton);
        loadingLayout = findViewById(R.id.accompanyLoadingLayout);
        loadingText = (TextView) findViewById(R.id.accompanyLoadingText);
        exceptionLayout = findViewById(R.id.accompanyExceptionLayout);
        exceptionText = (TextView) findViewById(R.id.accompanyExceptionText);
        streamSpeedText = (TextView) findViewById(R.id.accompanyStreamSpeed);
        recordTipLayout = findViewById(R.id.accompanyRecordTipLayout);
        recordTimeText = (TextView) findViewById(R.id.accompanyRecordTime);
        videoTopBar = findViewById(R.id.accompanyVideoTopBar);
        voiceButton = (ImageView) findViewById(R.id.accompanyVoiceButton);
        modeButton = (TextView) findViewById(R.id.accompanyModeButton);
        fullScreenButton = (ImageView) findViewById(R.id.accompanyFullScreenButton);
        captureThumb = (ImageView) findViewById(R.id.accompanyCaptureThumb);
        controlBar = findViewById(R.id.accompanyControlBar);
        captureButton = (ImageView) findViewById(R.id.accompanyCaptureButton);
        recordButton = (ImageView) findViewById(R.id.accompanyRecordButton);
        yunTaiOrTalkButton = (ImageView) findViewById(R.id.accompanyYunTaiOrTalkButton);
        functionLayout = findViewById(R.id.accompanyFunctionLayout);
        robotFunctionLayout = findViewById(R.id.accompanyRobotFunctionLayout);
        monitorFunctionLayout = findViewById(R.id.accompanyMonitorFunctionLayout);
        videoMsgUnread = (TextView) findViewById(R.id.accompanyVideoMsgUnread);
        alarmMsgUnread = (TextView) findViewById(R.id.accompanyAlarmMsgUnread);
        interactEntry = findViewById(R.id.accompanyInteractEntry);
        audioPushEntry = findViewById(R.id.accompanyAudioPushEntry);

        // Picture buttons go through LcVideoViewEventListener with an event constant, while the
        // entries further down use this view's own onClick.
        playButton.setOnClickListener(new LcVideoViewEventListener(LcLiveVideoEvent.EVENT_CLICK_PLAY, this));
        exceptionLayout.setOnClickListener(new LcVideoViewEventListener(LcLiveVideoEvent.EVENT_CLICK_NET_EXCEPTION, this));
        captureButton.setOnClickListener(new LcVideoViewEventListener(LcLiveVideoEvent.EVENT_CLICK_CAPTURE, this));
        captureThumb.setOnClickListener(new LcVideoViewEventListener(LcLiveVideoEvent.EVENT_CLICK_CAPTURE_IMG, this));
        recordButton.setOnClickListener(new LcVideoViewEventListener(LcLiveVideoEvent.EVENT_CLICK_RECORD, this));
        yunTaiOrTalkButton.setOnClickListener(new LcVideoViewEventListener(LcLiveVideoEvent.EVENT_CLICK_YUNTAI_OR_TALKING, this));
        voiceButton.setOnClickListener(new LcVideoViewEventListener(LcLiveVideoEvent.EVENT_CLICK_VOICE, this));
        modeButton.setOnClickListener(new LcVideoViewEventListener(LcLiveVideoEvent.EVENT_CLICK_VISIBILITY, this));
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen flag is set by setLandOrientation, so the button follows the
                // orientation actually applied rather than the last click.
                if (state.getIsFullScreen()) {
                    onClickUnFullScreen();
                } else {
                    onClickFullScreen();
                }
            }
        });

        findViewById(R.id.accompanyVideoMsgEntry).setOnClickListener(this);
        findViewById(R.id.accompanyVideoCallEntry).setOnClickListener(this);
        findViewById(R.id.accompanyPushEntry).setOnClickListener(this);
        findViewById(R.id.accompanyAntiAddictionEntry).setOnClickListener(this);
        findViewById(R.id.accompanyTrainEntry).setOnClickListener(this);
        findViewById(R.id.accompanyReminderEntry).setOnClickListener(this);
        findViewById(R.id.accompanyAlarmMsgEntry).setOnClickListener(this);
        interactEntry.setOnClickListener(this);
        audioPushEntry.setOnClickListener(this);

        // Both handlers write into the text views found above, so they must be created after them.
        pullStreamSpeedHandler = new PullStreamSpeedHandler(getContext(), streamSpeedText);
        recordTimeHandler = new RecordTimeHandler(getContext(), recordTimeText);
        playerEventHandler = new LcVideoPlayerEventHandler(this);
        // Draws the views for whatever frame state LcLiveVideoState starts in.
        updateVideoViews();
    }

    private void initPlayWindow() {
        // A single pane; every call below uses pane 0.
        playWindow.init(1, 1, 1);
        playWindow.setFreezeMode(true);
        playWindow.setBitRateShowFlag(false);
        playWindow.setRecordBarShowFlag(false);
        // A tap on the picture toggles the top bar, and a swipe only turns the robot while head
        // turning is on.
        playWindow.setWindowListener(new BaseWindowListener() {
            @Override
            public void onWindowSelected(int index) {
                onClickPlayWindow();
            }

            @Override
            public void onSlippingEnd(int index, IWindowListener.Direction direction) {
                if (state.getIsYunTaiing()) {
                    sendYunTai(direction);
                }
            }
        });
        // Player events reach this view through playerEventHandler, which was built with this view
        // as its listener.
        playWindow.setPlayerEventListener(new LcVideoPlayerEventListener(playerEventHandler));
    }

    //===================================== owner's calls ==========================================

    public void setDeviceData(DeviceInfo deviceInfo) {
        LogUtil.d(TAG, " setDeviceData deviceInfo : " + deviceInfo);
        this.deviceInfo = deviceInfo;
        // A null device is stored but leaves the views as they were.
        if (deviceInfo == null) {
            return;
        }
        boolean isRobot = deviceInfo.isRobot();
        robotFunctionLayout.setVisibility(isRobot ? View.VISIBLE : View.GONE);
        monitorFunctionLayout.setVisibility(isRobot ? View.GONE : View.VISIBLE);
        // The icon matches what onClickYunTaiOrTalking does for the device kind: rotate for a
        // robot, talk for a monitor.
        yunTaiOrTalkButton.setImageResource(isRobot ? R.mipmap.mediaplay_rotate_off : R.mipmap.mediaplay_talk_icon_normal);
        if (TextUtils.isEmpty(deviceInfo.getCoverUrl())) {
            videoCover.setImageResource(R.mipmap.public_pic_default16_9);
        } else {
            ImageLoaderHelper.getInstance().GlideImageLoader(getContext(), deviceInfo.getCoverUrl(), videoCover,
                    R.mipmap.public_pic_default16_9, null, true);
        }
        // Shows the offline tip only when nothing is streaming, so a picture that is already live
        // is not covered.
        if (!deviceInfo.isOnline() && !isPlayingOrPulling()) {
            showException(R.string.push_device_offline);
        }
    }

    public void setDeviceControlCallBack(DeviceControlCallBack deviceControlCallBack) {
        this.deviceControlCallBack = deviceControlCallBack;
    }

    /**
     * In landscape the picture takes the whole page and the entries are hidden.
     */
    public void setLandOrientation(boolean isLand) {
        LogUtil.d(TAG, " setLandOrientation isLand : " + isLand);
        state.setIsFullScreen(isLand);
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        // With a 1080 px wide screen, the portrait height is 1080 * 9 / 16 = 607 px, because
        // integer division drops the .5.
        if (isLand) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // 16:9 of the screen width in portrait.
            layoutParams.height = Utils.getScreenWidth(getContext()) * 9 / 16;
        }
        videoLayout.setLayoutParams(layoutParams);
        functionLayout.setVisibility(isLand ? View.GONE : View.VISIBLE);
        fullScreenButton.setImageResource(isLand ? R.drawable.mediaplay_online_tounfullsreen : R.drawable.mediaplay_tofullsreen);
    }

    /**
     * The page became the current one: watch the network, and play again if it was playing when
     * the user last left it.
     */
    public void init() {
        LogUtil.d(TAG, " init deviceInfo : " + deviceInfo);
        // Called every time the page becomes current; BulletText.uninit runs only in release.
        BulletText.init(getContext());
        if (!isReceiverRegistered) {
            getContext().registerReceiver(netConnectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isReceiverRegistered = true;
        }
        // The device point stays hidden while the robot's head is being turned, matching
        // openYunTai.
        if (deviceControlCallBack != null && !state.getIsYunTaiing()) {
            deviceControlCallBack.onShowDevicePoint();
        }
        PlayDao playDao = getPlayDao();
        // Auto-resume needs a device, a stored flag, an idle picture and a network that is up and
        // not mobile, so returning to the page never spends mobile data by itself. A manual play
        // on mobile data only shows a toast.
        if (deviceInfo != null && playDao != null && playDao.checkIsNeedToResumePlay(deviceInfo.getDeviceId())
                && !isPlayingOrPulling() && Utils.isNetworkAvailable(getContext())
                && !Utils.isMobileNetworkConnected(getContext())) {
            startPlay(R.string.media_play_video_loading_url);
        }
    }

    /**
     * The page is no longer the current one: remember whether it was playing, then stop.
     */
    public void uninit() {
        LogUtil.d(TAG, " uninit deviceInfo : " + deviceInfo);
        PlayDao playDao = getPlayDao();
        if (deviceInfo != null && playDao != null) {
            // Saved before stopPlay because stopPlay changes the frame state, after which
            // isPlayingOrPulling would always report false.
            playDao.setIsNeedToResumePlay(deviceInfo.getDeviceId(), isPlayingOrPulling());
        }
        stopPlay(true);
        bulletScreen.stop();
        if (isReceiverRegistered) {
            getContext().unregisterReceiver(netConnectReceiver);
            isReceiverRegistered = false;
        }
        if (deviceControlCallBack != null) {
            deviceControlCallBack.onEnableScreenOrientation(false);
        }
    }

    public void release() {
        LogUtil.d(TAG, " release ");
        // uninit runs first so that the resume flag is stored while the picture is still known to
        // be running.
        uninit();
        releaseWindow();
        BulletText.uninit();
    }

    /**
     * The pager drops this page: stop without touching the remembered play state or the owner.
     */
    public void viewSafeRelease() {
        LogUtil.d(TAG, " viewSafeRelease ");
        stopPlay(true);
        bulletScreen.stop();
        if (isReceiverRegistered) {
            getContext().unregisterReceiver(netConnectReceiver);
            isReceiverRegistered = false;
        }
        releaseWindow();
    }

    private void releaseWindow() {
        // Runs at most once, whichever of release and viewSafeRelease comes first.
        if (!isWindowReleased) {
            isWindowReleased = true;
            playWindow.uninit();
            musicTool.clear();
            // Drops pending pop-window and push replies so none of them reach the views after
            // release.
            viewHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isRecording() {
        return state.getIsRecordingVideo();
    }

    public boolean isYunTaiing() {
        return state.getIsYunTaiing();
    }

    public void setUnreadVideoMsgNum(int unreadNum) {
        showUnread(videoMsgUnread, unreadNum);
    }

    public void setUnreadAlarmMsgNum(int unreadNum) {
        showUnread(alarmMsgUnread, unreadNum);
    }

    /**
     * Hidden for 0, "99+" above 99.
     */
    private void showUnread(TextView badge, int unreadNum) {
        if (unreadNum <= 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
            badge.setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
        }
    }

    //===================================== play ===================================================

    private boolean isPlayingOrPulling() {
        // The view counts as busy while the address is being fetched as well as while frames play;
        // a busy view refuses a second start.
        int frameState = state.getFrameState();
        return frameState == LcLiveVideoState.STATE_PULLING_STREAM || frameState == LcLiveVideoState.STATE_PLAY_STREAM;
    }

    private boolean isPlaying() {
        return state.getFrameState() == LcLiveVideoState.STATE_PLAY_STREAM;
    }

    private void startPlay(int loadingTextRes) {
        LogUtil.d(TAG, " startPlay state : " + state);
        // Each guard returns early, so startPlay changes nothing while a stream is already
        // starting or running.
        if (deviceInfo == null || isWindowReleased || isPlayingOrPulling()) {
            return;
        }
        if (!Utils.isNetworkAvailable(getContext())) {
            showException(R.string.common_net_connect);
            return;
        }
        if (!deviceInfo.isOnline()) {
            showException(R.string.push_device_offline);
            return;
        }
        // Mobile data only warns; playing continues.
        if (Utils.isMobileNetworkConnected(getContext())) {
            toast(R.string.common_use_mobile_net);
        }
        // Pulling is set before the request so that the listener can tell its reply still belongs
        // to a live start.
        state.setFrameState(LcLiveVideoState.STATE_PULLING_STREAM);
        state.setExceptionState(LcLiveVideoState.STATE_EXCEPTIPN_DEFAULT);
        loadingText.setText(loadingTextRes);
        updateVideoViews();
        // A new handler is created for each request, carrying the device type.
        PullStreamHandler pullStreamHandler = new PullStreamHandler(getContext(), pullStreamListener);
        pullStreamHandler.setDeviceType(deviceInfo.getDeviceType());
        // Stream 0 is the HD one, 1 the standard one.
        DeviceModuleProxy.getInstance().AsynGetRealtimeVideo(state.getIsHDMode() ? 0 : 1, deviceInfo.getBabyId(),
                deviceInfo.getDeviceId(), DeviceModuleImpl.StreamType.RTSP, pullStreamHandler);
    }

    private final LcLiveVideoHandlerListener<String> pullStreamListener = new LcLiveVideoHandlerListener<String>() {
        @Override
        public void onSuccess(String url) {
            LogUtil.d(TAG, " pull stream onSuccess url : " + url);
            // Stopped while the address was on its way.
            if (state.getFrameState() != LcLiveVideoState.STATE_PULLING_STREAM || isWindowReleased) {
                return;
            }
            // An empty address fails like any other playback error.
            if (TextUtils.isEmpty(url)) {
                onPullStreamFailed(LcLiveVideoState.STATE_EXCEPTIPN_DEFAULT, R.string.media_play_video_play_failed);
                return;
            }
            RTSPCamera camera = new RTSPCamera();
            camera.setRtspURL(url);
            camera.setEncrypt(true);
            camera.setPlayBack(false);
            // The device id is used as the stream's PSK.
            camera.setPsk(deviceInfo.getDeviceId());
            // The old camera is removed before the new one is added, so pane 0 never holds two
            // cameras.
            playWindow.removeCamera(WIN_INDEX);
            playWindow.addCamera(WIN_INDEX, camera);
            playWindow.setMaxScale(WIN_INDEX, MAX_SCALE);
            // Playback starts asynchronously; onPlaying later moves the frame state from pulling
            // to playing.
            playWindow.playAsync(WIN_INDEX);
        }

        @Override
        public void onException(int code) {
            LogUtil.d(TAG, " pull stream onException code : " + code);
            // A reply that arrives after a stop, or after playback has started, is ignored.
            if (state.getFrameState() != LcLiveVideoState.STATE_PULLING_STREAM) {
                return;
            }
            // Code 3000 becomes the no-permission state, 1311 the sleeping-device state, and every
            // other code the default failure, each with its own tip.
            if (code == 3000) {
                onPullStreamFailed(LcLiveVideoState.STATE_EXCEPTIPN_NO_PERMISSION, R.string.media_play_video_no_permission_play);
            } else if (code == 1311) {
                onPullStreamFailed(LcLiveVideoState.STATE_EXCEPTIPN_DEVICE_SLEEP, R.string.media_play_video_error_robotsleep);
            } else {
                onPullStreamFailed(LcLiveVideoState.STATE_EXCEPTIPN_DEFAULT, R.string.media_play_video_play_failed);
            }
        }
    };

    private void onPullStreamFailed(int exceptionState, int tipRes) {
        // stopPlay(false) leaves the frame state at exception, so no play button appears; the
        // caller's tip then replaces it.
        stopPlay(false);
        state.setExceptionState(exceptionState);
        showException(tipRes);
    }

    /**
     * Stops whatever runs on the picture and the picture itself. With showPlayButton the page goes
     * back to its cover with the play button; otherwise the caller shows something else.
     */
    private void stopPlay(boolean showPlayButton) {
        LogUtil.d(TAG, " stopPlay showPlayButton : " + showPlayButton + " state : " + state);
        // Recording is stopped while the player is still up, so stopRecord can still finish the
        // file through playWindow.
        if (state.getIsRecordingVideo()) {
            stopRecord();
        }
        // Talking is closed through a message; onTalkerStop then clears the flag.
        if (state.getIsTalking() && pullAudioStreamHandler != null) {
            pullAudioStreamHandler.obtainMessage(PullAudioStreamHandler.MSG_CLOSE_TALKER_WHEN_EXIT).sendToTarget();
        }
        if (state.getIsYunTaiing()) {
            // false means no toast, because the whole picture is going away.
            closeYunTai(false);
        }
        // Read before the frame state changes below, because the player teardown and the
        // orientation call depend on it.
        boolean wasStreaming = isPlayingOrPulling();
        state.setFrameState(showPlayButton ? LcLiveVideoState.STATE_UN_PULL_STREAM : LcLiveVideoState.STATE_PLAY_EXCEPTION);
        state.setHasInit(false);
        if (wasStreaming && !isWindowReleased) {
            // Audio is stopped only if it was on, which matches the mute flag.
            if (!state.getIsVoiceMute()) {
                playWindow.stopAudio(WIN_INDEX);
            }
            playWindow.stopAsync(WIN_INDEX);
            playWindow.clearCameras();
        }
        // The speed display stops whether or not a stream ran.
        pullStreamSpeedHandler.cancel();
        // Leaving the picture also leaves full screen.
        if (state.getIsFullScreen()) {
            onClickUnFullScreen();
        }
        // The orientation call is skipped when nothing was streaming.
        if (wasStreaming && deviceControlCallBack != null) {
            deviceControlCallBack.onEnableScreenOrientation(false);
        }
        updateVideoViews();
    }

    private void showException(int tipRes) {
        // Only the views change here; callers reach this point with no stream running or right
        // after stopPlay.
        state.setFrameState(LcLiveVideoState.STATE_PLAY_EXCEPTION);
        exceptionText.setText(tipRes);
        updateVideoViews();
    }

    /**
     * Shows the views that belong to the current frame state.
     */
    private void updateVideoViews() {
        int frameState = state.getFrameState();
        boolean playing = frameState == LcLiveVideoState.STATE_PLAY_STREAM;
        boolean pulling = frameState == LcLiveVideoState.STATE_PULLING_STREAM;
        boolean exception = frameState == LcLiveVideoState.STATE_PLAY_EXCEPTION;
        videoCover.setVisibility(playing ? View.GONE : View.VISIBLE);
        // The play button appears only in the idle state; pulling, playing and exception each show
        // their own layer.
        playButton.setVisibility(!playing && !pulling && !exception ? View.VISIBLE : View.GONE);
        loadingLayout.setVisibility(pulling ? View.VISIBLE : View.GONE);
        exceptionLayout.setVisibility(exception ? View.VISIBLE : View.GONE);
        streamSpeedText.setVisibility(playing ? View.VISIBLE : View.GONE);
        videoTopBar.setVisibility(playing ? View.VISIBLE : View.GONE);
        recordTipLayout.setVisibility(state.getIsRecordingVideo() ? View.VISIBLE : View.GONE);
        // Capture, record and the head or talk button work only while frames play.
        setControlEnable(playing);
        voiceButton.setImageResource(state.getIsVoiceMute() ? R.mipmap.sound_off : R.mipmap.sound_on);
        modeButton.setText(state.getIsHDMode() ? R.string.media_change_mode_high : R.string.media_change_mode_standard);
    }

    private void setControlEnable(boolean enable) {
        for (View view : new View[]{captureButton, recordButton, yunTaiOrTalkButton}) {
            view.setEnabled(enable);
            // Disabled buttons are drawn at half opacity.
            view.setAlpha(enable ? 1.0f : 0.5f);
        }
    }

    //===================================== player events ==========================================

    @Override
    public void onPlayResult(int code) {
        LogUtil.d(TAG, " onPlayResult code : " + code);
        // The two ready codes are steps of a normal start, and the end of a file returns the view
        // to its cover.
        switch (code) {
            case LcVideoConstants.STATE_RTSP_DESCRIBE_READY:
            case LcVideoConstants.STATE_RTSP_PLAY_READY:
                break;
            case LcVideoConstants.STATE_RTSP_FILE_PLAY_OVER:
                stopPlay(true);
                break;
            default:
                // Frame, teardown, authorization and service errors all end the picture.
                if (isPlayingOrPulling()) {
                    onPullStreamFailed(LcLiveVideoState.STATE_EXCEPTIPN_DEFAULT, R.string.media_play_video_play_failed);
                }
                break;
        }
    }

    @Override
    public void onPlaySpeed(int arg1) {
        // The reported speed is handed to the speed handler, which shows it on the speed label.
        pullStreamSpeedHandler.updateTotalSpeed(arg1);
    }

    @Override
    public void onPlaying() {
        LogUtil.d(TAG, " onPlaying state : " + state);
        // Only a start that is still pulling may turn into playing; an event that arrives after a
        // stop is ignored.
        if (state.getFrameState() != LcLiveVideoState.STATE_PULLING_STREAM) {
            return;
        }
        state.setFrameState(LcLiveVideoState.STATE_PLAY_STREAM);
        state.setHasInit(true);
        // If the unmuted audio fails to start (any result other than 1), the view falls back to
        // mute so the icon shows the truth.
        if (!state.getIsVoiceMute() && playWindow.playAudio(WIN_INDEX) != 1) {
            state.setIsVoiceMute(true);
        }
        pullStreamSpeedHandler.updateStreamType(DeviceModuleImpl.StreamType.RTSP);
        pullStreamSpeedHandler.resume();
        // The periodic speed update is started only if it is not already running.
        if (!pullStreamSpeedHandler.isRuning()) {
            pullStreamSpeedHandler.setIsRuning();
            pullStreamSpeedHandler.sendEmptyMessage(PullStreamSpeedHandler.MSG_UPDATE_PULL_SPEED);
        }
        updateVideoViews();
        if (deviceControlCallBack != null) {
            deviceControlCallBack.onEnableScreenOrientation(true);
        }
    }

    @Override
    public void onNetworkDisconnected() {
        LogUtil.d(TAG, " onNetworkDisconnected ");
        // A network loss fails only a picture that is busy; an idle view shows nothing.
        if (isPlayingOrPulling()) {
            onPullStreamFailed(LcLiveVideoState.STATE_EXCEPTIPN_DEFAULT, R.string.common_net_connect);
        }
    }

    @Override
    public void onPlayFinish() {
        LogUtil.d(TAG, " onPlayFinish ");
        stopPlay(true);
    }

    @Override
    public void onNetDisconnet() {
        LogUtil.d(TAG, " onNetDisconnet ");
        // Losses reported by the network receiver take the same path as those from the player.
        onNetworkDisconnected();
    }

    @Override
    public void onNetConnect() {
        // A restored network does not restart play; the user taps the exception layer for that.
        LogUtil.d(TAG, " onNetConnect ");
    }

    //===================================== picture events =========================================

    @Override
    public void onClickPlay() {
        startPlay(R.string.media_play_video_loading_url);
    }

    @Override
    public void onClickPlayWindow() {
        if (isPlaying()) {
            // The top bar toggles only while frames play.
            videoTopBar.setVisibility(videoTopBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClickNetExceptionFrame() {
        startPlay(R.string.media_play_video_loading_url);
    }

    @Override
    public void onClickCapture() {
        // Fast repeated taps are dropped.
        if (!isPlaying() || Utils.isFastDoubleClick()) {
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            toast(R.string.video_monitor_no_sdcard);
            return;
        }
        if (!Utils.checkSDCard()) {
            toast(R.string.video_monitor_sdcard_is_full_capture);
            return;
        }
        // The capture flag is set only around the synchronous snapShot call.
        state.setIsCaptureingPicture(true);
        String path = Utils.getCapturePath(getContext(), "Capture", deviceInfo.getDeviceId());
        int result = playWindow.snapShot(WIN_INDEX, path);
        state.setIsCaptureingPicture(false);
        LogUtil.d(TAG, " onClickCapture path : " + path + " result : " + result);
        // A result of 1 means success, as with startRecord, stopRecord, playAudio and stopAudio.
        if (result == 1) {
            musicTool.playSound(0, 0);
            captureImagePath = path;
            captureThumb.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().GlideImageLoader(getContext(), "file://" + path, captureThumb, 0, null, false);
            Utils.saveImageToGallery(getContext(), path);
            toast(R.string.media_play_capture_save_to_phone_success);
        } else {
            toast(R.string.media_play_capture_save_to_phone_failed);
        }
    }

    @Override
    public void onClickCaptureImg() {
        if (TextUtils.isEmpty(captureImagePath) || deviceInfo == null) {
            return;
        }
        Intent intent = new Intent(getContext(), MediaPlayOnlineCaptureDetailActivity.class);
        intent.putExtra("ImagePath", captureImagePath);
        intent.putExtra("deviceType", deviceInfo.getDeviceType());
        getContext().startActivity(intent);
    }

    @Override
    public void onClickRecord() {
        // A stop is allowed even when the picture is no longer playing, but a start needs a
        // playing picture.
        if (state.getIsRecordingVideo()) {
            stopRecord();
        } else if (isPlaying()) {
            startRecord();
        }
    }

    private void startRecord() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            toast(R.string.video_monitor_no_sdcard);
            return;
        }
        if (!Utils.checkSDCard()) {
            toast(R.string.video_monitor_sdcard_is_full_record);
            return;
        }
        // Each recording goes into the Record directory under a name built from the current date,
        // with the .mp4 extension.
        recordPath = Utils.getRecordPath(getContext(), "Record") + "/" + Utils.getFileNameCurrentDate() + ".mp4";
        int result = playWindow.startRecord(WIN_INDEX, recordPath, 1);
        LogUtil.d(TAG, " startRecord path : " + recordPath + " result : " + result);
        // On failure the recording flag stays off and the button keeps its idle icon.
        if (result != 1) {
            toast(R.string.media_record_fail);
            return;
        }
        state.setIsRecordingVideo(true);
        recordButton.setImageResource(R.mipmap.mediaplay_transcribe_on);
        // The timer counts from now, and message 0 starts its display.
        recordTimeHandler.setStartTime(System.currentTimeMillis());
        recordTimeHandler.sendEmptyMessage(0);
        updateVideoViews();
        toast(R.string.media_start_record);
    }

    private void stopRecord() {
        // An already released window is treated as a failed stop.
        int result = isWindowReleased ? 0 : playWindow.stopRecord(WIN_INDEX);
        LogUtil.d(TAG, " stopRecord result : " + result);
        // The state is cleared before the file checks, so a failed save still leaves the view out
        // of recording mode.
        state.setIsRecordingVideo(false);
        recordTimeHandler.removeCallbacksAndMessages(null);
        recordButton.setImageResource(R.drawable.mediaplay_transcribe);
        updateVideoViews();
        File file = recordPath == null ? null : new File(recordPath);
        // Less than 1000 bytes holds no picture worth keeping.
        if (result != 1 || file == null || file.length() < 1000) {
            toast(R.string.media_play_record_failed);
            return;
        }
        // Saving to the gallery finishes asynchronously, so its toast comes from the callback.
        Utils.saveVideoToGallery(getContext(), recordPath, new Utils.OnSaveVideoCompletedListener() {
            @Override
            public void onSaveCompleted(String path) {
                toast(R.string.media_play_record_save_to_phone_success);
            }

            public void onSaveFailed() {
                toast(R.string.media_play_record_save_to_phone_failed);
            }
        });
    }

    /**
     * A robot turns its head; a monitor talks.
     */
    @Override
    public void onClickYunTaiOrTalking() {
        // Both actions need frames on screen and a known device.
        if (!isPlaying() || deviceInfo == null) {
            return;
        }
        if (deviceInfo.isRobot()) {
            if (state.getIsYunTaiing()) {
                closeYunTai(true);
            } else {
                openYunTai();
            }
        } else if (state.getIsTalking()) {
            // The talk flag clears later, in onTalkerStop.
            if (pullAudioStreamHandler != null) {
                pullAudioStreamHandler.obtainMessage(PullAudioStreamHandler.MSG_CLOSE_TALKER_WHEN_EXIT).sendToTarget();
            }
        } else {
            startTalk();
        }
    }

    private void openYunTai() {
        state.setIsYunTaiing(true);
        // PTZ is enabled on the pane before setIdentity; the device point is then hidden because
        // swipes now turn the robot.
        playWindow.enablePTZ(WIN_INDEX);
        playWindow.setIdentity(WIN_INDEX);
        yunTaiOrTalkButton.setImageResource(R.mipmap.mediaplay_rotate_on);
        toast(R.string.open_PTZ);
        if (deviceControlCallBack != null) {
            deviceControlCallBack.onHideDevicePoint();
        }
    }

    private void closeYunTai(boolean showTip) {
        state.setIsYunTaiing(false);
        // After release the pane is gone, so only the state and the icon are reset.
        if (!isWindowReleased) {
            playWindow.disablePTZ(WIN_INDEX);
        }
        yunTaiOrTalkButton.setImageResource(R.mipmap.mediaplay_rotate_off);
        if (showTip) {
            toast(R.string.close_PTZ);
        }
        if (deviceControlCallBack != null) {
            // The device point returns once swipes no longer move the robot.
            deviceControlCallBack.onShowDevicePoint();
        }
    }

    /**
     * Left and right twist the body, up and down tilt the head.
     */
    private void sendYunTai(IWindowListener.Direction direction) {
        PTZOperations operations = new PTZOperations();
        operations.setAbsolute(0);
        // A left swipe sends angle -18 with duration 650 to the body; Up sends 10 with duration
        // 450 to the head, and any other vertical direction sends -10.
        if (direction == IWindowListener.Direction.Left || direction == IWindowListener.Direction.Right) {
            operations.setAngle(direction == IWindowListener.Direction.Left ? -18 : 18);
            operations.setDuration(650);
            operations.setPart(LcVideoConstants.PTZ_CONTROL_PART_BODY);
        } else {
            operations.setAngle(direction == IWindowListener.Direction.Up ? 10 : -10);
            operations.setDuration(450);
            operations.setPart(LcVideoConstants.PTZ_CONTROL_PART_HEAD);
        }
        LogUtil.d(TAG, " sendYunTai direction : " + direction);
        DeviceModuleProxy.getInstance().AsynPTZControl(operations, deviceInfo.getDeviceId(), new SendYunTaiHandler());
    }

    private void startTalk() {
        // A fresh handler each time, because closing a talk cancels the handler it ran on.
        pullAudioStreamHandler = new PullAudioStreamHandler(getContext(), this);
        pullAudioStreamHandler.setDeviceId(deviceInfo.getDeviceId());
        // The button stays disabled until onTalkerReady or onTalkerStop enables it again.
        yunTaiOrTalkButton.setEnabled(false);
        DeviceModuleProxy.getInstance().AsynGetDeviceStream(0, "", "talk", deviceInfo.getDeviceId(), pullAudioStreamHandler);
    }

    @Override
    public void onTalkerReady() {
        LogUtil.d(TAG, " onTalkerReady ");
        state.setIsTalking(true);
        yunTaiOrTalkButton.setEnabled(true);
        yunTaiOrTalkButton.setImageResource(R.mipmap.mediaplay_talk_icon_on);
        toast(R.string.open_talk_success);
    }

    @Override
    public void onTalkerStop(boolean needToastTip) {
        LogUtil.d(TAG, " onTalkerStop needToastTip : " + needToastTip);
        // Remembered before clearing, so a talk that never became ready stops without a "closed"
        // toast.
        boolean wasTalking = state.getIsTalking();
        state.setIsTalking(false);
        // The button comes back only if the picture still plays.
        yunTaiOrTalkButton.setEnabled(isPlaying());
        yunTaiOrTalkButton.setImageResource(R.mipmap.mediaplay_talk_icon_normal);
        if (needToastTip && wasTalking) {
            toast(R.string.close_talk);
        }
    }

    @Override
    public void onClickVoice() {
        if (!isPlaying()) {
            return;
        }
        // The mute flag flips only when the player returns 1, so the icon keeps showing the real
        // audio state.
        if (state.getIsVoiceMute()) {
            if (playWindow.playAudio(WIN_INDEX) == 1) {
                state.setIsVoiceMute(false);
            }
        } else if (playWindow.stopAudio(WIN_INDEX) == 1) {
            state.setIsVoiceMute(true);
        }
        updateVideoViews();
    }

    /**
     * Switches between the HD and the standard stream, restarting a running picture.
     */
    @Override
    public void onClickVisibility() {
        // Switching is refused during another switch or while recording, because stopPlay would
        // end the recording.
        if (state.getIsChangingMode() || state.getIsRecordingVideo()) {
            if (state.getIsRecordingVideo()) {
                toast(R.string.media_play_isrecording);
            }
            return;
        }
        // Toggled first so that startPlay below requests the new stream.
        state.setIsHDMode(!state.getIsHDMode());
        if (isPlayingOrPulling()) {
            // The flag blocks a second switch while the synchronous stop and start run; for
            // example, HD playing becomes stopped and then pulling with the standard-mode loading
            // text.
            state.setIsChangingMode(true);
            stopPlay(true);
            startPlay(state.getIsHDMode() ? R.string.media_play_video_change_mode_high : R.string.media_play_video_change_mode_standard);
            state.setIsChangingMode(false);
        } else {
            updateVideoViews();
        }
    }

    @Override
    public void onClickFullScreen() {
        if (deviceControlCallBack != null) {
            // The owner is told first, then the activity's orientation is forced.
            deviceControlCallBack.onForceLandscape();
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onClickUnFullScreen() {
        if (deviceControlCallBack != null) {
            deviceControlCallBack.onForcePortrait();
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    //===================================== entries ================================================

    @Override
    public void onClick(View v) {
        // Entries do nothing without a device or an owner, and all of them are blocked while
        // recording.
        if (deviceInfo == null || deviceControlCallBack == null) {
            return;
        }
        if (state.getIsRecordingVideo()) {
            toast(R.string.media_play_isrecording);
            return;
        }
        int id = v.getId();
        if (id == R.id.accompanyVideoMsgEntry) {
            deviceControlCallBack.onRobotHandle(ROBOT_HANDLE_VIDEO_MSG, deviceInfo);
        } else if (id == R.id.accompanyVideoCallEntry) {
            // The call needs the camera and microphone, so the picture stops first.
            stopPlay(true);
            deviceControlCallBack.onRobotHandle(ROBOT_HANDLE_VIDEO_CHAT, deviceInfo);
        } else if (id == R.id.accompanyPushEntry) {
            deviceControlCallBack.onRobotHandle(ROBOT_HANDLE_PUSH_MEDIA, deviceInfo);
        } else if (id == R.id.accompanyAntiAddictionEntry) {
            deviceControlCallBack.onRobotHandle(ROBOT_HANDLE_ANTI_ADDICTION, deviceInfo);
        } else if (id == R.id.accompanyTrainEntry) {
            deviceControlCallBack.onRobotHandle(ROBOT_HANDLE_TRAIN, deviceInfo);
        } else if (id == R.id.accompanyReminderEntry) {
            deviceControlCallBack.onRobotHandle(ROBOT_HANDLE_REMINDER, deviceInfo);
        } else if (id == R.id.accompanyAlarmMsgEntry) {
            deviceControlCallBack.onMonitorHandle(MONITOR_HANDLE_ALARM_MSG, deviceInfo);
        } else if (id == R.id.accompanyInteractEntry) {
            // A second tap closes the pop window by passing isShow false.
            boolean show = !interactEntry.isSelected();
            interactEntry.setSelected(show);
            deviceControlCallBack.onShowInteractPop(show, viewHandler, getPopTop());
        } else if (id == R.id.accompanyAudioPushEntry) {
            // Always marked selected here; viewHandler clears the mark when
            // MSG_AUDIO_PUSH_POP_DISMISS arrives.
            audioPushEntry.setSelected(true);
            deviceControlCallBack.onShowAudioPushPop(deviceInfo.getDeviceId(), viewHandler, getPopTop());
        }
    }

    /**
     * Screen y of the bottom of the picture; the pop windows fill the screen below it.
     */
    private int getPopTop() {
        int[] location = new int[2];
        videoLayout.getLocationOnScreen(location);
        // For example, a picture whose top is at screen y 200 and whose height is 607 gives a top
        // of 807 for the pop window.
        return location[1] + videoLayout.getHeight();
    }

    private PlayDao getPlayDao() {
        // Callers check the result for null before using it.
        return LCAccess.getDao(PlayDao.class);
    }

    private void toast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
