/*
 * Runs a full-screen camera screen that takes one photo or records one video clip, shows it back,
 * and returns the chosen file to the caller as a MediaInfo result. The launching intent sets the
 * mode and the maximum clip length. openCamera configures the legacy Camera for preview, and
 * prepareVideoRecorder hands that camera to a MediaRecorder. A RecordCountDownTimer updates the
 * elapsed-seconds label and stops recording at the limit. A saved photo is shown in place behind
 * two animated confirm/discard buttons, while a finished clip goes to ViewVideoActivity, whose
 * result decides whether it is returned or deleted. The camera, recorder, save path, recording
 * status and last device orientation are fields shared by all these steps, and the mode and camera
 * switches release the recorder and the old camera before reopening.
 */
package com.lorreno.x.robot.phone.activity.joinactivity.photoandvideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.CameraProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MediaInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget.ViewVideoActivity;
import com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget.ViewVideoInfo;
import com.lorreno.x.robot.phone.activity.util.MediaFileUtil;
import com.lorreno.x.robot.phone.activity.view.PhotoVideoTabView;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.videomessage.camera.AutoFitSurfaceView;
import com.lorreno.x.robot.phone.videomessage.camera.CameraHelper;
import com.lorreno.x.robot.phone.videomessage.filecache.VideoMsgCacheUtil;
import com.lorreno.x.ui.widget.video.FullScreenVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered as click listener for the cancel, switch-camera, discard and confirm views, while the
 * photo/video tab view drives capture through onMediaPickerListener.
 */
