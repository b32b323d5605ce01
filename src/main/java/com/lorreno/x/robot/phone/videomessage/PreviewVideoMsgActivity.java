/*
 * Shows a recorded video message full screen and lets the user send or discard it. onCreate reads
 * the video path and a DeviceInfo from the intent and finishes with a toast when either is
 * missing; otherwise it sets up the view, starts looping playback and builds an UploadProxy. Send
 * starts UploadService for the device and connects the proxy, whose listener shows a toast on an
 * error or, on completion, posts a VideoMsgRefreshEvent and finishes. Cancel and Back delete this
 * device's message rows whose statusUpload is not 3 and post the same event. The playback position
 * is saved on pause and restored on resume.
 */
package com.lorreno.x.robot.phone.videomessage;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.videomessage.db.MsgDBHelper;
import com.lorreno.x.robot.phone.videomessage.entity.MsgEntity;
import com.lorreno.x.robot.phone.videomessage.event.VideoMsgRefreshEvent;
import com.lorreno.x.robot.phone.videomessage.upload.UploadProxy;
import com.lorreno.x.robot.phone.videomessage.upload.UploadService;
import com.lorreno.x.ui.widget.video.FullScreenVideoView;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;

/**
 * Previews a recorded video message and sends it.
 */
public class PreviewVideoMsgActivity extends BaseFragmentActivity implements View.OnClickListener {
    //==========================================================================
    // Constants
    //==========================================================================
    private static final String TAG = "29060-" + PreviewVideoMsgActivity.class.getSimpleName();

    //==========================================================================
    // Variables
    //==========================================================================
    private Context mContext;

    /**
     * Path passed to setVideoPath(); an empty or missing value makes onCreate finish before any
     * view is set up.
     */
    private String mUri;
    private UploadProxy mUploadProxy;
    private DeviceInfo mDeviceInfo;

    /**
     * Guards prepareVideo() so the path and listeners are set only once.
     */
    private boolean isPrepared = false;
    /**
     * Set and cleared only by the proxy callbacks; the send button connects the proxy only while
     * this is false.
     */
    private boolean isUploadServiceConnected = false;

    /**
     * Milliseconds into the video saved by pause(); 0 means start from the beginning.
     */
    private int mLastPlayPosition;

    //==========================================================================
    // Views
    //==========================================================================
    private FullScreenVideoView fullScreenVideoView;

