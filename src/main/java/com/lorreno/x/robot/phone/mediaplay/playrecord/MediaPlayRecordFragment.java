/*
 * Plays back one recorded video inside a player window and lets the user save it to the phone
 * gallery. The record arrives as a serialized argument; initData copies it into a CloudVideoInfo,
 * picks cloud or HLS mode by its runtime type, and getVideoUrl finds a URL on the record, in the
 * cache or over the network before initCamera builds a CloudCamera. Playback starts from
 * startPlayRecord. Player callbacks in MyPlayerListener post their UI updates to mHander.
 * stopPlayRecord ends the stream and restores the thumbnail with a replay or failure overlay. The
 * fragment stays registered with EventBus from onCreate to onDestroy: it receives download and
 * layout events filtered by video id, and posts touch and show/hide events of its own.
 */
package com.lorreno.x.robot.phone.mediaplay.playrecord;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.record.event.DownloadVideoEvent;
import com.lorreno.x.robot.phone.record.event.InterceptTouchEvent;
import com.lorreno.x.robot.phone.record.event.MarginBottomEvent;
import com.lorreno.x.robot.phone.record.event.ShowOrHideEvent;
import com.mm.Api.CloudCamera;
import com.mm.Api.PlayerComponentApi;
import com.mm.Api.Time;
import com.mm.uc.BasePlayerEventListener;
import com.mm.uc.BaseWindowListener;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Runs the playback screen. It is the click handler for its own buttons and for the download
 * dialog, the seek bar listener, and, as a Runnable, the once-per-second rate display that
 * startPlayRecord starts.
 */
