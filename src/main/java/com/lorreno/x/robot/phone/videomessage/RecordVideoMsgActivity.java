/*
 * Records a short video message with the phone camera while the capture button is held, then
 * shrinks it and crops it to a centred square before opening the preview screen with the result.
 * onResume opens and configures a camera through openCamera and binds it to the surface view.
 * Holding the button for 500 ms posts MSG_START_RECORDING to UpdateUiHandler, which runs
 * startRecord. Releasing the button, or the 15-second RecordCountDownTimer finishing, stops the
 * recorder, releases the camera and starts VideoCompressor, which works off the main thread and
 * reports back through the same handler. mStatus is the shared state that the touch handler,
 * timer, handler, compressor and quit read or set, and mCamera and mMediaRecorder are shared
 * between the lifecycle callbacks and the recording steps.
 */
package com.lorreno.x.robot.phone.videomessage;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.CameraProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lalongooo.videocompressor.file.FileUtils;
import com.lalongooo.videocompressor.video.MediaController;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.videomessage.camera.AutoFitSurfaceView;
import com.lorreno.x.robot.phone.videomessage.camera.CameraHelper;
import com.lorreno.x.robot.phone.videomessage.dialog.CompressDialogFragment;
import com.lorreno.x.robot.phone.videomessage.filecache.CaptureCache;
import com.lorreno.x.robot.phone.videomessage.filecache.VideoMsgCacheUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.ffmpeg.android.FfmpegController;
import org.ffmpeg.android.ShellUtils;