    //==========================================================================
    // Lifecycle methods
    //==========================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
        setContentView(R.layout.video_msg_activity_preview);
        mContext = this;
        // With no intent, mUri stays null and the empty check below finishes the activity.
        if (getIntent() != null) {
            mUri = getIntent().getStringExtra("video_uri");
            LogUtil.d(TAG, "Will view video msg of " + mUri);
            mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device_info");
            // Returns early, so initView() never runs and fullScreenVideoView stays null on this
            // path.
            if (null == mDeviceInfo) {
                LogUtil.e(TAG, "No Device info!");
                toast(R.string.common_load_fail);
                finish();
                return;
            } else {
                LogUtil.d(TAG, "Will record video msg of " + mDeviceInfo.toString());
            }
        }
        if (TextUtils.isEmpty(mUri)) {
            LogUtil.e(TAG, "Uri is null!");
            toast(R.string.media_play_video_play_failed);
            finish();
        } else {
            // Order matters: initData() uses the video view that initView() finds.
            initView();
            initData();
            initUploadProxy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "[onResume]");
        // initData() has already started playback on first launch; play() checks isPlaying(), so
        // this call only restarts a paused video.
        play();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "[onPause]");
        pause();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "[onDestroy]");
        EventBus.getDefault().unregister(this);
        // Null when onCreate finished early, because initUploadProxy() never ran.
        if (mUploadProxy != null) {
            mUploadProxy.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                LogUtil.d(TAG, "Click to cancel.");
                onBackPressed();
                break;
            case R.id.txt_send:
                LogUtil.d(TAG, "Click to send.");
                showLoading();
                // The device id goes to the service under "key_upload_receiver"; the proxy then
                // reports progress, errors and completion back to this activity.
                Intent serviceIntent = new Intent(mContext, UploadService.class);
                serviceIntent.putExtra("key_upload_receiver", mDeviceInfo.getDeviceId());
                startService(serviceIntent);
                // A second tap while connected starts the service again but does not reconnect.
                if (!isUploadServiceConnected) {
                    mUploadProxy.connect(mContext, getMainLooper());
                }
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The base call runs first, so the activity is already finishing while the rows below are
        // deleted.
        super.onBackPressed();
        LogUtil.d(TAG, "[onBackPressed]");
        pause();
        // Drop this device's messages that have not finished uploading
        MsgDBHelper dbHelper = MsgDBHelper.getInstance(getApplicationContext());
        try {
            // Selects rows for this device whose statusUpload is anything other than 3.
            List<MsgEntity> videoMessageList = dbHelper.getVideoMsgRuntimeDao()
                    .queryBuilder()
                    .where().eq("deviceId", mDeviceInfo.getDeviceId())
                    .and().ne("statusUpload", 3)
                    .query();
            // The refresh event is posted only when something was actually deleted.
            if (videoMessageList != null && videoMessageList.size() > 0) {
                dbHelper.getVideoMsgRuntimeDao().delete(videoMessageList);
                sendEvent(mDeviceInfo.getDeviceId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //==========================================================================
    // Initial methods
    //==========================================================================
    private void initView() {
        fullScreenVideoView = (FullScreenVideoView) findViewById(R.id.fullScreenVideoView);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
        findViewById(R.id.txt_send).setOnClickListener(this);
        fullScreenVideoView.setOnClickListener(this);

    }

    private void initData() {
        prepareVideo(mUri);
        play();
    }

    private void initUploadProxy() {
        // The proxy's connection callbacks keep isUploadServiceConnected in step, so onClick knows
        // whether to connect again.
        mUploadProxy = new UploadProxy() {
            @Override
            public void onConnected() {
                System.out.println(">>>>>MainActivity upload connected");
                isUploadServiceConnected = true;
            }

            @Override
            public void onDisconnected() {
                isUploadServiceConnected = false;
            }
        };
        mUploadProxy.setUploadStateListener(new UploadProxy.OnUploadProgressListener() {
            @Override
            public void onProgress(long taskId, int percent) {
                LogUtil.i(TAG, "Progress => " + percent);
            }

            @Override
            public void onError(final long taskId, final int errorCode) {
                LogUtil.d(TAG, "Error: " + errorCode);
                // Each known code picks its own message. For 1112 and 1113 the baby's name is
                // inserted when the cache has that baby; otherwise the generic send-failed toast
                // is shown.
                switch (errorCode) {
                    /**
                     * 宝宝已经被删除
                     */
                    case 1112:
                        LogUtil.d(TAG, "宝宝被删除：1112=baby has been deleted");
                        BabyInfo babyInfo = BabyModuleCacheManager.getInstance().getBabyById(mDeviceInfo.getBabyId());
                        if (babyInfo != null) {
                            Toast.makeText(PreviewVideoMsgActivity.this, PreviewVideoMsgActivity.this.getString(R.string.video_msg_receive_error_baby_is_deleted, babyInfo.getName()), Toast.LENGTH_LONG).show();
                        } else {
                            toast(R.string.video_msg_send_failed);
                        }
                        break;
                    /**
                     * 家庭成员已经被删除
                     */
                    case 1113:
                        LogUtil.d(TAG, "家庭成员被删除：1113=family member has been deleted");
                        BabyInfo babyInfo1 = BabyModuleCacheManager.getInstance().getBabyById(mDeviceInfo.getBabyId());
                        if (babyInfo1 != null) {
                            Toast.makeText(PreviewVideoMsgActivity.this, PreviewVideoMsgActivity.this.getString(R.string.video_msg_receive_error_family_is_deleted, babyInfo1.getName()), Toast.LENGTH_LONG).show();
                        } else {
                            toast(R.string.video_msg_send_failed);
                        }
                        break;

                    /**
                     * 设备未被绑定到用户
                     */
                    case 1305:
                        LogUtil.d(TAG, "设备未绑定：1305=device has not been added by user");
                        Toast.makeText(PreviewVideoMsgActivity.this, PreviewVideoMsgActivity.this.getString(R.string.video_msg_receive_error_robot_is_unbind), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        LogUtil.w(TAG, "Undefined error code: " + errorCode);
                        toast(R.string.video_msg_send_failed);
                        break;
                }
                // Runs after every error branch, so the loading indicator never stays up after a
                // failure.
                dissmissLoading();
            }

            @Override
            public void onComplete(long taskId, MsgEntity msgEntity) {
                LogUtil.d(TAG, "Send completed.");
                dissmissLoading();
                // The device id comes from the returned entity, so listeners refresh that device's
                // list before the activity closes.
                sendEvent(msgEntity.getDeviceId());
                finish();
            }
        });
    }

    //==========================================================================
    // Business Logic
    //==========================================================================
    private void prepareVideo(String mUri) {
        LogUtil.d(TAG, "Prepare Video uri: " + mUri);
        if (!isPrepared) {
            fullScreenVideoView.setVideoPath(mUri);
            fullScreenVideoView.requestFocus();
            // Passes the decoded width and height to the view, which uses them for its own sizing.
            fullScreenVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    LogUtil.d(TAG, "Video w * h = " + mediaPlayer.getVideoWidth() + " * " + mediaPlayer.getVideoHeight());
                    fullScreenVideoView.setVideoWidth(mediaPlayer.getVideoWidth());
                    fullScreenVideoView.setVideoHeight(mediaPlayer.getVideoHeight());
                }
            });
            fullScreenVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    LogUtil.d(TAG, "Play completed!");
                    // Resetting to 0 before play() keeps the old position from being sought again,
                    // so the video loops from the start.
                    mLastPlayPosition = 0;
                    play();
                }
            });
            fullScreenVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Returning true marks the error as handled; the activity toasts and closes
                    // instead of continuing.
                    LogUtil.w(TAG, "ERROR: " + what + " extra:" + extra);
                    toast(R.string.media_play_video_play_failed);
                    finish();
                    return true;
                }
            });
            isPrepared = true;
        } else {
            LogUtil.d(TAG, "Already prepared!");
        }
    }

    private void play() {
        LogUtil.d(TAG, "[play]");
        fullScreenVideoView.setVisibility(View.VISIBLE);
        if (!fullScreenVideoView.isPlaying()) {
            fullScreenVideoView.start();
            // Seeks only to a position strictly inside the video: pausing at 4200 ms of a 10000 ms
            // clip resumes at 4200, while 0 or a value at or past the duration plays from where
            // start() left it.
            if (mLastPlayPosition > 0 && mLastPlayPosition < fullScreenVideoView.getDuration()) {
                fullScreenVideoView.seekTo(mLastPlayPosition);
            }
        }
    }

    private void pause() {
        LogUtil.d(TAG, "[pause]");
        // The position is saved only when the video is playing, so a second pause() keeps the
        // earlier value.
        if (fullScreenVideoView.isPlaying()) {
            mLastPlayPosition = fullScreenVideoView.getCurrentPosition();
            fullScreenVideoView.pause();
        }
    }

    private void sendEvent(String deviceId) {
        LogUtil.d(TAG, "[sendEvent] " + deviceId);
        VideoMsgRefreshEvent videoMsgRefreshEvent = new VideoMsgRefreshEvent(deviceId);
        // Posted on the default EventBus, so any subscriber for VideoMsgRefreshEvent receives it,
        // whichever activity it belongs to.
        EventBus.getDefault().post(videoMsgRefreshEvent);
    }
}