public class MediaPlayRecordFragment extends
        BaseFragment implements View.OnClickListener, Runnable, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "26499" + MediaPlayRecordFragment.class.getSimpleName();
    /**
     * Stop reasons for stopPlayRecord: RECORD_STOP_FINISH shows the replay overlay and
     * RECORD_STOP_FAILED the failure overlay; any other value changes neither.
     */
    private static final int RECORD_STOP_FINISH = 0;
    private static final int RECORD_STOP_FAILED = 1;
    //video FrameLayout
    private FrameLayout basicSurfaceParentView;
    //video Play
    private PlayWindow playWindow;
    /**
     * Thumbnail of the record, shown whenever playback is stopped and hidden while the player
     * window is in use.
     */
    private ImageView playWindowImg;
    //replay button
    private ImageView mediaPlayReplayImg;
    private LinearLayout mediaPlayReplayLayout;
    //record play failed
    private LinearLayout mediaPlayFailedLayout;
    //progress
    private RelativeLayout mediaPlayRecordProgressView;
    private TextView mediaPlayRecordProgressText;

    //seekbar
    protected FrameLayout mediaPlayRecordSeekBarView;
    protected ImageView mediaPlayRecordPlay;
    protected SeekBar mediaPlayRecordSeekBar;
    protected TextView mediaPlayRecordCurrentTime;
    protected TextView mediaPlayRecordTotalTime;
    /**
     * 回看在线视频模式
     */
    public static final int PlayCloudMode = 1001;
    /**
     * 回看HLS视频地址
     */
    public static final int PlayHLSMode = 1002;
    /**
     * Working copy of the record passed in the arguments; its URL and domain are filled in later
     * by getVideoUrl or asyncGetVideoUrl when missing.
     */
    private CloudVideoInfo mCloudVideoInfo;
    //video top floating layerI
    private LinearLayout mediaPlayRecordTopFloatingLayer;
    //rates
    private TextView mediaPlayRecordSpeen;
    /**
     * Stays PlayHLSMode unless initData finds the argument is a CloudVideoInfo; it selects the
     * branch taken in initCamera, asyncGetVideoUrl, startPlayRecord and onPlayerTime.
     */
    protected int MediaPlayScene = PlayHLSMode;

    /**
     * Set true by onStreamPlayed and false by stopPlayRecord; pauseVideo and resumeVideo do
     * nothing while it is false.
     */
    private boolean isPlaying = false;
    /**
     * Built by initCamera and kept until onDestroy; startRecordDownload also needs it.
     */
    private CloudCamera mCamera;
    /**
     * Running total of bytes reported by onReceiveData. It only grows, and run() turns the change
     * since its previous tick into a rate.
     */
    private long mTotalSpeen = 0;

    /**
     * Created at field initialization, so it posts to the looper of the thread that constructed
     * the fragment; all view changes coming from player callbacks go through it.
     */
    protected Handler mHander = new Handler();
    /**
     * Latest seek bar position, written by onPlayerTime and read by the runnable it posts, so that
     * runnable shows whatever value is current when it runs.
     */
    protected int progress;
    /**
     * Length in seconds taken from onFileTime; onPlayerTime uses it in HLS mode when the record's
     * end time is 0.
     */
    private int playFileTotalTime = 0; //文件总时长
    protected BaseWindowListener mBaseWindowListener;
    protected BasePlayerEventListener mBasePlayerEventListener;

    /**
     * Hides the top floating layer. It is scheduled 3000 ms after the layer is shown and removed
     * before each new schedule, so only one hide is pending at a time.
     */
    protected Runnable DissRunnable = new Runnable() {
        @Override
        public void run() {
            runnaleDiss(View.INVISIBLE);
        }
    };

    /**
     * When the visibility hint turns false after the fragment is added, playback stops as
     * finished, leaving the replay overlay so the user can start again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isAdded() && !isVisibleToUser) {
            stopPlayRecord(RECORD_STOP_FINISH);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks only when the finger is lifted. Because onProgressChanged is empty, the setProgress
     * calls from onPlayerTime never trigger a seek.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        Log.d(TAG, "onStopTrackingTouch progress= " + progress);
        seek(progress);
    }

    /**
     * The record is stored under the same key initData reads back, so both places must keep the
     * same string.
     */
    public static MediaPlayRecordFragment newInstance(BaseVideoInfo videoInfo) {
        MediaPlayRecordFragment playbackVideoFragment = new MediaPlayRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("VideoCloud", videoInfo);
        playbackVideoFragment.setArguments(args);
        return playbackVideoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the onEventMainThread handlers receive events
        // for the whole life of the fragment, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    /**
     * Called to have the fragment instantiate its user interface view. This is optional, and
     * non-graphical fragments can return null. This will be called between onCreate(Bundle) and
     * onActivityCreated(Bundle). The default implementation simply instantiates and returns null.
     * <p/>
     * Note that it is this function that is called to have the fragment instantiate its user
     * interface view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mediaplay_fragment_record, container, false);
        playWindow = (PlayWindow) view.findViewById(R.id.media_play_record_window);
        basicSurfaceParentView = (FrameLayout) view.findViewById(R.id.media_play_record_basicSurfaceParentView);
        playWindowImg = (ImageView) view.findViewById(R.id.media_play_record_window_img);
        initTopFloatingLayer(view);
        initReplayView(view);
        initPlayFailedView(view);
        initProgressView(view);
        initSeekBarView(view);

        // The download dialog is built along with the view so startRecordDownload can show it
        // later; the cancel button inside it routes to onClick.
        createRecordProgressDialog();

        return view;
    }

    private void initTopFloatingLayer(View view) {
        //video top floating layer
        mediaPlayRecordTopFloatingLayer = (LinearLayout) view.findViewById(R.id.media_play_record_top_view);
        //rates
        mediaPlayRecordSpeen = (TextView) view.findViewById(R.id.media_play_record_speen);
    }

    /**
     * The replay button and the failure layout both lead to startPlayRecord through onClick.
     */
    private void initReplayView(View view) {
        mediaPlayReplayLayout = (LinearLayout) view.findViewById(R.id.media_play_replay_view);
        mediaPlayReplayImg = (ImageView) view.findViewById(R.id.media_play_replay_img);
        mediaPlayReplayImg.setOnClickListener(this);
    }

    private void initPlayFailedView(View view) {
        mediaPlayFailedLayout = (LinearLayout) view.findViewById(R.id.media_play_failed_view);
        mediaPlayFailedLayout.setOnClickListener(this);
    }

    private void initSeekBarView(View view) {
        mediaPlayRecordSeekBarView = (FrameLayout) view.findViewById(R.id.media_play_record_seekbar_view);
        mediaPlayRecordPlay = (ImageView) view.findViewById(R.id.media_play_record_play);
        mediaPlayRecordSeekBar = (SeekBar) view.findViewById(R.id.media_play_record_seekbar);
        mediaPlayRecordCurrentTime = (TextView) view.findViewById(R.id.media_play_record_current_time);
        mediaPlayRecordTotalTime = (TextView) view.findViewById(R.id.media_play_record_total_time);
        mediaPlayRecordPlay.setOnClickListener(this);
    }

    private void initProgressView(View view) {
        mediaPlayRecordProgressView = (RelativeLayout) view.findViewById(R.id.media_play_record_progress);
        mediaPlayRecordProgressText = (TextView) view.findViewById(R.id.media_play_record_progress_text);
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)
     * onCreateView} has returned, but before any saved state has been restored in to the view. This
     * gives subclasses a chance to initialize themselves once they know their view hierarchy has
     * been completely created. The fragment's view hierarchy is not however attached to its parent
     * at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater,
     *                           ViewGroup, Bundle) onCreateView}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous
     *                           saved state as given here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners go onto the player window first. The surface size and full-screen state then
        // follow the current orientation, and initData loads the record before the top layer is
        // shown for its first 3 seconds.
        setPlayWindow();
        setSurfaceParentView(getActivity().getResources().getConfiguration());
        setWindowScreen(getActivity().getResources().getConfiguration());

        initData();
        rundissmissBysecond();
    }

    /**
     * Called by the system when the device configuration changes while your component is running.
     * Note that, unlike activities, other components are never restarted when a configuration
     * changes: they must always deal with the results of the change, such by re-retrieving
     * resources.
     * <p>
     * At the time that this function has been called, your Resources object will have been updated
     * to return resource values matching the new configuration.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the system auto-rotate setting, defaulting to 1 when it is missing; when it reads
        // 0, the surface size and full-screen mode are left as they were.
        int rotation = android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        Log.d("onOrientationChanged", "rotation:" + rotation);
        if (rotation != 0) {
            setConfigurationChanged(newConfig);
        }
    }

    private void setConfigurationChanged(Configuration newConfig) {
        setSurfaceParentView(newConfig);
        setWindowScreen(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    private void setPlayWindow() {
        // The window is initialised here and every other call in this class addresses it as index
        // 0.
        playWindow.init(1, 1, 1);
        playWindow.setBitRateShowFlag(false);
        playWindow.setRecordBarShowFlag(false);
        // 设置冻结画面模式
        playWindow.setFreezeMode(true);
        mBaseWindowListener = new MyWindowListener();
        mBasePlayerEventListener = new MyPlayerListener();
        playWindow.setWindowListener(mBaseWindowListener);
        playWindow.setPlayerEventListener(mBasePlayerEventListener);
    }

    /**
     * Sizes the video frame to the full screen width. In portrait the height becomes 16:9 of that
     * width, for example 1080 px wide gives 1080 * 9 / 16 = 607 px; in landscape the full screen
     * height is kept.
     */
    private void setSurfaceParentView(Configuration mConfiguration) {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels;
        int mScreenHeight = metric.heightPixels;
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mScreenHeight = mScreenWidth * 9 / 16;
        }
        // 获取视窗区域的布局参数
        ViewGroup.LayoutParams mLayoutParams = basicSurfaceParentView.getLayoutParams();
        // 设置宽度
        mLayoutParams.width = mScreenWidth;
        // 设置高度
        mLayoutParams.height = mScreenHeight;
        // 重新设置视窗布局区域的布局参数
        basicSurfaceParentView.setLayoutParams(mLayoutParams);
    }

    private void setWindowScreen(Configuration mConfiguration) {
        // Landscape turns full screen on and portrait turns it off; any other orientation value
        // changes nothing.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Utils.setFullScreen(getActivity());
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Utils.quitFullScreen(getActivity());
        }
    }

    private void initData() {
        // Without arguments nothing is loaded and mCloudVideoInfo stays null, but the seek bar
        // listener is still attached below.
        if (getArguments() != null) {
            BaseVideoInfo mDataInfo = (BaseVideoInfo) getArguments().getSerializable("VideoCloud");
            // The fields are copied into a new CloudVideoInfo, so later URL and domain updates go
            // to this copy and not to the argument object.
            mCloudVideoInfo = new CloudVideoInfo();
            mCloudVideoInfo.setBabyId(mDataInfo.getBabyId());
            mCloudVideoInfo.setDeviceId(mDataInfo.getDecCode());
            mCloudVideoInfo.setVideoId(mDataInfo.getId());
            mCloudVideoInfo.setBeginTime(mDataInfo.getBeginTime());
            mCloudVideoInfo.setEndTime(mDataInfo.getEndTime());
            mCloudVideoInfo.setThumbUrl(mDataInfo.getThumbUrl());
            mCloudVideoInfo.setUrl(mDataInfo.getUrl());
            mCloudVideoInfo.setDomain(mDataInfo.getDomain());
            // Only a CloudVideoInfo argument carries a cloud video type and switches the screen to
            // cloud mode; any other BaseVideoInfo is played as HLS.
            if (mDataInfo instanceof CloudVideoInfo) {
                mCloudVideoInfo.setCloudVideoType(((CloudVideoInfo) mDataInfo).getCloudVideoType());
            }
            if (mDataInfo instanceof CloudVideoInfo) {
                MediaPlayScene = PlayCloudMode;
            }
            ImageLoaderHelper.getInstance().GlideImageLoader(getActivity(), mCloudVideoInfo.getThumbUrl(), playWindowImg,
                    R.mipmap.public_pic_default16_9, mCloudVideoInfo.getDecCode(), false);
            // Looking up the URL here also builds the camera when a URL is already known, so the
            // replay button can play without waiting for another lookup.
            getVideoUrl();
        }
        mediaPlayRecordSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        // Returns at once when a camera already exists, so the camera is built at most once until
        // onDestroy clears it.
        if (mCamera != null) {
            return;
        }
        switch (MediaPlayScene) {
            case PlayCloudMode:
                String mCloudURL = mCloudVideoInfo.getUrl();
                // With no URL yet, no camera is made and mCamera stays null, which makes
                // startPlayRecord return before playing.
                if (!TextUtils.isEmpty(mCloudURL)) {
                    String domain = mCloudVideoInfo.getDomain();
                    String deviceId = mCloudVideoInfo.getDeviceId();
                    mCamera = new CloudCamera(mCloudURL, domain, deviceId, true);
                    mCamera.setProtoType(0);
                }
                break;
            case PlayHLSMode:
                if (mCloudVideoInfo == null || TextUtils.isEmpty(mCloudVideoInfo.getUrl())) {
                    return;
                }
                String url = mCloudVideoInfo.getUrl();

                // The domain is the URL up to and including its last '/', so a/b/c.m3u8 gives
                // a/b/. The URL must contain a '/': lastIndexOf would return -1 and substring
                // would throw.
                int end = url.lastIndexOf("/");
                String domain = url.substring(0, end) + "/";
                mCamera = new CloudCamera(url, domain, "deviceID", false);
                // Cloud cameras are given protocol type 0 and HLS cameras type 1.
                mCamera.setProtoType(1);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback as finished, so coming back shows the replay overlay.
        stopPlayRecord(RECORD_STOP_FINISH);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called when the fragment is no longer in use. This is called after {@link #onStop()} and
     * before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After these fields are cleared, getPlayerComponentApi creates a new API on its next use
        // and initCamera would build a new camera.
        EventBus.getDefault().unregister(this);
        mCamera = null;

        // 释放资源.
        mPlayerComponentApi = null;
        recordProgressDialog = null;
    }

    /**
     * Looks for a URL in this order: one already on the record, then the one cached for the record
     * id, then a network request. The first two build the camera right away; asyncGetVideoUrl
     * builds it when its reply arrives.
     */
    private void getVideoUrl() {
        if (mCloudVideoInfo == null || TextUtils.isEmpty(mCloudVideoInfo.getUrl())) {

            BaseVideoInfo mUrlCloud = RecordModuleCacheManager.getInstance().getVideoUrl(mCloudVideoInfo.getId());
            if (mUrlCloud != null) {
                switch (MediaPlayScene) {
                    case PlayCloudMode:
                        // Cloud records, like HLS, need the URL itself to build the camera.
                        if (!TextUtils.isEmpty(mUrlCloud.getUrl())) {
                            // Cloud mode also takes the cached domain, since initCamera passes it
                            // to the CloudCamera.
                            mCloudVideoInfo.setUrl(mUrlCloud.getUrl());
                            mCloudVideoInfo.setDomain(mUrlCloud.getDomain());
                            initCamera();
                        } else {
                            asyncGetVideoUrl();
                        }
                        break;
                    case PlayHLSMode:
                        if (!TextUtils.isEmpty(mUrlCloud.getUrl())) {
                            mCloudVideoInfo.setUrl(mUrlCloud.getUrl());
                            initCamera();
                        } else {
                            asyncGetVideoUrl();
                        }
                        break;
                }
            } else {
                asyncGetVideoUrl();
            }
        } else {
            initCamera();
        }
    }

    @SuppressLint("HandlerLeak")
    private void asyncGetVideoUrl() {
        // 没网
        if (!Utils.isNetworkAvailable(getContext())) {
            // With no network, only a toast is shown; no request and no loading overlay are
            // started.
            toast(R.string.common_net_connect);
            return;
        }

        // The loading overlay is dismissed in either reply handler, whether the lookup succeeds or
        // fails.
        showProgress(R.string.media_play_video_loading_url);
        if (MediaPlayScene == PlayHLSMode) {
            // HLS lookups reply with the URL itself as a String in message.obj.
            RecordModuleProxy.getInstance().getRecordVideoUrl(mCloudVideoInfo, new XHandler() {
                @Override
                public void handleBusiness(Message message) {
                    // A reply can arrive after the user has left. If the activity is gone or
                    // finishing, or the fragment is detached, the reply is dropped without
                    // touching any view.
                    if (getActivity() == null || getActivity().isFinishing() || (!isAdded())) {
                        return;
                    }
                    dismissProgress();
                    boolean success = message.what == HandleMessageCode.HMC_SUCCESS;
                    if (success) {
                        String url = (String) message.obj;
                        if (!TextUtils.isEmpty((CharSequence) url)) {
                            mCloudVideoInfo.setUrl(url);
                            initCamera();
                            // Returning here skips the failure handling below; every other path
                            // ends in stopPlayRecord with the failure overlay.
                            return;
                        } else {
                            toast(R.string.common_load_fail);
                        }
                    } else {
                        // Passes the server code from arg1, together with common_load_fail, to
                        // APICodeInfo.get to pick the toast text.
                        toast(new APICodeInfo().get(message.arg1, R.string.common_load_fail));
                    }
                    stopPlayRecord(RECORD_STOP_FAILED);
                }
            });
        } else if (MediaPlayScene == PlayCloudMode) {

            // Cloud lookups reply with a BaseVideoInfo; its URL and domain are both copied before
            // the camera is built.
            RecordModuleProxy.getInstance().asyncGetCloudVideoUrl(mCloudVideoInfo, new XHandler() {
                @Override
                public void handleBusiness(Message message) {
                    if (getActivity() == null || getActivity().isFinishing() || (!isAdded())) {
                        return;
                    }
                    dismissProgress();
                    boolean success = message.what == HandleMessageCode.HMC_SUCCESS;
                    if (success) {
                        BaseVideoInfo mBaseVideoInfo = (BaseVideoInfo) message.obj;
                        if (!TextUtils.isEmpty(mBaseVideoInfo.getUrl())) {
                            mCloudVideoInfo.setUrl(mBaseVideoInfo.getUrl());
                            mCloudVideoInfo.setDomain(mBaseVideoInfo.getDomain());
                            initCamera();
                            return;
                        } else {
                            toast(R.string.common_load_fail);
                        }
                    } else {
                        toast(new APICodeInfo().get(message.arg1, R.string.common_load_fail));
                    }
                    stopPlayRecord(RECORD_STOP_FAILED);
                }
            });
        }
    }

    /**
     * Starts playback of the prepared camera in window 0. Within this class it is reached only
     * from the replay button and the failure layout through onClick.
     */
    private void startPlayRecord() {

        // With a record but no URL, a lookup is started and the failure overlay is shown at once,
        // so the user taps again once the URL has arrived.
        if (mCloudVideoInfo != null && TextUtils.isEmpty(mCloudVideoInfo.getUrl())) {
            getVideoUrl();
            stopPlayRecord(RECORD_STOP_FAILED);
        } else {
            // Hides both overlays and the thumbnail so the player window shows through while the
            // stream loads.
            mediaPlayReplayLayout.setVisibility(View.GONE);
            mediaPlayFailedLayout.setVisibility(View.GONE);
            playWindowImg.setVisibility(View.GONE);
            playWindow.setVisibility(View.VISIBLE);


            // A stream already playing is stopped first with type 2. That value matches neither
            // stop constant, so its posted step leaves the replay and failure overlays unchanged.
            if (isPlaying) {
                stopPlayRecord(2);
            }

            if (isAdded()) {
                // On a mobile connection the user is warned with a toast, but playback still goes
                // ahead.
                if (Utils.isMobileNetworkConnected(getActivity())) {
                    toast(R.string.common_use_mobile_net);
                }

            }
            showProgress(R.string.media_play_video_loading_url);
            switch (MediaPlayScene) {
                case PlayCloudMode:
                    // Without a URL or a camera, the method returns here and the loading overlay
                    // stays on screen.
                    String mCloudURL = mCloudVideoInfo.getUrl();
                    if (TextUtils.isEmpty(mCloudURL)) {
                        return;
                    }
                    if (null == mCamera) {
                        return;
                    }
                    // Cloud mode removes whatever camera was in window 0 before adding the current
                    // one.
                    playWindow.removeCamera(0);
                    playWindow.addCamera(0, mCamera);
                    // 启动点播,启动成功后isPlaying才为true.
                    playWindow.enablePTZ(0);
                    playWindow.setMaxScale(0, 4.0f);
                    // playAsync only requests the stream; isPlaying becomes true later in
                    // onStreamPlayed. Posting this starts the once-per-second rate display.
                    playWindow.playAsync(0);
                    if (mHander != null) {
                        mHander.post(this);
                    }
                    break;
                case PlayHLSMode:
                    if (mCloudVideoInfo == null ||
                            TextUtils.isEmpty(mCloudVideoInfo.getUrl())) {
                        return;
                    }
                    if (null == mCamera) {
                        return;
                    }
                    // HLS mode adds the camera without removing one first; if a stream was
                    // playing, stopPlayRecord has already cleared all cameras.
                    playWindow.addCamera(0, mCamera);
                    // 启动点播,启动成功后isPlaying才为true.
                    playWindow.enablePTZ(0);
                    playWindow.setMaxScale(0, 4.0f);
                    playWindow.playAsync(0);
                    if (mHander != null) {
                        mHander.post(this);
                    }
                    break;
            }
        }
    }

    /**
     * Stops audio and the stream and clears every camera right away, then posts the UI reset to
     * mHander; type picks the overlay shown afterwards.
     */
    private void stopPlayRecord(final int type) {
        // Cleared first so pauseVideo and resumeVideo ignore taps while the stream shuts down.
        isPlaying = false;
        if (playWindow != null) {
            playWindow.stopAudio(0);
            playWindow.stopAsync(0);
            playWindow.clearCameras();
        }
        if (mHander != null) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing() || (!isAdded())) {
                        return;
                    }
                    // Restores the thumbnail, lets the screen sleep again and, further down, hides
                    // the seek bar and loading overlay.
                    playWindowImg.setVisibility(View.VISIBLE);
                    basicSurfaceParentView.setKeepScreenOn(false);
                    if (type == RECORD_STOP_FAILED) {
                        mediaPlayReplayLayout.setVisibility(View.GONE);
                        mediaPlayFailedLayout.setVisibility(View.VISIBLE);
                    } else if (type == RECORD_STOP_FINISH) {
                        mediaPlayReplayLayout.setVisibility(View.VISIBLE);
                        mediaPlayFailedLayout.setVisibility(View.GONE);
                    }
                    // A tag of true on the play button means paused, so after a stop it shows the
                    // play icon. A tap then reaches resumeVideo, which does nothing until a new
                    // stream sets isPlaying.
                    mediaPlayRecordPlay.setTag(true);
                    mediaPlayRecordPlay.setImageResource(R.drawable.media_play_video_play);
                    mediaPlayRecordSeekBarView.setVisibility(View.GONE);
                    dismissProgress();
                }
            });
        }
    }

    /**
     * Pauses only a running stream and marks the button as paused with tag true; resumeVideo
     * reverses both.
     */
    public void pauseVideo() {
        if (isPlaying) {
            if (playWindow != null) {
                playWindow.pauseAsync(0);
            }
            mediaPlayRecordPlay.setTag(true);
            mediaPlayRecordPlay.setImageResource(R.drawable.media_play_video_play);
        }
    }

    public void resumeVideo() {
        if (isPlaying) {
            if (playWindow != null) {
                playWindow.resumeAsync(0);
            }
            mediaPlayRecordPlay.setTag(false);
            mediaPlayRecordPlay.setImageResource(R.drawable.media_play_video_pause);
        }
    }

    /**
     * Shows the loading overlay with the given string resource; dismissProgress clears the text
     * and hides it again.
     */
    protected void showProgress(int res) {
        mediaPlayRecordProgressText.setText(res);
        mediaPlayRecordProgressView.setVisibility(View.VISIBLE);
    }

    protected void dismissProgress() {
        mediaPlayRecordProgressText.setText(null);
        mediaPlayRecordProgressView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the surface tap, the replay and failure views, the play button and
        // the download dialog's cancel button, told apart by view id.
        switch (v.getId()) {
            case R.id.media_play_record_basicSurfaceParentView:
                // A tap on the picture first posts the record id on EventBus, or 0 when there is
                // no record.
                EventBus.getDefault().post(new ShowOrHideEvent(mCloudVideoInfo != null ? mCloudVideoInfo.getId() : 0));
                // Any pending hide is cancelled first, so an earlier timer can never close a layer
                // that was just shown.
                mHander.removeCallbacks(DissRunnable);
                if (mediaPlayRecordTopFloatingLayer.getVisibility() == View.INVISIBLE ||
                        mediaPlayRecordTopFloatingLayer.getVisibility() == View.GONE) {
                    runnaleDiss(View.VISIBLE);
                    mHander.postDelayed(DissRunnable, 3000L);
                } else {
                    runnaleDiss(View.INVISIBLE);
                }
                break;
            case R.id.media_play_replay_img:
            case R.id.media_play_failed_view:
                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                } else {
                    startPlayRecord();
                }
                break;
            case R.id.media_play_record_play:
                // The tag holds the paused state: true sends the tap to resumeVideo, false sends
                // it to pauseVideo.
                boolean isPause = (boolean) mediaPlayRecordPlay.getTag();
                if (isPause) {
                    resumeVideo();
                } else {
                    pauseVideo();
                }
                break;
            // Cancelling a download stops it, deletes the partial file and reports the save as
            // failed.
            case R.id.mediaplay_online_record_download_progress_cancel:
                getPlayerComponentApi().stopDownload(mRecordFilePath, 0);
                File file = new File(mRecordFilePath);
                if (file.exists()) {
                    file.delete();
                }
                // The file is removed before this lifecycle check, so it is deleted even when the
                // dialog and toast can no longer be shown.
                if (getActivity() == null || getActivity().isFinishing() || (!isAdded())) {
                    return;
                }
                if (recordProgressDialog != null) {
                    recordProgressDialog.dismiss();
                }
                showToastWithImg(getString(R.string.media_play_record_download_failed), R.mipmap.mediaplay_icon_warning);
                break;
            default:
                break;
        }
    }

    protected void runnaleDiss(int visiable) {
        mediaPlayRecordTopFloatingLayer.setVisibility(visiable);
    }

    /**
     * Shows the top layer now and schedules it to hide after 3000 ms, replacing any earlier
     * schedule.
     */
    public void rundissmissBysecond() {
        runnaleDiss(View.VISIBLE);
        mHander.removeCallbacks(DissRunnable);
        mHander.postDelayed(DissRunnable, 3000L);
    }

    @Override
    public void run() {
        // Once-per-second rate display. The previous byte total is kept in the text view's tag and
        // the difference is shown in kilobytes; for example, totals of 204800 and then 409600
        // bytes give (409600 - 204800) / 1024 = 200.
        if (isAdded()) {
            long beforeTotle = 0;
            Object o = mediaPlayRecordSpeen.getTag();
            if (o != null) {
                beforeTotle = (long) o;
            }
            mediaPlayRecordSpeen.setTag(mTotalSpeen);

            // The pattern prints at most two decimals and drops trailing zeros, so 1.5 prints as
            // 1.5 and 200.0 as 200.
            DecimalFormat d = new DecimalFormat("#.##");
            mediaPlayRecordSpeen.setText(getString(R.string.media_play_video_show_speen, d.format((float) (mTotalSpeen - beforeTotle) / 1024)));
            // Removing before re-posting keeps a single pending tick even when startPlayRecord
            // posts this again; ticks stop once the fragment is no longer added.
            mHander.removeCallbacks(this);
            mHander.postDelayed(this, 1000L);
        }
    }

    /**
     * Asks window 0 to seek to the bar position. In cloud mode that position counts seconds from
     * the record's begin time, in HLS mode seconds from 0. Any exception is ignored.
     */
    private void seek(int index) {
        try {
            if (playWindow != null) {
                playWindow.seekAsync(0, new Time(index));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Receives player events for window 0. Each callback that changes views posts its work to
     * mHander and checks isAdded first, since the fragment may be gone by then.
     */
    class MyPlayerListener extends BasePlayerEventListener {

        @Override
        public void onPlayerResult(int winIndex, int code, int type) {
            Log.d(TAG, "onPlayerResult[code:]" + code + "[type:]" + type);
            // Only download failure, download begin and the two seek results are handled; the
            // other CloudStorageCode values do nothing.
            switch (code) {
                case CloudStorageCode.HLS_DOWNLOAD_FAILD:
                    if (mHander != null) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                dismissProgress();
                                stopPlayRecord(RECORD_STOP_FAILED);
                            }
                        });
                    }

                    break;
                // Data has started to arrive, so only the loading overlay is removed; the rest of
                // the UI waits for onStreamPlayed.
                case CloudStorageCode.HLS_DOWNLOAD_BEGIN:
                    if (mHander != null) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                dismissProgress();
                            }
                        });
                    }
                    break;
                case CloudStorageCode.HLS_SEEK_FAILD:
                    if (mHander != null) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                dismissProgress();
                                stopPlayRecord(RECORD_STOP_FAILED);
                            }
                        });
                    }
                    break;
                // After a successful seek the button returns to the pause icon with tag false.
                case CloudStorageCode.HLS_SEEK_SUCCESS:
                    if (mHander != null) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                mediaPlayRecordPlay.setTag(false);
                                mediaPlayRecordPlay.setImageResource(R.drawable.media_play_video_pause);
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public void onReceiveData(int winIndex, final int len) {
            // Only adds to the byte total; the rate shown by run() is derived from it.
            mTotalSpeen += len;
        }

        @Override
        public void onNetworkDisconnected(int winIndex) {
            Log.d(TAG, "onNetworkDisconnected");
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        stopPlayRecord(RECORD_STOP_FAILED);
                    }
                });
            }
        }

        @Override
        public void onStreamPlayed(int winIndex) {
            Log.d(TAG, "onStreamPlayed");
            // Set before the post so pause and resume work as soon as the stream starts, and set
            // again inside the posted step.
            isPlaying = true;
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        if (playWindow != null) {
                            // Zoom and audio are enabled only once the stream runs. The seek bar
                            // then appears, and the screen is kept on until stopPlayRecord.
                            playWindow.enableEZoom(0);
                            playWindow.playAudio(0);
                        }
                        mediaPlayRecordPlay.setTag(false);
                        mediaPlayRecordPlay.setImageResource(R.drawable.media_play_video_pause);
                        mediaPlayRecordSeekBarView.setVisibility(View.VISIBLE);
                        isPlaying = true;
                        basicSurfaceParentView.setKeepScreenOn(true);
                        dismissProgress();
                    }
                });
            }
        }

        @Override
        public void onPlayFinished(int winIndex) {
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        stopPlayRecord(RECORD_STOP_FINISH);
                    }
                });
            }
        }

        @Override
        public void onPlayerTime(int winIndex, Time time) {

            // Updates the time labels and the seek bar. Cloud time is absolute and is made
            // relative to the record's begin time; HLS time already counts from 0.
            switch (MediaPlayScene) {
                case PlayCloudMode:
                    long current = time.toSeconds();
                    Log.d(TAG, "Cloud current：" + current);
                    Log.d(TAG, "Cloud mDataInfo.recodedInfo.beginTime：" + mCloudVideoInfo.getBeginTime());
                    Log.d(TAG, "Cloud mDataInfo.recodedInfo.endTime：" + mCloudVideoInfo.getEndTime());
                    // For example, begin 1000, end 1300 and current 1090 give max 300 and progress
                    // 90, shown as 01:30 of 05:00.
                    int startTime = (int) mCloudVideoInfo.getBeginTime();
                    int max = (int) (mCloudVideoInfo.getEndTime() - startTime);
                    Log.d(TAG, "Cloud max：" + max);
                    mediaPlayRecordSeekBar.setMax(max);
                    progress = (int) (current - startTime);
                    if (current <= mCloudVideoInfo.getEndTime()) {
                        // Minutes are taken modulo 60, so a position of 3700 seconds shows as
                        // 01:40 with no hour part.
                        final int bm1 = progress / 60 % 60;
                        final int bs1 = progress % 60;
                        final String nowTime = String.format("%02d:%02d", bm1, bs1);
                        final String mTatolTimeCloud = String.format("%02d:%02d", max / 60 % 60, max % 60);
                        if (isAdded() && mHander != null) {
                            mHander.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    mediaPlayRecordCurrentTime.setText(nowTime);
                                    mediaPlayRecordTotalTime.setText(mTatolTimeCloud);
                                    Log.d(TAG, "Cloud progress: " + progress);
                                    mediaPlayRecordSeekBar.setProgress(progress);
                                }
                            });
                        }
                        if (current > mCloudVideoInfo.getEndTime()) {
                            if (mHander != null) {
                                mHander.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        stopPlayRecord(RECORD_STOP_FINISH);
                                    }
                                });
                            }
                            return;
                        }
                    }
                    break;
                case PlayHLSMode:
                    current = time.toSeconds();
                    Log.d("23918", "HLS Progress：" + current);
                    final int bm = (int) current / 60 % 60;
                    final int bs = (int) current % 60;
                    final String mStartTime = String.format("%02d:%02d", bm, bs);
                    // HLS time starts at 0, so the bar maximum is the record's end time as given.
                    startTime = 0;
                    int max1 = (int) mCloudVideoInfo.getEndTime() - startTime;
                    Log.d(TAG, "int max1 = mDataInfo.recodedInfo.endTime  - startTime:" + max1);
                    // An end time of 0 falls back to the file length from onFileTime; until that
                    // callback arrives, playFileTotalTime is 0 as well.
                    if (max1 == 0) {
                        max1 = playFileTotalTime;
                    }
                    mediaPlayRecordSeekBar.setMax(max1);
                    Log.d(TAG, "PlayHLSMode max：" + max1);
                    progress = (int) (current - startTime);
                    final String mTatolTimeHLS = String.format("%02d:%02d", max1 / 60 % 60, max1 % 60);
                    if (isAdded() && mHander != null) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                mediaPlayRecordCurrentTime.setText(mStartTime);
                                mediaPlayRecordTotalTime.setText(mTatolTimeHLS);
                                mediaPlayRecordSeekBar.setProgress(progress);
                            }
                        });
                    }
                    break;
            }


        }

        @Override
        public void onFileTime(int winIndex, Time begineTime, Time endTime) {
            // Formats the file's begin and end as mm:ss and takes their difference in seconds as
            // the total length, used for the bar and as the HLS fallback.
            int bm = (int) (begineTime.toSeconds() / 60) % 60;
            int bs = (int) begineTime.toSeconds() % 60;
            int em = (int) (endTime.toSeconds() / 60) % 60;
            int es = (int) endTime.toSeconds() % 60;
            final String mStartTime = String.format("%02d:%02d", bm, bs);
            final String mEndTime = String.format("%02d:%02d", em, es);
            Log.d(TAG, "mStartTime=" + mStartTime);
            Log.d(TAG, "mEndTime=" + mEndTime);

            int max = (int) (endTime.toSeconds() - begineTime.toSeconds());
            playFileTotalTime = max;
            Log.d(TAG, "playFileTotalTime=" + playFileTotalTime);
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // Resets the bar to 0 with the new maximum before onPlayerTime starts
                        // moving it.
                        mediaPlayRecordSeekBar.setMax(playFileTotalTime);
                        mediaPlayRecordSeekBar.setProgress(0);
                        mediaPlayRecordCurrentTime.setText(mStartTime);
                        mediaPlayRecordTotalTime.setText(mEndTime);
                    }
                });
            }
        }
    }

    /**
     * Turns gestures on the player window into fragment actions and EventBus events.
     */
    class MyWindowListener extends BaseWindowListener {

        @Override
        public void onWindowSelected(int nWinIndex) {
            // Selecting the window acts as a tap on the surface parent, so onClick toggles the top
            // floating layer.
            MediaPlayRecordFragment.this.onClick(basicSurfaceParentView);
        }

        @Override
        public void onPTZZoomEnd(int winIndex, IWindowListener.ZoomType zoomType) {
            super.onPTZZoomEnd(winIndex,zoomType);
        }

        @Override
        public boolean onTranslateBegin(int nWinIndex) {
            Log.d(TAG, "onTranslateBegin");
            // Posts true when a drag of the picture starts and false when it ends, bracketing the
            // drag for any EventBus subscriber.
            InterceptTouchEvent interceptTouchEvent = new InterceptTouchEvent();
            interceptTouchEvent.setToInterceptTouch(true);
            EventBus.getDefault().post(interceptTouchEvent);
            return true;
        }

        @Override
        public boolean onTranslateEnd(int nWinIndex) {
            Log.d(TAG, "onTranslateEnd");
            InterceptTouchEvent interceptTouchEvent = new InterceptTouchEvent();
            interceptTouchEvent.setToInterceptTouch(false);
            EventBus.getDefault().post(interceptTouchEvent);
            return super.onTranslateEnd(nWinIndex);
        }
    }

    /**
     * Result codes compared with the code argument of onPlayerResult; only 0, 1, 3 and 4 are acted
     * on.
     */
    protected class CloudStorageCode {
        // 云存储回看
        static final int HLS_DOWNLOAD_FAILD = 0;
        static final int HLS_DOWNLOAD_BEGIN = 1;
        static final int HLS_DOWNLOAD_END = 2;
        static final int HLS_SEEK_SUCCESS = 3;
        static final int HLS_SEEK_FAILD = 4;
        static final int HLS_ABORT_DONE = 5;
        static final int HLS_RESUME_DONE = 6;
    }

    /**
     * ----------------------------------------------以下为录像下载功能-------------------------------------------------------------------
     */
    private Dialog recordProgressDialog;
    //录像在手机SDCARD上的文件路径
    private String mRecordFilePath;
    // 网关接口
    private PlayerComponentApi mPlayerComponentApi;

    /**
     * Saves the record to the gallery as an mp4 named after the current date. It needs a camera;
     * without one it only starts the URL lookup, so a later call can download.
     */
    public void startRecordDownload() {
        if (mCloudVideoInfo == null) {
            Log.d(TAG, "mCloudVideoInfo is null!");
            return;
        }
        if (mCamera != null) {
            getPlayerComponentApi().setWindowListener(new DownloadListener());
            // The path is kept in a field because the cancel button and the success callback both
            // use it later.
            mRecordFilePath = Utils.getRecordPathInGallery() + "/" + Utils.getFileNameCurrentDate() + ".mp4";
            // The camera is passed in its JSON form, and download results come back to
            // DownloadListener.
            getPlayerComponentApi().startDownload(mCamera.toJsonString(), 0, mRecordFilePath, 1);
            recordProgressDialog.show();
        } else {
            getVideoUrl();
        }
    }

    /**
     * Called on the main thread by EventBus; a download starts only when the event's video id
     * matches this record's getVideoId.
     */
    public void onEventMainThread(@NonNull DownloadVideoEvent event){
        LogUtil.d(TAG, "[onEventMainThread] " + event.toString());
        if (event == null) {
            return;
        }
        if (mCloudVideoInfo == null) {
            return;
        }
        if (event.getVideoId() != mCloudVideoInfo.getVideoId()) {
            return;
        }
        startRecordDownload();
    }

    /**
     * Lifts the seek bar by the given bottom margin when the event is for this record's getId and
     * the length is positive; a value of 0 or less leaves the layout unchanged.
     */
    public void onEventMainThread(@NonNull MarginBottomEvent event){
        if (mCloudVideoInfo == null) {
            return;
        }
        if (event.getVideoId() != mCloudVideoInfo.getId()) {
            return;
        }
        LogUtil.d(TAG, "[onEventMainThread] " + event);
        if (event.getLengthInPx() > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaPlayRecordSeekBarView.getLayoutParams();
            lp.bottomMargin = event.getLengthInPx();
            mediaPlayRecordSeekBarView.setLayoutParams(lp);
        }
    }

    /**
     * Receives download results from the player API and posts the dialog and toast changes to
     * mHander.
     */
    private class DownloadListener extends MediaPlayRecordDownLoadCallback {

        @Override
        public void downLoadSuccess() {
            Log.d(TAG, "downLoadSuccess");
            // The download for this path is stopped before the UI is told, closing the finished
            // job.
            getPlayerComponentApi().stopDownload(mRecordFilePath, 0);
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing() || (!isAdded())) {
                            return;
                        }
                        if (recordProgressDialog != null) {
                            recordProgressDialog.dismiss();
                        }
                        LogUtil.d(TAG, "========> Show toast manually(云录像保存成功)");
                        showToastWithImg(getString(R.string.media_play_record_download_success), R.mipmap.mediaplay_icon_succeed);
                        // Scanning the new file with the mp4 MIME type adds it to the media store,
                        // so gallery apps reading it can list the video.
                        MediaScannerConnection.scanFile(getActivity(), new String[]{mRecordFilePath}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4")}, null);
                    }
                });
            }
        }

        @Override
        public void downLoadFail() {
            Log.d(TAG, "downLoadFail");
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing() || (!isAdded())) {
                            return;
                        }
                        if (recordProgressDialog != null) {
                            recordProgressDialog.dismiss();
                        }
                        LogUtil.d(TAG, "========> Show toast manually(云录像保存失败)");
                        showToastWithImg(getString(R.string.media_play_record_download_failed), R.mipmap.mediaplay_icon_warning);
                    }
                });
            }
        }

        @Override
        public void downLoadProgress(long finishSize) {
            Log.d(TAG, "finishSize=" + finishSize);
        }

        /**
         * Returns null and false for these two callbacks; no URL rewriting or availability check
         * is done here.
         */
        @Override
        public String getUrl(String playUrl) {
            return null;
        }

        @Override
        public boolean isPlayAvailable(String s) {
            return false;
        }
    }

    /**
     * Creates the API on first use and then reuses it; onDestroy clears it, so a later call makes
     * a new one.
     */
    private PlayerComponentApi getPlayerComponentApi() {
        if (mPlayerComponentApi == null) {
            mPlayerComponentApi = new PlayerComponentApi();
        }
        return mPlayerComponentApi;
    }

    /**
     * 创建回放录像保存进度等待框
     */
    private void createRecordProgressDialog() {
        // Inflated with no parent because the view becomes the dialog's whole content.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.mediaplay_record_download_progress_view, null);
        LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.mediaplay_online_record_download);
        linearLayout.setBackgroundResource(R.mipmap.common_toast_bg);
        TextView text = (TextView) mView.findViewById(R.id.mediaplay_online_record_download_progress_text);
        text.setText(R.string.common_saving_image_to_album);
        ProgressBar progress = (ProgressBar) mView.findViewById(R.id.mediaplay_online_record_download_progress_progress);
        ImageView cancel = (ImageView) mView.findViewById(R.id.mediaplay_online_record_download_progress_cancel);
        cancel.setBackgroundResource(R.mipmap.mediaplay_record_download_close_icon);
        cancel.setOnClickListener(this);
        progress.setMinimumHeight(30);
        progress.setMinimumWidth(30);
        // The custom_dialog style sets the look; the window is then centred vertically with zero
        // offsets.
        recordProgressDialog = new Dialog(getActivity(), R.style.custom_dialog);

        recordProgressDialog.setContentView(mView);
        Window mDialogWindow = recordProgressDialog.getWindow();
        WindowManager.LayoutParams wl = mDialogWindow.getAttributes();
        mDialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        wl.x = 0;
        wl.y = 0;
        mDialogWindow.setAttributes(wl);
        recordProgressDialog.setCancelable(false);   //进度条不可取消
    }

}
