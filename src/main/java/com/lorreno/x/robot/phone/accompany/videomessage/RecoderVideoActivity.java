/*
 * Records a short video message while the user holds the record button, then crops and compresses
 * it with FFmpeg and hands the result to a send screen. The SurfaceView's callback opens the
 * camera and starts the preview once the surface exists, and frees the camera when the surface
 * goes away. A press starts a MediaRecorder on that camera and a one-second Timer that fills the
 * progress bar and finishes the recording on its own at mRecordMaxTime. Releasing the button
 * finishes earlier, rejects holds under three seconds and reopens the camera after a delay. A long
 * enough recording is compressed on a worker thread whose FFmpeg exit code reaches compressHandler
 * on the main thread, and a zero code opens the send activity, whose OK result is passed back to
 * this activity's caller.
 */
package com.lorreno.x.robot.phone.accompany.videomessage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.videomessage.camera.CameraHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.ffmpeg.android.FfmpegController;
import org.ffmpeg.android.ShellUtils;

/**
 * Touch events on the record button drive the whole record, stop and compress cycle, while clicks
 * handle only the cancel text and the camera switch icon.
 */
public class RecoderVideoActivity extends BaseFragmentActivity implements View.OnTouchListener, View.OnClickListener {
    private SurfaceView surfaceView;
    private ImageView recoder;
    private ProgressBar progressBar;
    private Camera mCamera;
    /**
     * Temp mp4 made anew by createRecordDir on each press; it is deleted after a failed or
     * too-short press and is otherwise the source file for compression.
     */
    private File mVecordFile = null;
    /**
     * Used both as the progress bar maximum and as the tick count at which the timer finishes the
     * recording on its own, so each one-second tick advances the bar by one step.
     */
    private int mRecordMaxTime = 15;
    /**
     * Compression runs only when mTimeCount is strictly greater than this value, so at least three
     * timer ticks are needed.
     */
    private int mRecordMinTime = 2;
    private MediaRecorder mediarecorder;
    /**
     * Incremented on the Timer thread and read on the main thread by onTouch and RecoderFinish;
     * reset to 0 at the start of each recording.
     */
    private int mTimeCount;// 时间计数
    private Timer mTimer;// 计时器
    private OnRecordFinishListener mOnRecordFinishListener;
    private SurfaceHolder surfaceHolder;
    /**
     * Passed as the camera id to Camera.open and CamcorderProfile.get and used to pick the
     * orientation hint; it starts at 1, and initCamera overwrites it when only one facing
     * direction exists.
     */
    private int cameraPosition = 1;
    private Camera.Size optimalSize;
    private TextView cancle_recoder;
    private String robotId;
    private ImageView switch_camera;
    /**
     * Set only by the catch in record(); ACTION_UP reads it to throw away the recording instead of
     * finishing it normally.
     */
    private boolean hasException = false;
    private Dialog dialog;
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                camera.setOneShotPreviewCallback(null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recoder_video);
        initView();
    }

    /**
     * Only finds views and wires listeners; the camera is not opened here but in surfaceCreated,
     * because the preview needs a live surface.
     */
    private void initView() {
        robotId = getIntent().getStringExtra("robotId");
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        progressBar = (ProgressBar) findViewById(R.id.surface_progress);
        recoder = (ImageView) findViewById(R.id.btn_recoder);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new CustomCallBack());
        // The setType call is deprecated and ignored from API 11 on; older devices need push
        // buffers for a camera preview surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        cancle_recoder = (TextView) findViewById(R.id.tv_cancle_recoder);
        switch_camera = (ImageView) findViewById(R.id.iv_switch_camera);
        // With a maximum of 15 and one tick per second, the bar is full when the timer reaches the
        // limit.
        progressBar.setMax(mRecordMaxTime);
        recoder.setOnTouchListener(this);
        recoder.setFocusable(true);
        recoder.setClickable(true);
        recoder.setLongClickable(true);
        cancle_recoder.setOnClickListener(this);
        switch_camera.setOnClickListener(this);
    }

    /**
     * Any camera already held is released first, so this method also serves to reopen the camera
     * after a switch or after a recording. Every exception inside, including the no-camera case,
     * is caught below and turns into the hint dialog.
     */
    private void initCamera() throws IOException {
        if (mCamera != null) {
            freeCameraResource();
        }
        try {
            // Only when both facing directions exist is the switch icon shown and cameraPosition
            // honoured as chosen.
            if (hasFrontFacingCamera() && hasBackFacingCamera()) {
                switch_camera.setVisibility(View.VISIBLE);
                if (cameraPosition == 0) {
                    mCamera = Camera.open(0);
                } else {
                    mCamera = Camera.open(1);
                }
            } else {
                switch_camera.setVisibility(View.GONE);
                // With a single facing direction, cameraPosition is forced to the id that gets
                // opened, so the orientation hint and profile lookup in prepareMediaRecoder use
                // that same id.
                if (hasFrontFacingCamera()) {
                    cameraPosition = 1;
                    mCamera = Camera.open(1);
                } else if (hasBackFacingCamera()) {
                    cameraPosition = 0;
                    mCamera = Camera.open(0);
                } else {
                    throw new Exception("no Camera can use");
                }
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<Camera.Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
            optimalSize = CameraHelper.getOptimalPreviewSize(mSupportedPreviewSizes, surfaceView.getWidth(), surfaceView.getHeight());
            getNavigationBarHeight();
            getStatusBarHeight();

            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            for (String m : supportedFocusModes) {
                Log.d(RecoderVideoActivity.class.getSimpleName(), "supportedFocusModes=" + m);
            }
            // Continuous video focus is chosen on the Parameters object when offered; otherwise
            // the first listed mode is taken.
            if (supportedFocusModes != null && supportedFocusModes.size() != 0) {
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else {
                    parameters.setFocusMode(supportedFocusModes.get(0));
                }
            }
            // Rotates the preview 90 degrees for a portrait screen; the recorder separately stores
            // its own orientation hint in the file.
            mCamera.setDisplayOrientation(90);
            // The preview must be bound to the holder before startPreview; with no surface yet
            // this throws and lands in the catch.
            mCamera.setPreviewDisplay(surfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            // Ends in showDialog, whose confirm button frees the camera and closes the activity.
            e.printStackTrace();
            showDialog();
        }
    }

    /**
     * Looks up the platform dimension by name through getIdentifier and converts it to pixels; the
     * value is only logged.
     */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Status height:" + height);
        return height;
    }

    /**
     * Same lookup as getStatusBarHeight, for the navigation bar dimension; the height is returned
     * and logged.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }

    /**
     * Builds a centred modal hint; its confirm button is the only way out shown here, and it
     * dismisses the dialog, frees the camera and finishes the activity.
     */
    private void showDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hint_dialog, null);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        view.findViewById(R.id.confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                freeCameraResource();
                finish();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        // Zero offsets with CENTER_VERTICAL place the dialog in the exact vertical centre.
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Ties the camera's lifetime to the preview surface: opened when the surface is created,
     * released when it is destroyed, and reopened when a new surface appears.
     */
    private class CustomCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                initCamera();
            } catch (IOException e) {
                e.printStackTrace();
                // The IOException path closes the activity with a toast, while other camera
                // failures go through the dialog in initCamera.
                Toast.makeText(getApplicationContext(), "照相机不可用", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            freeCameraResource();
        }
    }

    /**
     * Despite the name it creates the temp output file; File.createTempFile inserts random
     * characters between prefix and suffix, so two presses with the same date string still get
     * distinct names. On failure the error is only printed.
     */
    private void createRecordDir() {
        // 创建录制文件的文件夹
        File vecordDir = new File(LCConstant.getVideoCachePath());
        try {
            // 创建录制文件
            mVecordFile = File.createTempFile("recording-" + DateUtils.getFileNameCurrentDate(), ".mp4", vecordDir);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds a fresh recorder on the open camera in the order MediaRecorder needs: unlock,
     * setCamera, orientation, sources and profile, output file, preview surface, then prepare. On
     * any exception it releases the recorder and camera and returns false.
     */
    private boolean prepareMediaRecoder() {

        try {
            isStop = false;
            mediarecorder = new MediaRecorder();
            // Unlocking hands the camera to the media process; freeCameraResource calls lock again
            // before release to take it back.
            mCamera.unlock();
            mediarecorder.setCamera(mCamera);
            // Id 1 gets a 270 degree hint and any other id gets 90; players rotate the video by
            // this hint.
            if (cameraPosition == 1) {
                /* 前置摄像头旋转270度 */
                mediarecorder.setOrientationHint(270);
            } else {
                mediarecorder.setOrientationHint(90);
            }

            setCamcorderProfileNew(mediarecorder, cameraPosition, mVecordFile);

            mediarecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {

                }
            });
            mediarecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

                @Override
                public void onError(MediaRecorder mr, int what, int extra) {

                }
            });
            // The recorder draws to the same surface the camera preview uses.
            mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediarecorder.prepare();
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
            Toast.makeText(getApplicationContext(), "prepareMediaRecoder" + e1.getMessage(), Toast.LENGTH_SHORT).show();
            releaseRecord();
            freeCameraResource();
            try {

                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Configures the recorder field by field from the QUALITY_HIGH profile in MediaRecorder's
     * required order: sources, output format, file, encoders, then size, frame rate, bit rates and
     * audio settings.
     */
    private void setCamcorderProfile(MediaRecorder mediaRecorder, int mCameraId, File mVecordFile) {
        // 使用 CamcorderProfile
        CamcorderProfile mProfile = CamcorderProfile.get(mCameraId,
                CamcorderProfile.QUALITY_HIGH);
        if (mProfile != null) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediarecorder.setOutputFormat(mProfile.fileFormat);
            mediarecorder.setOutputFile(mVecordFile.getAbsolutePath());
            mediarecorder.setAudioEncoder(mProfile.audioCodec);
            mediarecorder.setVideoEncoder(mProfile.videoCodec);
            // Skips setVideoSize when the id equals the front-facing constant 1, per the reason
            // given in the comment above.
            if(mCameraId != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // 前置镜头开启以后，不能调用如下方法，否则会在setPreviewDisplay()方法中出现异常
                mediaRecorder.setVideoSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
            }
            mediarecorder.setVideoFrameRate(mProfile.videoFrameRate);
            mediarecorder.setVideoEncodingBitRate(mProfile.videoBitRate);
            mediarecorder.setAudioEncodingBitRate(mProfile.audioBitRate);
            mediarecorder.setAudioChannels(mProfile.audioChannels);
            mediarecorder.setAudioSamplingRate(mProfile.audioSampleRate);
        }
    }

    /**
     * Sets audio and video sources first, because setProfile sets the output format and
     * MediaRecorder accepts a format only after its sources. It then uses the first profile
     * present in the order 480P, 720P, 1080P, HIGH, LOW, so a device with 480P always records at
     * 480P even if higher ones exist.
     */
    private void setCamcorderProfileNew(MediaRecorder mediaRecorder, int mCameraId, File mVecordFile) {
        // 使用 CamcorderProfile
        CamcorderProfile mProfile = CamcorderProfile.get(mCameraId,
                CamcorderProfile.QUALITY_HIGH);
        if (mProfile != null) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            /**
             * 不要根据CamcorderProfile.get()方法获取的差值参数进行视频录制的配置,
             * 部分机型会出现setParematers failed的异常.
             * 因此采用CamcorderProfile.get(CamcorderProfile.QUALITY_XXX)的模式进行参数配置.
             */
            if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)) {
                mProfile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_480P);
            } else if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_720P)) {
                mProfile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_720P);
            } else if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_1080P)) {
                mProfile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_1080P);
            } else if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_HIGH)) {
                mProfile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
            } else if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_LOW)) {
                mProfile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_LOW);
            }

            if(mProfile != null) {
                /**
                 * vivo S7Pt 录制视频的时候，部分型号的手机不支持音频数据的录制， 需要重新设置音频数据的编码模式，
                 * 过渡到支持AAC模式。
                 */
                mProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
                // Audio becomes AAC, mono, 16000 samples per second, and video H.264, whatever the
                // chosen profile held; setProfile then applies these along with the profile's
                // size, frame rate and bit rates.
                mProfile.audioChannels = 1;
                mProfile.audioSampleRate = 16000;
                mProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
                mediarecorder.setProfile(mProfile);
            }

            // The output file is set after setProfile because MediaRecorder requires the output
            // format to be set before the file.
            mediarecorder.setOutputFile(mVecordFile.getAbsolutePath());
        }
    }

    /**
     * Called on every ACTION_DOWN. It installs a new finish listener, clears the error flag, makes
     * the output file, reopens the camera if a previous stop freed it, prepares and starts the
     * recorder, and only then starts the one-second timer.
     */
    public void record() {
        mOnRecordFinishListener = new RecoderFinish();
        hasException = false;

        createRecordDir();

        try {
            // After stop() freed the camera, mLongPressed reopens it 500 ms later; a press
            // arriving sooner finds mCamera null and opens it here.
            if (mCamera == null) {
                initCamera();
            }
            if (prepareMediaRecoder()) {
                mediarecorder.start();
                // 定时器统计录制时间
                mTimeCount = 0;// 时间计数器重新赋值
                // 重新开始写计时器
                mTimer = new Timer();
                // First run at delay 0 and then every 1000 ms, so holding for 5.5 s gives six
                // ticks and a count of 6.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimeCount++;
                        Log.d("app", "-----" + mTimeCount);
                        progressBar.setProgress(mTimeCount);
                        // The task first fires at delay 0, so the count reaches 1 at once and
                        // equals mRecordMaxTime about 14 s after start. This runs on the Timer
                        // thread, not the main thread, so the finish at the limit is posted to the
                        // main thread.
                        if (mTimeCount == mRecordMaxTime) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnRecordFinishListener != null) {
                                        mOnRecordFinishListener.onRecordFinish();// 通知停止录制
                                    }
                                }
                            });
                        }
                    }
                }, 0, 1000);

            } else {
                releaseRecord();
                freeCameraResource();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // ACTION_UP checks this flag to delete the file and reset instead of finishing
            // normally.
            hasException = true;
            Toast.makeText(getApplicationContext(), "record=" + e.getMessage(), Toast.LENGTH_SHORT).show();
            releaseRecord();
            freeCameraResource();
        }
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // The timer is cancelled first so no tick can advance the bar or post an automatic finish
        // after stopping; Timer.cancel may be called more than once.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mediarecorder != null) {
            mediarecorder.setOnErrorListener(null);

            // 停止录像
            mediarecorder.setPreviewDisplay(null);
            try {
                mediarecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by prepareMediaRecoder and stop().
     */
    private boolean isStop = false;
    /**
     * Reset to true on every press and set to false for a hold under 3000 ms; RecoderFinish
     * compresses only while it is true.
     */
    private boolean isNormalStop = true;

    /**
     * 停止录制以后一次性释放资源
     */
    public void stop() {
        isStop = true;
        stopRecord();
        releaseRecord();
        freeCameraResource();
    }

    /**
     * lock() takes the camera back from the recorder before release. If any call throws, the error
     * is printed and mCamera keeps its old reference.
     */
    private void freeCameraResource() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.lock();
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike freeCameraResource, this only stops the preview and keeps the camera open and
     * assigned.
     */
    private void releaseCameraResource() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "releaseCameraResource=" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * reset then release; the field is nulled even when those calls throw, so later calls are
     * no-ops.
     */
    private void releaseRecord() {
        if (mediarecorder != null) {
            try {
                mediarecorder.reset();
                mediarecorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mediarecorder = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_cancle_recoder:
                onBackPressed();
                break;
            case R.id.iv_switch_camera:
                // Position 1 becomes 0 and anything else becomes 1; the camera is reopened at once
                // only if one is open, otherwise the new id is used the next time initCamera runs.
                if (cameraPosition == 1) {
                    cameraPosition = 0;
                } else {
                    cameraPosition = 1;
                }
                try {
                    if (null != mCamera){
                        initCamera();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 录制结束的监听器
     */
    private class RecoderFinish implements OnRecordFinishListener {

        @Override
        public void onRecordFinish() {
            try {
                // Errors while stopping are swallowed so the compression decision still runs.
                stop();
            } catch (Exception e) {
            }
            // 录制时间足够且正常结束时压缩视频
            if (mTimeCount > mRecordMinTime && isNormalStop) {
                // The progress dialog stays up until compressHandler receives the FFmpeg exit
                // code.
                showProgressDialog(R.layout.common_progressdialog_layout);
                // mCompressPath must be set before the thread starts, because compressHandler
                // reads it to open the send screen.
                createRecordCompressPath();

                Point p = Utils.getVideoSize(mVecordFile.getAbsolutePath());
                Log.i("TEST", "video width="+p.x+" height="+p.y);
                int width = p.x;
                // Example: p.x of 720 gives 720*9/16 = 405 with integer division, and a p.y of
                // 1280 gives (1280-405)/2 = 437 as the screenh argument, which centres the
                // 405-high band vertically.
                int height = (width*9)/16;

                Log.i("TEST", "screen width="+width+" height="+height);
                compressThread(RecoderVideoActivity.this, mVecordFile.getAbsolutePath(), mCompressPath, height, width, ((p.y-height)/2), (0));

            }
        }
    }

    /**
     * 这个借口用于完成录制退出的接口
     */
    public interface OnRecordFinishListener {
        /**
         * Called once per recording, from ACTION_UP or from the timer's posted runnable at the
         * limit.
         */
        public void onRecordFinish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //录制
                switch_camera.setEnabled(false);
                switch_camera.setAlpha(0.5f);
                isNormalStop = true;
                // Compared on ACTION_UP against a 3000 ms threshold.
                down_time = System.currentTimeMillis();
                recoder.setImageResource(R.mipmap.btn_azl_pressed_2);
                record();
                break;
            case MotionEvent.ACTION_UP:
                //显示发送消息界面
                switch_camera.setEnabled(true);
                switch_camera.setAlpha(1f);
                recoder.setImageResource(R.mipmap.btn_azl_normal_2);
                // A failed start deletes the file, releases everything and reopens the camera
                // after 500 ms instead of calling the finish listener.
                if (hasException) {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    if(mVecordFile != null){
                        mVecordFile.delete();
                    }
                    stop();
                    handler.postDelayed(mLongPressed, 500);
                    break;
                }
                // A hold under 3000 ms deletes the file and clears isNormalStop, then falls
                // through so onRecordFinish still stops the recorder but skips compression.
                if (System.currentTimeMillis() - down_time < 3000) {
                    isNormalStop = false;
                    toast("视频录制时间太短");
                    handler.postDelayed(mLongPressed, 500);
                    if(mVecordFile != null){
                        mVecordFile.delete();
                    }
                }
                // When the count already reached the limit, the timer has posted the finish, so it
                // is not called a second time here; for example a 20 s hold stops at count 15.
                if (mTimeCount != mRecordMaxTime) {
                    if (mOnRecordFinishListener != null) {
                        mOnRecordFinishListener.onRecordFinish();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                //取消录制
                if (mTimer != null) {
                    mTimer.cancel();
                }
                handler.postDelayed(mLongPressed, 500);
                stop();
                break;

        }
        return false;
    }

    long down_time;
    /**
     * Created with the activity on the main thread, so everything posted to it runs on the main
     * thread.
     */
    final Handler handler = new Handler();

    /**
     * Prepares for the next press: clears the progress bar and reopens the camera freed by stop().
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            Log.i("TEST", "Long press!");
            progressBar.setProgress(0);
            try {
                initCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        progressBar.setProgress(0);
        if (resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * 获取安卓系统版本号
     */
    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Returns true on the first camera whose facing matches. Below Gingerbread, where
     * Camera.getNumberOfCameras does not exist, the result is always false.
     */
    private static boolean checkCameraFacing(final int facing) {
        boolean flag = false;
        if (getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD) {
            final int cameraCount = Camera.getNumberOfCameras();
            final Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, info);
                if (facing == info.facing) {
                    return true;
                }
            }
        }
        return flag;
    }

    public static boolean hasBackFacingCamera() {
        // 0 is the value of Camera.CameraInfo.CAMERA_FACING_BACK.
        final int CAMERA_FACING_BACK = 0;
        return checkCameraFacing(CAMERA_FACING_BACK);
    }

    public static boolean hasFrontFacingCamera() {
        // 1 is the value of Camera.CameraInfo.CAMERA_FACING_FRONT.
        final int CAMERA_FACING_FRONT = 1;
        return checkCameraFacing(CAMERA_FACING_FRONT);
    }

    String mCompressPath = null;

    /**
     * Only builds the output path in the video cache folder; no file is created here, FFmpeg
     * writes it later.
     */
    private void createRecordCompressPath() {
        // 创建录制文件的文件夹
        File vecordDir = new File(LCConstant.getVideoCachePath());
        String fileName = "record-compress-" + DateUtils.getFileNameCurrentDate() + ".mp4";
        mCompressPath = vecordDir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Runs the FFmpeg work on a new thread so the main thread stays free; the only result that
     * comes back is the exit code, sent to compressHandler.
     */
    private void compressThread(final Context context, final String srcPath, final String destPath, final int h, final int w, final int screenh, final int screenw) {
        new Thread() {
            @Override
            public void run() {
                compressSize();
            }

            private void compressSize() {
                final File srcFile = new File(srcPath);
                final File tempFile = new File(destPath);

                try {
                    // The FfmpegController is given the app's data directory as its root folder.
                    File fileAppRoot = new File(context.getApplicationInfo().dataDir);
                    FfmpegController ffmpegController = new FfmpegController(context, fileAppRoot);
                    ffmpegController.compress_clipVideo(srcFile.getCanonicalPath(), tempFile.getCanonicalPath(), h, w, screenh, screenw, new ShellUtils.ShellCallback() {

                        private int flag = 0;

                        @Override
                        public void shellOut(String shellLine) {
                            Log.i("TEST", shellLine);
                            final int temp = flag % 4;
                            if (temp == 0) {
                                Log.i("TEST", getString(R.string.state_compress01));
                            }else if (temp == 1) {
                                Log.i("TEST", getString(R.string.state_compress02));
                            } else if (temp == 2) {
                                Log.i("TEST", getString(R.string.state_compress03));
                            } else if (temp == 3) {
                                Log.i("TEST", getString(R.string.state_compress04));
                            }
                            flag++;

                        }

                        @Override
                        public void processComplete(int exitValue) {
                            // The exit code becomes the message's what field, and compressHandler
                            // treats 0 as success; the message is sent before the log lines that
                            // follow.
                            compressHandler.sendEmptyMessage(exitValue);
                            if (exitValue != 0) {
                                Log.i("TEST", getString(R.string.state_compress_error));
                            } else {

                                if (tempFile.exists()) {
                                    final String s = getString(R.string.state_compress_end);
                                    Log.i("TEST", s);
                                }
                            }
                        }
                    });
                    // Runs after compress_clipVideo returns on the same worker thread; its output
                    // is only logged.
                    ffmpegController.getVideoInfo(srcFile.getCanonicalPath(), new ShellUtils.ShellCallback() {

                        @Override
                        public void shellOut(String shellLine) {
                            Log.d("TEST", "======"+shellLine);
                        }

                        @Override
                        public void processComplete(int exitValue) {

                        }
                    });
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch
     * views and start activities.
     */
    Handler compressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissmissProgressDialog();
            // A nonzero exit code only shows a toast and leaves the user on the recording screen.
            if (msg.what != 0) {
                Toast.makeText(getApplicationContext(), "视频录制失败,请重试", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(RecoderVideoActivity.this, RecoderVideoSendActivity.class);
                intent.putExtra("robotId", robotId);
                intent.putExtra("filePath", mCompressPath);
                // Request code 1; the reply arrives in onActivityResult.
                startActivityForResult(intent, 1);
            }
        }
    };
}
