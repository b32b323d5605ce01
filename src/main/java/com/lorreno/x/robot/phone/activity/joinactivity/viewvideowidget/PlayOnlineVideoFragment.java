/*
 * Plays one recorded video in a single player window: it first finds the video's address, then
 * handles play, pause, seek, stop and saving the video to the gallery. initData copies the passed
 * record into mCloudVideoInfo. getVideoUrl fills in the address from the record, a cache or an
 * async request, and initCamera turns it into mCamera in cloud or HLS mode; cloud mode is chosen
 * when the record is a CloudVideoInfo. startPlayRecord attaches mCamera to window 0, and
 * MyPlayerListener callbacks then post UI changes through mHander, ending in stopPlayRecord on
 * failure or finish. EventBus, registered from onCreate until onDestroy, delivers download and
 * bottom-margin requests matched by video id, and carries tap and drag notices outward.
 */
package com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget;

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
import com.lorreno.x.robot.phone.mediaplay.playrecord.MediaPlayRecordDownLoadCallback;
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
 * Serves as its own click listener for the replay image, the failure layer, the play icon and the
 * download-cancel button. As a Runnable it is the once-a-second speed ticker that startPlayRecord
 * posts. As a seek bar listener it turns a finished drag into a seek.
 */
public class PlayOnlineVideoFragment extends BaseFragment implements View.OnClickListener, Runnable, SeekBar.OnSeekBarChangeListener {

    /**
     * MediaPlayScene takes this value only when the record passed in is a CloudVideoInfo.
     * initCamera then builds the camera from the record's own domain and device id, with protocol
     * type 0.
     */
    public static final int PlayCloudMode = 1001;

    /**
     * Default scene. Here initCamera takes the domain from the URL itself, not from the record,
     * and sets protocol type 1.
     */
    public static final int PlayHLSMode = 1002;

    // 云录像播放异常
    private static final int RECORD_STOP_FAILED = 1;

    // 云录像播放结束 重播
    private static final int RECORD_STOP_FINISH = 0;

    /**
     * Log tag made from a fixed prefix plus the class's simple name.
     */
    private static final String TAG = "26499" + PlayOnlineVideoFragment.class.getSimpleName();

    private FrameLayout basicSurfaceParentView;
    private PlayWindow playWindow;  //播放窗口
    private ImageView playWindowImg;

    /**
     * Overlay that rundissmissBysecond and DissRunnable show and hide; it holds the speed text.
     */
    private LinearLayout mediaPlayRecordTopFloatingLayer;

    /**
     * Shown by stopPlayRecord(RECORD_STOP_FINISH). A tap on its image restarts playback through
     * onClick.
     */
    private LinearLayout mediaPlayReplayLayout;
    private ImageView mediaPlayReplayImg;

    /**
     * Shown by stopPlayRecord(RECORD_STOP_FAILED). The whole layer is clickable and retries
     * playback.
     */
    private LinearLayout mediaPlayFailedLayout;

    /**
     * Hidden on every stop and shown once onStreamPlayed fires. Its bottom margin can be moved by
     * a MarginBottomEvent.
     */
    protected FrameLayout mediaPlayRecordSeekBarView;
    protected SeekBar mediaPlayRecordSeekBar;
    protected TextView mediaPlayRecordCurrentTime, mediaPlayRecordTotalTime;
    /**
     * Its Boolean tag records the next action: true means paused or stopped, so a tap resumes;
     * false means playing, so a tap pauses.
     */
    protected ImageView mediaPlayRecordPlay;//播放图标

    private RelativeLayout mediaPlayRecordProgressView;
    private TextView mediaPlayRecordProgressText;

    /**
     * Set true by onStreamPlayed and false by stopPlayRecord. pauseVideo and resumeVideo do
     * nothing while it is false.
     */
    private boolean isPlaying = false;
    /**
     * Seek bar position in seconds, written on the player callback thread. The posted UI runnables
     * read the field when they run, not the value at the time of posting.
     */
    protected int progress;
    /**
     * Besides the text, its tag holds the byte total seen at the previous tick, so run() can
     * compute the amount received since then.
     */
    private TextView mediaPlayRecordSpeen;
    /**
     * Running total that onReceiveData adds to. It is never reset, and run() only ever uses
     * differences between two readings.
     */
    private long mTotalSpeen = 0;
    /**
     * Working copy of the record built in initData. getVideoUrl and the async callbacks later fill
     * in its URL and domain.
     */
    private CloudVideoInfo mCloudVideoInfo;
    /**
     * Stays null until a URL is known. Once built, initCamera never replaces it, so later URL
     * changes do not reach an existing camera.
     */
    private CloudCamera mCamera;
    /**
     * Read by initCamera, getVideoUrl, asyncGetVideoUrl, startPlayRecord and onPlayerTime to
     * choose between the two playback paths.
     */
    protected int MediaPlayScene = PlayHLSMode;
    /**
     * Created with the fragment, so it runs posted work on the looper of the creating thread.
     * Every player callback that touches views goes through it.
     */
    protected Handler mHander = new Handler();
    /**
     * Created lazily by getPlayerComponentApi and cleared in onDestroy. Used only for downloading,
     * not for the on-screen player.
     */
    private PlayerComponentApi mPlayerComponentApi;
    /**
     * Built once in createRecordProgressDialog. Shown by startRecordDownload and closed by the
     * cancel button or by a download callback.
     */
    private Dialog recordProgressDialog;
    /**
     * Set by startRecordDownload. Read again by the cancel branch of onClick and by
     * downLoadSuccess, both of which expect it to be set.
     */
    private String mRecordFilePath;
    /**
     * Filled by onFileTime. onPlayerTime in HLS mode uses it as the bar maximum when the record's
     * end time gives zero.
     */
    private int playFileTotalTime = 0;//视频总长度
    protected BaseWindowListener mBaseWindowListener;

    protected BasePlayerEventListener mBasePlayerEventListener;

