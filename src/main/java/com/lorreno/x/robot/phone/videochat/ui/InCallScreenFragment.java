/*
 * Runs the in-call video chat screen: it builds the call controls, passes broadcast camera events
 * and device rotation to the shared QavsdkControl singleton, and sends user clicks to LiveHelper
 * and the hosting InCallScreenActivity. onAttach must run first with an InCallScreenActivity host,
 * because it creates the LiveHelper, the receiver, the orientation listener and the recorder that
 * onCreateView and onActivityCreated then use. Three timed sources run in the background: a
 * quality-tips Timer every 2 s, a one-second call-time Timer, and a daemon thread that hides the
 * controls after 10 s idle. Each posts its UI work through runOnUiThread or the weak-referenced
 * MainHandler. onDestroy cancels both timers, unregisters the receiver and EventBus, and calls
 * QavsdkControl's teardown.
 */
package com.lorreno.x.robot.phone.videochat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.videochat.SwitchCameraEvent;
import com.lorreno.x.robot.phone.videochat.avcontrollers.QavsdkControl;
import com.lorreno.x.robot.phone.videochat.presenters.LiveHelper;
import com.lorreno.x.robot.phone.videochat.presenters.viewinface.LiveView;
import com.lorreno.x.robot.phone.videochat.ui.customviews.MyCheckable;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
import com.lorreno.x.robot.phone.videochat.VideoChatUtil;
import com.tencent.av.utils.PhoneStatusTools;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 通话界面
 * @Warning: control UI : auto fade out view
 */
public class InCallScreenFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, LiveView {

    private static final String TAG = "25341-" + InCallScreenFragment.class.getSimpleName();
    /**
     * Period in milliseconds for both the first delay and the repeat of the quality-tips task, so
     * the tips label refreshes every 2 s once onActivityCreated schedules it.
     */
    private static final int TIMER_INTERVAL = 2000; // 画面质量检测

    private TextView mTvTipsMsg;
    /**
     * Flipped by repeated taps on the talking-time label in onClick and read by the timer task,
     * which shows quality tips while it is true and clears and hides the label while it is false.
     */
    private boolean mShowTips = false;
    Timer timer = new Timer();
    /**
     * Runs on the Timer thread, so all view work is posted to the activity's UI thread; it depends
     * on mInCallScreenActivity being set in onAttach before onActivityCreated schedules it.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            mInCallScreenActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mShowTips) {
                        if (mTvTipsMsg != null) {
                            mTvTipsMsg.setVisibility(View.VISIBLE);
                            // When QavsdkControl returns an empty tip the previous text stays, so
                            // the label changes only on a non-empty string.
                            String strTips = mQavsdkControl.getQualityTips();
                            if (!TextUtils.isEmpty(strTips)) {
                                mTvTipsMsg.setText(strTips);
                            }
                        }
                    } else {
                        mTvTipsMsg.setText("");
                        mTvTipsMsg.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    private Timer mVideoTimer;
    private VideoTimerTask mVideoTimerTask;
    /**
     * Set by onPause and cleared by onResume; while it is true, onEnableCamera does not push the
     * local video state to QavsdkControl.
     */
    private boolean mIsPaused = false;

    private CountTimeThread mCountTimeThread;

    private InCallScreenActivity mInCallScreenActivity;

    private Button mMuteButton;
    private Button mButtonEnableCamera;
    private Button mChangeCameraButton;
    private TextView mTalkingtime;
    private View mControlView;

    private String mRecvIdentifier = "";
    private String mSelfIdentifier = "";

    // 计时器
    private long second = 0;

    /**
     * Last rotation in degrees (0, 90, 180 or 270) computed by the orientation listener; passed to
     * QavsdkControl.setRotation together with mOrientation and the front-camera flag.
     */
    private int mRotationAngle = 0;

    private MediaRecorder mMediaRecorder;

