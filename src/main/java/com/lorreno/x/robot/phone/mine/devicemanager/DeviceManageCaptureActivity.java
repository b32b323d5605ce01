/*
 * Shows a device's live video, lets the user take one frame as the device cover, previews it, and
 * uploads it. onCreate reads the baby and device ids, sets up the play window and a 16:9 video
 * area, then starts live video. startPlayVideoOnline asks DeviceModuleProxy for a stream address
 * and plays it through an RTSPCamera in window 0. Player callbacks are posted to the main handler,
 * and a P2P failure falls back to RTSP. The isCaptured flag decides whether cancel or back returns
 * to live video or closes the screen, and a successful upload returns the image path as the
 * result.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telberen.utils.Base64;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.MusicTool;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;
import com.mm.Api.RTSPCamera;
import com.mm.uc.BasePlayerEventListener;
import com.mm.uc.BaseWindowListener;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 设备封面截图Activity
 */

public class DeviceManageCaptureActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Used only by the Log.d calls in the player listener; all other logging goes through LogUtil
     * with its own tag.
     */
    private final static String TAG = "26499" + DeviceManageCaptureActivity.class.getSimpleName();

    /**
     * Passed to stopPlayVideoOnline to hide the replay overlay instead of showing it; 0 shows it
     * with the network-failure text.
     */
    public static int MEDIA_MODE_FINISH = -1;
    private CommonTitle mCommonTitle;
    private PlayWindow mPlayWindow;
    private Context context;
    private long babyId;
    private String deviceId;
    private DeviceInfo deviceInfo;
    private FrameLayout mBasicSurfaceParentView;
    private ImageView mCapturePreviewImg;
    /** 截图预览后，重新抓拍 */
    private Button mReCaptureBtn;
    /** 截图预览后，上传封面 */
    private Button mUploadPicBtn;
    /** 封面抓拍触发按钮 */
    private Button mCaptureBtn;
    private RelativeLayout mPorgressView;
    private TextView mPorgressViewText;
    private RelativeLayout mMediaPlayReplayLayout;
    private TextView mMediaPlayReplayText;
    private ImageView mMediaPlayReplayImg;
    /** 封面抓拍提示 */
    private TextView mCaptureTip;
    /** 封面抓拍成功提示 */
    private TextView mCaptureSuccess;
    /** 重新抓拍、上传封面 按钮区域 */
    private LinearLayout mReCaptureView;

    /** 视频正在播*/
    private boolean isPlaying = false;
    /** 图片-上传***/
    private String mImageFilePath;
    /** 是否已经抓拍 */
    private boolean isCaptured = false;

    /** 视频播放监听 **/
    protected BasePlayerEventListener mBasePlayerEventListener;
    /** 视频播放窗口监听 ***/
    protected BaseWindowListener mBaseWindowListener;
    /***音效**/
    protected MusicTool	mMusicTool;

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on that thread, including those from player callbacks.
     */
    protected Handler mHander = new Handler();

    /**
     * Starts as P2P; onPlayerResult switches it to RTSP on codes 1 and 99, and only the recapture
     * button sets it back to P2P.
     */
    private DeviceModuleImpl.StreamType streamType = DeviceModuleImpl.StreamType.P2P;

    /**
     * initView must run before initData because setPlayWindow and setSurfaceParentView use the
     * views it finds, and playback needs the deviceInfo that initData looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manage_activity_device_capture);
        context = this;
        initView();
        initData();
        startPlayVideoOnline(R.string.media_play_video_loading_url);
    }

    private void initView(){

        initTitle();
        initProgressView();
        initReplayView();


        mPlayWindow = (PlayWindow) findViewById(R.id.device_manage_capture_window);
        mBasicSurfaceParentView = (FrameLayout)findViewById(R.id.device_manage_capture_basicSurfaceParentView);
        mCapturePreviewImg = (ImageView)findViewById(R.id.device_manage_capture_window_img);

        mCaptureBtn = (Button)findViewById(R.id.device_manage_capture);
        mReCaptureView = (LinearLayout)findViewById(R.id.device_manage_recapture_view);
        mReCaptureBtn = (Button)findViewById(R.id.device_manage_recapture);
        mUploadPicBtn = (Button)findViewById(R.id.device_manage_upload);

        mCaptureTip = (TextView)findViewById(R.id.device_manage_tip);
        mCaptureSuccess = (TextView)findViewById(R.id.device_manage_success);

        mCaptureBtn.setOnClickListener(this);
        mReCaptureBtn.setOnClickListener(this);
        mUploadPicBtn.setOnClickListener(this);
    }

    private void initTitle(){
        mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mCommonTitle.setCommonTitleText(getString(R.string.devicemanager_capture_title));
        mCommonTitle.setCommonTitleTextColor(getResources().getColor(R.color.common_title_text_black));
        mCommonTitle.setLeftText(R.string.common_cancel,getResources().getColor(R.color.common_title_text_red));
        // Cancel follows the same rule as onBackPressed: after a capture it goes back to live
        // video instead of closing the screen.
        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id){
                    case CommonTitle.LEFT_ID:
                        if (isCaptured){
                            startPlayVideoOnline(R.string.media_play_video_loading_url);
                            return;
                        }
                        finish();
                        break;
                }
            }
        });
    }

    private void initProgressView(){
        mPorgressView = (RelativeLayout)findViewById(R.id.device_manage_capture_progress);
        mPorgressViewText = (TextView)findViewById(R.id.device_manage_capture_progress_text);
    }
    private void initReplayView(){
        mMediaPlayReplayLayout = (RelativeLayout)findViewById(R.id.device_manage_capture_replay_view);
        mMediaPlayReplayImg = (ImageView)findViewById(R.id.device_manage_capture_replay_img);
        mMediaPlayReplayText = (TextView)findViewById(R.id.exceptionTip);
        mMediaPlayReplayLayout.setOnClickListener(this);
    }

    private void initData(){
        // Without these extras babyId is 0 and deviceId is null, and both are passed as they are
        // to the device lookup.
        babyId = getIntent().getLongExtra("babyId",0);
        deviceId = getIntent().getStringExtra("deviceId");

        deviceInfo = DeviceModuleProxy.getInstance().getDeviceInfo(babyId,deviceId);

        initMusicTools();
        setPlayWindow();
        setSurfaceParentView();
    }

    private void initMusicTools(){
        mMusicTool =new MusicTool(context);
        // The shutter sound is stored at index 0, which is the index doCapture plays.
        mMusicTool.SetRes(0, R.raw.capture);
    }

    private void setPlayWindow(){
        // The rest of the class only uses window index 0 of this play window.
        mPlayWindow.init(1, 1, 0x1);
        mPlayWindow.setBitRateShowFlag(false);
        mPlayWindow.setRecordBarShowFlag(false);
        mPlayWindow.setFreezeMode(true);

        mBaseWindowListener = new MyWindowListener();
        mBasePlayerEventListener = new MyPlayerListener();

        mPlayWindow.setWindowListener(mBaseWindowListener);
        mPlayWindow.setPlayerEventListener(mBasePlayerEventListener);
    }

    private void setSurfaceParentView(){
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels;
        // Keeps a 16:9 area using integer division; for example, a screen 1080 pixels wide gives
        // (1080 * 9) / 16 = 607 pixels of height.
        int mScreenHeight = (mScreenWidth * 9) / 16;
        ViewGroup.LayoutParams mLayoutParams = mBasicSurfaceParentView.getLayoutParams();
        mLayoutParams.width = mScreenWidth;

        mLayoutParams.height = mScreenHeight;
        mBasicSurfaceParentView.setLayoutParams(mLayoutParams);
    }

    /**
     * Resets the capture state first, so the preview and the recapture row are hidden and the
     * capture button shows again. The progress view stays up until onStreamPlayed or
     * stopPlayVideoOnline dismisses it.
     */
    private void startPlayVideoOnline(int res) {
        mPlayWindow.setVisibility(View.VISIBLE);
        setCapturingStat(false);
        if (Utils.isMobileNetworkConnected(context)) {
            toast(R.string.common_use_mobile_net);
        }
        showProgress(res);
        LogUtil.d("50339", " startPlayVideoOnline streamType : " + streamType);
        DeviceModuleProxy.getInstance().AsynGetRealtimeVideo(0, deviceInfo.getBabyId(), deviceInfo.getDeviceId(), streamType, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Drops results that arrive after the activity has begun finishing, so no views
                // are touched or cameras added then.
                if (!isFinishing()) {
                    LogUtil.d("50339","DeviceManageCaptureActivity startPlayVideoOnline handleBusiness msg.what : "+ msg.what);
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        String rtspAddress = msg.obj.toString();
                        LogUtil.d("50339","DeviceManageCaptureActivity startPlayVideoOnline handleBusiness rtspAddress : "+ rtspAddress);
                        if (!TextUtils.isEmpty(rtspAddress)) {
                            RTSPCamera camera = new RTSPCamera();
                            camera.setRtspURL(rtspAddress);
                            // The stream is marked encrypted, and the device id is passed as its
                            // PSK.
                            camera.setEncrypt(true);
                            camera.setPlayBack(false);
                            camera.setPsk(deviceInfo.deviceId);
                            // Removing the camera first means a retry or a recapture replaces
                            // whatever camera was in window 0 before.
                            mPlayWindow.removeCamera(0);
                            mPlayWindow.addCamera(0, camera);
                            mPlayWindow.playAsync(0);
                        }
                    } else {
                        // The failure code in arg1 is turned into a message, and stopping with 0
                        // shows the replay overlay with the network-failure text.
                        toast(new APICodeInfo().get(msg.arg1));
                        stopPlayVideoOnline(0);
                    }
                }
            }
        });

    }

    /**
     * Stops and clears the cameras at once but posts the UI changes. Code 0 shows the overlay with
     * the network-failure text and MEDIA_MODE_FINISH hides it. Any other value, such as 2 from
     * onPlayerResult, shows the overlay with its current text and logs the value. In each case the
     * progress view is dismissed, unless the activity is finishing.
     */
    private void stopPlayVideoOnline(final int res) {
        isPlaying = false;
        if (mPlayWindow != null) {
            mPlayWindow.stopAsync(0);
            mPlayWindow.clearCameras();
        }
        if (mHander != null) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        mMediaPlayReplayLayout.setVisibility(View.VISIBLE);
                        if (res == 0) {
                            mMediaPlayReplayText.setText(R.string.net_fail);
                        } else if (res == MEDIA_MODE_FINISH){
                            mMediaPlayReplayLayout.setVisibility(View.GONE);
                        } else {
                            LogUtil.d("50339", " stopPlayVideoOnline unknown res : " + res);
                        }
                        dismissProgress();
                    }
                }
            });
        }
    }

    protected void doCapture() {
        // Cleared first, so a capture that fails early leaves no path from an earlier capture.
        mImageFilePath = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            toast(R.string.media_play_capture_no_sdcard);
            return;
        }
        // A mounted card that fails this check gets the card-full message instead.
        if (Utils.checkSDCard()) {
            mImageFilePath = Utils.getCapturePath(context, "Capture",deviceId);
            int ret = mPlayWindow.snapShot(0, mImageFilePath);
            // Only a return of 1 counts as success; any other value leaves the live video running
            // with nothing shown to the user.
            if (ret == 1) {
                mMusicTool.playSound(0, 0);
                ImageLoaderHelper.getInstance().GlideImageLoader(this, "file://" + mImageFilePath,mCapturePreviewImg, 0, null,true);
                setCapturingStat(true);
                mCommonTitle.setCommonTitleText(getString(R.string.devicemanager_set_cover_title));
                // MEDIA_MODE_FINISH keeps the replay overlay hidden, so the frozen preview stays
                // on screen after the stream stops.
                stopPlayVideoOnline(MEDIA_MODE_FINISH);
            }
        } else {
            toast(R.string.media_play_capture_sdcard_is_full_capture);
        }
    }

    protected void showProgress(final int tipTextId) {
        mPorgressViewText.setText(tipTextId);
        mPorgressView.setVisibility(View.VISIBLE);
    }

    protected void dismissProgress() {
        mPorgressViewText.setText(null);
        mPorgressView.setVisibility(View.GONE);
    }

    /**
     * Switches between two layouts: captured shows the preview and the recapture/upload row, while
     * not captured shows the tip and the capture button. The success text is hidden in both cases.
     */
    private void setCapturingStat(boolean isCaptured){
        this.isCaptured = isCaptured;
        if (isCaptured){
            mCaptureTip.setVisibility(View.GONE);
            mCaptureSuccess.setVisibility(View.GONE);
            mCapturePreviewImg.setVisibility(View.VISIBLE);

            mCaptureBtn.setVisibility(View.GONE);
            mReCaptureView.setVisibility(View.VISIBLE);
        }else{
            mCaptureTip.setVisibility(View.VISIBLE);
            mCaptureSuccess.setVisibility(View.GONE);
            mCapturePreviewImg.setVisibility(View.GONE);

            mCaptureBtn.setVisibility(View.VISIBLE);
            mReCaptureView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the whole file in chunks of 1024 bytes; for example, a 2500-byte file is read as 1024,
     * 1024 and 452 bytes. It returns null if the file is missing or a read fails, after printing
     * the exception.
     */
    public static byte[] File2byte(String filePath)
    {
        byte[] buffer = null;
        try
        {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1)
            {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return buffer;
    }

    @Override
    public void onClick(View view) {
        // Every branch ignores fast repeat clicks and checks that a network is available, showing
        // the network message if not.
        switch (view.getId()){
            case R.id.device_manage_capture_replay_view:
                if (!Utils.isFastDoubleClick()) {
                    if (Utils.isNetworkAvailable(context)) {
                        mMediaPlayReplayLayout.setVisibility(View.GONE);
                        // The overlay is hidden here because startPlayVideoOnline does not hide it
                        // itself.
                        startPlayVideoOnline(R.string.media_play_video_loading_url);
                    } else {
                        toast(R.string.common_net_connect);
                    }
                }
                break;
            case R.id.device_manage_capture:
                if (!Utils.isFastDoubleClick()) {
                    if (Utils.isNetworkAvailable(context)) {
                        doCapture();
                    } else {
                        toast(R.string.common_net_connect);
                    }
                }
                break;
            case R.id.device_manage_recapture:
                if (!Utils.isFastDoubleClick()) {
                    if (Utils.isNetworkAvailable(context)) {
                        // Sets the stream back to P2P, so a new capture attempt tries P2P first
                        // even after an earlier fallback to RTSP.
                        streamType = DeviceModuleImpl.StreamType.P2P;
                        startPlayVideoOnline(R.string.media_play_video_loading_url);
                    } else {
                        toast(R.string.common_net_connect);
                    }
                }
                break;
            case R.id.device_manage_upload:
                if (!Utils.isFastDoubleClick()) {
                    if (Utils.isNetworkAvailable(context)) {
                        showLoading();
                        // Sends the captured file as Base64 with the type "jpeg" for this device
                        // id; the file is read on the calling thread before the request starts.
                        DeviceModuleProxy.getInstance().AsynUploadDeviceCoverPicture("jpeg","", Base64.encode(File2byte(mImageFilePath)), deviceId, new XHandler() {
                            @Override
                            public void handleBusiness(Message msg) {
                                // Loading is dismissed before the result is checked, so it is
                                // hidden after both success and failure.
                                dissmissLoading();
                                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                    toast(R.string.devicemanager_capture_upload_success);
                                    Intent intent = new Intent();
                                    // The caller gets the local file path under "deviceCoverPath"
                                    // together with RESULT_OK; after a failure the preview stays
                                    // up so the user can upload again.
                                    intent.putExtra("deviceCoverPath",mImageFilePath);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                } else {
                                    toast(R.string.devicemanager_capture_upload_failed);
                                }
                            }
                        });
                    } else {
                        toast(R.string.common_net_connect);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving by back or cancel ends the live video and releases the play window and the sound.
        stopPlayVideoOnline(MEDIA_MODE_FINISH);
        // Runs after the stop. The UI runnable the stop posts does nothing here because
        // isFinishing is already true.
        mPlayWindow.uninit();
        mMusicTool.clear();
        context = null;
    }

    @Override
    public void onBackPressed() {
        // While a preview is shown, back starts live video again instead of closing the screen.
        if (isCaptured){
            startPlayVideoOnline(R.string.media_play_video_loading_url);
            return;
        }
        finish();
    }

    /**
     * Player callbacks only post work to mHander, so every change to views or playback state
     * happens on the main thread.
     */
    class MyPlayerListener extends BasePlayerEventListener {

        @Override
        public void onNetworkDisconnected(int winIndex) {
            Log.d(TAG, "onNetworkDisconnected");
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        stopPlayVideoOnline(0);
                    }
                });
            }
        }

        @Override
        public void onStreamPlayed(int winIndex) {
            Log.d(TAG, "onStreamPlayed");
            LogUtil.d("50339","DeviceManageCaptureActivity onStreamPlayed winIndex : "+winIndex);
            // isPlaying is set at once on the callback's thread and again on the main thread,
            // where e-zoom is enabled and the progress view and overlay are hidden.
            isPlaying = true;
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()) {
                            if (mPlayWindow != null) {
                                mPlayWindow.enableEZoom(0);
                            }
                            isPlaying = true;
                            dismissProgress();
                            mMediaPlayReplayLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void onPlayerResult(int winIndex, final int code, final int resultSource) {
            LogUtil.d("50339", "DeviceManageCaptureActivity onPlayerResult add handler post winIndex : " + winIndex + " code : " + code + " resultSource : " +resultSource);
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (code) {

                            case 1:                // P2P 播放失败时改用 RTSP 重试
                                stopPlayVideoOnline(2);
                                if (streamType == DeviceModuleImpl.StreamType.P2P){
                                    streamType = DeviceModuleImpl.StreamType.RTSP;
                                    startPlayVideoOnline(R.string.media_play_video_loading_url);
                                }else {
                                    stopPlayVideoOnline(0);
                                }
                                break;

                            case 99:
                                streamType = DeviceModuleImpl.StreamType.RTSP;
                                startPlayVideoOnline(R.string.media_play_video_loading_url);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * onWindowSelected does nothing, onPTZZoomEnd only calls the base version, and
     * onTranslateBegin returns true for every window.
     */
    class MyWindowListener extends BaseWindowListener {

        @Override
        public void onWindowSelected(int nWinIndex) {

        }

        @Override
        public void onPTZZoomEnd(int winIndex, IWindowListener.ZoomType zoomType) {
            super.onPTZZoomEnd(winIndex, zoomType);
        }

        @Override
        public boolean onTranslateBegin(int nWinIndex) {

            return true;
        }
    }
}