public class PhotoAndVideoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "50339-" + PhotoAndVideoActivity.class.getSimpleName();

    /**
     * Extra key under which a MediaInfo is put in the result intent, which is always sent with
     * RESULT_MEDIAINFO_CODE.
     */
    public static final String RESULT_KEY_MEDIAINFO = "result_key_mediainfo";

    /**
     * Intent extra read in handleReceivedIntent. A missing or non-positive value closes the
     * activity, 1 starts in photo mode, 2 in video mode, and any other positive value falls back
     * to photo mode.
     */
    public static final String EXTRA_KEY_RECORD_TYPE = "extra_key_record_type";

    /**
     * Intent extra giving the longest clip in milliseconds. It sizes both the countdown timer and
     * MediaRecorder.setMaxDuration, and defaults to RECORD_TIME_MAX.
     */
    public static final String EXTRA_KEY_RECORD_TIME = "extra_key_record_time";

    //没有录制
    public static final int NOT_RECORD = 0;
    //录制中
    public static final int IS_RECORDING = 1;
    //录制结束
    public static final int RECORDED = 2;
    //录制压缩中
    public static final int COMPRESSING = 8;
    //录制预览status
    public static final int PREVIEWING = 9;
    //录制取消状态
    public static final int RECORDING_CANCELED = -2;
    //录制失败状态
    public static final int RECORDING_FAILED = -3;

    //自动拍照模式
    public static final int RECORD_TYPE_IMAGE = 1;
    //自动录像模式
    public static final int RECORD_TYPE_VIDEO = 2;
    //混合模式
    public static final int RECORD_TYPE_MIX = 3;

    //请求拍照或录制
    public static final int REQUEST_MEDIAINFO_CODE = 7;
    //返回拍照或录制结果
    public static final int RESULT_MEDIAINFO_CODE = 8;

    /**
     * Default maximum clip length in milliseconds, that is 60 seconds.
     */
    public static final int RECORD_TIME_MAX = 60000;
    public static final int RECORD_TIME_MIN = 5000;

    /**
     * Values of recordingType, the mode currently shown; recordType keeps the raw mode requested
     * by the intent.
     */
    public static final int RECORDING_IMAGE = 1;
    public static final int RECORDING_VIDEO = 2;

    /**
     * Switched by the tab listener. It decides whether confirm returns a photo directly or opens
     * the video viewer, and what the end of the button animation reveals.
     */
    private int recordingType = RECORDING_IMAGE;

    /**
     * Null whenever no camera is held; releaseCamera always resets it, and onResume uses null to
     * choose between reopening the camera and only restarting its preview.
     */
    private Camera mCamera = null;
    private CameraHelper mCameraHelper = new CameraHelper();
    /**
     * 图片标准清晰度(横向像素值)
     */
    private static final int PICTURE_STANDARD_W = 1920;

    /**
     * 图片标准清晰度(竖向像素值)
     */
    private static final int PICTURE_STANDARD_H = 1080;

    //默认打开前置摄像头
    private int whichCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Raw mode from the intent, passed unchanged to the tab view in initData.
     */
    private int recordType;
    private int recordMaxTime;

    private TextView cancel;
    private PhotoVideoTabView photoVideoTabView;
    private RelativeLayout photoVideoTopMenu;
    /**
     * Recording state using the status constants above. startRecord proceeds only from NOT_RECORD
     * or a negative cancelled/failed value, and only IS_RECORDING lets the stop button, the
     * timer's onFinish and quit stop the recorder.
     */
    public volatile int mStatus = NOT_RECORD;

    private ImageView switchCamera;
    private AutoFitSurfaceView autoFitSurfaceView;
    private MediaRecorder mMediaRecorder;
    /**
     * Path of the latest photo or clip, overwritten on each capture and used for playback, for
     * deletion on discard and in the returned MediaInfo.
     */
    private String mMediaFileSavePath;

    private RelativeLayout recordMediaFrame;

    private RelativeLayout viewMediaFrame;

    private FullScreenVideoView fullScreenVideoView;
    private TextView videoLength;
    private ImageView viewImage;
    private ImageView unselect;
    private TextView recordTime;
    private ImageView select;
    private MediaFileUtil mediaFileUtil;

    /**
     * True while ViewVideoActivity is showing the recorded clip, so onStop keeps this activity
     * alive to receive its result; set back to false when the clip is rejected.
     */
    private AtomicBoolean isScanVideo = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_and_video_activity);
        // The intent must be read before initData, which sizes the countdown timer from
        // recordMaxTime and hands recordType to the tab view.
        handleReceivedIntent();
        initView();
        initData();
    }

    /**
     * handle intent
     */
    private void handleReceivedIntent() {
        // Example: record type 2 with time 30000 gives video mode with a 30 s limit; without a
        // record type extra the default -1 leads to finish().
        Intent intent = getIntent();
        LogUtil.d(TAG, "handleReceivedIntent intent : " + intent);
        if (intent != null) {
            recordType = intent.getIntExtra(EXTRA_KEY_RECORD_TYPE, -1);
            recordMaxTime = intent.getIntExtra(EXTRA_KEY_RECORD_TIME, RECORD_TIME_MAX);
            LogUtil.d(TAG, " handleReceivedIntent recordType : " + recordType);
            if (recordType > 0) {
                switch (recordType) {
                    case RECORD_TYPE_IMAGE:
                        recordingType = RECORDING_IMAGE;
                        break;
                    case RECORD_TYPE_VIDEO:
                        recordingType = RECORDING_VIDEO;
                        break;
                    default:
                        recordingType = RECORDING_IMAGE;
                        break;
                }
            } else {
                // finish() only schedules the close, so onCreate still runs initView and initData;
                // openCamera later sees isFinishing() and opens nothing.
                finish();
            }
        }
    }

    private void initView() {
        LogUtil.d(TAG, " initView ");
        cancel = (TextView) findViewById(R.id.cancel);
        switchCamera = (ImageView) findViewById(R.id.switchCamera);
        photoVideoTabView = (PhotoVideoTabView) findViewById(R.id.photoVideoTabView);
        autoFitSurfaceView = (AutoFitSurfaceView) findViewById(R.id.surfaceView);
        photoVideoTopMenu = (RelativeLayout) findViewById(R.id.photoVideoTopMenu);
        recordMediaFrame = (RelativeLayout) findViewById(R.id.recordMediaFrame);
        viewMediaFrame = (RelativeLayout) findViewById(R.id.viewMediaFrame);
        fullScreenVideoView = (FullScreenVideoView) findViewById(R.id.fullScreenVideoView);
        videoLength = (TextView) findViewById(R.id.videoLength);
        viewImage = (ImageView) findViewById(R.id.viewImage);
        unselect = (ImageView) findViewById(R.id.unselect);
        recordTime = (TextView) findViewById(R.id.recordTime);
        select = (ImageView) findViewById(R.id.select);
        // Maps the raw device angle to the rotation later given to Parameters.setRotation and
        // setOrientationHint, in the values used for the front camera; back-camera callers swap 90
        // and 270.
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Buckets: above 325 or up to 45 give 270, 46 to 135 give 180, 136 to 224 give 90,
                // and 225 to 325 give 0. The listener's -1 for a flat device also falls in the
                // first bucket, and a phone held upright, reporting about 0, stores 270.
                if ((orientation > 325 || orientation <= 45)) {
                    orientations = 270;
                } else {
                    if (orientation > 45 && orientation <= 135) {
                        orientations = 180;
                    } else if (orientation > 135 && orientation < 225) {
                        orientations = 90;
                    } else  {
                        orientations = 0;
                    }
                }
            }
        };
    }

    /**
     * Milliseconds left as of the last timer tick; onStopCaptureVideo subtracts it from
     * recordMaxTime to find how long the clip has run.
     */
    private int remainTime;

    private void initData() {
        LogUtil.d(TAG, "initData");
        // Ticks every 50 ms over the whole allowed length. The timer is created once; startRecord
        // starts it for each clip and stopRecord cancels it.
        recordCountDownTimer = new RecordCountDownTimer(recordMaxTime, 50);
        photoVideoTabView.setRecordType(recordType);
        photoVideoTabView.setOnMediaPickListener(onMediaPickerListener);
        unselect.setOnClickListener(this);
        select.setOnClickListener(this);
        cancel.setOnClickListener(this);
        switchCamera.setOnClickListener(this);
        mediaFileUtil = MediaFileUtil.getInstance(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
        // onStop releases the camera through quit, so after coming back from another screen
        // mCamera is null and the camera is opened and configured again; otherwise only the
        // preview stopped in onPause is restarted.
        if (mCamera == null) {
            if (openCamera()) {
                initCameraPreview();
            }
        } else {
            mCamera.startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "[onPause]");
        // Only the preview is stopped here; the camera object stays open until onStop, surface
        // destruction or a capture path releases it.
        if (mCamera != null) {
            stopCameraPreview();
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "[onStop] isScanVideo : " + isScanVideo.get());
        // Any running recording is cancelled and both recorder and camera are released while the
        // screen is hidden.
        quit();
        // The activity survives a stop only while the video viewer it launched is on top, so
        // onActivityResult can still receive the choice; any other stop ends it.
        if (!isScanVideo.get()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "[onBackPressed]");
        // Releasing before super ensures the recorder is stopped and the camera freed; the
        // activity then finishes without setting a result here.
        quit();
        super.onBackPressed();
    }

    /**
     * 打开默认相机设备
     * @return
     */
    @SuppressLint(value = "NewApi")
    private boolean openCamera() {
        // Returns true only when a camera was opened and fully configured. Every false path except
        // the isFinishing check also toasts and calls finish(), and callers run initCameraPreview
        // only on true.
        LogUtil.i(TAG, "openCamera mCamera ："+ mCamera);
        if (isFinishing()) {
            return false;
        }
        if (!mCameraHelper.checkCameraHardware(getApplicationContext())
                || Camera.getNumberOfCameras() <= 0) {
            LogUtil.e(TAG, "Not found any camera hardware!!");
            toast(R.string.video_msg_camera_not_found);
            finish();
            return false;
        }
        // The switch button is shown only when both a front and a back camera exist.
        boolean hasDoubleCamera = mCameraHelper.hasFrontFacingCamera() && mCameraHelper.hasBackFacingCamera();
        switchCamera.setVisibility(hasDoubleCamera ? View.VISIBLE : View.GONE);
        try {
            // Tries the requested facing first and falls back to the other, updating whichCamera
            // so the rotation math and profile lookup use the camera actually opened. If neither
            // facing yields a camera, mCamera stays null and control reaches the final failure
            // block.
            if (mCamera == null) {
                if (whichCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    if (mCameraHelper.checkCameraFacing(whichCamera)) {
                        mCamera = mCameraHelper.getDefaultBackFacingCameraInstance();
                    } else {
                        LogUtil.d(TAG, "No back camera, try front one");
                        whichCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
                        if (mCameraHelper.checkCameraFacing(whichCamera)) {
                            mCamera = mCameraHelper.getDefaultFrontFacingCameraInstance();
                        }
                    }
                } else {
                    if (mCameraHelper.checkCameraFacing(whichCamera)) {
                        mCamera = mCameraHelper.getDefaultFrontFacingCameraInstance();
                    } else {
                        LogUtil.d(TAG, "No front camera, try back one");
                        whichCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
                        if (mCameraHelper.checkCameraFacing(whichCamera)) {
                            mCamera = mCameraHelper.getDefaultBackFacingCameraInstance();
                        }
                    }
                }
            }
            if (mCamera != null) {
                Camera.Parameters mCameraParams = mCamera.getParameters();
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                LogUtil.i(TAG, "rotation: " + rotation);

                // 横屏标志位
                boolean isLandscape = false;
                int degress = 0;
                // degress is the display rotation in degrees; the two landscape rotations also set
                // isLandscape, which swaps width and height when choosing the preview size and the
                // view's aspect ratio.
                switch (rotation) {
                    case Surface.ROTATION_0:
                        // 竖屏
                        degress = 0;
                        isLandscape = false;
                        break;

                    case Surface.ROTATION_90:
                        // 横屏 头在右边
                        degress = 90;
                        isLandscape = true;
                        break;
                    case Surface.ROTATION_180:
                        // 竖屏
                        degress = 180;
                        isLandscape = false;
                        break;
                    case Surface.ROTATION_270:
                        // 横屏 头在左边
                        degress = 270;
                        isLandscape = true;
                        break;
                    default:
                        break;
                }
                //计算正确的preview角度
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(whichCamera, info);
                int rotateDegree;
                // Example: a front sensor mounted at 270 on an unrotated display gives (270 + 0) %
                // 360 = 270, then (360 - 270) % 360 = 90; a back sensor at 90 gives (90 - 0 + 360)
                // % 360 = 90.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    rotateDegree = (info.orientation + degress) % 360;
                    rotateDegree = (360 - rotateDegree) % 360;  // compensate the mirror
                } else { // back-facing
                    rotateDegree = (info.orientation - degress + 360) % 360;
                }
                mCamera.setDisplayOrientation(rotateDegree);
                LogUtil.i(TAG, "rotateDegree: " + rotateDegree);

                // 设置图片格式为JPEG
                mCameraParams.setPictureFormat(PixelFormat.JPEG);

                //取得预览支持的大小尺寸
                List<Camera.Size> supportPreviewSizes = mCameraHelper.getCameraSupportedPreviewSizes(mCamera);
                // Raw display size in pixels; the helper is asked for a large supported preview
                // size near a 16:9 ratio for this screen.
                int w = getWindowManager().getDefaultDisplay().getWidth();
                int h = getWindowManager().getDefaultDisplay().getHeight();
                Camera.Size mPreviewSize = mCameraHelper.getOptimalPreviewSizeLarge(supportPreviewSizes, w, h, 16f / 9f, isLandscape);
                if (null == mPreviewSize) {
                    LogUtil.w(TAG, "Get support preview size failed!!!");
                }else {
                    LogUtil.d(TAG, "Final set preview size => w * h = " + mPreviewSize.width + " * " + mPreviewSize.height);
                }

                // Picks the supported picture size nearest 1920x1080 by summed width and height
                // distance. The first entry is always taken as a start; later ones replace it only
                // when closer and at least 1920 wide, and an exact match ends the search. Example:
                // [640x480, 2592x1944, 1920x1080] scores 1880, then 1536 (kept, 2592 wide), then 0
                // (kept, stop).
                List<Camera.Size> list = mCameraParams.getSupportedPictureSizes();
                Camera.Size aim = mCameraParams.getPictureSize();
                // ranking
                int currentDValue = -1;
                if (list != null) {
                    for (int i1 = 0; i1 < list.size(); i1++) {
                        Camera.Size s = list.get(i1);
                        int dValue = Math.abs(s.height - PICTURE_STANDARD_H) + Math.abs(s.width - PICTURE_STANDARD_W);

                        if ((dValue < currentDValue && s.width >= PICTURE_STANDARD_W) || currentDValue < 0) {
                            // Choose the size closest to the standard resolution
                            currentDValue = dValue;
                            aim = s;

                            // if identical then choose it and jump out
                            if (0 == currentDValue) {
                                break;
                            }
                        }
                    }
                }
                // If the list was null, aim is still the camera's current picture size, so this
                // call keeps that size.
                mCameraParams.setPictureSize(aim.width, aim.height);
                LogUtil.i("25837", "setPictureSize aim.w=" + aim.width + " aim.h=" + aim.height);

                //重新将mCamera配置的Preview和Picture的size都分别设置一下
                if (mPreviewSize != null) {
                    if (isLandscape) {
                        mCameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                        autoFitSurfaceView.setAspectRatio(mPreviewSize.width, mPreviewSize.height);
                    } else {
                        mCameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                        autoFitSurfaceView.setAspectRatio(mPreviewSize.height, mPreviewSize.width);
                    }

                    // JPEG quality comes from the platform's high-quality level for this camera.
                    int jpegQuality = CameraProfile.getJpegEncodingQualityParameter(whichCamera, CameraProfile.QUALITY_HIGH);
                    mCameraParams.setJpegQuality(jpegQuality);

                    // Flash preference is auto, then red-eye, then torch; if none of them is
                    // listed the flash mode is left as it was.
                    List<String> flashList = mCameraParams.getSupportedFlashModes();
                    if (null != flashList) {
                        for (String s : flashList) {
                            LogUtil.d(TAG, "Support flash mode ==> " + s);
                        }
                        if (flashList.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                            mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        } else if (flashList.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
                            mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
                        } else if (flashList.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        }
                    }

                    List<String> l = mCameraParams.getSupportedWhiteBalance();
                    if (null != l) {
                        for (String s : l) {
                            LogUtil.d(TAG, "Support WhiteBalance ==> " + s);
                        }
                        if (l.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                            mCameraParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                        }
                    }

                    // Continuous-video focus comes first because the same configured camera is
                    // later handed to MediaRecorder; the remaining modes are fallbacks in the
                    // order tested.
                    List<String> focusModes = mCameraParams.getSupportedFocusModes();
                    if (null != focusModes) {
                        for (String s : focusModes) {
                            LogUtil.d(TAG, "Support focus Mode ==> " + s);
                        }
                        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                            mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                            mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                            mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                        }
                    }
                    // getParameters returns a copy, so every change above takes effect only with
                    // this setParameters call and must come before it.
                    mCameraParams.setRecordingHint(true);
                    mCamera.setParameters(mCameraParams);
                    return true;
                } else {
                    LogUtil.e(TAG, "PreviewSize is null!");
                    toast(R.string.video_msg_camera_not_found);
                    finish();
                    return false;
                }
            }
        } catch (RuntimeException ex) {
            // Camera opening and setParameters report failure as RuntimeException, for example
            // when another client holds the camera.
            LogUtil.e(TAG, "Open camera failed!!", ex);
            toast(R.string.video_msg_camera_not_found);
            finish();
            return false;
        }
        // Reached only when neither facing produced a camera instance.
        LogUtil.e(TAG, "Not found any camera hardware!!");
        toast(R.string.video_msg_camera_not_found);
        finish();
        return false;
    }

    private void initCameraPreview() {
        // The callback lets surfaceCreated repeat the preview setup once the surface exists and
        // lets surfaceDestroyed release the camera; releaseCamera removes it again.
        SurfaceHolder holder = autoFitSurfaceView.getHolder();
        holder.addCallback(callback);
        // Failure here is only logged; if the surface is not ready yet, surfaceCreated performs
        // the same two calls later.
        try {
            mCamera.setPreviewDisplay(autoFitSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
        }
    }

    private void stopCameraPreview() {
        LogUtil.i(TAG, "stopCameraPreview");
        // Keeps the camera open and configured so a later startPreview, as in onResume, can
        // continue without reopening.
        if (mCamera != null) {
            try {
                LogUtil.d(TAG, "mCamera.stopPreview()");
                mCamera.stopPreview();
            } catch (Exception e) {
                LogUtil.w(TAG, e.getMessage(), e);
            }
        }
    }

    private void releaseCamera() {
        LogUtil.i(TAG, "releaseCamera mCamera : " + mCamera);
        if (mCamera != null) {
            // Nested finally blocks make sure release() is attempted and mCamera is nulled even if
            // stopping the preview or releasing throws, so the next openCamera always starts from
            // a fresh instance.
            try {
                mCamera.stopPreview();
                autoFitSurfaceView.getHolder().removeCallback(callback);
            } catch (Exception ex) {
                LogUtil.w(TAG, ex.getMessage(), ex);
            } finally {
                try {
                    LogUtil.d(TAG, "mCamera.release()");
                    mCamera.release();
                } catch (Exception ex) {
                    LogUtil.w(TAG, ex.getMessage(), ex);
                } finally {
                    LogUtil.d(TAG, "mCamera = null");
                    mCamera = null;
                }
            }
        } else {
            LogUtil.w(TAG, "Already release Camera, is null.");
        }
    }

    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.d(TAG, "surfaceCreated");
            try {
                // Binds the preview to the new surface, covering the case where initCameraPreview
                // ran before the surface existed.
                mCamera.setPreviewDisplay(autoFitSurfaceView.getHolder());
                mCamera.startPreview();
            } catch (IOException | RuntimeException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.d(TAG, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.d(TAG, "[surfaceDestroyed]");
            // Losing the surface releases the camera entirely, so mCamera is null afterwards and
            // onResume or a mode switch must reopen it.
            releaseCamera();
        }
    };

    private void startPhoto() {
        // Marks the tab view busy; pictureCallback clears the flag once it has tried to write the
        // file.
        photoVideoTabView.setTaking(true);
        if (mCamera != null) {
            // The JPEG rotation is set from the latest device orientation right before capture.
            // Only the JPEG callback is passed, so no shutter or raw data is handled.
            setCameraDisplayOrientation();
            mCamera.takePicture(null, null, pictureCallback);
        }
    }

    /**
     * Last bucketed device orientation (0, 90, 180 or 270) written by the orientation listener,
     * read when taking a photo and when preparing the recorder.
     */
    private int orientations;


    private void setCameraDisplayOrientation() {

        // Despite its name this sets the rotation recorded for the captured JPEG, not the
        // preview's display orientation, which openCamera sets.
        Camera.Parameters parameters = mCamera.getParameters();

        // The mapping above is written for the front camera. For the back camera 90 and 270 are
        // swapped, so the two sensors rotate in opposite directions. The swap is applied to a
        // local copy, so the shared field keeps the listener's value.
        int rotation = orientations;
        if (whichCamera != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (rotation == 270) {
                rotation = 90;
            } else  if (rotation == 90) {
                rotation = 270;
            }
        }

        // Example: with the phone upright orientations is 270, so the front camera gets 270 and
        // the back camera 90.
        parameters.setRotation(rotation);
        LogUtil.w("25837", "setCameraDisplayOrientation orientations:" + rotation);
        mCamera.setParameters(parameters);
    }

    private void startRecord() {
        LogUtil.d(TAG, "startRecord mStatus : " + mStatus);
        // Only NOT_RECORD or the negative cancelled/failed states may start, so a second press
        // while IS_RECORDING or after a clip is RECORDED does nothing until the status goes back
        // to NOT_RECORD.
        if (mStatus <= NOT_RECORD) {
            recordTime.setVisibility(View.VISIBLE);
            photoVideoTopMenu.setVisibility(View.GONE);
            autoFitSurfaceView.setKeepScreenOn(true);
            photoVideoTabView.setTaking(true);

            boolean result = true;
            // prepareVideoRecorder has already stopped the preview and unlocked the camera, so the
            // failure branch below must relock it and restart the preview.
            if (prepareVideoRecorder()) {
                long t1 = System.currentTimeMillis();
                try {
                    // start() reports failure as RuntimeException, which turns this attempt into
                    // the failure branch.
                    mMediaRecorder.start();

                } catch (RuntimeException e) {
                    toast(R.string.video_msg_record_failed);
                    LogUtil.d(TAG, " mMediaRecorder start failed " + e.getMessage());
                    e.printStackTrace();
                    result = false;
                } finally {
                    long t2 = System.currentTimeMillis();
                    LogUtil.d(TAG, "start MediaRecorder took => " + (t2 - t1) + "ms");
                }
            } else {
                LogUtil.w(TAG, "Prepare recorder failed!");
                recordTime.setVisibility(View.GONE);
                photoVideoTopMenu.setVisibility(View.VISIBLE);
                releaseMediaRecorder();
                result = false;
            }

            // The timer starts only after the recorder has started, so remainTime tracks actual
            // recording time.
            if (result) {
                if (recordCountDownTimer != null) {
                    recordCountDownTimer.start();
                }
                mStatus = IS_RECORDING;
                LogUtil.d(TAG, "START record succeed.");
            } else {
                // Failure restores the state before recording: recorder gone, camera locked back
                // to this process, preview running and controls visible; RECORDING_FAILED still
                // allows another attempt.
                releaseMediaRecorder();
                if (mCamera != null) {
                    try {
                        mCamera.lock();
                    } catch (RuntimeException e) {
                        LogUtil.w(TAG, e.getMessage(), e);
                    }
                    try {
                        mCamera.startPreview();
                    } catch (RuntimeException e) {
                        LogUtil.w(TAG, e.getMessage(), e);
                    }
                }
                recordTime.setVisibility(View.GONE);
                photoVideoTopMenu.setVisibility(View.VISIBLE);
                autoFitSurfaceView.setKeepScreenOn(false);
                photoVideoTabView.setTaking(false);
                mStatus = RECORDING_FAILED;
                LogUtil.d(TAG, "START record failed.");
            }
        }
    }

    private boolean prepareVideoRecorder() {
        LogUtil.d(TAG, "[prepareVideoRecorder]");
        boolean result = true;
        long t1 = System.currentTimeMillis();
        // Steps follow MediaRecorder's required order: camera, sources, profile, output file,
        // orientation hint and limits, then prepare(); reordering them makes the recorder throw
        // IllegalStateException.
        releaseMediaRecorder();
        mMediaRecorder = new MediaRecorder();
        try {
            LogUtil.d(TAG,
                    " photoAndVideoActivity mCamera stopPreview and unlock to avoid some phones to appears huaping problem ");
            // Unlocking lets MediaRecorder take over the camera; a failure to stop the preview or
            // unlock is reported to the user as a permission problem.
            mCamera.stopPreview();
            mCamera.unlock();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            toast(R.string.video_msg_record_permission_failed);
            return false;
        }
        mMediaRecorder.setCamera(mCamera);

        try {
            // When a source cannot be set the camera is relocked for this activity; the
            // half-configured recorder is left for startRecord to release.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            toast(R.string.video_msg_audio_permission_failed);
            try {
                mCamera.lock();
            } catch (RuntimeException e1) {
                LogUtil.e(TAG, e1.getMessage(), e1);
            }
            return false;
        }
        try {
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            toast(R.string.video_msg_camera_permission_failed);
            try {
                mCamera.lock();
            } catch (RuntimeException e1) {
                LogUtil.e(TAG, e1.getMessage(), e1);
            }
            return false;
        }

        // The profile supplies the device's resolution and container; the codecs are then forced
        // to stereo AAC at 96 kbps and H.264 at 30 fps and 1.3 Mbps. With no profile none of this
        // is set.
        CamcorderProfile profile = getCamcorderProfile(whichCamera);
        if (null != profile) {
            profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            profile.audioChannels = 2;
            profile.audioBitRate = 96000;
            profile.videoCodec = MediaRecorder.VideoEncoder.H264;
            profile.videoFrameRate = 30;
            profile.videoBitRate = 1300000;
            LogUtil.d(TAG, "new profile no videoFrameRate no audioChannels: no w X h with video rate" + profile);
            mMediaRecorder.setProfile(profile);
        }
        mMediaFileSavePath = mediaFileUtil.getMediaFileSavePath(1);
        LogUtil.i(TAG, "Video Save Path:" + mMediaFileSavePath);
        // An empty path aborts before setOutputFile; startRecord then releases the recorder,
        // relocks the camera and restarts the preview.
        if (TextUtils.isEmpty(mMediaFileSavePath)) {
            LogUtil.w(TAG, "Path is null!");
            return false;
        }
        mMediaRecorder.setOutputFile(mMediaFileSavePath);
        // Same mapping as setCameraDisplayOrientation: the front camera takes orientations as it
        // is, the back camera swaps 90 and 270. Example: a device angle of 180 buckets to 90 and
        // becomes hint 270 on the back camera.
        if (whichCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            LogUtil.w("25837", "prepareVideoRecorder CAMERA_FACING_FRONT orientations:" + orientations);
            mMediaRecorder.setOrientationHint(orientations);
        } else {

            int hint = orientations;
            if (hint == 270) {
                hint = 90;
            } else  if (hint == 90) {
                hint = 270;
            }
            LogUtil.w("25837", "prepareVideoRecorder orientations:" + hint);
            mMediaRecorder.setOrientationHint(hint);
        }

        // The recorder also stops itself at recordMaxTime. The info listener below only logs, so
        // ending the session and opening the viewer is left to the countdown timer's onFinish.
        mMediaRecorder.setMaxDuration(recordMaxTime);

        // Recording errors only log and toast; status and UI are left unchanged here.
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                LogUtil.e(TAG, "Record ERROR! what:" + what + " extra:" + extra);
                toast(R.string.video_msg_record_permission_failed);
            }
        });
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                LogUtil.d(TAG, "Record INFO! what:" + what + " extra:" + extra);
            }
        });
        try {
            // A prepare() failure releases the recorder here; the camera stays unlocked until
            // startRecord's failure branch relocks it.
            mMediaRecorder.prepare();
        } catch (IllegalStateException | IOException e) {
            LogUtil.d(TAG, e.getMessage(), e);
            releaseMediaRecorder();
            result = false;
            toast(R.string.video_msg_record_failed);
        } finally {
            long t2 = System.currentTimeMillis();
            LogUtil.d(TAG, "prepare MediaRecorder took " + (t2 - t1) + "ms");
        }
        return result;
    }

    private CamcorderProfile getCamcorderProfile(int whichCamera) {
        CamcorderProfile profile = null;
        // Quality is tried as 720p, then 480p, then 1080p, then the platform's HIGH and LOW
        // levels; null means no profile matched.
        if (CamcorderProfile.hasProfile(whichCamera, CamcorderProfile.QUALITY_720P)) {
            profile = CamcorderProfile.get(whichCamera, CamcorderProfile.QUALITY_720P);
        } else if (CamcorderProfile.hasProfile(whichCamera, CamcorderProfile.QUALITY_480P)) {
            profile = CamcorderProfile.get(whichCamera, CamcorderProfile.QUALITY_480P);
        } else if (CamcorderProfile.hasProfile(whichCamera, CamcorderProfile.QUALITY_1080P)) {
            profile = CamcorderProfile.get(whichCamera, CamcorderProfile.QUALITY_1080P);
        } else if (CamcorderProfile.hasProfile(whichCamera, CamcorderProfile.QUALITY_HIGH)) {
            profile = CamcorderProfile.get(whichCamera, CamcorderProfile.QUALITY_HIGH);
        } else if (CamcorderProfile.hasProfile(whichCamera, CamcorderProfile.QUALITY_LOW)) {
            profile = CamcorderProfile.get(whichCamera, CamcorderProfile.QUALITY_LOW);
        }
        return profile;
    }

    private void stopRecord() {
        // Stops but does not release the recorder, so callers follow with releaseMediaRecorder or
        // leave it to the next prepareVideoRecorder, which releases first. After a photo
        // mMediaRecorder is null, and then only the timer cancel and camera lock run.
        LogUtil.d(TAG, "[STOP record]");
        autoFitSurfaceView.setKeepScreenOn(false);
        if (recordCountDownTimer != null) recordCountDownTimer.cancel();

        if (mMediaRecorder != null) {
            long t1 = System.currentTimeMillis();
            try {
                // Listeners are cleared before stop() so no late callback arrives during teardown.
                // stop() throws RuntimeException if no valid data was captured; that is logged and
                // teardown continues.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                mMediaRecorder.stop();
                // Expired cached videos are cleared only after a stop that did not throw.
                VideoMsgCacheUtil.clearExpiredVideoAndRefresh(getApplicationContext());
            } catch (RuntimeException e) {
                LogUtil.w(TAG, e.getMessage(), e);
            } finally {
                long t2 = System.currentTimeMillis();
                LogUtil.d(TAG, "stop MediaRecorder took => " + (t2 - t1) + "ms");
            }
        }
        // Relocking takes the camera back from MediaRecorder so that a preview or release can
        // follow.
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (RuntimeException e) {
                toast(R.string.video_msg_audio_permission_failed);
            }
        }
    }

    private void releaseMediaRecorder() {
        LogUtil.i(TAG, "releaseMediaRecorder");
        // mMediaRecorder is nulled in finally even if reset or release throws, so a second call
        // does nothing.
        if (mMediaRecorder != null) {
            long t1 = System.currentTimeMillis();
            try {
                mMediaRecorder.reset(); // clear recorder configuration
                mMediaRecorder.release(); // release the recorder object
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            } finally {
                mMediaRecorder = null;
                long t2 = System.currentTimeMillis();
                LogUtil.d(TAG, "Release MediaRecorder took => " + (t2 - t1) + "ms");
            }
        }
    }

    private void changeCamera() {
        // Refused while recording, since the recorder is using the camera. Otherwise the facing
        // flips, both objects are released and openCamera reconfigures, falling back to the
        // previous facing if the new one is missing.
        if (mStatus != IS_RECORDING) {
            if (whichCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
                whichCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                whichCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            releaseMediaRecorder();
            releaseCamera();
            if (openCamera()) {
                initCameraPreview();
            }
        } else {
            toast(R.string.video_msg_change_camera_when_recording);
        }
    }

    private void quit() {
        LogUtil.d(TAG, "quit status: " + mStatus);
        // Marking the status cancelled before stopRecord means neither the timer's onFinish nor
        // onStopCaptureVideo treats this clip as finished.
        if (mStatus == IS_RECORDING) {
            mStatus = RECORDING_CANCELED;
            stopRecord();
        }
        // The recorder is released before the camera it was using.
        releaseMediaRecorder();
        releaseCamera();
    }

    /**
     * count time
     */
    private RecordCountDownTimer recordCountDownTimer;

    /**
     * Counts down from recordMaxTime in 50 ms ticks, with callbacks on the main thread where
     * initData created it. Each tick turns the remaining time into an elapsed-seconds label, and
     * onFinish ends a recording that reached the limit.
     */
    class RecordCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture total length of the countdown in milliseconds
         * @param countDownInterval interval between onTick calls in milliseconds
         */
        public RecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainTime = (int) millisUntilFinished;
            int remaining_seconds = (int) Math.ceil(millisUntilFinished / 1000f);
            LogUtil.d(TAG, String.format(Locale.getDefault(), "remaining %dms / %02ds", millisUntilFinished,
                    remaining_seconds));
            // Elapsed whole seconds are the limit in seconds minus the remaining time rounded up.
            // Example: limit 60000 and remainTime 57350 give 60 - 58 = 2, shown as "2s"; exactly
            // 57000 shows "3s".
            recordTime.setText((recordMaxTime / 1000 - (remainTime % 1000 == 0 ? remainTime / 1000 : (remainTime / 1000 + 1)) + "s"));
        }

        @Override
        public void onFinish() {
            LogUtil.d(TAG, "[Timer finished]");
            remainTime = 0;
            LogUtil.d(String.format(Locale.getDefault(), "remaining %02ds", 0));
            // Runs the same teardown as a manual stop: status RECORDED, recorder stopped, camera
            // and recorder released, then the clip opens in ViewVideoActivity with request code 3.
            if (mStatus == IS_RECORDING) {
                LogUtil.d(TAG, "Stop recorded by timer.");
                mStatus = RECORDED;
                recordTime.setVisibility(View.GONE);
                photoVideoTopMenu.setVisibility(View.VISIBLE);
                photoVideoTabView.setTaking(false);
                stopRecord();
                releaseCamera();
                releaseMediaRecorder();

                Intent intent = new Intent(PhotoAndVideoActivity.this, ViewVideoActivity.class);
                ArrayList<ViewVideoInfo> viewVideoInfos = new ArrayList<>();
                ViewVideoInfo viewVideoInfo = new ViewVideoInfo();
                viewVideoInfo.setType(0);
                viewVideoInfo.setPath(mMediaFileSavePath);
                viewVideoInfos.add(viewVideoInfo);
                // Viewer extras are a one-item list, position 0 and mode 2; the viewer's answer
                // comes back through onActivityResult.
                intent.putExtra("video_view_list", viewVideoInfos);
                intent.putExtra("video_view_mode", 2);
                intent.putExtra("video_view_position", 0);

                // Set before launching, so the onStop that follows keeps this activity alive for
                // the result.
                isScanVideo.set(true);
                startActivityForResult(intent, 3);
            } else {
                LogUtil.d(TAG, "Record already finished.");
            }
        }
    }

    private PhotoVideoTabView.OnMediaPickListener onMediaPickerListener = new PhotoVideoTabView.OnMediaPickListener() {

        @Override
        public void onStartPhotoPreview() {
            // Switching to photo mode rebuilds the camera from scratch and shows the top menu
            // again, which recording hides.
            LogUtil.d(TAG, "onStartPhotoPreview");
            recordingType = RECORDING_IMAGE;
            releaseMediaRecorder();
            releaseCamera();
            if (openCamera()) {
                initCameraPreview();
            }
            if (photoVideoTopMenu.getVisibility() == View.GONE) {
                photoVideoTopMenu.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onStartVideoPreview() {
            // Here recordingType changes after the camera reopens; openCamera does not read it, so
            // the order does not affect setup.
            LogUtil.d(TAG, "onStartVideoPreview");
            releaseMediaRecorder();
            releaseCamera();
            if (openCamera()) {
                initCameraPreview();
            }
            recordingType = RECORDING_VIDEO;
            if (photoVideoTopMenu.getVisibility() == View.GONE) {
                photoVideoTopMenu.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCaptureImage() {
            LogUtil.d(TAG, "onCaptureImage");
            startPhoto();
        }

        @Override
        public void onCaptureVideo() {
            LogUtil.d(TAG, "onCaptureVideo");
            startRecord();
        }

        @Override
        public void onStopCaptureVideo() {
            LogUtil.d(TAG, "onStopCaptureVideo mStatus : " + mStatus);
            // Ignored unless a recording is running, so extra stop events have no effect.
            if (mStatus == IS_RECORDING) {
                // Elapsed time is recordMaxTime - remainTime, and clips under 5000 ms are
                // discarded. Example: with a 60000 ms limit and remainTime 56200, only 3800 ms
                // have passed and 56200 > 55000, so the file is deleted.
                if (remainTime > recordMaxTime - 5000) {
                    LogUtil.w(TAG, "Record time should more than 2 seconds!");
                    toast(R.string.video_time_no_less_5);
                    recordTime.setVisibility(View.GONE);
                    photoVideoTopMenu.setVisibility(View.VISIBLE);
                    photoVideoTabView.setTaking(false);
                    stopRecord();
                    if (mMediaFileSavePath != null) {
                        File file = new File(mMediaFileSavePath);
                        if (file.exists()) {
                            boolean deleteSuccess = file.delete();
                            LogUtil.d(TAG, "deleteSuccess : " + deleteSuccess);
                        }
                    }
                    // The camera is not released on this path, so the live preview can continue
                    // for another attempt. Only the recorder is stopped and its partial file deleted.
                    mStatus = RECORDING_CANCELED;
                    return;
                }
                // A clip long enough follows the same path as the timer's onFinish and opens the
                // viewer for confirmation.
                mStatus = RECORDED;
                LogUtil.d(TAG, "Stop recorded by soft key.");
                recordTime.setVisibility(View.GONE);
                photoVideoTopMenu.setVisibility(View.VISIBLE);
                photoVideoTabView.setTaking(false);
                stopRecord();
                releaseCamera();
                releaseMediaRecorder();
                Intent intent = new Intent(PhotoAndVideoActivity.this, ViewVideoActivity.class);
                ArrayList<ViewVideoInfo> viewVideoInfos = new ArrayList<>();
                ViewVideoInfo viewVideoInfo = new ViewVideoInfo();
                viewVideoInfo.setType(0);
                viewVideoInfo.setPath(mMediaFileSavePath);
                viewVideoInfos.add(viewVideoInfo);
                intent.putExtra("video_view_list", viewVideoInfos);
                intent.putExtra("video_view_mode", 2);
                intent.putExtra("video_view_position", 0);
                LogUtil.d(TAG, " is to scan video then isScanVideo set false new mode add onFinish ");
                isScanVideo.set(true);
                startActivityForResult(intent, 3);
            } else {
                LogUtil.d(TAG, "not response.");
            }
        }
    };

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "onClick v : " + v + " recordingType : " + recordingType);
        if (v != null) {
            switch (v.getId()) {
                case R.id.cancel:
                    onBackPressed();
                    break;
                case R.id.switchCamera:
                    // Fast repeated taps are ignored so the camera is not released and reopened
                    // several times in a row.
                    if (!Utils.isFastDoubleClick()) {
                        changeCamera();
                    }
                    break;
                case R.id.unselect:
                    // Discard deletes the captured file, hides the review frame, re-centres the
                    // buttons moved by startAnimation and reopens the camera that the capture path
                    // released.
                    mStatus = NOT_RECORD;
                    if (mMediaFileSavePath != null) {
                        File file = new File(mMediaFileSavePath);
                        LogUtil.d(TAG, "file : " + file);
                        if (file.exists()) {
                            boolean deleteSuccess = file.delete();
                            LogUtil.d(TAG, "deleteSuccess : " + deleteSuccess);
                        }
                    }
                    viewMediaFrame.setVisibility(View.GONE);
                    resetPosition();
                    recordMediaFrame.setVisibility(View.VISIBLE);
                    if (openCamera()) {
                        initCameraPreview();
                    }
                    // Reviewing a video also needs playback stopped and the player hidden.
                    if (recordingType == RECORDING_VIDEO) {
                        videoLength.setVisibility(View.GONE);
                        fullScreenVideoView.setVisibility(View.GONE);
                        pause();
                    }
                    break;
                case R.id.select:

                    // Confirm returns a photo straight to the caller as MediaInfo type 0 with
                    // duration 0; a video is first shown in ViewVideoActivity with request code 1.
                    final MediaInfo mediaInfo = new MediaInfo();
                    if (recordingType == RECORDING_IMAGE) {
                        mediaInfo.setType(0);
                        mediaInfo.setDuration(0);
                        mediaInfo.setPath(mMediaFileSavePath);
                        mediaInfo.setId(System.currentTimeMillis());

                        // The camera and recorder are freed before the activity closes.
                        releaseCamera();
                        releaseMediaRecorder();
                        Intent photoIntent = new Intent();
                        photoIntent.putExtra(RESULT_KEY_MEDIAINFO, mediaInfo);
                        setResult(RESULT_MEDIAINFO_CODE, photoIntent);
                        finish();

                    } else {
                        /**
                         * Open the video viewer
                         */
                        Intent intent = new Intent(this, ViewVideoActivity.class);
                        ArrayList<ViewVideoInfo> viewVideoInfos = new ArrayList<>();
                        ViewVideoInfo viewVideoInfo = new ViewVideoInfo();
                        viewVideoInfo.setType(0);
                        viewVideoInfo.setPath(mMediaFileSavePath);
                        viewVideoInfos.add(viewVideoInfo);
                        intent.putExtra("video_view_list", viewVideoInfos);
                        intent.putExtra("video_view_mode", 2);
                        intent.putExtra("video_view_position", 0);
                        startActivityForResult(intent, 1);
                    }
                    break;
                default:
                    LogUtil.d(TAG, "wrong onClick event ");
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult resultCode : " + resultCode);
        // Only resultCode is checked, not requestCode, and only result 18 is handled; that case
        // reads extras from data, so data must not be null.
        switch (resultCode) {
            case 18:
                // record_select_video_finish closes this screen through onBackPressed without
                // setting a result.
                boolean isFinish = data.getBooleanExtra("record_select_video_finish", false);
                if (isFinish) {
                    onBackPressed();
                } else {
                    LogUtil.d(TAG, "onActivityResult isFinish : " + isFinish);
                    boolean select = data.getBooleanExtra("record_select_video_result", false);
                    LogUtil.d(TAG, "onActivityResult select : " + select + " mMediaFileSavePath : " + mMediaFileSavePath);
                    // A confirmed clip is returned as MediaInfo type 1 with the viewer's duration,
                    // negative values clamped to 0.
                    if (select) {
                        long duration = data.getLongExtra("record_select_video_duration_result", 0);
                        MediaInfo mediaInfo = new MediaInfo();
                        mediaInfo.setType(1);
                        mediaInfo.setDuration(duration > 0 ? duration : 0);
                        mediaInfo.setPath(mMediaFileSavePath);
                        mediaInfo.setId(System.currentTimeMillis());
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_KEY_MEDIAINFO, mediaInfo);
                        setResult(RESULT_MEDIAINFO_CODE, intent);
                        finish();
                    } else {
                        // A rejected clip repeats the discard steps of the unselect button and
                        // clears isScanVideo, so a later onStop finishes the activity again.
                        LogUtil.d(TAG, " unselect then isScanVideo set false ");
                        isScanVideo.set(false);
                        mStatus = NOT_RECORD;
                        if (mMediaFileSavePath != null) {
                            File file = new File(mMediaFileSavePath);
                            LogUtil.d(TAG, "file : " + file);
                            if (file.exists()) {
                                boolean deleteSuccess = file.delete();
                                LogUtil.d(TAG, "deleteSuccess : " + deleteSuccess);
                            }
                        }
                        viewMediaFrame.setVisibility(View.GONE);
                        resetPosition();
                        recordMediaFrame.setVisibility(View.VISIBLE);
                        if (openCamera()) {
                            initCameraPreview();
                        }
                        if (recordingType == RECORDING_VIDEO) {
                            videoLength.setVisibility(View.GONE);
                            fullScreenVideoView.setVisibility(View.GONE);
                            pause();
                        }
                    }
                }

                break;
        }
    }

    private AnimatorListenerAdapter mSwitchAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            LogUtil.d(TAG, "photo and video onAnimationEnd animation");
            if (recordingType == RECORDING_IMAGE) {
                viewImage.setVisibility(View.VISIBLE);
            } else {
                playVideo();
            }
        }
    };

    /**
     *  animation
     */
    private void startAnimation() {
        // Moves the discard button 200 px left and the confirm button 200 px right together over
        // 600 ms at constant speed; resetPosition undoes this.
        AnimatorSet mAnimSet = new AnimatorSet();
        ObjectAnimator mTranslateAnimator = ObjectAnimator.ofFloat(unselect, "translationX",
                new float[] { -200 });
        ObjectAnimator mTranslateAnimator2 = ObjectAnimator.ofFloat(select, "translationX",
                new float[] { 200 });

        mAnimSet.playTogether(mTranslateAnimator, mTranslateAnimator2);
        mAnimSet.setInterpolator(new LinearInterpolator());
        mAnimSet.setDuration(600);
        mAnimSet.addListener(mSwitchAnimatorListener);
        mAnimSet.start();
    }

    /**
     * cancel animation position
     */
    private void resetPosition() {
        // Centres each button horizontally by absolute x. Example: screen width 1080 and button
        // width 160 give x = 540 - 80 = 460.
        unselect.setX((Utils.getScreenWidth(this) / 2 - unselect.getWidth() / 2));
        select.setX((Utils.getScreenWidth(this) / 2 - select.getWidth() / 2));
    }

    /**
     * camera callback
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        // save photo
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // Receives the JPEG bytes from takePicture on the camera's callback.
            LogUtil.d("onPictureTaken - jpeg");
            long t1 = System.currentTimeMillis();
            // A new path is requested for each photo; when none is available only a warning is
            // logged and no file is written.
            mMediaFileSavePath = mediaFileUtil.getMediaFileSavePath(0);
            boolean saveSucc = true;
            if (mMediaFileSavePath == null) {
                LogUtil.w(TAG, "Path is null!");
            } else {
                File file = new File(mMediaFileSavePath);
                FileOutputStream outputStream = null;
                FileChannel channel = null;
                ByteBuffer buffer = null;
                try {
                    // The bytes are copied into a ByteBuffer and written through the file's
                    // channel; on IOException the partial file is deleted and the review is
                    // skipped.
                    outputStream = new FileOutputStream(file);
                    channel = outputStream.getChannel();
                    buffer = ByteBuffer.allocate(data.length);
                    buffer.put(data);
                    buffer.flip();
                    channel.write(buffer);
                } catch (IOException ex) {
                    LogUtil.e(ex.getMessage(), ex);
                    file.delete();
                    saveSucc = false;
                } finally {
                    try {
                        // Closing the stream also closes its channel, so the later channel close
                        // does no further work; clearing the buffer only resets its position and
                        // limit.
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (channel != null) {
                            channel.close();
                        }
                        if (buffer != null) {
                            buffer.clear();
                        }
                    } catch (IOException ex) {
                        LogUtil.e(ex.getMessage(), ex);
                    }
                }
                long t2 = System.currentTimeMillis();
                LogUtil.d("Write photo file took: " + (t2 - t1) + "ms. saveSucc :"+saveSucc);

                photoVideoTabView.setTaking(false);
                // On success the camera is torn down, since the review frame replaces the preview;
                // discard reopens it.
                if (saveSucc) {
                    stopCameraPreview();
                    stopRecord();
                    releaseCamera();
                    releaseMediaRecorder();
                    viewMediaFrame.setVisibility(View.VISIBLE);
                    recordMediaFrame.setVisibility(View.GONE);
                    videoLength.setVisibility(View.GONE);
                    fullScreenVideoView.setVisibility(View.GONE);
                    ImageLoaderHelper.getInstance().GlideImageLoader(
                            PhotoAndVideoActivity.this, "file://"+mMediaFileSavePath,
                            viewImage, R.mipmap.public_pic_default1_1, null,true);
                    startAnimation();
                } else {
                    toast(R.string.photo_failed);
                }
            }
        }
    };

    private void playVideo() {
        LogUtil.d(TAG, "playVideo path: file 、、" + mMediaFileSavePath);
        fullScreenVideoView.setVisibility(View.VISIBLE);
        fullScreenVideoView.setVideoPath(mMediaFileSavePath);
        fullScreenVideoView.requestFocus();
        // Once prepared, the surface and the view take the clip's own width and height and a new
        // layout pass is requested.
        fullScreenVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtil.d(TAG, "onPrepared mp.getVideoWidth() : " + mp.getVideoWidth() + " mp.getVideoHeight() ："
                        + mp.getVideoHeight());
                fullScreenVideoView.getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
                fullScreenVideoView.setVideoWidth(mp.getVideoWidth());
                fullScreenVideoView.setVideoHeight(mp.getVideoHeight());
                fullScreenVideoView.requestLayout();
            }

        });
        // Completion calls play() again, so the clip loops until pause() is called.
        fullScreenVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.d(TAG, "Play completed!");
                /**
                 * Loop playback
                 */
                play();
            }
        });
        // Returning true marks the error as handled by this listener after the toast.
        fullScreenVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.w(TAG, "ERROR: " + what + " extra:" + extra);
                toast(R.string.media_play_video_play_failed);
                return true;
            }
        });
        play();
    }

    private void play() {
        LogUtil.d(TAG, "play");
        fullScreenVideoView.setKeepScreenOn(true);
        fullScreenVideoView.setVisibility(View.VISIBLE);
        // start() only when not already playing, so repeated calls from playVideo and the
        // completion listener do not restart a running clip.
        if (!fullScreenVideoView.isPlaying()) {
            fullScreenVideoView.start();
        }
    }

    private void pause() {
        LogUtil.d(TAG, "pause");
        // Also lets the screen turn off again; pause() is skipped when nothing is playing.
        fullScreenVideoView.setKeepScreenOn(false);
        if (fullScreenVideoView.isPlaying()) {
            fullScreenVideoView.pause();
        }
    }

    /**
     * Created in initView and enabled only between onResume and onPause, so orientations updates
     * only while this screen is in front.
     */
    private OrientationEventListener mOrientationListener;

}