    /**
     * Created once in registerOrientationListener, then enabled in onResume and disabled in
     * onPause, so sensor callbacks arrive only while the fragment is resumed.
     */
    private OrientationEventListener mOrientationEventListener = null;

    /**
     * Counts taps on the talking-time label toward the hidden tips toggle; reset to zero whenever
     * the toggle flips.
     */
    private int mClieckTalkingTimes = 0;

    /**
     * Starts checked, meaning mic on. The button image and selected state change only when
     * LiveHelper reports that openMic or muteMic succeeded.
     */
    private MyCheckable mMuteCheckable = new MyCheckable(true) {
        @Override
        protected void onCheckedChanged(boolean isChecked) {
            boolean isSuccess;
            if (isChecked) {
                isSuccess = mLiveHelper.openMic();

                VideoChatLog.d(TAG, "mMuteCheckable true isSuccess = " + isSuccess);
                if (isSuccess) {
                    mMuteButton.setSelected(true);
                    mMuteButton.setBackgroundResource(R.mipmap.company_icon_voice_call);
                }
            } else {
                isSuccess = mLiveHelper.muteMic();

                VideoChatLog.d(TAG, "mMuteCheckable false isSuccess = " + isSuccess);
                if (isSuccess) {
                    mMuteButton.setSelected(false);
                    mMuteButton.setBackgroundResource(R.mipmap.company_icon_landscape_mute_call);
                }
            }
        }
    };

    private LiveHelper mLiveHelper;
    private QavsdkControl mQavsdkControl;

    /**
     * Registered in onAttach for three app-local actions. It toggles the camera when the surface
     * is created, and handles camera join and leave broadcasts that carry an "ids" string list
     * extra.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VideoChatLog.d(TAG, "onReceive action = " + action);

            if (action.equals("com.lorreno.x.robot.phone.ACTION_SURFACE_CREATED")) {
                VideoChatLog.d(TAG, "onReceive ACTION_SURFACE_CREATED");
                mLiveHelper.toggleCamera();
            }

            if (action.equals("com.lorreno.x.robot.phone.ACTION_CAMERA_OPEN_IN_LIVE")) {
                ArrayList<String> ids = intent.getStringArrayListExtra("ids");
                if (ids == null) {
                    return;
                }
                // If the list contains our own id, only the local preview is shown and the method
                // returns, so other ids in the same broadcast are not requested; for example, ids
                // [self, peer] shows local video only.
                for (String id : ids) {
                    if (id.equals(mSelfIdentifier)) {
                        //是自己，则打开本地预览
                        showVideoView(true, id);
                        return;
                    }
                }

                // 其他人打开摄像头,则直接 请求画面
                mLiveHelper.requestViewList(ids);
            }

            if (action.equals("com.lorreno.x.robot.phone.ACTION_CAMERA_LEAVE_OUT_LIVE")) {
                ArrayList<String> ids = intent.getStringArrayListExtra("ids");
                if (ids == null) {
                    return;
                }
                // For each id other than ours, pending view requests are cancelled and that user's
                // remote video flag is cleared; a list holding only our own id does nothing.
                for (String id : ids) {
                    if (!id.equals(mSelfIdentifier)) {
                        mLiveHelper.cancleRequestViewList();
                        QavsdkControl.getInstance().setRemoteHasVideo(false, id, 1);
                    }
                }
            }
        }
    };

    /**
     * Last Configuration orientation, portrait until onConfigurationChanged reports otherwise;
     * combined with mRotationAngle for setRotation.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Static, holding only a weak reference, so queued messages do not keep the fragment
     * reachable; messages that arrive after the fragment is collected are dropped.
     */
    private static class MainHandler extends Handler {
        private final static int MSG_UPDAT_WALL_TIME = 2;
        private final static int MSG_DELAY_OPEN_MIC = 3;

        private final int MSG_HIND = 1;
        private WeakReference<InCallScreenFragment> weakRef;