public class RecordVideoMsgActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "29060-" + RecordVideoMsgActivity.class.getSimpleName();
    /**
     * These are the mStatus values. UpdateUiHandler starts a recording only when mStatus is at
     * most zero. NOT_RECORD, RECORDING_CANCELED and RECORDING_FAILED therefore allow a new
     * attempt, while IS_RECORDING, RECORDED, COMPRESSING and PREVIEWING make a long press do
     * nothing.
     */
    public static final int NOT_RECORD = 0;
    public static final int IS_RECORDING = 1;
    public static final int RECORDED = 2;
    public static final int RECORDING_CANCELED = -2;
    public static final int RECORDING_FAILED = -3;
    public static final int COMPRESSING = 8;
    public static final int PREVIEWING = 9;
    /**
     * Both limits are in milliseconds. RECORD_TIME_MAX sets the countdown length, the progress bar
     * maximum and the recorder's maximum duration. RECORD_TIME_MIN is checked on release through
     * remaining_time: stopping after 1.2 s leaves about 13800 ms, which is above 15000 - 2000 =
     * 13000, so the take counts as too short.
     */
    public static final int RECORD_TIME_MIN = 2 * 1000;
    public static final int RECORD_TIME_MAX = 15 * 1000;

    /**
     * Holds the current step of the flow, one of the constants above. It is set by onTouch, the
     * timer, UpdateUiHandler, VideoCompressor.onPreExecute, quit and gotoPreview.
     */
    public volatile int mStatus = NOT_RECORD;
    /**
     * One dialog instance is reused for every compression. showCompressDialog and
     * dismissCompressDialog check isAdded and isShowing, so a second show or a stray dismiss is
     * skipped.
     */
    protected final CompressDialogFragment compressDialogFragment = CompressDialogFragment.newInstance();

    private AutoFitSurfaceView surface_view;
    private ImageView img_switch_camera;
    private TextView txt_cancel;
    private ProgressBar progress_bar;
    private CameraHelper mCameraHelper = new CameraHelper();
    private MediaRecorder mMediaRecorder;
    private Camera mCamera = null;
    /**
     * Path of the raw recording, set in prepareVideoRecorder. quit reads it to delete an abandoned
     * take, and VideoCompressor reads it to find its input. The compressor builds its output name
     * from the part before the first "_capture", matched case-insensitively, so the path from
     * CaptureCache.createRecordFile must contain that text.
     */
    private String mVideoSavePath = "";
    /**
     * Holds a Camera.CameraInfo facing constant. openCamera may flip it to the other facing when
     * the requested one is missing, and changeCamera toggles it. The same value is passed as the
     * camera id to Camera.getCameraInfo, CameraProfile and CamcorderProfile.
     */
    private int whichCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;//默认，后期根据检测支持情况最后设置成功的是哪个就记录哪个
    /**
     * Milliseconds left in the current countdown, written by onTick and set to 0 by onFinish.
     * onTouch compares it with RECORD_TIME_MAX - RECORD_TIME_MIN. It starts at Integer.MAX_VALUE,
     * so a release before any tick counts as too short.
     */
    private int remaining_time = Integer.MAX_VALUE;
    private OrientationEventListener mOrientationListener;
    /**
     * Orientation hint in degrees (0, 90, 180 or 270), derived from the orientation sensor by the
     * listener in initView. It is passed to setOrientationHint when a recording is prepared.
     */
    private int orientations;
    private RecordCountDownTimer recordCountDownTimer;
    /**
     * Hold time in ms before a press starts recording. onTouch posts MSG_START_RECORDING with this
     * delay and removes it if the finger lifts sooner.
     */
    private static final int MIN_LONG_PRESS_DURATION = 500;
    private static final int MSG_START_RECORDING = 1000;
    private static final int MSG_COMPRESS_SUCCEED = 1001;
    private static final int MSG_COMPRESS_FAILED = 1002;
    /**
     * Degrees computed in openCamera from the sensor mounting and the display rotation. The value
     * is used both for the preview display orientation and for the camera's picture rotation
     * parameter.
     */
    private int rotateDegree;
    private DeviceInfo mDeviceInfo;
    /**
     * 获取数据供后续handler处理
     */
    private UpdateUiHandler mHandler = new UpdateUiHandler();
    /**
     * The most recent compression task, created when a recording ends; onDestroy cancels it.
     */
    private VideoCompressor  videoCompressor;
    /**
     * Without a device_info extra the activity shows a load error and finishes before any view or
     * timer is set up. initView must run before onResume, because openCamera uses
     * img_switch_camera and surface_view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        FileUtils.createApplicationFolder();
        setContentView(R.layout.video_msg_activity_record);
        if (getIntent() != null) {
            // The same DeviceInfo is handed on to PreviewVideoMsgActivity in gotoPreview.
            mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device_info");

            if (null == mDeviceInfo) {
                LogUtil.e(TAG, "No Device info!");
                toast(R.string.common_load_fail);
                finish();
                return;
            }

            LogUtil.d(TAG, "Will record video msg of " + mDeviceInfo.toString());
        }
        initView();    //初始化View
        initData();  //初始化计时器
        initThread(); //初始化线程
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "[onStart]");
    }

    /**
     * Enables the orientation listener so that orientations is current when recording starts. If
     * mCamera is null, the camera is opened and bound again; that happens on first start, or after
     * quit, surfaceDestroyed or the end of a recording has released it. Otherwise only the preview
     * that onPause stopped is restarted.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "[onResume]");
        if (mOrientationListener != null) {
            mOrientationListener.enable();
            LogUtil.d(TAG, "RecordVideoMsgActivity onResume enable mOrientationListener ");
        }

        if (mCamera == null) {     //打开摄像头，初始化预览surfaceview，设置拍摄角度
            if (openCamera())
                initCameraPreview();
        } else {   //摄像头已打开，继续预览
            mCamera.startPreview();
        }
    }

    /**
     * Stops only the preview and the orientation listener; the camera stays open until onStop
     * calls quit.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "[onPause]");
        if (mCamera != null) {  //回到桌面等不需要预览的界面关闭预览
            stopCameraPreview();
        }

        if (mOrientationListener != null) {
            mOrientationListener.disable();
            LogUtil.d(TAG, "RecordVideoMsgActivity onResume disable mOrientationListener ");
        }
    }

    /**
     * quit here abandons a recording in progress, deletes its file, and releases the recorder and
     * camera, so the next onResume reopens the camera from scratch.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "[onStop]");
        quit();
    }

    /**
     * cancel(true) interrupts the background compression. A cancelled AsyncTask gets onCancelled
     * instead of onPostExecute, so that path sends no message.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(videoCompressor != null) {
            videoCompressor.cancel(true);
        }
        LogUtil.d(TAG, "[onDestroy]");

    }

    /**
     * quit runs before super.onBackPressed, so a running recording is stopped and deleted before
     * the activity finishes. The later quit from onStop then finds mStatus no longer IS_RECORDING
     * and both the camera and the recorder already null.
     */
    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "[onBackPressed]");
        quit();
        super.onBackPressed();
    }
    private void initView() {
        LogUtil.d(TAG, "[initView]");
        surface_view = findViewById(R.id.surface_view);
        txt_cancel = findViewById(R.id.txt_cancel);
        img_switch_camera = findViewById(R.id.img_switch_camera);
        progress_bar = findViewById(R.id.progress_bar);
        final ImageView img_capture = findViewById(R.id.img_capture);

        // The bar counts milliseconds, so onTick can set elapsed time directly, for example 4000
        // of 15000.
        progress_bar.setMax(RECORD_TIME_MAX);

        txt_cancel.setOnClickListener(this);
        img_switch_camera.setOnClickListener(this);

        // The capture button is driven by onTouch rather than by a click, because the hold time of
        // the gesture decides whether to record.
        img_capture.setOnTouchListener(this);
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                LogUtil.d(TAG, "RecordVideoMsgActivity onOrientationChanged orientation " + orientation);
                // Maps the sensor angle to a hint: 30 gives 270, 100 gives 180, 180 gives 90 and
                // 250 gives 0. ORIENTATION_UNKNOWN (-1), reported when the phone lies flat, falls
                // into the last branch and gives 0.
                if (orientation > 325 || orientation <= 45) {
                    orientations = 270;
                } else if (orientation > 45 && orientation <= 135) {
                    orientations = 180;
                } else if (orientation > 135 && orientation < 225) {
                    orientations = 90;
                } else {
                    orientations = 0;
                }

            }
        };
    }

    /**
     * Cancel goes through onBackPressed so it gets the same quit cleanup. Camera switching is
     * debounced by Utils.isFastDoubleClick, so rapid taps do not reopen the camera again and
     * again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                LogUtil.d(TAG, "Click to cancel.");
                onBackPressed();
                break;
            case R.id.img_switch_camera:
                if (!Utils.isFastDoubleClick()) {
                    changeCamera();
                }
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    /**
     * Returning true for ACTION_DOWN keeps the rest of the gesture coming to this listener.
     * ACTION_CANCEL has no break and is handled exactly like ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d(TAG, "ACTION_DOWN");
                LogUtil.d(TAG, "0.5s后，开始长按");
                mHandler.sendEmptyMessageDelayed(MSG_START_RECORDING, MIN_LONG_PRESS_DURATION);
                ret = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.d(TAG, "ACTION_CANCEL");
            case MotionEvent.ACTION_UP:
                LogUtil.d(TAG, "ACTION_UP");
                // Hold time is measured from the gesture's own timestamps. Under 500 ms the
                // pending start message is removed, so a short tap does not start recording.
                if (event.getEventTime() - event.getDownTime() < MIN_LONG_PRESS_DURATION) {
                    LogUtil.i(TAG, "小于0.5s，取消长按");
                    mHandler.removeMessages(MSG_START_RECORDING);
                } else {
                    LogUtil.i(TAG, "长按结束");
                    if (mStatus == IS_RECORDING) {
                        // More than 13000 ms left means under 2 s was recorded. For example,
                        // recording starts at 500 ms and the button is released at 1800 ms,
                        // leaving about 13700 ms. The take is then stopped and marked
                        // RECORDING_CANCELED, which lets the next long press record again.
                        if (remaining_time > RECORD_TIME_MAX - RECORD_TIME_MIN) {
                            LogUtil.w(TAG, "Record time should more than 2 seconds!");
                            toast(R.string.video_msg_record_too_short);
                            stopRecord();
                            mStatus = RECORDING_CANCELED;
                        } else {
                            // mStatus becomes RECORDED before stopping, so the timer's onFinish,
                            // if it still runs, takes its else branch. Camera and recorder are
                            // released before the compressor starts, and the compressor reads the
                            // file at mVideoSavePath.
                            mStatus = RECORDED;
                            LogUtil.d(TAG, "Stop recorded by soft key.");
                            stopRecord();
                            releaseCamera();
                            releaseMediaRecorder();
                            LogUtil.d(TAG, "RecordVideoMsgActivity onTouch use videoCompressor to compress video ");
                            videoCompressor = new VideoCompressor(mVideoSavePath);
                            videoCompressor.execute();
                        }
                    } else
                    {
                        // Reached when a long press ends while not recording, for example after
                        // startRecord failed; nothing is done.
                        LogUtil.d(TAG, "not response.");
                    }
                }
                ret = true;
                break;
            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }
        return ret;
    }

    /**
     * A 15000 ms countdown ticking every 50 ms. It is created once and restarted by startRecord
     * for each take.
     */
    private void initData() {
        LogUtil.d(TAG, "[initData]");
        recordCountDownTimer = new RecordCountDownTimer(RECORD_TIME_MAX, 50);
    }

    /**
     * 开启摄像头
     *
     * @return 摄像头是否打开并设置成功
     */
    @SuppressLint("NewApi")
    private boolean openCamera() {
        // Every failure path except isFinishing shows the camera-not-found toast and finishes the
        // activity; isFinishing returns false silently. Callers follow a true result with
        // initCameraPreview.
        LogUtil.i(TAG, "[openCamera]");
        if (isFinishing()) {
            return false;
        }

        if (!mCameraHelper.checkCameraHardware(getApplicationContext())) {
            LogUtil.e(TAG, "Not found any camera hardware!!");
            toast(R.string.video_msg_camera_not_found);
            finish();
            return false;
        }

        //如果前置或后置的一个不支持切换按钮就隐藏了
        int numCams = Camera.getNumberOfCameras();
        if (numCams > 0) {
            // The switch button shows only when both a front and a back camera exist.
            img_switch_camera.setVisibility(mCameraHelper.hasFrontFacingCamera() && mCameraHelper.hasBackFacingCamera() ? View.VISIBLE : View.GONE);
        } else {
            LogUtil.e(TAG, "Not found any camera hardware!!");
            toast(R.string.video_msg_camera_not_found);
            finish();
            return false;
        }

        try {
            // Tries the requested facing first and falls back to the other one. The fallback is
            // written into whichCamera, so the later getCameraInfo and profile lookups match the
            // camera actually opened. If neither facing is available, mCamera stays null and the
            // check below ends the activity.
            if (mCamera == null) {
                if (whichCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    if (mCameraHelper.checkCameraFacing(whichCamera)) {
                        // 支持后置摄像头
                        mCamera = mCameraHelper.getDefaultBackFacingCameraInstance();
                    }
                    //后置不支持用前置
                    else {
                        LogUtil.d(TAG, "No back camera, try front one");
                        whichCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
                        if (mCameraHelper.checkCameraFacing(whichCamera)) {
                            mCamera = mCameraHelper.getDefaultFrontFacingCameraInstance();
                        }
                    }
                }
                else {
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
            if (null == mCamera) {//前后都打不开时提示并退出
                LogUtil.e(TAG, "Not found any camera hardware!!");
                toast(R.string.video_msg_camera_not_found);
                finish();
                return false;
            }

            Camera.Parameters mCameraParams = mCamera.getParameters();

            //=========================设置摄像头旋转角度===========================
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            boolean isLandscape = false;

            LogUtil.i(TAG, "rotation: " + rotation);

            // Converts the display rotation to degrees. 90 and 270 count as landscape, which later
            // decides how the preview size maps onto the view's aspect ratio.
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    isLandscape = false;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    isLandscape = true;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    isLandscape = false;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    isLandscape = true;
                    break;
                default:
                    break;
            }

            // 前置摄像头特殊处理
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(whichCamera, info);
            // A front camera's angle is added, then inverted for the mirror. For example, a front
            // sensor at 270 with the display at 0 gives (270 + 0) % 360 = 270, then (360 - 270) %
            // 360 = 90. A back sensor at 90 gives (90 - 0 + 360) % 360 = 90 in portrait, and 0
            // with the display at 90.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotateDegree = (info.orientation + degrees) % 360;
                rotateDegree = (360 - rotateDegree) % 360;  // compensate the mirror
            } else { // back-facing
                rotateDegree = (info.orientation - degrees + 360) % 360;
            }

            LogUtil.i(TAG, "rotateDegree: " + rotateDegree);

            mCamera.setDisplayOrientation(rotateDegree);
            mCameraParams.setRotation(rotateDegree);


            //=========================设置Preview屏幕大小=============================
            List<Camera.Size> supportPreviewSizes = mCameraHelper.getCameraSupportedPreviewSizes(mCamera);
            int w = getWindowManager().getDefaultDisplay().getWidth();
            int h = getWindowManager().getDefaultDisplay().getHeight();
            // The helper picks from the supported sizes using the screen size, a 16:9 target ratio
            // and the landscape flag. A null result ends the activity below.
            Camera.Size mPreviewSize = mCameraHelper.getOptimalPreviewSizeLarge(supportPreviewSizes, w, h, 16.0f / 9.0f, isLandscape);
            if (mPreviewSize == null)
                LogUtil.w(TAG, "Get support preview size failed!!!");
            else
                LogUtil.d(TAG, "Final set preview size => w * h = " + mPreviewSize.width + " * " + mPreviewSize.height);

            //=========================设置界面比率AspectRatio====================================
            if (mPreviewSize != null) {
                // Both branches set the preview size as reported; only the view's ratio is swapped
                // in portrait, because setDisplayOrientation turns the image. A 1280x720 preview
                // is thus shown in a 720:1280 view.
                if (isLandscape) {
                    mCameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                    surface_view.setAspectRatio(mPreviewSize.width, mPreviewSize.height);
                } else {
                    mCameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                    surface_view.setAspectRatio(mPreviewSize.height, mPreviewSize.width);
                }
            } else {
                LogUtil.e(TAG, "PreviewSize is null!");
                toast(R.string.video_msg_camera_not_found);
                finish();
                return false;
            }

            //=========================设置图片质量===========================
            int jpegQuality = CameraProfile.getJpegEncodingQualityParameter(whichCamera, CameraProfile.QUALITY_HIGH);
            mCameraParams.setJpegQuality(jpegQuality);

            //=========================设置闪光灯===========================
            List<String> supportedFlash = mCameraParams.getSupportedFlashModes();
            // Each feature is set only when the camera lists it; a null list or no match leaves
            // the camera's default. Flash prefers auto, then red-eye, then torch.
            if (supportedFlash != null) {
                for (String flash : supportedFlash) {
                    LogUtil.d(TAG, "Support flash mode ==> " + flash);
                }
                if (supportedFlash.contains(Camera.Parameters.FLASH_MODE_AUTO)) {//不一定所有机型都支持auto
                    mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                } else if (supportedFlash.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
                    mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
                } else if (supportedFlash.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
            }

            List<String> supportedWhiteBalance = mCameraParams.getSupportedWhiteBalance();
            if (supportedWhiteBalance != null) {
                for (String whiteBalance : supportedWhiteBalance) {
                    LogUtil.d(TAG, "Support WhiteBalance ==> " + whiteBalance);
                }
                if (supportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {//不一定所有机型都支持auto
                    mCameraParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                }
            }

            //=========================设置对焦模式===========================
            List<String> supportedFocusModes = mCameraParams.getSupportedFocusModes();
            if (supportedFocusModes != null) {
                for (String focus : supportedFocusModes) {
                    LogUtil.d(TAG, "Support focus Mode ==> " + focus);
                }
                // Focus preference runs from continuous video down to fixed, and the first
                // supported mode wins.
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                }
            }

            //========================设置录制==============================
            mCameraParams.setRecordingHint(true);
            // Every parameter gathered above is applied in this one setParameters call. Any
            // RuntimeException in the try block ends the activity with the camera-not-found toast.
            // An already opened mCamera is then released by quit from onStop.
            mCamera.setParameters(mCameraParams);

        } catch (RuntimeException ex) {
            LogUtil.e(TAG, "Open camera failed!!", ex);
            toast(R.string.video_msg_camera_not_found);
            finish();
            return false;
        }
        return true;
    }

    /**
     * 初始化摄像头预览，并显示出来
     */
    private void initCameraPreview() {
        // The surface callback rebinds the camera whenever the surface is created, and this direct
        // call covers a surface that already exists. releaseCamera removes the callback again.
        // Errors here are only logged.
        surface_view.getHolder().addCallback(callback);
        try {
            mCamera.setPreviewDisplay(surface_view.getHolder());
            mCamera.startPreview();
            LogUtil.d(TAG, "initCameraPreview startPreview");
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Stops the preview but keeps the camera open, so onResume only needs startPreview. Errors are
     * logged and ignored.
     */
    private void stopCameraPreview() {
        LogUtil.i(TAG, "stopCameraPreview");
        if (mCamera != null) {
            try {
                LogUtil.d(TAG, "mCamera.stopPreview()");
                mCamera.stopPreview();
            } catch (Exception ex) {
                LogUtil.w(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Refused with a toast while recording. Otherwise it flips the requested facing, releases the
     * recorder and camera, and reopens. openCamera may fall back to the old facing if the new one
     * is missing.
     */
    private void changeCamera() {
        if (mStatus != IS_RECORDING) {

            if (whichCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
                whichCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                whichCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            //释放摄像头、预览、屏幕
            releaseMediaRecorder();
            releaseCamera();
            //初始化录制摄像头并更改屏幕状态
            if (openCamera())
                initCameraPreview();
        } else {
            toast(R.string.video_msg_change_camera_when_recording);
        }
    }

    /**
     * 准备视频信息
     *
     * @return 准备是否成功
     */
    private boolean prepareVideoRecorder() {
        // Configures a new MediaRecorder in the order the recorder requires: camera, audio source,
        // video source, profile, output file, orientation, limits, then prepare. Whenever this
        // returns false, startRecord calls releaseMediaRecorder, so the half-built recorder is
        // freed there.
        LogUtil.d(TAG, "[prepareVideoRecorder]");
        boolean ret = true;
        long st = System.currentTimeMillis();

        mMediaRecorder = new MediaRecorder();
        try {
            LogUtil.d(TAG, " recordVideoMsgActivity mCamera stopPreview and unlock to avoid some phones to appears huaping problem ");
            // Stopping the preview and unlocking hands the camera to the recorder. A failure here
            // is reported as a recording permission problem.
            mCamera.stopPreview();
            mCamera.unlock();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            toast(R.string.video_msg_record_permission_failed);
            return false;
        }
        // Step 2: Set camera as the source of video records
        mMediaRecorder.setCamera(mCamera);

        // Step 3: Set Audio source
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            toast(R.string.video_msg_audio_permission_failed);
            // After the unlock, the camera must be relocked on failure so this activity can use it
            // again for preview and release it.
            try {
                mCamera.lock();
            } catch (RuntimeException e2) {
                LogUtil.e(TAG, e2.getMessage(), e2);
            }
            return false;
        }

        // Step 4: Set video source
        try {
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            toast(R.string.video_msg_camera_permission_failed);
            try {
                mCamera.lock();
            } catch (RuntimeException e2) {
                LogUtil.e(TAG, e2.getMessage(), e2);
            }
            return false;
        }

        // Step 5: Set the camcorder profile, include format/encoder etc.
        CamcorderProfile profile = getCamcorderProfile(whichCamera);
        // getCamcorderProfile falls back through several qualities. If none is available, no
        // profile is set.
        if (profile != null) {
            mMediaRecorder.setProfile(profile);
        }

        // Step 6: Set output file
        mVideoSavePath = mCameraHelper.getOutputMediaFile(getApplicationContext(), 2).toString();

        // The raw file name comes from the current time in milliseconds. An empty path makes this
        // method return false without preparing the recorder.
        String videoNameWithoutSuffix = String.valueOf(System.currentTimeMillis());
        mVideoSavePath = CaptureCache.createRecordFile(this, videoNameWithoutSuffix);

        LogUtil.i(TAG, "Video Save Path:" + mVideoSavePath);
        if (TextUtils.isEmpty(mVideoSavePath)) {
            LogUtil.w(TAG, "Path is null!");
            ret = false;
        } else {
            mMediaRecorder.setOutputFile(mVideoSavePath);
            // The front camera uses the sensor-based hint as is. The back camera swaps 90 and 270
            // and keeps 0 and 180: with the phone upright, orientations is 270, so the back-camera
            // hint is 90. The swap overwrites the field, which the listener rewrites on its next
            // event.
            if (whichCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                LogUtil.d(TAG, "RecordVideoMsgActivity prepareVideoRecorder set CAMERA_FACING_FRONT orientations " + orientations);
                mMediaRecorder.setOrientationHint(orientations);
            } else {
                LogUtil.d(TAG, "RecordVideoMsgActivity prepareVideoRecorder set CAMERA_FACING_BACK orientations " + orientations);

                if (orientations == 270) {
                    orientations = 90;
                } else if (orientations == 90) {
                    orientations = 270;
                }

                mMediaRecorder.setOrientationHint(orientations);
            }
            // The recorder's own limit equals the timer length. The timer's onFinish runs the stop
            // and compress steps, while onInfo below only logs.
            mMediaRecorder.setMaxDuration(RECORD_TIME_MAX);
            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    // Errors reported while recording are only logged and toasted; mStatus is left
                    // unchanged.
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
            // Step 7: Prepare configured MediaRecorder
            try {
                // A prepare failure releases the recorder here. The later release from startRecord
                // then finds mMediaRecorder null and only logs.
                mMediaRecorder.prepare();
            } catch (IllegalStateException | IOException e) {
                LogUtil.d(TAG, e.getMessage(), e);
                releaseMediaRecorder();
                ret = false;
                toast(R.string.video_msg_record_failed);
            } finally {
                long et = System.currentTimeMillis();
                LogUtil.d(TAG, "prepare MediaRecorder took " + (et - st) + "ms");
            }
        }

        return ret;
    }

    /**
     * Prefers 720p, then 480p, then 1080p, then the device's HIGH and LOW profiles. Returns null
     * if the camera id has none of them.
     */
    private CamcorderProfile getCamcorderProfile(int whichCamera) {
        CamcorderProfile profile = null;

        if (CamcorderProfile.hasProfile(whichCamera, CamcorderProfile.QUALITY_720P)) {           //更改像素支持的细化度优先级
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

    /**
     * Dims and disables the switch and cancel controls and keeps the screen on while recording.
     * Returns true only if the recorder prepared and started, and the countdown starts only then.
     * The caller turns the result into IS_RECORDING or RECORDING_FAILED.
     */
    private boolean startRecord() {
        LogUtil.d(TAG, "[START Recording...]");
        img_switch_camera.setEnabled(false);
        img_switch_camera.setAlpha(0.4f);
        txt_cancel.setEnabled(false);
        txt_cancel.setAlpha(0.4f);
        surface_view.setKeepScreenOn(true);
        boolean ret = true;

        if (prepareVideoRecorder()) {
            long st = System.currentTimeMillis();
            try {
                mMediaRecorder.start();
            } catch (RuntimeException e) {
                // A start failure goes through stopRecord to restore the controls and relock the
                // camera, then frees the recorder.
                toast(R.string.video_msg_record_failed);
                LogUtil.w(TAG, e.getMessage(), e);
                stopRecord();
                releaseMediaRecorder();
                ret = false;
            } finally {
                long et = System.currentTimeMillis();
                LogUtil.d(TAG, "start MediaRecorder took => " + (et - st) + "ms");
            }
        } else {
            LogUtil.w(TAG, "Prepare recorder failed!");
            img_switch_camera.setEnabled(true);
            img_switch_camera.setAlpha(1f);
            txt_cancel.setEnabled(true);
            txt_cancel.setAlpha(1f);
            releaseMediaRecorder();
            ret = false;
        }

        if (ret) {
            if (recordCountDownTimer != null) {
                recordCountDownTimer.start();
            }
        }

        return ret;
    }

    /**
     * Restores the controls and screen timeout, resets progress and cancels the countdown, then
     * stops the recorder and relocks the camera. It does not release the recorder: the callers
     * follow with releaseMediaRecorder, or quit does.
     */
    private void stopRecord() {
        LogUtil.d(TAG, "[STOP record]");
        img_switch_camera.setEnabled(true);
        img_switch_camera.setAlpha(1f);
        txt_cancel.setEnabled(true);
        txt_cancel.setAlpha(1f);
        surface_view.setKeepScreenOn(false);

        if (!isFinishing())
            progress_bar.setProgress(0);
        if (recordCountDownTimer != null)
            recordCountDownTimer.cancel();
        if (mMediaRecorder != null) {
            long st = System.currentTimeMillis();
            try {
                // Listeners are cleared before stop so that late error or info events do not reach
                // them. A RuntimeException from stop is logged only, and the cache cleanup runs
                // only after a successful stop.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                mMediaRecorder.stop();
                VideoMsgCacheUtil.clearExpiredVideoAndRefresh(getApplicationContext());

            } catch (RuntimeException e) {
                LogUtil.w(TAG, e.getMessage(), e);
            } finally {
                long et = System.currentTimeMillis();
                LogUtil.d(TAG, "stop MediaRecorder took => " + (et - st) + "ms");
            }
        }
        if (mCamera != null) {
            try {
                // Relocking returns camera control from the recorder to this activity before the
                // camera is released or reused.
                mCamera.lock();
            } catch (RuntimeException e) {
                toast(R.string.video_msg_audio_permission_failed);
            }
        }
    }

    /**
     * If recording, marks the take cancelled, stops it and deletes the partial file. It then
     * releases the recorder and camera in every case, and stopThread only logs. Runs from both
     * onBackPressed and onStop; the second run finds nothing left to release.
     */
    private void quit() {
        LogUtil.d(TAG, "[QUIT]");
        LogUtil.d(TAG, "Before quit status: " + mStatus);
        if (mStatus == IS_RECORDING) {
            mStatus = RECORDING_CANCELED;
            stopRecord();
            if (!TextUtils.isEmpty(mVideoSavePath)) {
                boolean deleteRet = new File(mVideoSavePath).delete();
                LogUtil.d(TAG, "delete file: " + mVideoSavePath + " (" + deleteRet + ")");
            }
        }
        releaseMediaRecorder();
        releaseCamera();
        stopThread();
    }

    /**
     * Resets, then releases the recorder. mMediaRecorder is set to null in finally even if either
     * call throws, so repeated calls only log.
     */
    private void releaseMediaRecorder() {
        LogUtil.i(TAG, "releaseMediaRecorder");
        if (mMediaRecorder != null) {

            long st = System.currentTimeMillis();
            try {
                mMediaRecorder.reset();
                mMediaRecorder.release();
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            } finally {
                mMediaRecorder = null;
                long et = System.currentTimeMillis();
                LogUtil.d(TAG, "Release MediaRecorder took => " + (et - st) + "ms");
            }
        }
    }

    /**
     * Stops the preview and detaches the surface callback, then releases the camera in a nested
     * finally, so release is attempted even if stopPreview fails. mCamera ends as null in every
     * case, and the next openCamera starts fresh.
     */
    private void releaseCamera() {
        LogUtil.i(TAG, "releaseCamera");
        if (mCamera != null) {
            try {
                LogUtil.d(TAG, "mCamera.stopPreview()");
                mCamera.stopPreview();
                surface_view.getHolder().removeCallback(callback);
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

    /**
     * 跳转到播放页面
     */
    private void gotoPreview(String compressedVideoUri) {
        // PREVIEWING is above zero, so a pending start message is ignored. The compressed file
        // path and the device info go to PreviewVideoMsgActivity, and finish leads to onStop and
        // its quit.
        mStatus = PREVIEWING;
        LogUtil.d(TAG, "Compressed video save in: " + compressedVideoUri);
        Intent previewIntent = new Intent(this, PreviewVideoMsgActivity.class);
        previewIntent.putExtra("video_uri", compressedVideoUri);
        previewIntent.putExtra("device_info", mDeviceInfo);
        startActivity(previewIntent);
        finish();
    }

    /**
     * Only logs; stopThread likewise only logs.
     */
    private void initThread() {
        LogUtil.d(TAG, "[initThread] do nothing ");
    }

    private void stopThread() {
        LogUtil.d(TAG, "Quit handler thread.");
    }

    /**
     * Reads width and height from the file's metadata. Missing values make Integer.parseInt throw
     * NumberFormatException, a subclass of IllegalArgumentException, so they are rethrown as a
     * plain Exception just like a bad data source. The retriever is released in every case.
     */
    private Point getVideoSize(@NonNull String videoPath) throws Exception {
        android.media.MediaMetadataRetriever mmr = new android.media.MediaMetadataRetriever();
        Point p = new Point(0, 0);
        try {
            mmr.setDataSource(videoPath);
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            LogUtil.d(TAG, "w * h = " + width + " * " + height);

            p.x = Integer.parseInt(width);
            p.y = Integer.parseInt(height);
        } catch (IllegalArgumentException ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
            throw new Exception(ex.getMessage(), ex);
        } finally {
            mmr.release();
        }
        return p;
    }

    /**
     * Skipped while finishing, or when the dialog is already added or showing.
     */
    private void showCompressDialog() {
        if (!isFinishing() && !compressDialogFragment.isAdded() && !compressDialogFragment.isShowing()) {
            compressDialogFragment.show(getSupportFragmentManager(),
                    CompressDialogFragment.class.getSimpleName() + "_" + RecordVideoMsgActivity.class.getSimpleName());
        }
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the activity state was saved, for
     * example when compression ends while the activity is in the background.
     */
    private void dismissCompressDialog() {
        if (!isFinishing() && compressDialogFragment.isAdded() && compressDialogFragment.isShowing()) {
            compressDialogFragment.dismissAllowingStateLoss();
        }
    }

    //========================Surface Callbacks===================================
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        // The callback rebinds the preview each time the surface is created. When the surface is
        // destroyed it releases the camera, which leaves mCamera null so onResume reopens it.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.d(TAG, "[surfaceCreated]");
            try {
                mCamera.setPreviewDisplay(surface_view.getHolder());
                mCamera.startPreview();
            } catch (IOException | RuntimeException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.d(TAG, "[surfaceChanged]");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.d(TAG, "[surfaceDestroyed]");
            releaseCamera();
        }
    };


    //===================================UI Update Handler================================
    class RecordCountDownTimer extends CountDownTimer {
        /**
         * Drives the progress bar and the time limit for one recording.
         */
        public RecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Progress is elapsed time: with 9500 ms left the bar shows 5500 of 15000, and the
            // logged seconds are ceil(9.5) = 10.
            remaining_time = (int) millisUntilFinished;
            int remaining_seconds = (int) Math.ceil(millisUntilFinished / 1000.0f);
            LogUtil.d(TAG, String.format(Locale.getDefault(), "remaining %dms / %02ds", millisUntilFinished, remaining_seconds));
            progress_bar.setProgress(RECORD_TIME_MAX - remaining_time);
        }

        /**
         * On reaching the limit, a recording still in progress goes through the same stop, release
         * and compress steps as a release of the button after 2 s.
         */
        @Override
        public void onFinish() {
            LogUtil.d(TAG, "[Timer finished]");
            remaining_time = 0;
            LogUtil.d(String.format(Locale.getDefault(), "remaining %02ds", 0));
            if (mStatus == IS_RECORDING) {
                LogUtil.d(TAG, "Stop recorded by timer.");
                mStatus = RECORDED;
                stopRecord();
                releaseCamera();
                releaseMediaRecorder();

                videoCompressor = new VideoCompressor(mVideoSavePath);
                videoCompressor.execute();

            } else {
                LogUtil.d(TAG, "Record already finished.");
            }
        }
    }


    /**
     * Handles start requests from onTouch and compression results from VideoCompressor. mHandler
     * is built in a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs there even for messages posted from the background task or the ffmpeg
     * callback.
     */
    @SuppressLint("HandlerLeak")
    class UpdateUiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORDING:
                    LogUtil.d(TAG, "Try start record.");
                    if (mStatus <= 0) {//如果是未操作0或操作失败-3点就允许操作
                        // RECORDING_CANCELED (-2) also passes this check, so a too-short take can
                        // be retried; startRecord's result decides the new status.
                        if (startRecord()) {
                            mStatus = IS_RECORDING;
                            LogUtil.d(TAG, "START record succeed.");
                        } else {
                            mStatus = RECORDING_FAILED;
                        }
                    } else {
                        LogUtil.d(TAG, "not response.");
                    }
                    break;
                case MSG_COMPRESS_SUCCEED:
                    // The message carries the output path. If the activity is already finishing,
                    // no preview will show it, so the file is deleted instead.
                    String destPath = (String) msg.obj;
                    LogUtil.d(TAG, "Compress succeed! Video save in: " + destPath);
                    if (isFinishing()) {
                        File file = new File(destPath);
                        boolean isSuccess = file.delete();
                        LogUtil.d(TAG, "UpdateUiHandler handleMessage  MSG_COMPRESS_SUCCEED but is finishing then delete file deleteSuccess : " + isSuccess);
                    } else {
                        dismissCompressDialog();
                        gotoPreview(destPath);
                    }
                    break;
                case MSG_COMPRESS_FAILED:
                    LogUtil.d(TAG, "Compress failed!");
                    dismissCompressDialog();
                    toast(R.string.video_msg_record_failed_and_retry);
                    // RECORDING_FAILED lets the next long press record again. The camera was
                    // released before compression began, hence the reopen below.
                    mStatus = RECORDING_FAILED;
                    // Reopened only while shown; otherwise onResume reopens it.
                    if (mCamera == null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && openCamera()) {
                        initCameraPreview();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
    /**
     * Runs the post-recording pipeline. onPreExecute, on the main thread, sets COMPRESSING and
     * shows the dialog. doInBackground copies the raw file to a temp file, deletes the raw file,
     * compresses the copy keeping its scale and crops it to a centred square with ffmpeg. Outcomes
     * reach UpdateUiHandler as MSG_COMPRESS_SUCCEED or MSG_COMPRESS_FAILED, sent from
     * doInBackground, the ffmpeg callback or onPostExecute.
     */
    class VideoCompressor extends AsyncTask<Void, Void, File> {

        /**
         * Inside this class this TAG hides the activity's TAG.
         */
        public final String TAG = VideoCompressor.class.getSimpleName() + 50339;

        private File compressFile;

        public VideoCompressor(String compressFilePath) {

            this.compressFile = new File(compressFilePath);
        }

        @Override
        protected void onPreExecute() {
            LogUtil.d(TAG, "VideoCompressor onPreExecute ");

            mStatus = COMPRESSING;
            showCompressDialog();
        }

        @Override
        protected File doInBackground(Void... voids) {
            LogUtil.d(TAG, "VideoCompressor doInBackground ");
            // If the raw file does not exist, the original File is returned as is, and
            // onPostExecute reports a failure because the file is missing.
            File retFile = compressFile;
            if (compressFile.exists()) {
                long copySrcFileStartTime = System.currentTimeMillis();
                // The raw recording is copied into a temp file and then deleted, so from here on
                // only the copy and files made from it remain.
                File compressFileCopy = FileUtils.saveTempFile(compressFile.getName(), RecordVideoMsgActivity.this, Uri.fromFile(compressFile));
                long copySrcFileEndTime = System.currentTimeMillis();
                boolean isSuccess = compressFile.delete();
                LogUtil.d(TAG, "VideoCompressor doInBackground copy file : " + compressFileCopy + " size " + compressFileCopy.length() + " Bit waste time " + ((copySrcFileEndTime - copySrcFileStartTime) / 1000) + " s  then delete compress src file success ? : " + isSuccess);
                long compressCopySrcFileStartTime = System.currentTimeMillis();
                File compressedFile = MediaController.getInstance().convertVideoByKeepOriginalScale(compressFileCopy.getPath());
                long compressCopySrcFileEndTime = System.currentTimeMillis();
                LogUtil.d(TAG, "VideoCompressor doInBackground compressedFile : " + compressedFile + " size " + (compressedFile != null && compressedFile.exists() ? " length " + compressedFile.length() + " Bit " + compressedFile.length() / 1024 / 1024 + " MB waste time : " + ((compressCopySrcFileEndTime - compressCopySrcFileStartTime) / 1000) + " s " : " file not exist "));
                // A null or missing compressed file is reported as a failure here, and null is
                // returned so onPostExecute sends nothing more.
                if (compressedFile == null || !compressedFile.exists()) {
                    mHandler.sendEmptyMessage(MSG_COMPRESS_FAILED);
                    return null;
                }

                try {
                    Point p = getVideoSize(compressedFile.getAbsolutePath());
                    int width = p.x;
                    int height = p.y;


                    // Computes the centre-square crop. 720x1280 gives x=0, y=round(560/2.0)=280,
                    // size 720; 1280x720 gives x=280, y=0, size 720. A square video takes the else
                    // branch with x=y=0.
                    int x = 0, y = 0, size = 0;
                    if (height > width) {
                        x = 0;
                        y = Math.round((height - width) / 2.0f);
                        size = width;
                    } else {
                        x = Math.round((width - height) / 2.0f);
                        y = 0;
                        size = height;
                    }
                    LogUtil.d(TAG, "width: " + width + " height:" + height + " x:" + x + " y:" + y);


                    long clipCompressedFileStartTime = System.currentTimeMillis();
                    // The output is mVideoSavePath cut before the first "_capture" plus ".mp4", so
                    // "/dir/abc_capture.mp4" becomes "/dir/abc.mp4". The fallback paths below use
                    // the same name.
                    String clipDestPath = mVideoSavePath.substring(0, mVideoSavePath.toLowerCase().indexOf("_capture")) + ".mp4";

                    File clipedFile = new File(clipDestPath);

                    // FfmpegController is given the app's data directory as its root.
                    File fileAppRoot = new File(getApplicationInfo().dataDir);
                    FfmpegController fc = new FfmpegController(RecordVideoMsgActivity.this, fileAppRoot);
                    String srcPath = compressedFile.getCanonicalPath();
                    String destPath_clip = clipedFile.getCanonicalPath();
                    fc.compress_clipVideo(srcPath, destPath_clip, size, size, x, y, new ShellUtils.ShellCallback() {
                        @Override
                        public void shellOut(String shellLine) {
                            LogUtil.v(TAG, shellLine);

                        }

                        @Override
                        public void processComplete(int exitValue) {
                            // Success is judged by whether the cropped file exists, not by
                            // exitValue. If it exists, the compressed temp file is deleted and the
                            // cropped path is sent. Otherwise the compressed file is copied to the
                            // same target name with forTransfer and that copy is sent, so a failed
                            // crop still yields a video.
                            LogUtil.i(TAG, "exitValue: " + exitValue);
                            if (clipedFile.exists()) {
                                long clipCompressedFileETime = System.currentTimeMillis();
                                boolean isSuccess = compressedFile.delete();
                                LogUtil.d(TAG, "VideoCompressor doInBackground after clip delete temporary compressedFile deleteSuccess ? " + isSuccess + " clip file waste time : " + ((clipCompressedFileETime - clipCompressedFileStartTime) / 1000) + " s  clipedFile : " + clipedFile + (clipedFile != null && clipedFile.exists() ? " length : " + clipedFile.length() + " bit " + clipedFile.length() / 1024 / 1024 + " MB " : " file not exist "));
                                mHandler.obtainMessage(MSG_COMPRESS_SUCCEED, clipedFile.getPath()).sendToTarget();
                            } else {//裁剪失败时依然使用压缩文件
                                LogUtil.d(TAG, "VideoCompressor processComplete clip failure but no exception then send compressedVideo To robot  ");
                                long copyCompressedFileStartTime = System.currentTimeMillis();
                                String destPath = mVideoSavePath.substring(0, mVideoSavePath.toLowerCase().indexOf("_capture")) + ".mp4";
                                File compressedFileCopy = new File(destPath);
                                com.lorreno.x.robot.phone.videomessage.util.FileUtils.forTransfer(compressedFile, compressedFileCopy);
                                long copyCompressedFileETime = System.currentTimeMillis();
                                boolean isSuccess = compressedFile.delete();
                                LogUtil.d(TAG, "VideoCompressor doInBackground delete temporary compressedFile deleteSuccess1 ? " + isSuccess + " copy compressed file waste time : " + ((copyCompressedFileETime - copyCompressedFileStartTime) / 1000) + " s  compressedFileCopy : " + compressedFileCopy + " length : " + compressedFileCopy.length() + " Bit ");
                                mHandler.obtainMessage(MSG_COMPRESS_SUCCEED, compressedFileCopy.getPath()).sendToTarget();
                            }
                        }
                    });
                    //结果由裁剪回调发送，onPostExecute不再处理
                    retFile = null;

                } catch (Exception e) { //压缩成功但截取视频出错则使用压缩后的视频以保证业务
                    // Any exception from reading the size, building paths or starting ffmpeg falls
                    // back to copying the compressed file to the target name. retFile then points
                    // at the copy, so onPostExecute reports success if it exists and failure if
                    // not.
                    e.printStackTrace();
                    LogUtil.d(TAG, "VideoCompressor doInBackground clip exception " + e);
                    long copyCompressedFileStartTime = System.currentTimeMillis();
                    String destPath = mVideoSavePath.substring(0, mVideoSavePath.toLowerCase().indexOf("_capture")) + ".mp4";
                    File compressedFileCopy = new File(destPath);
                    com.lorreno.x.robot.phone.videomessage.util.FileUtils.forTransfer(compressedFile, compressedFileCopy);
                    long copyCompressedFileETime = System.currentTimeMillis();
                    isSuccess = compressedFile.delete();
                    LogUtil.d(TAG, "VideoCompressor doInBackground delete temporary compressedFile deleteSuccess ? " + isSuccess + " copy compressed file waste time : " + ((copyCompressedFileETime - copyCompressedFileStartTime) / 1000) + " s  compressedFileCopy : " + compressedFileCopy + " length : " + compressedFileCopy.length() + " Bit ");
                    retFile = compressedFileCopy;
                }
            }
            return retFile;
        }

        /**
         * Runs on the main thread. A non-null file that does not exist, such as a raw recording
         * that was never written, is reported as a failure.
         */
        @Override
        protected void onPostExecute(File file) {
            LogUtil.d(TAG, " VideoCompressor onPostExecute file " + file + (file != null && file.exists() ? " length : " + file.length() + " Bit " + file.length() / 1024 / 1024 + " MB " : " file not exist"));
            // A null file means the result was already sent.
            if (file != null) {
                if (file.exists()) {
                    mHandler.obtainMessage(MSG_COMPRESS_SUCCEED, file.getPath()).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(MSG_COMPRESS_FAILED);
                }
            }
        }
    }
}