    /**
     * 界面是否可见回调
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The isAdded guard matters because the hint can be set before the fragment is attached,
        // when there are no views or player to stop.
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded() && !isVisibleToUser) {
            // Leaving view, for example a page swiped away, counts as a normal finish, so the
            // replay layer is what shows when the user comes back.
            stopPlayRecord(RECORD_STOP_FINISH);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // onPlayerTime sets the bar's scale in seconds, so the value here is handed to seek as a
        // second count.
        int progress = seekBar.getProgress();
        Log.d(TAG, "onStopTrackingTouch progress= " + progress);
        seek(progress);
    }

    /**
     * Result codes of cloud (HLS) playback, as onPlayerResult receives them.
     */
    protected class CloudStorageCode {
        static final int HLS_DOWNLOAD_FAILD = 0;
        static final int HLS_DOWNLOAD_BEGIN = 1;
        static final int HLS_DOWNLOAD_END = 2;
        static final int HLS_SEEK_SUCCESS = 3;
        static final int HLS_SEEK_FAILD = 4;
        static final int HLS_ABORT_DONE = 5;
        static final int HLS_RESUME_DONE = 6;
    }

    /**
     * 加工并生产fragment,使用此方法可以让用户不必关心生成的细节
     *
     * @param viewVideoInfo 配置参数
     * @param viewMode      窗口模式
     */
    public static PlayOnlineVideoFragment newInstance(ViewVideoInfo viewVideoInfo, int viewMode) {
        PlayOnlineVideoFragment fragment = new PlayOnlineVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg_view_video_info", viewVideoInfo);
        args.putInt("arg_view_video_mode", viewMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加工并生产fragment,使用此方法可以让用户不必关心生成的细节
     * 云录像
     */
    public static PlayOnlineVideoFragment newInstance(BaseVideoInfo info, int viewMode) {
        // Stores the record under "VideoCloud", the key initData reads. Whether the record is a
        // CloudVideoInfo decides the play mode later.
        PlayOnlineVideoFragment fragment = new PlayOnlineVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("VideoCloud", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Between the two, the onEventMainThread methods
        // receive download and margin events.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mediaplay_fragment_record, container, false);
        playWindow = (PlayWindow) view.findViewById(R.id.media_play_record_window);
        basicSurfaceParentView = (FrameLayout) view.findViewById(R.id.media_play_record_basicSurfaceParentView);
        playWindowImg = (ImageView) view.findViewById(R.id.media_play_record_window_img);
        initTopFloatingLayer(view);
        initReplayView(view);
        initPlayFailedView(view);
        initProgressView(view);
        initSeekBarView(view);
        // Needs an attached activity for its inflater and Dialog, which onCreateView provides.
        createRecordProgressDialog();
        return view;
    }

    /**
     * 初始化播放后控制按钮
     *
     * @param view
     */
    private void initTopFloatingLayer(View view) {
        mediaPlayRecordTopFloatingLayer = (LinearLayout) view.findViewById(R.id.media_play_record_top_view);
        mediaPlayRecordSpeen = (TextView) view.findViewById(R.id.media_play_record_speen);
    }

    /**
     * 初始化播放后的重播
     *
     * @param view
     */
    private void initReplayView(View view) {
        mediaPlayReplayLayout = (LinearLayout) view.findViewById(R.id.media_play_replay_view);
        mediaPlayReplayImg = (ImageView) view.findViewById(R.id.media_play_replay_img);
        mediaPlayReplayImg.setOnClickListener(this);
    }

    /**
     * 初始化播放失败视图
     *
     * @param view
     */
    private void initPlayFailedView(View view) {
        mediaPlayFailedLayout = (LinearLayout) view.findViewById(R.id.media_play_failed_view);
        mediaPlayFailedLayout.setOnClickListener(this);
    }

    /**
     * 初始化录像控制视图
     *
     * @param view
     */
    private void initSeekBarView(View view) {
        mediaPlayRecordSeekBarView = (FrameLayout) view.findViewById(R.id.media_play_record_seekbar_view);
        mediaPlayRecordPlay = (ImageView) view.findViewById(R.id.media_play_record_play);
        mediaPlayRecordSeekBar = (SeekBar) view.findViewById(R.id.media_play_record_seekbar);
        mediaPlayRecordCurrentTime = (TextView) view.findViewById(R.id.media_play_record_current_time);
        mediaPlayRecordTotalTime = (TextView) view.findViewById(R.id.media_play_record_total_time);
        // Every clickable view here shares the single onClick, which tells them apart by view id.
        mediaPlayRecordPlay.setOnClickListener(this);
    }

    /**
     * 初始化播放进度条
     *
     * @param view
     */
    private void initProgressView(View view) {
        mediaPlayRecordProgressView = (RelativeLayout) view.findViewById(R.id.media_play_record_progress);
        mediaPlayRecordProgressText = (TextView) view.findViewById(R.id.media_play_record_progress_text);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The player window and its listeners must exist before initData can request a URL and
        // build a camera. Sizing uses the configuration current at creation.
        setPlayWindow();
        setSurfaceParentView(getActivity().getResources().getConfiguration());
        setWindowScreen(getActivity().getResources().getConfiguration());
        initData();
        // Shows the top overlay at once and schedules it to hide after three seconds.
        rundissmissBysecond();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //判断设备是否开启了自动旋转
        int flag = Settings.System.getInt(getActivity().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        Log.d("onOrientationChanged", "rotation:" + flag);
        // A setting of 0 means auto-rotate is off. In that case neither the layout nor
        // super.onConfigurationChanged is called, so the view keeps its size.
        if (flag != 0) {
            setConfigurationChanged(newConfig);
        }
    }

    private void setConfigurationChanged(Configuration newConfig) {
        setSurfaceParentView(newConfig);
        setWindowScreen(newConfig);
        // The super call comes after resizing and is skipped whenever auto-rotate is off.
        super.onConfigurationChanged(newConfig);
    }

    private void setPlayWindow() {
        playWindow.init(1, 1, 1);

        // 关闭实时码流提示
        playWindow.setBitRateShowFlag(false);
        // 关闭下方控制栏
        playWindow.setRecordBarShowFlag(false);

        playWindow.setFreezeMode(true);
        mBaseWindowListener = new MyWindowListener();
        mBasePlayerEventListener = new MyPlayerListener();
        // From here on, taps and drags arrive in MyWindowListener and playback events in
        // MyPlayerListener.
        playWindow.setWindowListener(mBaseWindowListener);
        playWindow.setPlayerEventListener(mBasePlayerEventListener);

    }

    private void setSurfaceParentView(Configuration mConfiguration) {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels;
        int mScreenHeight = metric.heightPixels;
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait gives a 16:9 box across the full width; for example, a width of 1080 gives
            // 1080*9/16 = 607 with integer division. Landscape uses the full screen height.
            mScreenHeight = mScreenWidth * 9 / 16;
        }
        ViewGroup.LayoutParams mLayoutParams = basicSurfaceParentView.getLayoutParams();
        mLayoutParams.width = mScreenWidth;
        mLayoutParams.height = mScreenHeight;
        basicSurfaceParentView.setLayoutParams(mLayoutParams);
    }

    /*
     *当orientation感应方向导致activity适配横屏时，屏幕也要横屏
     */
    private void setWindowScreen(Configuration mConfiguration) {
        // Switches the activity in or out of full screen through Utils. Any other orientation
        // value leaves it unchanged.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Utils.setFullScreen(getActivity());
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Utils.quitFullScreen(getActivity());
        }
    }

    private void initData() {
        // With no "VideoCloud" argument nothing is loaded and mCloudVideoInfo stays null, but the
        // seek bar listener below is still set.
        if (getArguments() != null && getArguments().getSerializable("VideoCloud") != null) {
            // The video info is only loaded when the "VideoCloud" extra is present.
            BaseVideoInfo videoInfo = (BaseVideoInfo) getArguments().getSerializable("VideoCloud");
            //赋值给当前mCloudVideoInfo
            mCloudVideoInfo = new CloudVideoInfo();
            mCloudVideoInfo.setBabyId(videoInfo.getBabyId());
            mCloudVideoInfo.setDeviceId(videoInfo.getDecCode());
            mCloudVideoInfo.setVideoId(videoInfo.getId());
            mCloudVideoInfo.setBeginTime(videoInfo.getBeginTime());
            mCloudVideoInfo.setEndTime(videoInfo.getEndTime());
            mCloudVideoInfo.setThumbUrl(videoInfo.getThumbUrl());
            mCloudVideoInfo.setUrl(videoInfo.getUrl());
            mCloudVideoInfo.setDomain(videoInfo.getDomain());
            // Only a CloudVideoInfo carries a cloud video type. A plain BaseVideoInfo leaves the
            // field unset and the scene at HLS.
            if (videoInfo instanceof CloudVideoInfo) {
                mCloudVideoInfo.setCloudVideoType(((CloudVideoInfo) videoInfo).getCloudVideoType());
            }
            //云录像时，改变MediaPlayScene为云录像标示
            if (videoInfo instanceof CloudVideoInfo) {
                MediaPlayScene = PlayCloudMode;
            }
            // Shows the record's thumbnail in the image that covers the player while nothing is
            // playing, with a default picture if loading fails.
            ImageLoaderHelper.getInstance().GlideImageLoader(getActivity(), mCloudVideoInfo.getThumbUrl(), playWindowImg,
                    R.mipmap.public_pic_default16_9, mCloudVideoInfo.getDecCode(),
                    false);//加载缩略图，失败时显示默认图片
            //开始获取url
            getVideoUrl();
        }
        // Set outside the argument check, so seek drags are heard even when no record was passed.
        mediaPlayRecordSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initCamera() {
        //摄像头不为空说明已经初始化过了或者保持状态，无需再初始化
        if (mCamera == null) {
            // A scene value that matches neither case leaves mCamera null.
            switch (MediaPlayScene) {
                case PlayCloudMode: {//云录像
                    String url = mCloudVideoInfo.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        String domain = mCloudVideoInfo.getDomain();
                        String deviceId = mCloudVideoInfo.getDeviceId();
                        // With an empty URL no camera is built and mCamera stays null, so
                        // startPlayRecord will not start playback.
                        mCamera = new CloudCamera(url, domain, deviceId, true);
                        //云录像的Proto_Type参数
                        mCamera.setProtoType(0);
                    }
                    break;
                }
                case PlayHLSMode: {//HLS录像

                    if (mCloudVideoInfo != null && !TextUtils.isEmpty(mCloudVideoInfo.getUrl())) {
                        String url_hls = mCloudVideoInfo.getUrl();
                        // The domain is everything up to and including the last slash; for example
                        // "a/b/c.m3u8" gives "a/b/".
                        int end = url_hls.lastIndexOf("/");
                        String domain = url_hls.substring(0, end) + "/";//通过mCloudVideoInfo.getUrl()拼接得到domain
                        mCamera = new CloudCamera(url_hls, domain, "deviceID", false);
                        //HLS的Proto_Type参数
                        mCamera.setProtoType(1);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback on every pause, as a normal finish, so coming back shows the replay layer
        // rather than a frozen picture.
        stopPlayRecord(RECORD_STOP_FINISH);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the references are cleared, so no event handler runs against a
        // fragment being torn down.
        EventBus.getDefault().unregister(this);
        mCamera = null;
        mPlayerComponentApi = null;
        recordProgressDialog = null;
    }

    /**
     * 刚打开进来的时候，下载url地址，或者即将播放的时候直接使用缓存中的url
     */
    private void getVideoUrl() {
        // A known URL goes straight to building the camera. Playback itself starts only in
        // startPlayRecord, which runs from a tap on the replay image or the failure layer.
        if (mCloudVideoInfo != null && !TextUtils.isEmpty(mCloudVideoInfo.getUrl())) {//url不为空时，说明url已经获取成功，初始化摄像头
            initCamera();
        } else {
            //先从缓存中获取之前的url地址，没有则需要异步获取
            BaseVideoInfo videoInfo = RecordModuleCacheManager.getInstance().getVideoUrl(mCloudVideoInfo.getId());
            if (videoInfo != null) {
                switch (MediaPlayScene) {
                    case PlayCloudMode: {//云录像
                        // Cloud mode, like HLS, needs the URL itself; without it the URL is fetched.
                        if (TextUtils.isEmpty(videoInfo.getUrl())) {
                            asyncGetVideoUrl();
                        } else {
                            // Cloud mode copies the domain as well as the URL, because initCamera
                            // builds the cloud camera from both.
                            mCloudVideoInfo.setUrl(videoInfo.getUrl());
                            mCloudVideoInfo.setDomain(videoInfo.getDomain());
                            initCamera();
                        }
                        break;
                    }
                    case PlayHLSMode: {//HLS录像
                        if (TextUtils.isEmpty(videoInfo.getUrl())) {
                            asyncGetVideoUrl();
                        } else {
                            mCloudVideoInfo.setUrl(videoInfo.getUrl());
                            initCamera();
                        }
                        break;
                    }
                }

            } else {
                // Cache miss: the URL is requested from the server.
                asyncGetVideoUrl();
            }
        }
    }

    /**
     * 异步调用接口获取url
     */
    @SuppressLint("HandlerLeak")
    private void asyncGetVideoUrl() {
        // With no network only a toast is shown. Playback is not stopped and the failure layer is
        // not shown.
        if (!Utils.isNetworkAvailable(getContext())) {
            toast(R.string.common_net_connect);
        } else {
            showProgress(R.string.media_play_video_loading_url);
            // HLS mode gets back a bare URL string in msg.obj, while cloud mode gets a
            // BaseVideoInfo carrying both URL and domain.
            if (MediaPlayScene == PlayHLSMode) {
                //调用云端下载接口拿到url后再来调用播放接口
                RecordModuleProxy.getInstance().getRecordVideoUrl(mCloudVideoInfo, new XHandler() {

                    @Override
                    public void handleBusiness(Message msg) {
                        //如果已经离开了当前界面，就不再处理接口回调。
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            // Returning here also skips dismissProgress, because once the fragment
                            // is gone its views no longer matter.
                            return;
                        }
                        dismissProgress();
                        // Success with a URL builds the camera and returns early. An empty URL or
                        // an error code falls through to the failure layer.
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            String url = (String) msg.obj;
                            if (!TextUtils.isEmpty(url)) {
                                mCloudVideoInfo.setUrl(url);
                                initCamera();
                                return;
                            } else {
                                toast(R.string.common_load_fail);
                            }

                        } else {
                            // APICodeInfo maps the server's error code in msg.arg1 to a message,
                            // and falls back to the generic load-failure text.
                            toast(new APICodeInfo().get(msg.arg1, R.string.common_load_fail));
                        }
                        // Shows the failure layer, so a tap on it calls startPlayRecord and tries
                        // again.
                        stopPlayRecord(RECORD_STOP_FAILED);
                    }
                });
            } else if (MediaPlayScene == PlayCloudMode) {
                RecordModuleProxy.getInstance().asyncGetCloudVideoUrl(mCloudVideoInfo, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        //如果已经离开了当前界面，就不再处理接口回调。
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        dismissProgress();
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            BaseVideoInfo result = (BaseVideoInfo) msg.obj;
                            // A successful reply with an empty URL is treated as a failure, the
                            // same as an error code.
                            if (TextUtils.isEmpty(result.getUrl())) {
                                toast(R.string.common_load_fail);
                            } else {
                                mCloudVideoInfo.setUrl(result.getUrl());
                                mCloudVideoInfo.setDomain(result.getDomain());
                                initCamera();
                                return;
                            }

                        } else {
                            toast(new APICodeInfo().get(msg.arg1, R.string.common_load_fail));
                        }
                        stopPlayRecord(RECORD_STOP_FAILED);
                    }
                });
            }

        }
    }

    /**
     * 开始云录像播放
     * 因为播放远程数据，所以必须是异步的
     */
    private void startPlayRecord() {

        // With no URL yet, the code starts a new lookup and shows the failure layer straight away.
        // Once the URL has arrived, the user taps again to play.
        if (mCloudVideoInfo != null && TextUtils.isEmpty(mCloudVideoInfo.getUrl())) {
            //url为空时重新获取
            getVideoUrl();
            stopPlayRecord(RECORD_STOP_FAILED);
            return;
        }
        // The thumbnail and both overlays are hidden before play starts, so the player surface is
        // what shows.
        mediaPlayReplayLayout.setVisibility(View.GONE);
        mediaPlayFailedLayout.setVisibility(View.GONE);
        playWindowImg.setVisibility(View.GONE);
        playWindow.setVisibility(View.VISIBLE);
        // Type 2 matches neither stop constant, so the posted part of stopPlayRecord leaves the
        // replay and failure layers alone while the window is reset.
        if (isPlaying) {
            stopPlayRecord(2);// 停止播放
        }
        // Warns the user before streaming over mobile data. The isAdded check keeps getActivity
        // from being used on a detached fragment.
        if (isAdded() && Utils.isMobileNetworkConnected(getActivity())) {
            toast(R.string.common_use_mobile_net);
        }
        showProgress(R.string.media_play_video_loading_url);
        switch (MediaPlayScene) {
            case PlayCloudMode: //云录像
                String url = mCloudVideoInfo.getUrl();
                if (!TextUtils.isEmpty(url) && mCamera != null) {
                    // Cloud mode first removes any camera already in window 0 so the new one
                    // replaces it. The HLS branch goes straight to addCamera.
                    playWindow.removeCamera(0);
                    playWindow.addCamera(0, mCamera);// 为窗口0添加一个摄像头
                    playWindow.enablePTZ(0);//支持云台操作
                    playWindow.setMaxScale(0, 4);// 设置窗口0的最大缩放倍数
                    playWindow.playAsync(0);// 播放窗口0的录像
                    if (mHander != null) {
                        // Starts the speed ticker in run(). That method removes itself before
                        // reposting, so posting it again does not create a second chain.
                        mHander.post(this);
                    }
                }
                break;
            case PlayHLSMode: //HLS
                if (mCloudVideoInfo != null && !TextUtils.isEmpty(mCloudVideoInfo.getUrl()) && mCamera != null) {
                    playWindow.addCamera(0, mCamera);// 为窗口0添加一个摄像头
                    playWindow.enablePTZ(0);//支持云台操作
                    playWindow.setMaxScale(0, 4);// 设置窗口0的最大缩放倍数
                    playWindow.playAsync(0);// 播放窗口0的录像
                    if (mHander != null) {
                        mHander.post(this);
                    }
                }
                break;
        }

    }


    /**
     * call this method when handles to stop the playing action.
     *
     * @param type
     */
    private void stopPlayRecord(int type) {
        // Player calls run at once on the calling thread, while view changes are posted to
        // mHander. The type picks which overlay appears: RECORD_STOP_FAILED shows the failure
        // layer, RECORD_STOP_FINISH the replay layer, and any other value neither.
        isPlaying = false;
        if (playWindow != null) {
            // Audio, then the stream, then the camera list are cleared. startPlayRecord adds the
            // camera again on the next play.
            playWindow.stopAudio(0);
            playWindow.stopAsync(0);//停止播放时，windowIndex是要停止的窗口下标
            playWindow.clearCameras();//清空窗口摄像头列表
        }

        if (mHander != null) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    // The stop may come from a player callback after the fragment has left; the
                    // guard keeps the view code below from running then.
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        return;
                    }
                    playWindowImg.setVisibility(View.VISIBLE);
                    basicSurfaceParentView.setKeepScreenOn(false);//关闭屏幕常亮
                    if (type == RECORD_STOP_FAILED) {
                        mediaPlayReplayLayout.setVisibility(View.GONE);
                        mediaPlayFailedLayout.setVisibility(View.VISIBLE);
                    } else if (type == RECORD_STOP_FINISH) {
                        mediaPlayReplayLayout.setVisibility(View.VISIBLE);
                        mediaPlayFailedLayout.setVisibility(View.GONE);
                    }
                    // Tag true makes the next tap on the play icon a resume. The seek bar holding
                    // that icon is hidden at the same time.
                    mediaPlayRecordPlay.setTag(true);
                    mediaPlayRecordPlay.setImageResource(R.drawable.media_play_video_play);
                    mediaPlayRecordSeekBarView.setVisibility(View.GONE);
                    dismissProgress();
                }
            });
        }

    }

    // 点击后暂停录像
    public void pauseVideo() {
        // Does nothing unless a stream is playing. The tag flip makes the next tap resume.
        if (isPlaying) {
            if (playWindow != null)
                playWindow.pauseAsync(0);
            mediaPlayRecordPlay.setTag(true);
            mediaPlayRecordPlay.setImageResource(R.drawable.media_play_video_play);
        }
    }

    // 点击后重新播放录像
    public void resumeVideo() {
        // Like pauseVideo, only acts while a stream is playing. Tag false makes the next tap
        // pause.
        if (isPlaying) {
            if (playWindow != null)
                playWindow.resumeAsync(0);
            mediaPlayRecordPlay.setTag(false);
            mediaPlayRecordPlay.setImageResource(R.drawable.media_play_video_pause);
        }
    }

    protected void showProgress(int res) {
        mediaPlayRecordProgressText.setText(res);
        mediaPlayRecordProgressView.setVisibility(View.VISIBLE);
    }

    protected void dismissProgress() {
        // Clears the text as well as hiding the view, so a later showProgress starts empty apart
        // from its own message.
        mediaPlayRecordProgressText.setText((CharSequence) null);
        mediaPlayRecordProgressView.setVisibility(View.GONE);
    }

    /**
     * 3秒没有操作播放界面，则隐藏字眼的处理
     */
    public void rundissmissBysecond() {
        // Clearing any pending hide first means a call made two seconds into a countdown does not
        // hide the overlay one second later.
        runnaleDiss(View.VISIBLE);
        mHander.removeCallbacks(DissRunnable);
        mHander.postDelayed(DissRunnable, 3 * 1000);//可以使用handler倒计时

    }

    protected Runnable DissRunnable = new Runnable() {

        @Override
        public void run() {
            // Uses INVISIBLE, not GONE, so the overlay keeps its space in the layout while hidden.
            runnaleDiss(View.INVISIBLE);
        }
    };

    protected void runnaleDiss(int visiable) {
        mediaPlayRecordTopFloatingLayer.setVisibility(visiable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.media_play_record_basicSurfaceParentView: {
                // This case also runs for taps on the player, which MyWindowListener routes here.
                // A record id of 0 is sent when no record was passed.
                EventBus.getDefault().post(new ShowOrHideEvent(mCloudVideoInfo != null ? mCloudVideoInfo.getId() : 0));//3秒后控制字体显示的不可见
                mHander.removeCallbacks(DissRunnable);
                // Toggles the overlay. Only showing it starts a new three-second hide; hiding it
                // leaves no timer pending.
                if (mediaPlayRecordTopFloatingLayer.getVisibility() == View.INVISIBLE || mediaPlayRecordTopFloatingLayer.getVisibility() == View.GONE) {
                    runnaleDiss(View.VISIBLE);
                    mHander.postDelayed(DissRunnable, 3 * 1000);                    //3秒后隐藏
                } else {
                    runnaleDiss(View.INVISIBLE);
                }

                break;
            }
            case R.id.media_play_replay_img:
            case R.id.media_play_failed_view:
                // A retry from the replay image or the failure layer only starts when the network
                // is up; otherwise a toast is shown.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                } else {
                    startPlayRecord();
                }
                break;
            case R.id.media_play_record_play: {
                // The tag is read as the next action; see the field comment on
                // mediaPlayRecordPlay.
                boolean isPause = (Boolean) mediaPlayRecordPlay.getTag();
                if (isPause) {//播放
                    resumeVideo();

                } else {
                    pauseVideo();
                }
                break;
            }
            case R.id.mediaplay_online_record_download_progress_cancel: {
                // Stops the download, then deletes the partial file at mRecordFilePath. The file
                // work runs before the activity check, so it happens even while the activity is
                // finishing.
                getPlayerComponentApi().stopDownload(mRecordFilePath, 0);
                File file = new File(mRecordFilePath);
                if (file.exists()) {
                    file.delete();
                }
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                if (recordProgressDialog != null) {
                    recordProgressDialog.dismiss();
                }
                showToastWithImg(getString(R.string.media_play_record_download_failed), R.mipmap.mediaplay_icon_warning);
                break;
            }
        }
    }

    @Override
    public void run() {
        // Once the fragment is detached the ticker is not reposted, so the chain ends on its own.
        if (isAdded()) {
            long beforeTotle = 0;
            Object o = mediaPlayRecordSpeen.getTag();
            if (o != null) {
                beforeTotle = (Long) o;
            }
            // Current total stored as the baseline for the next tick.
            mediaPlayRecordSpeen.setTag(mTotalSpeen);
            // Speed is the amount received since the last tick divided by 1024, with up to two
            // decimals; for example 1536 gives "1.5" and 204800 gives "200".
            DecimalFormat d = new DecimalFormat("#.##");
            mediaPlayRecordSpeen.setText(getString(R.string.media_play_video_show_speen,
                    d.format((mTotalSpeen - beforeTotle) / 1024.0f)));
            mHander.removeCallbacks(this);//先移除当前的任务
            // Reposting every 1000 ms keeps the ticker going for as long as the fragment stays
            // added.
            mHander.postDelayed(this, 1000);//每秒刷新一次网速
        }
    }

    /**
     * 秒跳到播放。
     */
    private void seek(int index) {
        try {
            // Seeks window 0 to the given second count, and ignores any exception the seek throws.
            if (playWindow != null)
                playWindow.seekAsync(0, new Time(index));
        } catch (Exception e) {

        }

    }

    class MyPlayerListener extends BasePlayerEventListener {

        @Override
        public void onPlayerResult(int winIndex, int code, int type) {
            Log.d(TAG, "onPlayerResult[code:]" + code + "[type:]" + type);
            // Of the CloudStorageCode values, only download failed, download begin, seek success
            // and seek failed are handled. The rest fall through to default with no effect.
            switch (code) {
                case CloudStorageCode.HLS_DOWNLOAD_FAILD:
                    // Both failure codes end the same way: the spinner is removed and the failure
                    // layer is shown.
                    if (mHander != null) {
                        mHander.post(new Runnable() {

                            @Override
                            public void run() {
                                if (isAdded()) {
                                    dismissProgress();
                                    stopPlayRecord(RECORD_STOP_FAILED);
                                }
                            }
                        });
                    }
                    break;
                // Download start only removes the loading spinner; the play controls wait for
                // onStreamPlayed.
                case CloudStorageCode.HLS_DOWNLOAD_BEGIN:
                    if (mHander != null) {
                        mHander.post(new Runnable() {

                            @Override
                            public void run() {
                                if (isAdded()) {
                                    dismissProgress();
                                }
                            }
                        });
                    }
                    break;
                // A successful seek means playback goes on, so the icon is set to pause and the
                // tag to false.
                case CloudStorageCode.HLS_SEEK_SUCCESS:
                    if (mHander != null) {
                        mHander.post(new Runnable() {

                            @Override
                            public void run() {
                                if (isAdded()) {
                                    mediaPlayRecordPlay.setTag(false);
                                    mediaPlayRecordPlay.setImageResource(R.drawable.media_play_video_pause);
                                }
                            }
                        });
                    }
                    break;
                case CloudStorageCode.HLS_SEEK_FAILD:
                    if (mHander != null) {
                        mHander.post(new Runnable() {

                            @Override
                            public void run() {
                                if (isAdded()) {
                                    dismissProgress();
                                    stopPlayRecord(RECORD_STOP_FAILED);
                                }
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onReceiveData(int winIndex, int len) {
            // Runs on the player's thread. run() reads the total once a second to work out the
            // speed.
            mTotalSpeen += len;
        }

        @Override
        public void onNetworkDisconnected(int winIndex) {
            Log.d(TAG, "onNetworkDisconnected");
            // A lost connection is shown as a failure, so the failure layer offers a retry.
            if (mHander != null) {
                mHander.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            stopPlayRecord(RECORD_STOP_FAILED);
                        }
                    }
                });
            }
        }

        @Override
        public void onStreamPlayed(int winIndex) {
            Log.d(TAG, "onStreamPlayed");
            // Set both here and inside the posted block, so pause and resume work even before the
            // UI update has run.
            isPlaying = true;
            if (mHander != null) {
                mHander.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            if (playWindow != null) {
                                // Zoom and audio are only switched on once the stream is actually
                                // playing.
                                playWindow.enableEZoom(0);
                                playWindow.playAudio(0);
                            }
                            mediaPlayRecordPlay.setTag(false);
                            mediaPlayRecordPlay.setImageResource(R.drawable.media_play_video_pause);
                            mediaPlayRecordSeekBarView.setVisibility(View.VISIBLE);
                            isPlaying = true;
                            basicSurfaceParentView.setKeepScreenOn(true);//开始播放保持屏幕常亮
                            dismissProgress();
                        }
                    }
                });
            }
        }

        @Override
        public void onPlayFinished(int winIndex) {
            //云录像播放结束 重播
            if (mHander != null) {
                // A normal end shows the replay layer.
                mHander.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            stopPlayRecord(RECORD_STOP_FINISH);
                        }
                    }
                });
            }
        }

        @Override
        public void onPlayerTime(int winIndex, final Time time) {
            // Cloud times are absolute seconds, matched against the record's begin and end. HLS
            // times count from 0 within the file.
            long current = time.toSeconds();//得到当前以秒为单位的时间
            switch (MediaPlayScene) {
                case PlayCloudMode: {
                    Log.d(TAG, "Cloud current：" + current);
                    final String tag = "Cloud progress: ";
                    Log.d(TAG, "Cloud mDataInfo.recodedInfo.beginTime：" + mCloudVideoInfo.getBeginTime());
                    Log.d(TAG, "Cloud mDataInfo.recodedInfo.endTime：" + mCloudVideoInfo.getEndTime());
                    int startTime = (int) mCloudVideoInfo.getBeginTime();
                    // Worked example: begin 1000, end 1600 and current 1150 give max 600 and
                    // progress 150.
                    int max = (int) (mCloudVideoInfo.getEndTime() - startTime);
                    Log.d(TAG, "Cloud max：" + max);
                    mediaPlayRecordSeekBar.setMax(max);//云录像设置为最大长度
                    progress = (int) (current - startTime);//拿到当前的进度
                    if (current <= mCloudVideoInfo.getEndTime()) {
                        // Shown as minutes and seconds, with minutes wrapping at 60: progress 150
                        // gives "02:30", and 3725 gives "02:05".
                        int bm1 = (progress / 60) % 60;
                        int bs1 = progress % 60;
                        final String nowTime = String.format("%02d:%02d", bm1, bs1);
                        final int maxC1 =  max;
                        final String mTatolTimeCloud = String.format("%02d:%02d", (maxC1 / 60) % 60, maxC1 % 60);//总的播放时间
                        if (isAdded() && mHander != null) {
                            // The label strings are final copies, while progress is read from the
                            // field when the runnable runs.
                            mHander.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        mediaPlayRecordCurrentTime.setText(nowTime);
                                        mediaPlayRecordTotalTime.setText(mTatolTimeCloud);//总的播放时间
                                        Log.d(TAG, tag + progress);
                                        mediaPlayRecordSeekBar.setProgress(progress);
                                    }
                                }
                            });
                        }
                        if (current>mCloudVideoInfo.getEndTime()){
                            if (mHander != null) {
                                mHander.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (isAdded()) {
                                            stopPlayRecord(RECORD_STOP_FINISH);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
                case PlayHLSMode: {//HLS设置为文件长度
                    Log.d("23918", "HLS Progress：" + current);
                    // Same mm:ss form as cloud mode, taken straight from current because HLS time
                    // starts at 0.
                    int bm = (int) current / 60 % 60;
                    int bs = (int) current % 60;
                    final String mStartTime = String.format("%02d:%02d", bm, bs);//当前正在播放的
                    final int startTime = 0;
                    // In HLS mode the record's end time is used as the length. When it is 0, the
                    // length onFileTime reported is used instead.
                    final int max = (int) mCloudVideoInfo.getEndTime() - startTime;//时间差是总长度
                    Log.d(TAG, "int max1 = mDataInfo.recodedInfo.endTime  - startTime:"+max);
                    int max1 = max;
                    if (max1 == 0) {
                        max1= playFileTotalTime;
                    }
                    mediaPlayRecordSeekBar.setMax(max1);//进度条设置为总长度
                    Log.d(TAG, "PlayHLSMode max：" + max1);
                    progress = (int) (current - startTime);//当前进度
                    final int max1C = max1;
                    // For example, a length of 95 gives "01:35" as the total time.
                    final String mTatolTimeHLS = String.format("%02d:%02d", (max1C / 60) % 60, max1C % 60);//总的播放时间
                    if (isAdded() && mHander != null) {
                        mHander.post(new Runnable() {

                            @Override
                            public void run() {
                                if (isAdded()) {
                                    mediaPlayRecordCurrentTime.setText(mStartTime);//当前播放的时间
                                    mediaPlayRecordTotalTime.setText(mTatolTimeHLS);//总的播放时间
                                    mediaPlayRecordSeekBar.setProgress(progress);
                                }
                            }
                        });
                    }
                    break;
                }
            }
        }

        /**
         * 当播放精度在1：1时，回调一次
         */
        @Override
        public void onFileTime(int winIndex, final Time begineTime, Time endTime) {
            // Labels are mm:ss, with minutes wrapping at 60, built from the file's begin and end
            // times.
            int bm = (int) (begineTime.toSeconds() / 60) % 60;
            int bs = (int) begineTime.toSeconds() % 60;
            int em = (int) (endTime.toSeconds() / 60) % 60;
            int es = (int) endTime.toSeconds() % 60;
            final String mStartTime = String.format("%02d:%02d", bm, bs);
            final String mEndTime = String.format("%02d:%02d", em, es);
            Log.d(TAG, "mStartTime=" + mStartTime);
            Log.d(TAG, "mEndTime=" + mEndTime);
            // For example, begin 0 and end 95 give a file length of 95. That length is saved in
            // playFileTotalTime for HLS mode to fall back on.
            int max = (int) (endTime.toSeconds() - begineTime.toSeconds());//时间差是文件总长度
            playFileTotalTime = max;
            Log.d(TAG, "playFileTotalTime=" + playFileTotalTime);
            if (mHander != null) {
                mHander.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            // Resets the bar to the whole file with the thumb at the start, before
                            // the first progress callback arrives.
                            mediaPlayRecordSeekBar.setMax(playFileTotalTime);//设置为文件总长度
                            mediaPlayRecordSeekBar.setProgress(0);//把进度条设置为最小值
                            mediaPlayRecordCurrentTime.setText(mStartTime);//当前界面显示的播放进度
                            mediaPlayRecordTotalTime.setText(mEndTime);//文件总长度时间显示
                        }
                    }
                });
            }
        }
    }

    class MyWindowListener extends BaseWindowListener {
        @Override
        public void onWindowSelected(int nWinIndex) {
            // Any tap on the player window is handled like a tap on the surface parent, which
            // toggles the overlay and posts ShowOrHideEvent.
            onClick(basicSurfaceParentView);
        }

        @Override
        public void onPTZZoomEnd(int winIndex, IWindowListener.ZoomType zoomType) {
            super.onPTZZoomEnd(winIndex, zoomType);
        }
        /**
         * 屏蔽云台滑动翻页控件
         *
         * @param nWinIndex
         */
        @Override
        public boolean onTranslateBegin(int nWinIndex) {
            Log.d(TAG, "onTranslateBegin");
            InterceptTouchEvent interceptTouchEvent = new InterceptTouchEvent();
            // The subscriber is told to hold touches while a drag inside the picture is under way.
            // Returning true reports the start of the drag as handled.
            interceptTouchEvent.setToInterceptTouch(true);
            EventBus.getDefault().post(interceptTouchEvent);
            return true;
        }
        /**
         * 取消屏蔽云台滑动翻页控件
         *
         * @param nWinIndex
         */
        @Override
        public boolean onTranslateEnd(int nWinIndex) {
            Log.d(TAG, "onTranslateEnd");
            InterceptTouchEvent interceptTouchEvent = new InterceptTouchEvent();
            interceptTouchEvent.setToInterceptTouch(false);
            EventBus.getDefault().post(interceptTouchEvent);
            // Releases the hold, then returns whatever the base listener decides.
            return super.onTranslateEnd(nWinIndex);
        }
    }

    private class DownloadListener extends MediaPlayRecordDownLoadCallback {

        @Override
        public boolean isPlayAvailable(String urlStr) {
            // Download-only callback: it reports that no playable URL is offered.
            return false;
        }

        @Override
        public String getUrl(String downPath) {
            return null;
        }

        @Override
        public void downLoadSuccess() {
            Log.d(TAG, "downLoadSuccess");
            // 取消下载
            getPlayerComponentApi().stopDownload(mRecordFilePath, 0);
            if (mHander != null) {
                mHander.post(new Runnable() {

                    @Override
                    public void run() {
                        // Download callbacks can arrive after the user has left, so the dialog and
                        // toast are skipped then.
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        if (recordProgressDialog != null) {
                            recordProgressDialog.dismiss();
                        }
                        LogUtil.d(TAG,
                                "========> Show toast manually(云录像保存成功)");
                        showToastWithImg(getString(R.string.media_play_record_download_success), R.mipmap.mediaplay_icon_succeed);
                        // Asks the media scanner to index the new file as MP4, so it appears in
                        // the gallery.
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
                        // On failure the dialog closes and a warning toast shows. The file is not
                        // deleted here, unlike in the cancel button path.
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        if (recordProgressDialog != null) {
                            recordProgressDialog.dismiss();
                        }
                        LogUtil.d(TAG,
                                "========> Show toast manually(云录像保存失败)");
                        showToastWithImg(getString(R.string.media_play_record_download_failed), R.mipmap.mediaplay_icon_warning);
                    }
                });
            }
        }

        @Override
        public void downLoadProgress(long finishSize) {
            // Progress is only logged; the dialog shows an indeterminate state and no byte count.
            Log.d(TAG, "finishSize=" + finishSize);
        }

    }

    private PlayerComponentApi getPlayerComponentApi() {
        // Creates the instance lazily. After onDestroy sets it to null, the next call makes a new
        // one.
        if (mPlayerComponentApi == null) {
            mPlayerComponentApi = new PlayerComponentApi();
        }
        return mPlayerComponentApi;
    }

    /**
     * 下载云录像
     */
    public void startRecordDownload() {//开始下载文件
        if (mCloudVideoInfo == null) {
            Log.d(TAG, "mCloudVideoInfo is null!");
        } else {
            if (mCamera != null) {
                // A new DownloadListener is set for each download, so callbacks for this download
                // go to the current listener.
                getPlayerComponentApi().setWindowListener(new DownloadListener());
                // Saves to the gallery folder under a name built from the current date, with an
                // .mp4 ending.
                mRecordFilePath = Utils.getRecordPathInGallery() + "/" + Utils.getFileNameCurrentDate() + ".mp4";
                // Downloads from the camera's JSON description, so a camera must exist first.
                getPlayerComponentApi().startDownload(mCamera.toJsonString(), 0, mRecordFilePath, 1);
                // The dialog cannot be cancelled, so it only closes through its cancel button or a
                // success or failure callback.
                recordProgressDialog.show();
            } else {
                // With no camera yet, only the URL lookup runs and no download starts; a later
                // request is needed once mCamera exists.
                getVideoUrl();
            }
        }

    }

    private void createRecordProgressDialog() {
        // Inflated with no parent. The cancel icon is wired to this fragment's onClick, which
        // matches it by id.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.mediaplay_record_download_progress_view, null);
        ((LinearLayout) view.findViewById(R.id.mediaplay_online_record_download)).setBackgroundResource(R.mipmap.common_toast_bg);
        ((TextView) view.findViewById(R.id.mediaplay_online_record_download_progress_text)).setText(R.string.common_saving_image_to_album);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.mediaplay_online_record_download_progress_progress);
        ImageView cancel = (ImageView) view.findViewById(R.id.mediaplay_online_record_download_progress_cancel);
        cancel.setBackgroundResource(R.mipmap.mediaplay_record_download_close_icon);
        cancel.setOnClickListener(this);
        progressBar.setMinimumHeight(30);
        progressBar.setMinimumWidth(30);
        recordProgressDialog = new Dialog(getActivity(), R.style.custom_dialog);
        recordProgressDialog.setContentView(view);
        Window window = recordProgressDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL);
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
        // The back key does not close the dialog, so it only ends through the cancel button or a
        // download result.
        recordProgressDialog.setCancelable(false);
    }

    // 注册EventBus后，此Fragment可以接受到EventBus的事件Events
    public void onEventMainThread(@NonNull DownloadVideoEvent event) {
        LogUtil.d(TAG, "[onEventMainThread] " + event.toString());
        // Downloads only when the event's video id matches this record. Other fragments that
        // receive the same event ignore it.
        if (event != null && (mCloudVideoInfo != null) &&
                (event.getVideoId() == mCloudVideoInfo.getVideoId())) {
            // 触发此云录像的下载行为
            startRecordDownload();
        }
    }

    public void onEventMainThread(@NonNull MarginBottomEvent event) {
        if (mCloudVideoInfo != null && event.getVideoId() == mCloudVideoInfo.getId()) {
            LogUtil.d(TAG, "[onEventMainThread] " + event);
            // Only a positive length changes the margin; zero or negative keeps the current one.
            // The cast needs the seek bar view to sit in a RelativeLayout.
            if (event.getLengthInPx() > 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaPlayRecordSeekBarView.getLayoutParams();
                lp.bottomMargin = event.getLengthInPx();
                mediaPlayRecordSeekBarView.setLayoutParams(lp);
            }
        }
    }
}