        public MainHandler(InCallScreenFragment fragment) {
            weakRef = new WeakReference<InCallScreenFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            InCallScreenFragment fragment = weakRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_HIND:
                        fragment.hide();
                        break;
                    case MSG_UPDAT_WALL_TIME:
                        fragment.updateWallTime();
                        break;
                    case MSG_DELAY_OPEN_MIC:
                        fragment.delayEnableMic();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }

        /**
         * Called from CountTimeThread, a background thread, so the hide runs on this handler's
         * looper thread instead.
         */
        public void sendHideControllMessage(){
            this.obtainMessage(MSG_HIND).sendToTarget();
        }

        public void sendUpdateTime(){
            this.obtainMessage(MSG_UPDAT_WALL_TIME).sendToTarget();
        }

        /**
         * Posts MSG_DELAY_OPEN_MIC with a 500 ms delay, so the fragment's delayEnableMic runs half
         * a second after onActivityCreated.
         */
        public void delayEnableMic(){
            this.sendEmptyMessageDelayed(MSG_DELAY_OPEN_MIC, 500);
        }
    };


    private MainHandler mMainHandler = new MainHandler(this);

    @Override
    public View getView() {
        VideoChatLog.d(TAG, "getView");
        return super.getView();
    }

    @Override
    public void onAttach(Activity activity) {
        VideoChatLog.d(TAG, "onAttach");
        super.onAttach(activity);
        // Balanced by the unregister in onDestroy; EventBus delivers SwitchCameraEvent to
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // Only an InCallScreenActivity host gets the receiver, orientation listener, LiveHelper,
        // QavsdkControl and recorder; any other host is only logged.
        if (activity instanceof InCallScreenActivity) {
            mInCallScreenActivity = (InCallScreenActivity) activity;
            initReceiver();
            registerOrientationListener();
            mLiveHelper = new LiveHelper(mInCallScreenActivity, this);
            mQavsdkControl = QavsdkControl.getInstance();
            // Used only by checkMediaRecord, to probe whether an audio source can be set.
            mMediaRecorder = new MediaRecorder();
        } else {
            VideoChatLog.e(TAG, "attach error activity");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        VideoChatLog.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // When the activity supplies ids of users whose camera video was received, it is told they
        // are already in the live session before the chat identifiers are read.
        String ids[] = mInCallScreenActivity.getSemiAutoRecvCameraVideo();
        if (ids != null) {
            mInCallScreenActivity.alreadyInLive(ids, true);
        }

        mRecvIdentifier = mInCallScreenActivity.getChatID();
        mSelfIdentifier = mInCallScreenActivity.getSelfChatID();
        VideoChatLog.d(TAG, "onActivityCreated mRecvIdentifier:" + mRecvIdentifier + " mSelfIdentifier:" + mSelfIdentifier);
        // Both timers start only here, after the chat ids are known.
        timer.schedule(task, TIMER_INTERVAL, TIMER_INTERVAL);

        // 启动计时定时器
        mVideoTimer = new Timer(true);
        mVideoTimerTask = new VideoTimerTask();
        // Fires every 1000 ms after a 1000 ms delay, so the first time shown is 00:00:01; the
        // Timer is a daemon, so it does not keep the process alive.
        mVideoTimer.schedule(mVideoTimerTask, 1000, 1000);

        mLiveHelper.setCameraPreviewChangeCallback();
        // The mic is opened 500 ms later through the handler rather than here.
        mMainHandler.delayEnableMic();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoChatLog.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.videochat_incallscreen_fragment, container, false);
        // Without an AV context the activity is finished, but the rest of the view is still looked
        // up and wired before it returns.
        if (mQavsdkControl.getAVContext() != null) {
            mLiveHelper.initAvUILayer(view);
        } else {
            VideoChatLog.e(TAG, "onCreateView  mInCallScreenActivity == null ");
            mInCallScreenActivity.finish();
        }
        mMuteButton = (Button) view.findViewById(R.id.incallscreen_bottombar_mute);
        mButtonEnableCamera = (Button) view.findViewById(R.id.incallscreen_bottombar_camera);
        mMuteButton.setOnClickListener(this);
        mButtonEnableCamera.setOnClickListener(this);
        // Must follow the mMuteButton lookup, because a failure disables that button.
        checkMediaRecord();
        View hangupButton = view.findViewById(R.id.incallscreen_bottombar_hangup);
        hangupButton.setOnClickListener(this);
        mChangeCameraButton = (Button) view.findViewById(R.id.incallscreen_camera_change);
        // Camera switching is offered only when the device has camera hardware and at least two
        // cameras; otherwise the button is invisible but still takes its space in the layout.
        if ((checkCameraHardware(getActivity())) && (Camera.getNumberOfCameras() >= 2)) {
            mChangeCameraButton.setOnClickListener(this);
        } else {
            // no camera or only 1 camera, hide switch button
            mChangeCameraButton.setVisibility(View.INVISIBLE);
        }

        mTalkingtime = (TextView) view.findViewById(R.id.incallscreen_talkingtime);
        mTalkingtime.setOnClickListener(this);
        // Both layouts get the touch listener, so a tap on either toggles the control overlay.
        View layouttCatch = view.findViewById(R.id.incallscreen_layout1);
        layouttCatch.setOnTouchListener(this);
        layouttCatch = view.findViewById(R.id.incallscreen_layout2);
        layouttCatch.setOnTouchListener(this);
        mTvTipsMsg = (TextView) view.findViewById(R.id.incallscreen_tips_msg);
        mTvTipsMsg.setTextColor(Color.RED);
        mControlView = view.findViewById(R.id.incallscreen_control_ui);
        // Starts the auto-hide thread, which hides mControlView found just above.
        starCountTimeThread();
        return view;
    }

    @Override
    public void onDestroy() {
        VideoChatLog.d(TAG, "onDestroy");
        super.onDestroy();
        // QavsdkControl is a singleton shared beyond this fragment; its onDestroy is called each
        // time this screen is destroyed.
        mQavsdkControl.onDestroy();
        if (mBroadcastReceiver != null)
            mInCallScreenActivity.unregisterReceiver(mBroadcastReceiver);
        if (timer != null) {
            // The task and the timer are cancelled and set to null together, so the null check
            // guards against a second pass.
            task.cancel();
            timer.cancel();
            task = null;
            timer = null;
        }
        if (mVideoTimer != null) {
            mVideoTimerTask.cancel();
            mVideoTimer.cancel();
            mVideoTimerTask = null;
            mVideoTimer = null;
        }
        mLiveHelper.removeCameraPreviewChangeCallback();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        VideoChatLog.d(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        VideoChatLog.d(TAG, "onPause");
        super.onPause();
        mIsPaused = true;
        // QavsdkControl pause and resume, like the orientation listener, follow the fragment's
        // resumed state.
        mQavsdkControl.onPause();
        stopOrientationListener();
    }

    @Override
    public void onResume() {
        VideoChatLog.d(TAG, "onResume");
        super.onResume();
        mIsPaused = false;
        mQavsdkControl.onResume();
        startOrientationListener();
    }

    @Override
    public void onStart() {
        VideoChatLog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        VideoChatLog.d(TAG, "onStop");
        super.onStop();
    }

    private void initReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.lorreno.x.robot.phone.ACTION_SURFACE_CREATED");
        intent.addAction("com.lorreno.x.robot.phone.ACTION_CAMERA_OPEN_IN_LIVE");
        intent.addAction("com.lorreno.x.robot.phone.ACTION_CAMERA_LEAVE_OUT_LIVE");
        // From Android 13 (TIRAMISU) the receiver is registered as not exported, so other apps
        // cannot deliver these actions to it; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mInCallScreenActivity.registerReceiver(mBroadcastReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mInCallScreenActivity.registerReceiver(mBroadcastReceiver, intent);
        }
    }

    @Override
    public void onClick(View v) {
        VideoChatLog.d(TAG, "onClick");
        // A shared fast-click guard drops rapid repeat clicks on every button; the camera button
        // adds a second Utils double-click check.
        if (VideoChatUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.incallscreen_bottombar_mute:
                mMuteCheckable.toggle();
                break;
            case R.id.incallscreen_bottombar_camera:
                if (!Utils.isFastDoubleClick()) {
                    mLiveHelper.toggleCamera();
                } else {
                    // Returns early, so a rejected camera click does not force the control overlay
                    // visible.
                    return;
                }
                break;
            case R.id.incallscreen_bottombar_hangup:
                mInCallScreenActivity.hangup();
                break;
            case R.id.incallscreen_camera_change:
                // The lens is switched only while the camera button is selected, which
                // onEnableCamera sets when the camera is enabled.
                if (mButtonEnableCamera.isSelected()) {
                    mLiveHelper.switchCamera();
                }
                break;
            case R.id.incallscreen_talkingtime:
                mClieckTalkingTimes++;
                VideoChatLog.d(TAG, "onClick mClieckTalkingTimes = " + mClieckTalkingTimes + " mShowTips = " + mShowTips);
                // Hidden toggle: while tips are off, the sixth tap turns them on because the count
                // must exceed 5; while tips are on, one tap turns them off. Either flip resets the
                // count.
                if ((mClieckTalkingTimes > 5 && !mShowTips) || mShowTips) {
                    mShowTips = !mShowTips;
                    mClieckTalkingTimes = 0;
                }
                break;
            default:
                break;
        }
        // Any click that passes the first guard leaves the overlay visible, but it does not
        // restart the hide countdown, which only a touch on the layouts resets.
        mControlView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.incallscreen_layout1 || v.getId() == R.id.incallscreen_layout2) {
                // Restarts the 10 s idle countdown on each tap before toggling the overlay.
                mCountTimeThread.reset();
                boolean visible = mControlView.getVisibility() == View.VISIBLE;
                if (visible) {
                    mControlView.setVisibility(View.INVISIBLE);
                } else {
                    mControlView.setVisibility(View.VISIBLE);
                }
                // Consuming ACTION_DOWN on these layouts keeps the rest of the gesture going to
                // this listener.
                return true;
            }
        }
        return false;
    }

    private void starCountTimeThread() {
        // The argument is in seconds: the overlay hides after 10 s without a layout tap.
        mCountTimeThread = new CountTimeThread(10);
        mCountTimeThread.start();
    }

    /**
     * Daemon polling thread: every second it compares the current time with the last reset and,
     * once more than maxVisibleTime ms have passed, asks the handler to hide the controls and
     * starts a new window. It loops while getActivity() is non-null, so it ends after the fragment
     * is detached.
     */
    private class CountTimeThread extends Thread {
        private final long maxVisibleTime;
        private long startVisibleTime;

        public CountTimeThread(int waitSecond) {
            maxVisibleTime = waitSecond * 1000;
            setDaemon(true);
        }

        /**
         * Called from the UI thread on each layout tap to restart the visible window.
         */
        public synchronized void reset() {
            startVisibleTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            startVisibleTime = System.currentTimeMillis();
            while (getActivity() != null) {
                // Example: after a reset at time t with a 10000 ms limit, the first check later
                // than t + 10000 sends the hide, so the controls hide between 10 and about 11 s
                // after the last tap because of the 1 s sleep.
                if (startVisibleTime + maxVisibleTime < System.currentTimeMillis()) {
                    mMainHandler.sendHideControllMessage();
                    startVisibleTime = System.currentTimeMillis();
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void registerOrientationListener(){
        if (mOrientationEventListener == null) {
            // Lets the sensor drive the activity's orientation, so the screen follows the device
            // through its rotations.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mOrientationEventListener = new VideoOrientationEventListener(mInCallScreenActivity
                    .getApplicationContext(), SensorManager.SENSOR_DELAY_UI);
        }
    }

    void startOrientationListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.enable();
        }
    }

    void stopOrientationListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    /**
     * Turns raw sensor degrees into one of four rotation angles and sends it to QavsdkControl only
     * when the reading moves at least 20 degrees from the last accepted value.
     */
    class VideoOrientationEventListener extends OrientationEventListener {
        boolean mbIsTablet = false;
        /**
         * Negative start value that becomes 0 at the first known reading, so the first comparison
         * is against 0.
         */
        int mLastOrientation = -25;

        public VideoOrientationEventListener(Context context, int rate) {
            super(context, rate);
            mbIsTablet = PhoneStatusTools.isTablet(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Unknown readings, such as a device lying flat, are stored so that the next known
            // reading is compared against 0.
            if (orientation == ORIENTATION_UNKNOWN) {
                if (mLastOrientation != orientation) {
                }

                mLastOrientation = orientation;
                return;
            }
            if (mLastOrientation< 0) {
                mLastOrientation = 0;
            }
            // Hysteresis: with a last value of 80, a reading of 95 is ignored and a reading of 100
            // is accepted.
            if ((orientation - mLastOrientation >= 20) || (orientation - mLastOrientation <= -20)) {
                int tempOrientation = orientation;
                // On tablets the reading is shifted back by 90 degrees and wrapped; for example,
                // 30 becomes -60, then 300.
                if (mbIsTablet) {
                    tempOrientation = tempOrientation - 90;
                    if (tempOrientation < 0)
                        tempOrientation = 360 + tempOrientation;
                }
                mLastOrientation = tempOrientation;
                // Buckets: 45 to 134 gives 90, 135 to 224 gives 180, 225 to 314 gives 270, and 315
                // to 359 or 0 to 44 gives 0.
                if ((tempOrientation <= 314) && (tempOrientation >= 45)) {
                    if ((tempOrientation > 44) && (tempOrientation < 135)) {
                        mRotationAngle = 90;
                    }
                    else if ((tempOrientation > 134) && (tempOrientation < 225)) {
                        mRotationAngle = 180;
                    }
                    else {
                        mRotationAngle = 270;
                    }
                } else {
                    mRotationAngle = 0;
                }
                if (mQavsdkControl != null)
                    mQavsdkControl.setRotation(mRotationAngle, mOrientation, mLiveHelper.isFrontCamera());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        VideoChatLog.d(TAG, "onConfigurationChanged newConfig :" + newConfig + " newConfig.orientation = " + newConfig.orientation);
        // Stores the new orientation and reapplies rotation with it, then brings the controls back
        // above the video layer.
        mOrientation = newConfig.orientation;
        if (mQavsdkControl != null)
            mQavsdkControl.setRotation(mRotationAngle, mOrientation, mLiveHelper.isFrontCamera());
        mControlView.bringToFront();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Run by MainHandler 500 ms after onActivityCreated; sets both the button image and the
     * checkable from whether LiveHelper actually opened the mic.
     */
    private void delayEnableMic() {
        boolean isSuccess = mLiveHelper.openMic();
        if (isSuccess) {
            mMuteButton.setBackgroundResource(R.mipmap.company_icon_voice_call);
            mMuteCheckable.setChecked(true);
        } else {
            mMuteButton.setBackgroundResource(R.mipmap.company_icon_landscape_mute_call);
            mMuteCheckable.setChecked(false);
        }
    }

    /**
     * 计时器
     */
    private class VideoTimerTask extends TimerTask {
        @Override
        public void run() {
            second++;
            mMainHandler.sendUpdateTime();
        }
    }

    /**
     * 更新时间
     */
    private void updateWallTime() {
        // Example: second = 3725 gives 1 hour, 125 % 60 minutes wait, 2 minutes and 5 seconds,
        // shown as 01:02:05; only values below 10 get a leading zero, so 100 hours or more print
        // with three digits.
        long hour = second / 3600;
        long minute = second % 3600 / 60;
        long sec = second % 3600 % 60;
        String hourStr = hour < 10 ? "0" + hour : "" + hour;
        String minStr = minute < 10 ? "0" + minute : "" + minute;
        String secStr = sec < 10 ? "0" + sec : "" + sec;
        String d = hourStr + ":" + minStr + ":" + secStr;

        mTalkingtime.setText("" + d);
        // The activity's notification time is updated only while the activity reports that a
        // notification is shown.
        if (mInCallScreenActivity.isShowNotifycation()) {
            mInCallScreenActivity.updateChattingTime(d);
        }
    }

    /**
     * Runs on the handler thread for MSG_HIND; it only hides and never shows.
     */
    private void hide() {
        if (mControlView.getVisibility() == View.VISIBLE) {
            mControlView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Check if this device has a camera
     */
    private boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void showVideoView(boolean isLocal, String host) {
        if (isLocal) {
            // 显示本地预览
            VideoChatLog.i(TAG, "showVideoView host :" + host + " mSelfIdentifier:" + mSelfIdentifier);
            QavsdkControl.getInstance().setSelfId(host);
            QavsdkControl.getInstance().setLocalHasVideo(true, host);
        } else {
            // 显示远程画面
            QavsdkControl.getInstance().setRemoteHasVideo(true, host, 1);
        }
    }

    @Override
    public void onEnableCamera(boolean isEnable, int result){
        mButtonEnableCamera.setClickable(true);
        setEnableForView(isEnable, mChangeCameraButton);
        if (result == 0) {
            if (isEnable) {
                mButtonEnableCamera.setSelected(true);
                mButtonEnableCamera.setBackground(getResources().getDrawable(R.mipmap.company_icon_open));
            } else {
                mButtonEnableCamera.setSelected(false);
                mButtonEnableCamera.setBackground(getResources().getDrawable(R.mipmap.company_icon_close_record));
            }
            if (!mIsPaused) {
                mQavsdkControl.setSelfId(mSelfIdentifier);
                mQavsdkControl.setLocalHasVideo(isEnable, mSelfIdentifier);
            }
        } else if (isEnable) {
            toast(R.string.videochat_incallscreen_on_camera_failed);
            checkCameraPermission(false);
        } else {
            toast(R.string.videochat_incallscreen_off_camera_failed);
        }
    }

    /**
     * Acts only on false, disabling both camera buttons at half alpha; true leaves them as they
     * are.
     */
    private void checkCameraPermission(boolean isCanUse){
        if(!isCanUse){
            mButtonEnableCamera.setEnabled(false);
            mButtonEnableCamera.setAlpha(0.5f);
            mChangeCameraButton.setEnabled(false);
            mChangeCameraButton.setAlpha(0.5f);
        }
    }

    private void setEnableForView(boolean isEnable, View view) {
        view.setEnabled(isEnable);
        if (isEnable) {
            view.setAlpha(1f);
        } else {
            view.setAlpha((float) 0.5);
        }
    }

    /**
     * setAudioSource on the recorder throws a RuntimeException when audio recording is
     * unavailable, for example without microphone permission; the mute button is then disabled and
     * dimmed.
     */
    private void checkMediaRecord() {
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        } catch (RuntimeException re) {
            LogUtil.d(TAG, "获取录音权限失败");
            mMuteButton.setEnabled(false);
            mMuteButton.setAlpha(0.5f);
        }
    }

    /**
     * EventBus calls this on the main thread after a camera switch; rotation is reapplied because
     * the front-camera flag passed to setRotation may have changed, and the controls are raised
     * above the video.
     */
    public void onEventMainThread(SwitchCameraEvent event) {
        if (mQavsdkControl != null) {
            mQavsdkControl.setRotation(mRotationAngle, mOrientation, mLiveHelper.isFrontCamera());
        }
        mControlView.bringToFront();
    }

}
