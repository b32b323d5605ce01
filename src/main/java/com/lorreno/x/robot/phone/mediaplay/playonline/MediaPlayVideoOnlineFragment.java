/*
 * Shows a live video stream from one device and lays its controls over it: snapshots, recording,
 * sound, stream quality, full screen, two-way talk or (on robots) PTZ rotation by swiping, a music
 * panel and a text chat whose sent messages scroll across the screen. Each resume asks
 * DeviceModuleProxy for a stream URL over P2P, and MyPlayerListener switches to RTSP when the
 * player reports an error; stopPlayVideoOnline tears the stream down and uses its mode code to
 * choose the error layer. Player and talk callbacks post their UI work to the main-thread handler
 * mHander after checking it for null, because onDestroyView sets it to null. Once the music panel
 * opens, a background HandlerThread polls the device status every five seconds and hands each
 * result to mHander, with the flag isStopCheck deciding whether results are applied. Boolean view
 * tags on the sound, mode, full screen and talk buttons hold toggle state, so
 * initControlBtnUseStat must set them before any code unboxes them.
 */
package com.lorreno.x.robot.phone.mediaplay.playonline;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.MusicTool;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicPlayCurStatus;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PTZOperations;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushHistoryInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RandMusicInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.res.ResModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mediaplay.playonline.chat.ChatDialogFragment;
import com.lorreno.x.robot.phone.mediaplay.playonline.chat.ChatKeyboard;
import com.lorreno.x.robot.phone.mediaplay.playonline.eventbus.RefreshMusicNameEvent;
import com.lorreno.x.robot.phone.videomessage.service.CheckNewMsgService;
import com.lorreno.x.ui.widget.ScaleImageView;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.ITalkerListerner;
import com.mm.audiotalk.target.RTSPTalkTarget;
import com.mm.uc.BasePlayerEventListener;
import com.mm.uc.BaseWindowListener;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The fragment is its own click listener for every button, its own Runnable for the
 * once-per-second speed label, the volume SeekBar listener, and the AudioTalker listener that
 * reports talk readiness and failures.
 */
public class MediaPlayVideoOnlineFragment extends BaseFragment implements View.OnClickListener, Runnable, SeekBar.OnSeekBarChangeListener, ITalkerListerner {
    /**
     * Log tag made of a fixed prefix followed by the simple class name.
     */
    private static final String TAG = "29060-26499" + MediaPlayVideoOnlineFragment.class.getSimpleName();
    private static final String CLASS_LABEL = "MediaPlayVideoOnlineFragment";

    /**
     * The MEDIA_MODE_* codes are passed as the mode of stopPlayVideoOnline. That parameter also
     * receives 0 and string resource ids, which are positive and are shown as error text. Being
     * negative keeps these codes apart from both. SWITCH keeps a running recording quiet
     * (stopRecord(true)) and hides the error layer, because a new stream follows at once.
     */
    public static final int MEDIA_MODE_SWITCH = -2;

    /**
     * Sent from onPlayFinished; stopPlayVideoOnline then shows the play icon on the error layer
     * with both texts empty.
     */
    public static final int MEDIA_MODE_FINISH = -3;

    /**
     * Used when the stream request fails with arg1 1311; the error layer shows the sleep icon and
     * the robot-sleep text, and isSleep blocks the replay tap.
     */
    public static final int MEDIA_MODE_SLEEP = -4;

    /**
     * Used by onPause when leaving the page; the recording stops without the save dialog, PTZ is
     * closed and the error layer is hidden.
     */
    public static final int MEDIA_MODE_EXIT = -5;

    /**
     * Message code for mHander: hides the first-snapshot tip view, sent 2000 ms after a successful
     * capture.
     */
    private static final int CAPTURE_PHOTO_DISMISS_TIPS = 1;

    /**
     * Message code for mHander: sent 30000 ms after a recording starts to show the share tip, and
     * removed when the recording stops in time.
     */
    private static final int RECORD_TIME_TOOMUTCH_TIPS = 2;

    /**
     * Message code for mHander: clears isForceOrientation 1000 ms after a button or
     * setOrientationPortrait forces a rotation.
     */
    private static final int CHANGE_FORCE_ORIENTATION = 4;

    /**
     * Part names placed in PTZOperations: up and down swipes move the head, left and right swipes
     * move the body.
     */
    private static final String PTZ_CONTROL_PART_HEAD = "head";

    private static final String PTZ_CONTROL_PART_BODY = "body";

    /**
     * Direction codes given to showPTZControlAnimation to pick which arrow animation plays once.
     */
    private static final int PTZ_CONTROL_DIRECTION_LEFT = 1;

    private static final int PTZ_CONTROL_DIRECTION_RIGHT = 2;

    private static final int PTZ_CONTROL_DIRECTION_TOP = 3;

    private static final int PTZ_CONTROL_DIRECTION_BOTTOM = 4;

    /**
     * Zoom applied to window 0 in portrait for devices with the WideAngle ability; it equals 4/3
     * as a float, while landscape uses WindowScaleNormal.
     */
    private static final float WindowScaleEnlarge = 1.3333334f;

    private static final float WindowScaleNormal = 1.0f;

    /**
     * Talk and player state codes. onTalkState treats 0, 1 and 3 as talk failure, and 0 is also
     * the mode stopPlayVideoOnline maps to the load-failed texts.
     */
    public static final int STATE_PACKET_FRAME_ERROR = 0;

    public static final int STATE_RTSP_TEARDOWN_ERROR = 1;

    public static final int STATE_RTSP_DESCRIBE_READY = 2;

    public static final int STATE_RTSP_AUTHORIZATION_FAIL = 3;

    public static final int STATE_RTSP_PLAY_READY = 4;

    public static final int STATE_RTSP_FILE_PLAY_OVER = 5;

    /**
     * When onPlayerResult reports 99, playback restarts over RTSP.
     */
    public static final int STATE_RTSP_SERVICE_UNAVAILABLE = 99;

    /**
     * Duration in milliseconds of the alpha animations in resetControlBtnEnable.
     */
    private static final int mAnimationlongTime = 1000;

    /**
     * Delay in milliseconds between two music status polls, both after a failed and after a
     * successful poll.
     */
    private static final long TIME_INTERVAL = 5000L;

    /**
     * Preference key; once set to true by the first PTZ swipe, openPTZFunction skips the guide and
     * shows the idle arrows.
     */
    private static final String media_play_ptz_guide_isshow = "media_play_ptz_guide_isshow";

    static {
        // Runs once when the class is loaded; if the native library "Log" is not packaged, loading
        // throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("Log");
    }

    private Context mContext;
    private TextView mediaPlayOnlineName;
    private ScrollView scroll_root;
    private PlayWindow playWindow;
    private FrameLayout basicSurfaceParentView;
    private LinearLayout mediaPlayOnlineNullView;
    private TextView mediaPlayPTZGuideView;
    private LinearLayout mediaPlayPTZGuideViewLayout;
    private TextView mediaPlayOnlineProgressText;
    private RelativeLayout mediaPlayOnlineProgressView;
    private ImageView mediaPlayReplayImg;
    private TextView mediaPlayReplayText1;
    private TextView mediaPlayReplayText2;
    private LinearLayout mediaPlayReplayLayout;
    private TextView mediaPlayOnlineSpeen;
    private LinearLayout mediaPlayOnlineTopFloatingLayer;
    private View mediaPlayOnlineTopFloatingLayerNullView;
    private LinearLayout mediaPlayOnlineBottomFloatingLayer;
    private ImageView mediaPlayOnlineSound;
    private ImageView mediaPlayOnlineMode;
    private ImageView mediaPlayOnlineFullScreen;
    private ImageView mediaPlayOnlinePTZ;
    private ImageView mediaPlayOnlineCaptureShowImg;
    private LinearLayout mediaPlayOnlineCaptureView;
    private RelativeLayout mediaPlayOnlineControlView;
    private LinearLayout mediaPlayOnlineThreeBtnView;
    private ImageView mediaPlayOnlineScreenShotImg;
    private TextView mediaPlayOnlineScreenShotText;
    private LinearLayout mediaPlayOnlineTalkView;
    private ImageView mediaPlayOnlineTalkImg;
    private TextView mediaPlayOnlineTalkText;
    private ImageView mediaPlayOnlineRecordImg;
    private TextView mediaPlayOnlineRecordText;
    private ImageView mediaPlayPTZBottomLandScapeView;
    private ImageView mediaPlayPTZTopLandScapeView;
    private ImageView mediaPlayPTZRightLandScapeView;
    private ImageView mediaPlayPTZLeftLandScapeView;
    private RelativeLayout mediaPlayPTZLandScapeView;
    private ImageView mediaPlayPTZBottomView;
    private ImageView mediaPlayPTZTopView;
    private ImageView mediaPlayPTZRightView;
    private ImageView mediaPlayPTZLeftView;
    private RelativeLayout mediaPlayPTZView;
    private ImageView mediaPlayPTZLandScapeNormalBottomView;
    private ImageView mediaPlayPTZLandScapeNormalTopView;
    private ImageView mediaPlayPTZLandScapeNormalRightView;
    private ImageView mediaPlayPTZLandScapeNormalLeftView;
    private RelativeLayout mediaPlayPTZLandScapeNormalView;
    private ImageView mediaPlayPTZNormalBottomView;
    private ImageView mediaPlayPTZNormalTopView;
    private ImageView mediaPlayPTZNormalRightView;
    private ImageView mediaPlayPTZNormalLeftView;
    private RelativeLayout mediaPlayPTZNormalView;
    private TextView media_play_chat_txt_show;
    private ChatKeyboard chatKeyboard;
    private boolean isChatKeyboardShow = false;
    /**
     * Queue of pushed texts waiting for the marquee; the head is the one on screen and is removed
     * when its animation ends.
     */
    private LinkedList<String> waitingShowPushMessageList = new LinkedList<>();
    /**
     * Created on first use by showSendProgressDialog and reused for every later send.
     */
    private ChatDialogFragment sendProgressDialogFragment;
    //Music ui state
    private volatile String mCurrentStatus = "unknown";
    /**
     * Status before the last change. playControl restores mCurrentStatus from it when a push
     * fails, so a failed Play leaves the push button acting as before. mCurrentStatus holds the
     * device status strings Play, Pause, Idle or Download, plus "unknown" at start and "waiting"
     * after changeMusic picks a new track.
     */
    private volatile String mLastStatus = mCurrentStatus;
    private LinearLayout mediaPlayOnlineBottomControlView;
    private RelativeLayout mediaPlayOnlineIntoMusicPlayView;
    private Button mediaPlayOnlineMusicPlayBtn;
    private Button mediaPlayOnlineInteractiveBtn;
    private Button mediaPlayOnlinePushVideoBtn;
    private ImageView mediaPlayOnlineMusicPlayStat;
    private RelativeLayout mediaPlayOnlineMusicPlayView;
    private RelativeLayout mediaPlayOnlineMusicPlayControlView;
    private ImageView mediaPlayOnlineMusicPlayCloseBtn;
    private ImageView mediaPlayOnlineMusicPlayMusicListBtn;
    private TextView mediaPlayOnlineMusicPlayMusicName;
    private TextView mediaPlayOnlineMusicPlayMusicType;
    private SeekBar mediaPlayOnlineMusicPlaySoundSeekBar;
    private ImageView mediaPlayOnlineMusicPlayPushBtn;
    private ImageView mediaPlayOnlineMusicPlayPushBtnBg;
    private LinearLayout mediaPlayOnlineMusicPlayNullView;
    private ImageView mediaPlayOnlineMusicPlayChangeBtn;
    //Capture
    private long recordVideoStartTime;
    /**
     * Millisecond timestamps around a recording; their difference divided by 1000 decides whether
     * the record page opens after saving.
     */
    private long recordVideoEndTime;
    /**
     * Path of the current recording, built in startRecord and read again in stopRecord for the
     * size check and the gallery copy.
     */
    private String saveVideoPath;
    /**
     * Non-cancelable dialog shown while a user-stopped recording is copied to the gallery;
     * dismissed in both save callbacks.
     */
    private Dialog recordProgressDialog;
    //Scale imageview sliding leftMargin
    private RelativeLayout scaleRelateLayout;
    /**
     * Scale bar shown only for WideAngle devices; its zoom and horizontal offset follow the
     * window's electronic zoom and pan.
     */
    private ScaleImageView scaleImageView;
    //Data
    private long babyId;
    /**
     * Read from the arguments in initData; deviceInfo comes from DeviceModuleProxy, and much later
     * code reads it without a null check, so initData must run before them.
     */
    private String deviceId;
    private DeviceInfo deviceInfo;
    //Controllable condition
    private boolean isLoadTalk = false;
    /**
     * isLoadTalk is true from a talk request until onTalkPlayReady or stopTalk and blocks a second
     * start. isTalking is true only once the talk is ready, and it blocks the sound toggle and the
     * music panel.
     */
    private boolean isTalking = false;
    /**
     * True while the music panel is open; in portrait it keeps the control view hidden during
     * rotations and timer hides.
     */
    private boolean isInMusicPlay = false;
    private boolean isRecording = false;
    /**
     * Set true by MyPlayerListener.onStreamPlayed and false at the start of stopPlayVideoOnline;
     * it drives button enabling, alpha and whether zoom is reapplied on rotation.
     */
    private boolean isPlaying = false;
    /**
     * While true, sensor orientation changes are ignored, so a forced rotation is not undone by
     * the sensor at once.
     */
    private boolean isForceOrientation = false;
    //Robot phone the state of the robot whether sleeping state, if sleeping, present a page representing the state of the lulling
    public boolean isSleep = false;
    /**
     * Set from the stream request result; the replay tap shows a toast instead of retrying while
     * it is true.
     */
    private boolean isPTZGuideShow = false;
    /**
     * True while the guide animation is on screen; taps on the window, sound, mode, full screen
     * and snapshot preview are ignored meanwhile.
     */
    private boolean isPTZLandScape = false;
    //Signify Need to continue to start the talk after the action of switch-stream
    //when is switching code stream, already has a talking, users still want speak, Afterwards it shows talking
    private boolean isNeedStartTalk = false;
    /**
     * Set when a mode switch happens during a talk; onStreamPlayed starts the talk again on the
     * new stream and clears it. mTotalSpeen is the running byte count from onReceiveData, which
     * run() turns into a per-second rate.
     */
    private long mTotalSpeen = 0L;
    /**
     * Track that a Play push sends to the device; filled from push history, a random track or a
     * polled status whose device-local path changed.
     */
    private MusicInfo mCurrentMusicInfo = new MusicInfo();
    /**
     * Volume in 0..100, matching the seek bar maximum set in initData; polls only replace it with
     * values inside that range.
     */
    private int mCurrentVolume = 50;
    /**
     * Rotation animation loaded once by startLoading and cancelled by stopLoading.
     */
    private Animation mAnimation;
    //Service
    private MyNetDisConnectBroadCast myNetDisConnectBroadCast;
    //use for OrientationListener management
    private OrientationEventListener mOrientationListener;
    /**
     * Stream type of the latest request. onPlayerResult uses it to choose between RTSP fallback
     * and stopping, and run() uses it to choose the label.
     */
    private DeviceModuleImpl.StreamType curStreamType;
    /**
     * Non-null only between a successful talk stream response and stopTalk, which stops, destroys
     * and clears it.
     */
    private AudioTalker mAudioTalker;
    /**
     * Sound toggle state saved when a talk starts; stopTalk turns sound back on only when this is
     * true.
     */
    private boolean mbSoundStatusBeforeTalk;
    /**
     * Sound player whose slot 0 holds the capture sound played after a successful snapshot.
     */
    protected MusicTool mMusicTool;
    /**
     * Path of the last snapshot, reset to null at each capture attempt and passed to the preview
     * page when the thumbnail is tapped.
     */
    private String mImageFilePath;
    protected BasePlayerEventListener mBasePlayerEventListener;
    protected BaseWindowListener mBaseWindowListener;
    /**
     * Acquired in onResume and released in onPause, keeping the screen on while video plays.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Message code on mServiceHandler, a different handler from mHander, so it does not clash with
     * CAPTURE_PHOTO_DISMISS_TIPS of the same value.
     */
    private final int MSG_START_CHECK_STATUS = 1;
    /**
     * Starts true. While true, mHander drops polled statuses. getLatestPushHistory(true) and the
     * end of each playControl callback set it false; closing the panel and starting a control call
     * set it true.
     */
    private final AtomicBoolean isStopCheck = new AtomicBoolean(true);
    /**
     * Background thread whose looper runs CheckServiceHandler, so the synchronous status call made
     * there stays off the main thread.
     */
    private HandlerThread mThread;
    private CheckServiceHandler mServiceHandler;
    //Handler
    protected Handler mHander = new Handler()
    {
        // mHander is created with the looper of the thread that builds the fragment, and
        // onDestroyView sets it to null. It handles the tip timers, the orientation guard and the
        // status updates sent by CheckServiceHandler.
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case CAPTURE_PHOTO_DISMISS_TIPS:
                	mediaPlayOnlineCaptureView.setVisibility(View.GONE);		
                    break;
                case RECORD_TIME_TOOMUTCH_TIPS:
                	// The share tip is shown only while the fragment is still attached to a live
                	// activity, since the message fires 30 seconds after scheduling.
                	if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                		showToastWithImg(getString(R.string.media_play_record_low_one_video_share), R.mipmap.mediaplay_icon_share);
            		}
                	break;
                case CHANGE_FORCE_ORIENTATION:
                	isForceOrientation = false;
                	break;
                case UPDATE_MINI_PLAY_STATUS:
                    // Polls already in flight when polling stopped still arrive; they are dropped
                    // here so a closed panel is not updated.
                    if (isStopCheck.get()) {
                        LogUtil.i(TAG, "Should already stop update status!");
                        return;
                    }

                    if (msg.obj instanceof MusicPlayCurStatus) {
                        MusicPlayCurStatus status = (MusicPlayCurStatus) msg.obj;

                        // After changeMusic picks a new track the device still reports the old
                        // one; ignoring statuses until the push resolves keeps the picked name on
                        // screen.
                        if (TextUtils.equals(mCurrentStatus, "waiting")) {
                            LogUtil.i(TAG, "Waiting to push music, ignore status: " + status.getStatus());
                            return;
                        }

                        int volume = status.getVolume();
                        // Only a changed value within 0..100 moves the seek bar. For example, with
                        // 50 shown, a reported 70 moves it to 70, while -1 or 120 is ignored.
                        if (mCurrentVolume != volume && volume >= 0 && volume <= 100) {
                            mCurrentVolume = volume;
                            mediaPlayOnlineMusicPlaySoundSeekBar.setProgress(mCurrentVolume);
                        }

                        // The previous status is kept so a failing control call can roll back to
                        // it.
                        mLastStatus = mCurrentStatus;
                        mCurrentStatus = status.getStatus();
                        // Play and Download show the pause icon, Pause and Idle show the push
                        // icon, and any other status only logs and keeps the current icon.
                        if (TextUtils.equals(mCurrentStatus, "Play")) {
                            mediaPlayOnlineMusicPlayPushBtn.setImageResource(R.drawable.mediaplay_musicplay_pause_btn);
                        } else if (TextUtils.equals(mCurrentStatus, "Pause")) {
                            mediaPlayOnlineMusicPlayPushBtn.setImageResource(R.mipmap.mediaplay_musicplay_push_btn_normal);
                        } else if (TextUtils.equals(mCurrentStatus, "Idle")) {
                            mediaPlayOnlineMusicPlayPushBtn.setImageResource(R.mipmap.mediaplay_musicplay_push_btn_normal);
                        } else if (TextUtils.equals(mCurrentStatus, "Download")) {
                            mediaPlayOnlineMusicPlayPushBtn.setImageResource(R.drawable.mediaplay_musicplay_pause_btn);
                        } else {
                            LogUtil.w(TAG, "Unknown status: " + mCurrentStatus);
                        }

                        MusicInfo musicInfo = status.getMusicInfo();
                        // A status without a music path cannot update the labels. If no name is
                        // known yet, the latest push history fills them, with isFirst false so
                        // polling is not restarted.
                        if (TextUtils.isEmpty(status.getMusic())) {
                            LogUtil.i(TAG, "NO music info, ignore music info, try history...");
                            if (TextUtils.isEmpty(mCurrentMusicInfo.getResName())) {
                                getLatestPushHistory(false);
                            }
                            return;
                        }

                        // While the device downloads, the status's music info is not applied to
                        // the labels.
                        if (TextUtils.equals(mCurrentStatus, "Download")) {
                            LogUtil.i(TAG, "Downloading, ignore music info.");
                            return;
                        }

                        // Labels change only when the device-local path differs from the stored
                        // one, so repeated polls of the same track leave them alone. Cloud tracks
                        // keep their name and type, with a default type when it is empty; Local
                        // and any other source get the generic local name and the default type.
                        if (!TextUtils.equals(mCurrentMusicInfo.getResPathDeviceLocal(), status.getMusic())) {
                            mCurrentMusicInfo.setSource(musicInfo.getSource());
                            mCurrentMusicInfo.setResId(musicInfo.getResId());
                            mCurrentMusicInfo.setResPath(musicInfo.getResPath());
                            mCurrentMusicInfo.setResPathDeviceLocal(status.getMusic());
                            mCurrentMusicInfo.setTypeId(musicInfo.getTypeId());
                            mCurrentMusicInfo.setCoverUrl(musicInfo.getCoverUrl());
                            mCurrentMusicInfo.setUrl(musicInfo.getUrl());
                            if (TextUtils.equals(musicInfo.getSource(), "Cloud")) {
                                mCurrentMusicInfo.setResName(musicInfo.getResName());
                                if (!TextUtils.isEmpty(musicInfo.getTypeName())) {
                                    mCurrentMusicInfo.setTypeName(musicInfo.getTypeName());
                                } else {
                                    mCurrentMusicInfo.setTypeName(getString(R.string.media_play_unknown_music_type));
                                }
                            } else if (TextUtils.equals(musicInfo.getSource(), "Local")) {
                                mCurrentMusicInfo.setResName(getString(R.string.media_play_local_music));
                                mCurrentMusicInfo.setTypeName(getString(R.string.media_play_unknown_music_type));
                            } else {
                                mCurrentMusicInfo.setResName(getString(R.string.media_play_local_music));
                                mCurrentMusicInfo.setTypeName(getString(R.string.media_play_unknown_music_type));
                            }

                            mediaPlayOnlineMusicPlayMusicName.setText(mCurrentMusicInfo.getResName());
                            mediaPlayOnlineMusicPlayMusicType.setText(mCurrentMusicInfo.getTypeName());
                        }
                    } else {
                        LogUtil.w(TAG, "Wrong msg!!!");
                    }
                    break;
            	default:
                   break;
            }
            // The base handler runs after every case except the early returns in the status case.
            super.handleMessage(msg);
        };
    };
    /**
     * Message code from CheckServiceHandler to mHander; msg.obj carries the MusicPlayCurStatus
     * returned by the poll.
     */
    private static final int UPDATE_MINI_PLAY_STATUS = 17;
    // Falls back from P2P to an RTSP stream
    private Runnable runable = new Runnable() {
        // Posted by MyPlayerListener when P2P playback reports error 1: the P2P stream is stopped
        // as a switch, so no error layer shows, and the same device is requested again over RTSP.
        // onDestroyView removes any pending post.
        public void run() {
            stopPlayVideoOnline(MEDIA_MODE_SWITCH);
            startPlayVideoOnline(R.string.media_play_video_loading_url, DeviceModuleImpl.StreamType.RTSP);
        }
    };
    protected Runnable dissRunnable = new Runnable() {//定时器消失三个按钮
        // Posted 3000 ms after the layers are shown; in landscape it hides the control view too,
        // in portrait only the floating layers.
        public void run() {
            runnaleDiss(View.INVISIBLE);
        }
    };
    /**
     * Arguments survive fragment recreation; initData reads them back, with babyId defaulting to 0
     * when missing.
     */
    public static MediaPlayVideoOnlineFragment newInstance(long babyId, String deviceId){
        MediaPlayVideoOnlineFragment mediaPlayVideoOnlineFragment = new MediaPlayVideoOnlineFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("babyId",babyId);
        bundle.putString("deviceId",deviceId);
        mediaPlayVideoOnlineFragment.setArguments(bundle);
        return mediaPlayVideoOnlineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here, EventBus stays registered until onDetach, and the
        // status thread is started. HandlerThread.getLooper waits until the thread has prepared
        // its looper, so mServiceHandler is bound to a live looper.
        super.onCreate(savedInstanceState);
        // The receiver is registered here, removed in onDestroyView and registered again in
        // onViewCreated when the view is rebuilt.
        registerNetStatBroadcast();
        // Lets onEventMainThread receive RefreshMusicNameEvent; onDetach unregisters.
        EventBus.getDefault().register(this);
        mContext = getActivity();

        // Background priority keeps the five-second status polls from competing with video
        // decoding for CPU.
        mThread = new HandlerThread(CheckNewMsgService.class.getSimpleName() + "_HandlerThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();

        Looper serviceLooper = mThread.getLooper();
        mServiceHandler = new CheckServiceHandler(serviceLooper);
    }

    private void registerNetStatBroadcast() {
        // Skipped when not attached to an activity. The stored receiver lets onDestroyView
        // unregister it and onViewCreated detect that it must register again.
        if (getActivity() != null) {
            //注册广播receiver
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            myNetDisConnectBroadCast = new MyNetDisConnectBroadCast();
            getActivity().registerReceiver(myNetDisConnectBroadCast, filter);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // View lookups happen here; data-dependent setup waits for onViewCreated, because
        // deviceInfo is only loaded by initData there. initChatView dims the chat button only when
        // deviceInfo is already set, as on a view rebuilt after an earlier initData.
        View view = inflater.inflate(R.layout.mediaplay_fragment_view_video_online, container, false);
        //init ui
        scroll_root = (ScrollView) view.findViewById(R.id.scroll_root);
        playWindow = (PlayWindow) view.findViewById(R.id.media_play_online_window);
        basicSurfaceParentView = (FrameLayout) view.findViewById(R.id.media_play_basicSurfaceParentView);
        mediaPlayOnlineNullView = (LinearLayout) view.findViewById(R.id.media_play_online_null_view);

        //PTZ, progress and replay layers
        initPtzView(view);
        // initPtzView binds four arrow sets: idle hint arrows for portrait and landscape, and
        // one-shot swipe arrows for portrait and landscape.
        initProgressView(view);
        initReplayView(view);
        //Window button
        initTopFloatingLayer(view);
        initBottomFloatingLayer(view);
        //Capture tips
        initCaptureView(view);
        initVideoPlayControl(view);
        initMusicPlayView(view);
        initChatView(view);
        //record_progress_view
        createRecordProgressDialog();
        //Scale
        initScaleImageView(view);
        return view;
    }

    private void initPtzView(View view) {
        // Only view binding; which set is visible is decided by setPTZControlAnimationView,
        // startPTZNormalAnimation and stopPTZNormalAnimation.
        mediaPlayPTZGuideViewLayout = (LinearLayout) view.findViewById(R.id.media_play_ptz_guide_layout);
        mediaPlayPTZGuideView = (TextView) view.findViewById(R.id.media_play_ptz_guide);
        mediaPlayPTZNormalView = (RelativeLayout) view.findViewById(R.id.media_play_ptz_portrait_normal);
        mediaPlayPTZNormalLeftView = (ImageView) view.findViewById(R.id.media_play_ptz_portrait_normal_left);
        mediaPlayPTZNormalRightView = (ImageView) view.findViewById(R.id.media_play_ptz_portrait_normal_right);
        mediaPlayPTZNormalTopView = (ImageView) view.findViewById(R.id.media_play_ptz_portrait_normal_top);
        mediaPlayPTZNormalBottomView = (ImageView) view.findViewById(R.id.media_play_ptz_portrait_normal_bottom);
        mediaPlayPTZLandScapeNormalView = (RelativeLayout) view.findViewById(R.id.media_play_ptz_landscape_normal);
        mediaPlayPTZLandScapeNormalLeftView = (ImageView) view.findViewById(R.id.media_play_ptz_landscape_normal_left);
        mediaPlayPTZLandScapeNormalRightView = (ImageView) view.findViewById(R.id.media_play_ptz_landscape_normal_right);
        mediaPlayPTZLandScapeNormalTopView = (ImageView) view.findViewById(R.id.media_play_ptz_landscape_normal_top);
        mediaPlayPTZLandScapeNormalBottomView = (ImageView) view.findViewById(R.id.media_play_ptz_landscape_normal_bottom);
        mediaPlayPTZView = (RelativeLayout) view.findViewById(R.id.media_play_ptz_portrait_view);
        mediaPlayPTZLeftView = (ImageView) view.findViewById(R.id.media_play_ptz_portrait_left);
        mediaPlayPTZRightView = (ImageView) view.findViewById(R.id.media_play_ptz_portrait_right);
        mediaPlayPTZTopView = (ImageView) view.findViewById(R.id.media_play_ptz_portrait_top);
        mediaPlayPTZBottomView = (ImageView) view.findViewById(R.id.media_play_ptz_portrait_bottom);
        mediaPlayPTZLandScapeView = (RelativeLayout) view.findViewById(R.id.media_play_ptz_landscape_view);
        mediaPlayPTZLeftLandScapeView = (ImageView) view.findViewById(R.id.media_play_ptz_landscape_left);
        mediaPlayPTZRightLandScapeView = (ImageView) view.findViewById(R.id.media_play_ptz_landscape_right);
        mediaPlayPTZTopLandScapeView = (ImageView) view.findViewById(R.id.media_play_ptz_landscape_top);
        mediaPlayPTZBottomLandScapeView = (ImageView) view.findViewById(R.id.media_play_ptz_landscape_bottom);
    }

    private void initProgressView(View view) {
        //progrss
        mediaPlayOnlineProgressView = (RelativeLayout) view.findViewById(R.id.media_play_online_progress);
        mediaPlayOnlineProgressText = (TextView) view.findViewById(R.id.media_play_online_progress_text);
    }

    private void initReplayView(View view) {
        //Reply
        mediaPlayReplayLayout = (LinearLayout) view.findViewById(R.id.media_play_replay_view);
        mediaPlayReplayImg = (ImageView) view.findViewById(R.id.media_play_replay_img);
        mediaPlayReplayText1 = (TextView) view.findViewById(R.id.media_play_replay_text1);
        mediaPlayReplayText2 = (TextView) view.findViewById(R.id.media_play_replay_text2);
        // Tapping the error layer restarts playback over P2P unless the robot is asleep.
        mediaPlayReplayLayout.setOnClickListener(this);
    }

    private void initTopFloatingLayer(View view) {
        mediaPlayOnlineTopFloatingLayer = (LinearLayout) view.findViewById(R.id.media_play_online_top_view);
        mediaPlayOnlineName = (TextView) view.findViewById(R.id.media_play_online_media_name);
        mediaPlayOnlineSpeen = (TextView) view.findViewById(R.id.media_play_online_speen);
        mediaPlayOnlineTopFloatingLayerNullView = view.findViewById(R.id.media_play_online_media_null_view);
    }

    private void initBottomFloatingLayer(View view) {
        // These four buttons keep their toggle state in view tags set by initControlBtnUseStat;
        // their click cases skip when a tag is null.
        mediaPlayOnlineBottomFloatingLayer = (LinearLayout) view.findViewById(R.id.media_play_online_bottom_view);
        mediaPlayOnlineSound = (ImageView) view.findViewById(R.id.media_play_online_sound);
        mediaPlayOnlineMode = (ImageView) view.findViewById(R.id.media_play_online_mode);
        mediaPlayOnlineFullScreen = (ImageView) view.findViewById(R.id.media_play_online_fullscreen);
        mediaPlayOnlinePTZ = (ImageView) view.findViewById(R.id.media_play_online_ptz);
        mediaPlayOnlineSound.setOnClickListener(this);
        mediaPlayOnlineMode.setOnClickListener(this);
        mediaPlayOnlineFullScreen.setOnClickListener(this);
        mediaPlayOnlinePTZ.setOnClickListener(this);
    }

    private void initCaptureView(View view) {
        //Capture-view
        mediaPlayOnlineCaptureView = (LinearLayout) view.findViewById(R.id.media_play_online_capture_tips_view);
        mediaPlayOnlineCaptureShowImg = (ImageView) view.findViewById(R.id.media_play_online_capture_img);
        mediaPlayOnlineCaptureShowImg.setOnClickListener(this);
    }

    private void initVideoPlayControl(View view) {
        mediaPlayOnlineControlView = (RelativeLayout) view.findViewById(R.id.media_play_online_control_view);
        mediaPlayOnlineThreeBtnView = (LinearLayout) view.findViewById(R.id.media_play_online_three_btn_view);
        mediaPlayOnlineScreenShotImg = (ImageView) view.findViewById(R.id.media_play_online_screenshot_img);
        mediaPlayOnlineScreenShotText = (TextView) view.findViewById(R.id.media_play_online_screenshot_text);
        mediaPlayOnlineTalkView = (LinearLayout) view.findViewById(R.id.media_play_online_talk_view);
        mediaPlayOnlineTalkImg = (ImageView) view.findViewById(R.id.media_play_online_talk_img);
        mediaPlayOnlineTalkText = (TextView) view.findViewById(R.id.media_play_online_talk_text);
        mediaPlayOnlineRecordImg = (ImageView) view.findViewById(R.id.media_play_online_record_img);
        mediaPlayOnlineRecordText = (TextView) view.findViewById(R.id.media_play_online_record_text);
        mediaPlayOnlineBottomControlView = (LinearLayout) view.findViewById(R.id.media_play_online_bottom_control_view);
        mediaPlayOnlineIntoMusicPlayView = (RelativeLayout) view.findViewById(R.id.media_play_online_playmusic_view);
        mediaPlayOnlineMusicPlayBtn = (Button) view.findViewById(R.id.media_play_online_playmusic);
        mediaPlayOnlineInteractiveBtn = (Button) view.findViewById(R.id.media_play_online_interactive);
        mediaPlayOnlinePushVideoBtn = (Button) view.findViewById(R.id.media_play_online_push_video);
        mediaPlayOnlineMusicPlayStat = (ImageView) view.findViewById(R.id.media_play_online_playmusic_play_stat);
        mediaPlayOnlineScreenShotImg.setOnClickListener(this);
        mediaPlayOnlineTalkImg.setOnClickListener(this);
        mediaPlayOnlineRecordImg.setOnClickListener(this);
        mediaPlayOnlineIntoMusicPlayView.setOnClickListener(this);
        mediaPlayOnlineMusicPlayBtn.setOnClickListener(this);
        mediaPlayOnlineInteractiveBtn.setOnClickListener(this);
        mediaPlayOnlinePushVideoBtn.setOnClickListener(this);

        // Music and push-video entries stay disabled until a stream request succeeds.
        setMusicPlayEnable(false);
        setPushVideoButtonEnable(false);
    }

    private void initMusicPlayView(View view) {
        //MusicPlay
        mediaPlayOnlineMusicPlayView = (RelativeLayout) view.findViewById(R.id.mediaplay_online_musicplay_view);
        // The panel has two states: a control area with name, type, volume and push button, or a
        // null view that retries loading push history when tapped.
        mediaPlayOnlineMusicPlayCloseBtn = (ImageView) view.findViewById(R.id.mediaplay_online_musicplay_close);
        mediaPlayOnlineMusicPlayMusicListBtn = (ImageView) view.findViewById(R.id.mediaplay_online_musicplay_musiclist);
        mediaPlayOnlineMusicPlayControlView = (RelativeLayout) view.findViewById(R.id.mediaplay_online_musicplay_control_view);
        mediaPlayOnlineMusicPlayMusicName = (TextView) view.findViewById(R.id.mediaplay_online_musicplay_name);
        mediaPlayOnlineMusicPlayMusicType = (TextView) view.findViewById(R.id.mediaplay_online_musicplay_type);
        mediaPlayOnlineMusicPlaySoundSeekBar = (SeekBar) view.findViewById(R.id.play_music_to_baby_sound_seek);
        mediaPlayOnlineMusicPlayPushBtn = (ImageView) view.findViewById(R.id.mediaplay_online_musicplay_push_btn);
        mediaPlayOnlineMusicPlayPushBtnBg = (ImageView) view.findViewById(R.id.mediaplay_online_musicplay_push_btn_bg);
        mediaPlayOnlineMusicPlayChangeBtn = (ImageView) view.findViewById(R.id.mediaplay_online_musicplay_change_btn);
        mediaPlayOnlineMusicPlayNullView = (LinearLayout) view.findViewById(R.id.mediaplay_online_musicplay_null_view);
        mediaPlayOnlineMusicPlayCloseBtn.setOnClickListener(this);
        mediaPlayOnlineMusicPlayMusicListBtn.setOnClickListener(this);
        mediaPlayOnlineMusicPlayPushBtn.setOnClickListener(this);
        mediaPlayOnlineMusicPlayChangeBtn.setOnClickListener(this);
        mediaPlayOnlineMusicPlayNullView.setOnClickListener(this);
    }

    private void initChatView(View view) {
        // A device whose non-empty ability string lacks TextPush gets a half-transparent chat
        // button; an empty or null ability string leaves it opaque, and the click case repeats the
        // same test.
        if (null != deviceInfo && !TextUtils.isEmpty(deviceInfo.getAbility()) && !deviceInfo.getAbility().contains("TextPush")) {
            mediaPlayOnlineInteractiveBtn.setAlpha(0.5f);
        } else {
            mediaPlayOnlineInteractiveBtn.setAlpha(1.0f);
        }

        media_play_chat_txt_show = (TextView) view.findViewById(R.id.media_play_chat_txt_show);

        chatKeyboard = (ChatKeyboard) view.findViewById(R.id.mediaplay_online_chat_tool_box);
        // The tool box reports opening, closing and send; closing restores the control view, and
        // send pushes the text to the device.
        chatKeyboard.setOnToolBoxListener(new ChatKeyboard.OnToolBoxListener() {
            @Override
            public void onOpen() {
                LogUtil.d(TAG, "Open soft keyboard by change input method");
                chatKeyboard.setVisibility(View.VISIBLE);
                isChatKeyboardShow = true;
                // Scrolls the root to the bottom so the opened keyboard area is not left below the
                // visible part.
                scroll_root.fullScroll(ScrollView.FOCUS_DOWN);
            }

            @Override
            public void onClose() {
                LogUtil.d(TAG, "Close chat view");
                chatKeyboard.setVisibility(View.GONE);
                isChatKeyboardShow = false;
                mediaPlayOnlineControlView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSend(String text) {
                LogUtil.d(TAG, "Send text => " + text);
                // The push result comes back through asyncPushText's callback, which also queues
                // the text for the marquee.
                asyncPushText(deviceId, text);

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Receiver registration is repeated only when onDestroyView cleared it. Steps run in this
        // order: initData loads deviceInfo, which setControlView reads, and initControlBtnUseStat
        // sets the tags that setControlView unboxes; the layout methods then match the current
        // orientation.
        super.onViewCreated(view, savedInstanceState);
        if (myNetDisConnectBroadCast == null) {
            registerNetStatBroadcast();
        }
        initData();
        initMusicTools();
        initControlBtnUseStat();

    	setPlayWindow();
    	setScaleView();

        setSurfaceParentView(getActivity().getResources().getConfiguration());
        setWindowScreen(getActivity().getResources().getConfiguration());
        setTopFloatingLayer(getActivity().getResources().getConfiguration());
        setBottomFloatingLayer(getActivity().getResources().getConfiguration());
        setControlView(getActivity().getResources().getConfiguration());
        setMusicPlayView(getActivity().getResources().getConfiguration());
        // Shows the floating layers and hides them again after three seconds.
        rundissmissBysecond();
        startOrientationListener();
    }

    private void initData() {
        // getArguments is required to be set through newInstance; without it this line fails.
        babyId = getArguments().getLong("babyId", 0);
        deviceId = getArguments().getString("deviceId");
        deviceInfo = DeviceModuleProxy.getInstance().getDeviceInfo(babyId, deviceId);
        // deviceInfo from the proxy is used without a null check here and in later layout code.
        mediaPlayOnlineName.setText(deviceInfo.getDeviceName());
        // Range 0..100 matches the volume values accepted from polled statuses.
        mediaPlayOnlineMusicPlaySoundSeekBar.setMax(100);
        mediaPlayOnlineMusicPlaySoundSeekBar.setProgress(mCurrentVolume);
        mediaPlayOnlineMusicPlaySoundSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initMusicTools() {
    	// Slot 0 is the capture sound that doCapture plays after a successful snapshot.
    	mMusicTool = new MusicTool(getActivity());
    	mMusicTool.SetRes(0, R.raw.capture);
    }

    private void initControlBtnUseStat() {
    	// Initial toggles: sound off, not full screen, talk or PTZ off, and mode true, which
    	// startPlayVideoOnline sends as quality 0 and the mode button shows as the HD icon.
    	mediaPlayOnlineSound.setTag(false);
        mediaPlayOnlineFullScreen.setTag(false);
        mediaPlayOnlineTalkImg.setTag(false);
        mediaPlayOnlineMode.setTag(true);
    }

    private void setMusicPlayEnable(boolean state) {
        // Both the panel entry and the music button change together; disabled entries are drawn at
        // half opacity.
        if (state) {
            mediaPlayOnlineIntoMusicPlayView.setEnabled(true);
            mediaPlayOnlineIntoMusicPlayView.setAlpha(1.0f);

            mediaPlayOnlineMusicPlayBtn.setEnabled(true);
            mediaPlayOnlineMusicPlayBtn.setAlpha(1.0f);
        } else {
            mediaPlayOnlineIntoMusicPlayView.setEnabled(false);
            mediaPlayOnlineIntoMusicPlayView.setAlpha(0.5f);

            mediaPlayOnlineMusicPlayBtn.setEnabled(false);
            mediaPlayOnlineMusicPlayBtn.setAlpha(0.5f);
        }
    }

    private void setPushVideoButtonEnable(boolean state) {
        // Disabled at half opacity until a stream request succeeds, and again when the robot
        // sleeps.
        if (state) {
            mediaPlayOnlinePushVideoBtn.setAlpha(1.0f);
            mediaPlayOnlinePushVideoBtn.setEnabled(true);
        } else {
            mediaPlayOnlinePushVideoBtn.setAlpha(0.5f);
            mediaPlayOnlinePushVideoBtn.setEnabled(false);
        }
    }

    private void setPlayWindow() {
        // Window index 0 is the only window used anywhere in this class; listeners route player
        // events to MyPlayerListener and gestures to MyWindowListener.
        playWindow.init(1, 1, 1);
        playWindow.setBitRateShowFlag(false);
        playWindow.setRecordBarShowFlag(false);
        playWindow.setFreezeMode(true);
        mBaseWindowListener = new MyWindowListener();
        mBasePlayerEventListener = new MyPlayerListener();
        playWindow.setWindowListener(mBaseWindowListener);
        playWindow.setPlayerEventListener(mBasePlayerEventListener);
    }

    private void setScaleView() {
    	// The scale bar stays hidden unless the device reports the WideAngle ability.
    	if (null != deviceInfo && !TextUtils.isEmpty(deviceInfo.getAbility()) && deviceInfo.getAbility().contains("WideAngle")) {
    		scaleRelateLayout.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called instead of recreation only when the host activity handles orientation changes
        // itself. Layout follows the new orientation, PTZ arrows switch set, the layers are shown
        // for three seconds, the chat keyboard hides in landscape, and zoom is reset.
        setSurfaceParentView(newConfig);
        setWindowScreen(newConfig);
        setTopFloatingLayer(newConfig);
	    setBottomFloatingLayer(newConfig);
	    setControlView(newConfig);
        setMusicPlayView(newConfig);
        setPTZControlAnimationView(newConfig);
        rundissmissBysecond();
        setChatConfigurationChange(newConfig);
        setWindowScale(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    private void setChatConfigurationChange(Configuration newConfig) {
        // The keyboard is hidden in landscape but isChatKeyboardShow is kept, so returning to
        // portrait shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.d(TAG, "orientation => LANDSCAPE");
            chatKeyboard.setVisibility(View.GONE);
        } else {
            LogUtil.d(TAG, "orientation => PORTRAIT");
            if (isChatKeyboardShow) {
                chatKeyboard.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setWindowScale(Configuration newConfig) {
        // Rotation resets zoom and pan: landscape uses scale 1.0 with the scale bar at the bottom,
        // and portrait uses 4/3 with the bar below the video. The window is touched only while
        // playing.
        if (null != deviceInfo && !TextUtils.isEmpty(deviceInfo.getAbility()) && deviceInfo.getAbility().contains("WideAngle")) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogUtil.d(TAG, "setWindowScale orientation => LANDSCAPE");
                if (isPlaying && playWindow != null) {
                    playWindow.setIdentity(0);
                    playWindow.scale(0, WindowScaleNormal);
                }
                scaleImageView.setScale(WindowScaleNormal);
                //When horizontal screen, scale bar move to the bottom end, and set horizontal setting
                RelativeLayout.LayoutParams scaleLayout = (RelativeLayout.LayoutParams) scaleRelateLayout.getLayoutParams();
                // In landscape the bar is aligned to the parent bottom; passing 0 for
                // ALIGN_PARENT_BOTTOM in the portrait branch removes that rule again.
                scaleLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                scaleLayout.addRule(RelativeLayout.BELOW, -1);
                scaleRelateLayout.setLayoutParams(scaleLayout);
            } else {
                LogUtil.d(TAG, "setWindowScale orientation => PORTRAIT");
                if (isPlaying && playWindow != null) {
                    playWindow.setIdentity(0);
                    playWindow.scale(0, WindowScaleEnlarge);
                }
                scaleImageView.setScale(WindowScaleEnlarge);
                //When vertical screen, scale bar moves below the video window
                RelativeLayout.LayoutParams scaleLayout = (RelativeLayout.LayoutParams) scaleRelateLayout.getLayoutParams();
                scaleLayout.addRule(RelativeLayout.BELOW, R.id.media_play_basicSurfaceParentView);
                scaleLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                scaleRelateLayout.setLayoutParams(scaleLayout);
            }
            // The pan indicator returns to zero to match the identity reset of the window.
            scaleImageView.setTranslateX(0.0f);
        }
    }

    /**
     * The window of video playback: set the size of the window of the screen
     * *
     *
     * @param mConfiguration
     */
    private void setSurfaceParentView(Configuration mConfiguration) {
        // Portrait height is width times 9/16 with integer division; for example, a 1080 px wide
        // screen gives 1080 * 9 / 16 = 607. Landscape uses the full display size.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels;
        int mScreenHeight = metric.heightPixels;
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mScreenHeight = mScreenWidth * 9 / 16;
        }
        ViewGroup.LayoutParams mLayoutParams = basicSurfaceParentView.getLayoutParams();
        mLayoutParams.width = mScreenWidth;
        mLayoutParams.height = mScreenHeight;
        basicSurfaceParentView.setLayoutParams(mLayoutParams);
    }

    /**
     * Set whether to hide the status bar, and the bottom of the page side menu bar this page whether exposed
     *
     * @param mConfiguration
     */
    private void setWindowScreen(Configuration mConfiguration) {
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the spacer view and goes full screen; portrait shows the spacer and
            // leaves full screen.
            mediaPlayOnlineNullView.setVisibility(View.GONE);
            Utils.setFullScreen(getActivity());
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mediaPlayOnlineNullView.setVisibility(View.VISIBLE);
            Utils.quitFullScreen(getActivity());
        }
    }

    /**
     * Set the display status bar on the device name or network speed, at the same time the roof under the last layer of adjustment position
     *
     * @param mConfiguration
     */
    private void setTopFloatingLayer(Configuration mConfiguration) {
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape stacks name and speed vertically 20 dp below the top, with the name
            // visible; portrait puts them in a row at the top with the name hidden and the spacer
            // shown.
            mediaPlayOnlineTopFloatingLayerNullView.setVisibility(View.GONE);
            mediaPlayOnlineName.setVisibility(View.VISIBLE);
            mediaPlayOnlineTopFloatingLayer.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mediaPlayOnlineTopFloatingLayer.getLayoutParams();
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_20);
            mediaPlayOnlineTopFloatingLayer.setLayoutParams(lp);
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mediaPlayOnlineTopFloatingLayerNullView.setVisibility(View.VISIBLE);
            mediaPlayOnlineName.setVisibility(View.GONE);
            mediaPlayOnlineTopFloatingLayer.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mediaPlayOnlineTopFloatingLayer.getLayoutParams();
            lp.topMargin = 0;
            mediaPlayOnlineTopFloatingLayer.setLayoutParams(lp);
        }
    }

    /**
     * The window functions under Float button layer
     *
     * @param mConfiguration
     */
    private void setBottomFloatingLayer(Configuration mConfiguration) {
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape moves the layer to the top and sets the tag to true; the full-screen click
            // case reads this tag to rotate back to portrait.
            FrameLayout.LayoutParams functionLayout = (FrameLayout.LayoutParams) mediaPlayOnlineBottomFloatingLayer.getLayoutParams();
            functionLayout.gravity = Gravity.TOP;
            mediaPlayOnlineBottomFloatingLayer.setLayoutParams(functionLayout);
            //Change button full screen icons
            mediaPlayOnlineFullScreen.setImageResource(R.drawable.mediaplay_online_tounfullsreen);
            //Change of button status
            mediaPlayOnlineFullScreen.setTag(true);
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams functionLayout = (FrameLayout.LayoutParams) mediaPlayOnlineBottomFloatingLayer.getLayoutParams();
            functionLayout.gravity = Gravity.BOTTOM;
            mediaPlayOnlineBottomFloatingLayer.setLayoutParams(functionLayout);
            //Change button full screen icons
            mediaPlayOnlineFullScreen.setImageResource(R.drawable.mediaplay_tofullsreen);
            //Change of button status
            mediaPlayOnlineFullScreen.setTag(false);
        }
    }

    /**
     * Video Playback processing real-time activities such as setting the bottom layer of the window, the cloud platform processing status, processing of screenshots, recording, and immediately after processing the window is playing back mode status
     * Set button state or button icon, etc.
     *
     * @param mConfiguration
     */
    private void setControlView(Configuration mConfiguration) {
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the control view overlays the bottom edge, labels and bottom buttons
            // hide, and the three buttons take half the width (1920 px wide gives 960).
            mediaPlayOnlineControlView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams functionLayout = (RelativeLayout.LayoutParams) mediaPlayOnlineControlView.getLayoutParams();
            functionLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            functionLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            functionLayout.addRule(RelativeLayout.BELOW, -1);
            mediaPlayOnlineControlView.setLayoutParams(functionLayout);
            //The three buttons take half of the screen width
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaPlayOnlineThreeBtnView.getLayoutParams();
            lp.width = metric.widthPixels / 2;
            mediaPlayOnlineThreeBtnView.setLayoutParams(lp);
            //Hide the bottom of the three operations
            mediaPlayOnlineScreenShotText.setVisibility(View.GONE);
            mediaPlayOnlineTalkText.setVisibility(View.GONE);
            mediaPlayOnlineRecordText.setVisibility(View.GONE);
            mediaPlayOnlineBottomControlView.setVisibility(View.GONE);
            mediaPlayOnlineIntoMusicPlayView.setVisibility(View.GONE);
            mediaPlayOnlineInteractiveBtn.setVisibility(View.GONE);
            mediaPlayOnlinePushVideoBtn.setVisibility(View.GONE);
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: the control view sits below the video and is hidden while the music panel
            // or chat keyboard is open. Robots get the chat and push-video buttons, other devices
            // get the music entry.
            if (isInMusicPlay || isChatKeyboardShow) {
                mediaPlayOnlineControlView.setVisibility(View.GONE);
            } else {
                mediaPlayOnlineControlView.setVisibility(View.VISIBLE);
            }
            RelativeLayout.LayoutParams functionLayout = (RelativeLayout.LayoutParams) mediaPlayOnlineControlView.getLayoutParams();
            functionLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            functionLayout.addRule(RelativeLayout.BELOW, R.id.media_play_basicSurfaceParentView);
            functionLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            mediaPlayOnlineControlView.setLayoutParams(functionLayout);
            //The three buttons take the full screen width
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaPlayOnlineThreeBtnView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaPlayOnlineThreeBtnView.setLayoutParams(lp);
            //Display of the text above the bottom three operations
            mediaPlayOnlineScreenShotText.setVisibility(View.VISIBLE);
            mediaPlayOnlineTalkText.setVisibility(View.VISIBLE);
            mediaPlayOnlineRecordText.setVisibility(View.VISIBLE);
            mediaPlayOnlineBottomControlView.setVisibility(View.VISIBLE);
            if (TextUtils.equals(deviceInfo.getDeviceType(), "robot")) {
                mediaPlayOnlineIntoMusicPlayView.setVisibility(View.GONE);
                mediaPlayOnlineInteractiveBtn.setVisibility(View.VISIBLE);
                mediaPlayOnlinePushVideoBtn.setVisibility(View.VISIBLE);
            } else {
                mediaPlayOnlineIntoMusicPlayView.setVisibility(View.VISIBLE);
                mediaPlayOnlineInteractiveBtn.setVisibility(View.GONE);
                mediaPlayOnlinePushVideoBtn.setVisibility(View.GONE);
            }
            //Set recording button state
            if (isRecording) {
                // The record icon is restored from isRecording, since rotation can happen during a
                // recording.
                mediaPlayOnlineRecordImg.setImageResource(R.mipmap.mediaplay_transcribe_on);
            } else {
                mediaPlayOnlineRecordImg.setImageResource(R.drawable.mediaplay_transcribe);
            }
        }
        // On robots the talk button is reused as the PTZ rotate toggle, with its tag holding the
        // PTZ state; on other devices it shows the talk state from isTalking.
        if (TextUtils.equals(deviceInfo.getDeviceType(), "robot")) {
            //Setting button text and icon to PTZ realization
            mediaPlayOnlineTalkText.setText(R.string.media_play_video_menu_rotate);
            if ((Boolean) mediaPlayOnlineTalkImg.getTag()) {
                mediaPlayOnlineTalkImg.setImageResource(R.mipmap.mediaplay_rotate_on);
            } else {
                mediaPlayOnlineTalkImg.setImageResource(R.mipmap.mediaplay_rotate_off);
            }
        } else {
        	mediaPlayOnlineTalkText.setText(R.string.media_play_video_menu_talk);
 	        if (isTalking) {
	            mediaPlayOnlineTalkImg.setImageResource(R.mipmap.mediaplay_talk_icon_on);
	        } else {
	        	mediaPlayOnlineTalkImg.setImageResource(R.drawable.mediaplay_talk);
	        }
        }
        // Enable state and alpha depend on isPlaying, so they are reapplied after every layout
        // change.
        resetControlBtnEnable(mConfiguration);
    }

    private void setMusicPlayView(Configuration mConfiguration) {
        // The music panel never shows in landscape; in portrait it follows isInMusicPlay.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mediaPlayOnlineMusicPlayView.setVisibility(View.GONE);
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isInMusicPlay) {
                mediaPlayOnlineMusicPlayView.setVisibility(View.VISIBLE);
            } else {
                mediaPlayOnlineMusicPlayView.setVisibility(View.GONE);
            }
        }
    }

    private void setPTZControlAnimationView(Configuration mConfiguration) {
        // Only acts while PTZ is on (talk tag true); it picks the landscape or portrait idle
        // arrows and records which one for showPTZControlAnimation.
        if (mediaPlayOnlineTalkImg.getTag() != null && (boolean) mediaPlayOnlineTalkImg.getTag()) {
            if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isPTZLandScape = true;
                mediaPlayPTZLandScapeNormalView.setVisibility(View.VISIBLE);
                mediaPlayPTZNormalView.setVisibility(View.GONE);
            } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isPTZLandScape = false;
                mediaPlayPTZLandScapeNormalView.setVisibility(View.GONE);
                mediaPlayPTZNormalView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void resetControlBtnEnable(Configuration mConfiguration) {
        //Set the transparency of the floating layer
    	float alpha = 1.0f;
        // Before playback starts, controls fade to 0.4 in landscape or 0.35 in portrait over one
        // second; once playing, they return to full opacity.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            alpha = (isPlaying ? 1.0f : 0.4f);
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            alpha = (isPlaying ? 1.0f : 0.35f);
        }
        ViewPropertyAnimator.animate(mediaPlayOnlineBottomFloatingLayer).alpha(alpha).setDuration(mAnimationlongTime);
        ViewPropertyAnimator.animate(mediaPlayOnlineScreenShotImg).alpha(alpha).setDuration(mAnimationlongTime);
        ViewPropertyAnimator.animate(mediaPlayOnlineTalkImg).alpha(alpha).setDuration(mAnimationlongTime);
        ViewPropertyAnimator.animate(mediaPlayOnlineRecordImg).alpha(alpha).setDuration(mAnimationlongTime);
        ViewPropertyAnimator.animate(mediaPlayOnlineInteractiveBtn).alpha(alpha).setDuration(mAnimationlongTime);
        //Reset the enabled button
        mediaPlayOnlineScreenShotImg.setEnabled(isPlaying);
        // Every control here is enabled only while a stream is playing.
        mediaPlayOnlineTalkImg.setEnabled(isPlaying);
        mediaPlayOnlineRecordImg.setEnabled(isPlaying);
        mediaPlayOnlineSound.setEnabled(isPlaying);
        mediaPlayOnlineMode.setEnabled(isPlaying);
        mediaPlayOnlineFullScreen.setEnabled(isPlaying);
        mediaPlayOnlineInteractiveBtn.setEnabled(isPlaying);
    }

    /**
     * Listen to changes in mobile phone sensor, processing screen horizontal and vertical screen
     */
    private final void startOrientationListener() {
        // No listener is created when the activity is missing or finishing; when the sensor cannot
        // report orientation, the listener stays disabled.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mOrientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    Log.d("onOrientationChanged", "onOrientationChanged:" + orientation);
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Reads the system auto-rotate setting, defaulting to 1 when absent. With
                    // auto-rotate off (0), or during a forced rotation, sensor readings do not
                    // rotate the screen.
                    int mRotation = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    Log.d("onOrientationChanged", "rotation:" + mRotation);
                    if (mRotation != 0 && !isForceOrientation) {
                        requestedOrientation(orientation);
                    }
                }
            };
            if (mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
        }
    }

    private void requestedOrientation(int orientation) {
        // Only angles within 10 degrees of the four axes rotate the screen; angles in the gaps
        // keep the current orientation. For example, 5 or 355 gives portrait, 90 gives reverse
        // landscape, 180 reverse portrait, 270 landscape, and 45 changes nothing. onStop passes 0,
        // which forces portrait.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        if ((orientation < 10) || (orientation > 350)) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ((orientation < 100) && (orientation > 80)) {
            //Reverse landscape
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if ((orientation < 190) && (orientation > 170)) {
            // Reverse vertical screen
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if ((orientation < 280) && (orientation > 260)) {
            // Landscape
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setOrientation(int orientation) {
        // The request is skipped when the fragment is no longer attached or the activity is
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            getActivity().setRequestedOrientation(orientation);
        }
    }

    private class MyNetDisConnectBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts can arrive after the fragment has left its activity; those
            // are ignored.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                // Playback stops with the load-failed texts only when neither mobile nor wifi is
                // connected; a missing NetworkInfo for a type counts as not connected.
                NetworkInfo mobNetInfo = conm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = conm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Devices without a mobile or wifi radio report no info for that type
                if ((mobNetInfo == null || !mobNetInfo.isConnected())
                        && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                    stopPlayVideoOnline(STATE_PACKET_FRAME_ERROR);
                }
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Volume is sent once when the user releases the thumb, not for each progress step while
     * dragging.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setVolume(seekBar.getProgress());
    }

    /**
     * Runs on mThread's looper. Each pass makes one synchronous status call and then schedules the
     * next pass five seconds later, whatever the outcome.
     */
    public class CheckServiceHandler extends Handler {
        CheckServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_CHECK_STATUS:
                    LogUtil.d(TAG, "MSG_START_CHECK_STATUS");
                    // If another poll is already queued, this pass does nothing, so two chains of
                    // polls cannot run side by side.
                    if (hasMessages(MSG_START_CHECK_STATUS)) {
                        LogUtil.w(TAG, "MSG_START_CHECK_STATUS is busy now!");
                        break;
                    }

                    MusicPlayCurStatus playStatus = null;
                    String errorDesc = null;
                    try {
                        LogUtil.d(TAG, "Get status of device... " + deviceId);
                        // Synchronous request for the device's current music status; it throws
                        // BusinessException on failure, which the catch below turns into an error
                        // text.
                        playStatus = DeviceModuleImpl.getInstance().playControl(0,
                                "GetCurStatus", null, deviceId);
                        String errorCode = playStatus.getCode();
                        // Known device error codes become user texts, but only for the log; any of
                        // them counts as a failed poll.
                        if (TextUtils.equals(errorCode, "NoSDCard")) {
                            errorDesc = getString(R.string.media_play_music_nosdcard);
                        } else if (TextUtils.equals(errorCode, "NoMusicFiles")) {
                            errorDesc = getString(R.string.media_play_music_nomusicfiles);
                        } else if (TextUtils.equals(errorCode, "FileNotExist")) {
                            errorDesc = getString(R.string.media_play_music_filenotexist);
                        } else if (TextUtils.equals(errorCode, "InTalking")) {
                            errorDesc = getString(R.string.media_play_music_intalking);
                        }
                    } catch (BusinessException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        //Show error information
                        int errorCode = e.errorCode;
                        // APICodeInfo maps the exception's error code to a string resource id.
                        errorDesc = getString(new APICodeInfo().get(errorCode));
                        LogUtil.e(TAG, "Error code: " + errorCode + " Desc:" + errorDesc);
                    }

                    // A poll fails when there is no status, no music info or any error text; it is
                    // retried after TIME_INTERVAL without updating the UI.
                    if (null == playStatus || null == playStatus.getMusicInfo() || !TextUtils.isEmpty(errorDesc)) {
                        LogUtil.w(TAG, "Get status failed! " + errorDesc);
                        mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
                        mServiceHandler.sendEmptyMessageDelayed(MSG_START_CHECK_STATUS, TIME_INTERVAL);
                        break;
                    }

                    LogUtil.w(TAG, "Get status succeed!");
                    // mHander is null after onDestroyView, so the result is dropped then.
                    if (null != mHander) {
                        LogUtil.d(TAG, "Get status => " + playStatus);
                        mHander.obtainMessage(UPDATE_MINI_PLAY_STATUS, playStatus).sendToTarget();
                    }

                    // removeMessages first ensures exactly one poll is queued.
                    mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
                    mServiceHandler.sendEmptyMessageDelayed(MSG_START_CHECK_STATUS, TIME_INTERVAL);
                    break;
                default:
                    LogUtil.w(TAG, "Wrong msg: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Asks ResModuleProxy for the newest push history entry and shows it in the music panel. With
     * isFirst true, a found entry also starts status polling. With no entry, the null view appears
     * so a tap can retry.
     */
    @SuppressLint("HandlerLeak")
    private void getLatestPushHistory(final boolean isFirst) {
        LogUtil.d(TAG, "[getLatestPushHistory]");
        ResModuleProxy.getInstance().getPushHistorys(-1L, 1,
                new XHandler() {
                    @SuppressLint("unchecked")
                    @Override
                    public void handleBusiness(Message msg) {
                        // The async reply can arrive after the fragment is detached; it is ignored
                        // then.
                        if (getActivity() == null || !isAdded()) {
                            LogUtil.w("Activity is not exist or fragment is not add!");
                            return;
                        }

                        PushHistoryInfo info = null;
                        // Only a success with at least one entry yields a track; any failure is
                        // treated like an empty history.
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            List<PushHistoryInfo> infos = (List<PushHistoryInfo>) msg.obj;
                            if (infos.size() > 0) {
                                info = infos.get(0);
                            }
                        }
                        if (info != null) {
                            mCurrentMusicInfo.setSource(info.getSource());
                            mCurrentMusicInfo.setResId(info.getResId());
                            mCurrentMusicInfo.setResName(info.getTitle());
                            mCurrentMusicInfo.setResPath(info.getUrl());
                            mCurrentMusicInfo.setTypeId(String.valueOf(info.getTypeId()));
                            mCurrentMusicInfo.setTypeName(info.getTypeName());
                            mCurrentMusicInfo.setCoverUrl(info.getCover());
                            mCurrentMusicInfo.setUrl(info.getUrl());

                            LogUtil.d(TAG, "Current music => " + mCurrentMusicInfo);
                            mediaPlayOnlineMusicPlayControlView.setVisibility(View.VISIBLE);
                            mediaPlayOnlineMusicPlayNullView.setVisibility(View.GONE);
                            mediaPlayOnlineMusicPlayMusicListBtn.setVisibility(View.VISIBLE);

                            mediaPlayOnlineMusicPlayMusicName.setText(info.getTitle());
                            mediaPlayOnlineMusicPlayMusicType.setText(info.getTypeName());
                            // Polling starts only on the first load; the call from the status
                            // handler passes false so it cannot restart polling by itself.
                            if (isFirst) {
                                isStopCheck.set(false);
                                if (mServiceHandler.hasMessages(MSG_START_CHECK_STATUS)) {
                                    mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
                                }
                                mServiceHandler.sendEmptyMessage(MSG_START_CHECK_STATUS);
                            }
                        } else {
                            mediaPlayOnlineMusicPlayControlView.setVisibility(View.GONE);
                            mediaPlayOnlineMusicPlayNullView.setVisibility(View.VISIBLE);
                            mediaPlayOnlineMusicPlayMusicListBtn.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void changeMusic() {
        // Cancels the push spinner, so a track change leaves no stale loading state.
        stopLoading();
        // Fetches a random track from ResModuleProxy and makes it the track the next Play pushes;
        // failure shows a generic toast.
        ResModuleProxy.getInstance().getRandMusic(new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null || !isAdded()) {
                    LogUtil.w("Activity is not exist or fragment is not add!");
                    return;
                }

                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    RandMusicInfo info = (RandMusicInfo) msg.obj;
                    // When the new track differs by id or URL, status becomes "waiting" so polls
                    // cannot overwrite the picked name before it is pushed.
                    if (mCurrentMusicInfo.getResId() != info.getResId() || !TextUtils.equals(mCurrentMusicInfo.getUrl(), info.getUrl())) {
                        mLastStatus = mCurrentStatus;
                        mCurrentStatus = "waiting";
                    }
                    // Random tracks are always stored with source Cloud.
                    mCurrentMusicInfo.setSource("Cloud");
                    mCurrentMusicInfo.setResId(info.getResId());
                    mCurrentMusicInfo.setResName(info.getTitle());
                    mCurrentMusicInfo.setResPath(info.getUrl());
                    mCurrentMusicInfo.setTypeId(String.valueOf(info.getTypeId()));
                    mCurrentMusicInfo.setTypeName(info.getTypeName());
                    mCurrentMusicInfo.setCoverUrl(info.getCover());
                    mCurrentMusicInfo.setUrl(info.getUrl());

                    mediaPlayOnlineMusicPlayMusicName.setText(info.getTitle());
                    mediaPlayOnlineMusicPlayMusicType.setText(info.getTypeName());
                    //Waiting flag
                    mediaPlayOnlineMusicPlayPushBtn.setImageResource(R.mipmap.mediaplay_musicplay_push_btn_normal);
                } else {
                    // Failure text comes from APICodeInfo using msg.arg1 as the error code.
                    LogUtil.e(TAG, "Error:" + msg.arg1 + " ErrorDesc:" + getString(new APICodeInfo().get(msg.arg1)));
                    toast(R.string.media_play_common_fail);
                }
            }
        });
    }

    private void startPushMusic() {
        // The push uses the seek bar position as volume, so the device starts at the volume shown.
        playControl("Play", mediaPlayOnlineMusicPlaySoundSeekBar.getProgress(), mCurrentMusicInfo);
    }

    private void pauseMusic() {
        // Pause and Resume need no volume or track; 0 and null are sent.
        playControl("Pause", 0, null);
    }

    private void resumeMusic() {
        playControl("Resume", 0, null);
    }

    private void setVolume(int volume) {
        // Without a network the volume change is not sent; the seek bar keeps the new position
        // regardless.
        if (!Utils.isNetworkAvailable(getActivity())) {
            toast(R.string.common_net_connect);
            return;
        }
        playControl("SetVolume", volume, null);
    }

    private void playControl(final String action, int volume, MusicInfo info) {
        // A queued poll is removed first and isStopCheck set, so a poll cannot overwrite the state
        // while the command is in flight.
        if (null != mServiceHandler && mServiceHandler.hasMessages(MSG_START_CHECK_STATUS)) {
            isStopCheck.set(true);
            mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
        }
        
        // Sends one play command. The callback always cancels the spinner on mHander, sets
        // mCurrentStatus from the action and outcome, and restarts polling at once. For example, a
        // tap while "Pause" sends Resume; on success mLastStatus becomes "Pause" and
        // mCurrentStatus "Play", and the pause icon shows.
        DeviceModuleProxy.getInstance().AsynPlayControl(volume, action, info, deviceId, new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Replies after the fragment is gone are ignored, including the polling restart at
                // the end.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // stopLoading touches views, so it is posted to mHander and checks isAdded again
                // when it runs.
                if (null != mHander) {
                    mHander.post(new Runnable() {
                        public void run() {
                            if(!isAdded()){
                                return;
                            }
                            stopLoading();
                        }
                    });
                }
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // A successful Play reply still carries a device code; only an empty code
                    // means the track is playing, while any other code restores the previous
                    // status and shows a matching toast.
                    if (TextUtils.equals(action, "Play")) {
                        MusicPlayCurStatus status = (MusicPlayCurStatus) msg.obj;
                        if (TextUtils.equals(status.getCode(), "NoSDCard")) {
                            mCurrentStatus = mLastStatus;
                            toast(R.string.media_play_music_nosdcard);
                        } else if (TextUtils.equals(status.getCode(), "NoMusicFiles")) {
                            mCurrentStatus = mLastStatus;
                            toast(R.string.media_play_music_nomusicfiles);
                        } else if (TextUtils.equals(status.getCode(), "FileNotExist")) {
                            mCurrentStatus = mLastStatus;
                            toast(R.string.media_play_music_filenotexist);
                        } else if (TextUtils.equals(status.getCode(), "InTalking")) {
                            mCurrentStatus = mLastStatus;
                            toast(R.string.media_play_music_intalking);
                        } else if (TextUtils.isEmpty(status.getCode())) {
                            //Play successfully, update button state
                            LogUtil.d(TAG, "Push music succeed!");
                            mCurrentStatus = "Play";
                            mediaPlayOnlineMusicPlayPushBtn.setImageResource(R.drawable.mediaplay_musicplay_pause_btn);
                        } else {
                            LogUtil.d(TAG, "Push music failed!");
                            mCurrentStatus = mLastStatus;
                            toast(R.string.media_play_music_push_failed);
                        }
                    } else if (TextUtils.equals(action, "Pause")) {
                        // Pause and Resume succeed without a code check and update both status
                        // fields and the icon.
                        LogUtil.d(TAG, "Pause succeed!");
                        //Pause successfully, update button status
                        mLastStatus = mCurrentStatus;
                        mCurrentStatus = "Pause";
                        mediaPlayOnlineMusicPlayPushBtn.setImageResource(R.mipmap.mediaplay_musicplay_push_btn_normal);
                    } else if (TextUtils.equals(action, "Resume")) {
                        LogUtil.d(TAG, "Resume succeed!");
                        //Resume successfully, update button status
                        mLastStatus = mCurrentStatus;
                        mCurrentStatus = "Play";
                        mediaPlayOnlineMusicPlayPushBtn.setImageResource(R.drawable.mediaplay_musicplay_pause_btn);
                    } else if (TextUtils.equals(action, "SetVolume")) {
                        // Volume success changes no status; the seek bar already shows the value.
                        LogUtil.d(TAG, "Set volume succeed!");
                    } else {
                        LogUtil.d(TAG, "Unknown action => " + action);
                        mCurrentStatus = mLastStatus;
                    }
                } else {
                    // Any failed command restores the previous status before choosing the toast.
                    mCurrentStatus = mLastStatus;
                    if (TextUtils.equals(action, "Play")) {
                        LogUtil.d(TAG, "Push music failed!");
                        toast(R.string.media_play_music_push_failed);
                    } else if (TextUtils.equals(action, "SetVolume")
                            && new APICodeInfo().get(msg.arg1) == R.string.RestAPI_1) {
                        // A failed volume change shows its own toast only when the error code maps
                        // to RestAPI_1.
                        toast(R.string.media_play_set_volume_fail);
                    } else if (TextUtils.equals(action, "Pause")) {
                        LogUtil.d(TAG, "Pause failed!");
                        toast(R.string.media_play_common_fail);
                    } else if (TextUtils.equals(action, "Pause")) {
                        LogUtil.d(TAG, "Resume failed!");
                        toast(R.string.media_play_common_fail);
                    } else {
                        LogUtil.e(TAG, "Error:" + msg.arg1 + " ErrorDesc:" +
                                getString(new APICodeInfo().get(msg.arg1)));
                        toast(R.string.media_play_common_fail);
                    }
                }
                // Polling resumes right away, so the panel soon reflects the device's real state
                // after any command.
                isStopCheck.set(false);
                mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
                mServiceHandler.sendEmptyMessage(MSG_START_CHECK_STATUS);
            }
        });
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread; this one only logs when
     * the event asks for a name refresh.
     */
    public void onEventMainThread(final RefreshMusicNameEvent refreshMusicNameEvent) {
        if (refreshMusicNameEvent.isRefreshMusicName()) {
            LogUtil.d(TAG, "RefreshMusicNameEvent:\u63a8\u9001\u8fd4\u56de");
        }
    }
    
    @Override
    public void run() {
        // Stops the self-reposting loop once the fragment is detached, since getString below needs
        // an attached fragment.
        if(!isAdded()){
            //The fragment has been detached from the activity, no processing need to reference related functions
            return;
        }
        // The speed label's tag holds the byte total from the previous tick; the difference is the
        // bytes received in about one second.
        long beforeTotle = 0;
        Object tagValue = mediaPlayOnlineSpeen.getTag();
        if (tagValue != null) {
            beforeTotle = (Long) tagValue;
        }
        mediaPlayOnlineSpeen.setTag(mTotalSpeen);
        DecimalFormat d = new DecimalFormat("#.##");
        String surStreamType;
        if (curStreamType == DeviceModuleImpl.StreamType.P2P) {
            surStreamType = getString(R.string.media_play_video_mode_PTP);
        } else {
            surStreamType = getString(R.string.media_play_video_mode_RTSP);
        }
        // Bytes per tick divided by 1024, with at most two decimals. For example, totals of
        // 2,048,000 then 2,150,400 give 102,400 / 1024 = 100; 52,428 bytes give about 51.2.
        mediaPlayOnlineSpeen.setText(surStreamType + getString(R.string.media_play_video_show_speen, d.format((float) (mTotalSpeen - beforeTotle) / 1024)));
        // Removing before posting keeps a single chain even when startPlayVideoOnline posts this
        // Runnable again after a restart.
        mHander.removeCallbacks(this);
        mHander.postDelayed(this, 1000);
    }

    /**
     * True only when playAudio on window 0 returns 1; a missing playWindow counts as failure.
     */
    public boolean openAudio() {
        boolean ret = true;
        if (playWindow != null) {
            int retVal = playWindow.playAudio(0);
            if (retVal != 1)
            {
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * True only when stopAudio on window 0 returns 1; clickOnSound changes the sound tag only on
     * success.
     */
    public boolean closeAudio() {
        boolean ret = true;
        if (playWindow != null) {
            int retVal = playWindow.stopAudio(0);
            if (retVal != 1)
            {
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    private void startLoading() {
        // Disables track change at 0.4 alpha while a command runs and spins the push button
        // background; stopLoading undoes both, and the icon is reset later by the status updates.
        mediaPlayOnlineMusicPlayChangeBtn.setEnabled(false);
        mediaPlayOnlineMusicPlayChangeBtn.setAlpha(0.4f);

        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.common_rotate);
        }
        mediaPlayOnlineMusicPlayPushBtn.setImageResource(R.mipmap.mediaplay_musicplay_push_btn_loading_mid);
        mediaPlayOnlineMusicPlayPushBtnBg.startAnimation(mAnimation);
    }

    private void stopLoading() {
        mediaPlayOnlineMusicPlayChangeBtn.setEnabled(true);
        mediaPlayOnlineMusicPlayChangeBtn.setAlpha(1.0f);
        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }


    protected void showProgress(int strId) {
        // Progress overlay with a message resource; onStreamPlayed and stopPlayVideoOnline remove
        // it.
        mediaPlayOnlineProgressText.setText(strId);
        mediaPlayOnlineProgressView.setVisibility(View.VISIBLE);
    }

    protected void dismissProgress() {
        mediaPlayOnlineProgressText.setText(null);
        mediaPlayOnlineProgressView.setVisibility(View.GONE);
    }

    /**
     * The button layer is 3 seconds after the disappearance of
     */
    public void rundissmissBysecond() {
        // Shows the layers and replaces any pending hide with one 3000 ms later, so repeated taps
        // keep the layers up.
        runnaleDiss(View.VISIBLE);
        mHander.removeCallbacks(dissRunnable);
        mHander.postDelayed(dissRunnable, 3000);
    }

    /**
     * Whether showing / hiding button layer
     */
    protected void runnaleDiss(int invisiable) {
        // In landscape the control view follows the given visibility; in portrait it is never
        // hidden by this timer and stays hidden only while the music panel or chat keyboard is
        // open.
        mediaPlayOnlineTopFloatingLayer.setVisibility(invisiable);
        mediaPlayOnlineBottomFloatingLayer.setVisibility(invisiable);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mediaPlayOnlineControlView.setVisibility(invisiable);
        } else if (isInMusicPlay || isChatKeyboardShow) {
            mediaPlayOnlineControlView.setVisibility(View.GONE);
        } else {
            mediaPlayOnlineControlView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Start the real time
     *
     * @param str
     * @param streamType
     */
    private void startPlayVideoOnline(int str, final DeviceModuleImpl.StreamType streamType) {
        // Requests a stream URL for the device and starts playback on window 0. A playing stream
        // is first stopped as a switch. The quality sent is 0 when the mode tag is true and 1
        // otherwise. isPlaying is not set here; it turns true only in
        // MyPlayerListener.onStreamPlayed.
        curStreamType = streamType;
        //Display video layer
        playWindow.setVisibility(View.VISIBLE);
        if (isPlaying) {
            stopPlayVideoOnline(MEDIA_MODE_SWITCH);
        }
        //Network is not WIFI, then add network traffic to the tip
        if(isAdded() && Utils.isMobileNetworkConnected(getActivity())){
            // The mobile-data toast appears at every stream start while on a mobile network.
            toast(R.string.common_use_mobile_net);
        }
        //Playback error layer
        mediaPlayReplayLayout.setVisibility(View.GONE);
        //The position of the scaling bar sliding layer when initialized to play
        if (null != deviceInfo && !TextUtils.isEmpty(deviceInfo.getAbility()) && deviceInfo.getAbility().contains("WideAngle")) {
            // WideAngle devices start at the portrait or landscape scale with no pan, and the bar
            // is drawn in its inactive color until onStreamPlayed colors it.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                scaleImageView.setScale(WindowScaleEnlarge);
            } else {
                scaleImageView.setScale(WindowScaleNormal);
            }
            scaleImageView.setTranslateX(0.0f);
            //Scaler component is unavailable in initialization
            scaleImageView.setColor(R.color.mediaplay_online_scale_bar_default_color);
        }
        //Displays the progress bar
        showProgress(str);
        // Quality, baby id, device id and stream type are sent; the reply carries the stream URL
        // on success or an error code in arg1.
        DeviceModuleProxy.getInstance().AsynGetRealtimeVideo(((boolean) mediaPlayOnlineMode.getTag() ? 0 : 1), deviceInfo.getBabyId()
                , deviceInfo.getDeviceId(), streamType, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // A successful request means the device is awake, so the replay tap and push
                    // features are enabled again.
                    isSleep = false;
                    //Can push video and push
                    setMusicPlayEnable(true);
                    setPushVideoButtonEnable(true);
                    String obj = msg.obj.toString();
                    if (!TextUtils.isEmpty(obj)) {
                        // The camera is encrypted with the device id as key; window 0 is cleared
                        // and refilled, allows up to 4x zoom and starts asynchronously; the speed
                        // label loop starts as well.
                        RTSPCamera camera=new RTSPCamera();
                        camera.setRtspURL(obj);
                        camera.setEncrypt(true);
                        camera.setPlayBack(false);
                        camera.setPsk(deviceInfo.deviceId);
                        playWindow.removeCamera(0);
                        playWindow.addCamera(0, camera);
                        playWindow.setMaxScale(0, 4);
                        playWindow.playAsync(0);
                        if (null != mHander) {
                            mHander.post(MediaPlayVideoOnlineFragment.this);
                        }
                    }
                } else if (msg.arg1 == 3000) {
                    // arg1 3000 disables push features and shows the no-permission text by passing
                    // its resource id as the mode.
                    setMusicPlayEnable(false);
                    setPushVideoButtonEnable(false);
                    stopPlayVideoOnline(R.string.media_play_video_no_permission_play);
                } else if (msg.arg1 == 1311) {
                    // arg1 1311 is treated as the robot sleeping: sleep layer, isSleep set and
                    // push video disabled.
                    isSleep = true;
                    stopPlayVideoOnline(MEDIA_MODE_SLEEP);
                    //Push button does not allow repeat to click
                    mediaPlayOnlinePushVideoBtn.setEnabled(false);
                    mediaPlayOnlinePushVideoBtn.setAlpha(0.5f);
                } else {
                    // Any other failure shows the load-failed texts through mode 0 and leaves push
                    // video enabled.
                    mediaPlayOnlinePushVideoBtn.setEnabled(true);
                    mediaPlayOnlinePushVideoBtn.setAlpha(1.0f);
                    stopPlayVideoOnline(0);
                }
            }
        });
    }

    /**
     * Real-time stop
     */
    private void stopPlayVideoOnline(int mode) {
        // Stops window 0 and explains why on the error layer. SWITCH and EXIT stop a recording
        // quietly, while any other mode stops it with the save dialog and possibly the record
        // page. Every mode except SWITCH also closes PTZ. A mode that is neither a known code nor
        // 0 is shown as a string resource.
        isPlaying = false;
        // Only monitor devices end a running talk here; isNeedStartTalk lets onStreamPlayed
        // restart it after a mode switch.
        if (TextUtils.equals(deviceInfo.getDeviceType(), "monitor")) {
            stopTalk(false);
        }
        if (mode == MEDIA_MODE_SWITCH) {
            stopRecord(true);
        } else if (mode == MEDIA_MODE_EXIT) {
            //Stop recording
            stopRecord(true);
            closePTZFunction();
        } else {
            //Stop recording
            stopRecord(false);
            //Exception or completion of the playback, on behalf of the state of sleep closed down.
            closePTZFunction();
        }
        // The sound tag is left unchanged, so onStreamPlayed reopens audio on the next stream when
        // sound was on.
        closeAudio();
        //Display screen recovery
        if (playWindow != null) { 
            // Window 0 is stopped and emptied right away; only the UI update below is posted.
            playWindow.stopAsync(0);
            playWindow.clearCameras();
        }

        if (null != mHander) {
            //The reason the playback stopped decides which error texts are shown;
            //switching stream or leaving the page hides the error layer
            mHander.post(new Runnable() {
                // The UI update may run after detachment, so it checks the fragment first.
                @Override
                public void run() {
                    if(getActivity() == null || getActivity().isFinishing() || !isAdded()){
                        return;
                    }
                    //Set the state of the zoom component icon
                    scaleImageView.setColor(R.color.mediaplay_online_scale_bar_default_color);
                    //Highlight error layer
                    mediaPlayReplayLayout.setVisibility(View.VISIBLE);
                    //Information reset
                    mediaPlayOnlineSpeen.setText(null);
                    mediaPlayReplayImg.setImageResource(R.mipmap.mediaplay_icon_warning);
                    //Reset specific use state button
                    resetControlBtnEnable(getActivity().getResources().getConfiguration());
                    //According to un-playing specific reason, settings, different display
                    if (mode == STATE_PACKET_FRAME_ERROR) {
                        // Mode 0 (network loss, failed request, RTSP error) shows the generic
                        // load-failed title and description.
                        mediaPlayReplayText1.setText(R.string.common_load_fail_title);
                        mediaPlayReplayText2.setText(R.string.common_load_fail_desc);
                    }else if(mode == MEDIA_MODE_SWITCH || mode == MEDIA_MODE_EXIT){
                        // A switch or exit hides the error layer and returns early, leaving the
                        // progress overlay for the next request.
                        mediaPlayReplayLayout.setVisibility(View.GONE);
                        mediaPlayReplayText1.setText(null);
                        mediaPlayReplayText2.setText(null);
                        return;
                    }else if (mode == MEDIA_MODE_FINISH) {
                        // A finished stream shows the play icon with no texts.
                        mediaPlayReplayImg.setImageResource(R.mipmap.common_video_play);
                        mediaPlayReplayText1.setText(null);
                        mediaPlayReplayText2.setText(null);
                    } else if (mode == MEDIA_MODE_SLEEP){
                        // Sleep shows its own icon with one line of text.
                        mediaPlayReplayImg.setImageResource(R.mipmap.mediaplay_online_robot_sleep_icon);
                        mediaPlayReplayText1.setText(R.string.media_play_video_error_robotsleep);
                        mediaPlayReplayText2.setText("");
                    } else {
                        // Here mode is used as a string resource id, as for the no-permission
                        // text.
                        mediaPlayReplayText1.setText(mode);
                        mediaPlayReplayText2.setText("");
                    }
                    //Remove the progress bar
                    dismissProgress();
                }
            });
        }
    }

    @Override
    public void onTalkPlayReady() {
        //Start the talk
        if (null != mHander) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() == null || getActivity().isFinishing() || !isAdded()){
                        return;
                    }
                    // The talk is live only now; the flags, tag and icon change together on
                    // mHander.
                    isTalking = true;
                    isLoadTalk = false;
                    //Hide the loading brush
                    dissmissLoading();
                    mediaPlayOnlineTalkImg.setTag(true);
                    mediaPlayOnlineTalkImg.setImageResource(R.mipmap.mediaplay_talk_icon_on);
                    showToastWithImg(getString(R.string.media_playopen_talk_success), R.mipmap.mediaplay_icon_talkon);
                }
            });
        }
    }

    @Override
    public void onTalkState(int code) {
        // Codes 0, 1 and 3 end the talk with a failure toast; every other code is ignored.
        Log.d(TAG, "talker onState" + code);
        switch (code) {
            case STATE_PACKET_FRAME_ERROR:
            case STATE_RTSP_TEARDOWN_ERROR:
            case STATE_RTSP_AUTHORIZATION_FAIL:
                if (null != mHander) {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            toast(R.string.media_play_talk_failed);
                            stopTalk(false);
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    private void startTalk() {
        // Ignored while a talk is running or loading, so repeated taps open one stream.
        if (isTalking || isLoadTalk) {
            return;
        }
        // Turn off the audio output(sampling)
        mbSoundStatusBeforeTalk = (boolean) mediaPlayOnlineSound.getTag();
        // Sound is turned off before the talk starts and the previous state is remembered;
        // clickOnSound works here because isTalking is still false.
        if ((boolean) mediaPlayOnlineSound.getTag()) {
            clickOnSound();
        }

        mediaPlayOnlineTalkImg.setBackgroundResource(R.mipmap.mediaplay_talk_icon_disable);
        // Marks the talk as loading until onTalkPlayReady or stopTalk.
        isLoadTalk = true;

        showLoading();
        // Get streaming data
        DeviceModuleProxy.getInstance().AsynGetDeviceStream(0, "", "talk", deviceId, new XHandler() {
            // Requests the talk stream URL. The talker is built on it and must report 1 from both
            // startTalk and startSampleAudio, or the talk is torn down with a toast.
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    String url = (String) msg.obj;
                    Log.d(TAG, "AsynGetDeviceStream talk url=" + url);
                    // Audio is sent encrypted with the device id as key, at 8000 Hz and 16 bits,
                    // with pack type 0 and encode type 14.
                    RTSPTalkTarget mRtspTalkTarget = new RTSPTalkTarget();
                    mRtspTalkTarget.setUrl(url);
                    mRtspTalkTarget.setEncrypt(true);
                    mRtspTalkTarget.setPsk(deviceId);
                    mRtspTalkTarget.setSampleRate(8000);
                    mRtspTalkTarget.setSampleDepth(16);
                    mRtspTalkTarget.setPackType(0);
                    mRtspTalkTarget.setEncodeType(14);
                    mAudioTalker = new AudioTalker(mRtspTalkTarget);
                    mAudioTalker.setListener(MediaPlayVideoOnlineFragment.this);
                    // Both calls run before either result is checked, so a failed start still
                    // reaches stopTalk, which releases the talker.
                    int startTalk = mAudioTalker.startTalk();
                    int startSample = mAudioTalker.startSampleAudio();
                    if (startTalk != 1 || startSample != 1) {
                        stopTalk(false);
                        toast(R.string.media_play_talk_failed);
                    }
                } else {
                    // A failed stream request toasts the text mapped from arg1.
                    stopTalk(false);
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }

    private void stopTalk(final boolean isShow) {
        // Clears both flags and tears the talker down in order: stop talking, stop sampling,
        // destroy, drop the reference. The UI reset is posted to mHander.
        isTalking = false;
        isLoadTalk = false;
        if (mAudioTalker != null) {
            mAudioTalker.stopTalk();
            mAudioTalker.stopSampleAudio();
            mAudioTalker.destroy();
            mAudioTalker = null;
        }
        if (null != mHander) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        return;
                    }
                    // Hide the loading brush
                    dissmissLoading();
                    // Close the talk box
                    if (isShow) {
                        showToastWithImg(getString(R.string.media_playclose_talk), R.mipmap.mediaplay_icon_talkoff);
                    }
                    //Set the waiting icon button display
                    mediaPlayOnlineTalkImg.setTag(false);
                    mediaPlayOnlineTalkImg.setImageResource(R.mipmap.mediaplay_talk_icon_normal);
                    mediaPlayOnlineTalkImg.setVisibility(View.VISIBLE);                    
                    // Restores sound if it was on before the talk: while playing, clickOnSound
                    // reopens audio; otherwise only the tag and icon are set, and onStreamPlayed
                    // opens audio later.
                    if (mbSoundStatusBeforeTalk) {
                        if (isPlaying) {
                            clickOnSound();// Open the audio output(playback)
                        } else {
                            mediaPlayOnlineSound.setTag(true);
                            mediaPlayOnlineSound.setImageResource(R.drawable.mediaplay_sound_on);
                        }
                    }
                }
            });
        }
    }

    private void clickOnSound() {
    	// Sound cannot be toggled during a talk. In either direction the tag and icon change only
    	// when the audio call returns success.
    	if (isTalking) {
    	    toast(R.string.media_play_video_inTalking);
    		return;
    	}
        boolean ret;
        if ((boolean) mediaPlayOnlineSound.getTag()) {
            ret = closeAudio();
            if (ret) {
                mediaPlayOnlineSound.setTag(false);
                mediaPlayOnlineSound.setImageResource(R.drawable.mediaplay_online_sound_off);
            }
        } else {
            ret = openAudio();
            if (ret) {
                mediaPlayOnlineSound.setTag(true);
                mediaPlayOnlineSound.setImageResource(R.drawable.mediaplay_sound_on);
            }
        }
    }    
   
    @Override
    public void onClick(View v) {
        // All click handling lives here. Most cases first skip repeat taps through
        // Utils.isFastDoubleClick and, when they need the network, show a toast and stop without
        // it.
        switch (v.getId()) {
            case R.id.mediaplay_online_musicplay_push_btn:
                if (Utils.isFastDoubleClick()) {
                    break;
                }

                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                    break;
                }
                startLoading();
                // The push button acts on the last known status: Play sends Pause, Pause sends
                // Resume, and any other status (Idle, unknown, waiting, Download) pushes the
                // current track.
                if (TextUtils.equals(mCurrentStatus, "Play")) {
                    pauseMusic();
                } else if (TextUtils.equals(mCurrentStatus, "Pause")) {
                    resumeMusic();
                } else {
                    startPushMusic();
                }
                break;
            // Track change needs the network but has no repeat-tap guard.
            case R.id.mediaplay_online_musicplay_change_btn:
                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                    break;
                }
                changeMusic();
                break;
            case R.id.mediaplay_online_musicplay_close:
                if (Utils.isFastDoubleClick()) {
                    break;
                }
                // Closing the panel restores the control view and stops polling if a poll is
                // queued.
                mediaPlayOnlineMusicPlayView.setVisibility(View.GONE);
                mediaPlayOnlineControlView.setVisibility(View.VISIBLE);
                mediaPlayOnlineMusicPlayControlView.setVisibility(View.GONE);
                mediaPlayOnlineMusicPlayNullView.setVisibility(View.GONE);
                isInMusicPlay = false;

                if (null != mServiceHandler && mServiceHandler.hasMessages(MSG_START_CHECK_STATUS)) {
                    isStopCheck.set(true);
                    mServiceHandler.removeMessages(MSG_START_CHECK_STATUS);
                }
                break;
            // Opens the music list page for this device.
            case R.id.mediaplay_online_musicplay_musiclist:
                if (Utils.isFastDoubleClick()) {
                    break;
                }

                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                    break;
                }

                startActivity(new Intent(getActivity(), MediaPlayMusicListActivity.class)
                        .putExtra("deviceId", deviceId));
                break;
            case R.id.media_play_replay_view:
                if (Utils.isFastDoubleClick()) {
                    break;
                }

                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                    break;
                }

                // Replay starts a fresh P2P request unless the last request reported the robot
                // asleep.
                if(!isSleep) {
                    startPlayVideoOnline(R.string.media_play_video_loading_url, DeviceModuleImpl.StreamType.P2P);
                } else {
                    toast(R.string.media_play_video_error_robotsleep);
                }
                break;
            // Reached by taps on the video area, also forwarded from
            // MyWindowListener.onWindowSelected; it toggles the layers and restarts the hide timer
            // when showing them.
            case R.id.media_play_basicSurfaceParentView:
                //The zoom component layer appears or disappears
                if(isPTZGuideShow) {
                    break;
                }
                // The pending hide is always removed first, so hiding by tap cannot be undone by
                // an older timer.
                mHander.removeCallbacks(dissRunnable);
                if (mediaPlayOnlineTopFloatingLayer.getVisibility() == View.INVISIBLE ||
                        mediaPlayOnlineTopFloatingLayer.getVisibility() == View.GONE) {
                    //Button layer
                    runnaleDiss(View.VISIBLE);
                    //Positioning three seconds disappeared
                    mHander.postDelayed(dissRunnable, 3000);
                } else {
                    //Button layer
                    runnaleDiss(View.INVISIBLE);
                }
                break;
            // Sound toggles only when the tag is set and the PTZ guide is not showing; the layers
            // then stay for three more seconds.
            case R.id.media_play_online_sound:
                if (Utils.isFastDoubleClick()) {
                    break;
                }
                //Point of the account button limit
                if (mediaPlayOnlineSound.getTag() == null || isPTZGuideShow) {
                    break;
                }
                //Open or close the button state
                clickOnSound();
                rundissmissBysecond();
                break;
            // Quality switches are refused while recording or while the guide shows. A running
            // talk is flagged for restart because the stream restart stops it on monitor devices.
            case R.id.media_play_online_mode:
                if (Utils.isFastDoubleClick()) {
                    break;
                }
                //Point of the account button limit
                if (mediaPlayOnlineMode.getTag() == null) {
                    break;
                }

                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                    break;
                }

                if(isRecording) {
                    toast(R.string.media_play_isrecording);
                    break;
                }

                if(isPTZGuideShow) {
                	break;
                }
       
                if (isTalking) {
                	isNeedStartTalk = true;
                }
                
                //Code on request, re play audio
                if ((boolean) mediaPlayOnlineMode.getTag()) {
                    // Tag true means HD: a tap moves to SD and requests quality 1, a tap from SD
                    // requests quality 0. Both restart over P2P with their own progress text.
                    mediaPlayOnlineMode.setTag(false);
                    mediaPlayOnlineMode.setImageResource(R.drawable.mediaplay_online_sd_mode);
                    startPlayVideoOnline(R.string.media_play_video_change_mode_standard, DeviceModuleImpl.StreamType.P2P);
                } else {
                    mediaPlayOnlineMode.setTag(true);
                    mediaPlayOnlineMode.setImageResource(R.drawable.mediaplay_online_hd_mode);
                    startPlayVideoOnline(R.string.media_play_video_change_mode_high, DeviceModuleImpl.StreamType.P2P);
                }
                rundissmissBysecond();
         
                break;
            case R.id.media_play_online_fullscreen:
            	if (Utils.isFastDoubleClick()) {
            		break;
            	}
            	//Point of the account button limit
            	if (mediaPlayOnlineFullScreen.getTag() == null || isPTZGuideShow) {
            		break;
            	}
            	// Blocks sensor rotation for one second so the forced orientation is not reversed
            	// at once; the previous guard message is replaced.
            	isForceOrientation = true;
            	mHander.removeMessages(CHANGE_FORCE_ORIENTATION);
            	mHander.sendEmptyMessageDelayed(CHANGE_FORCE_ORIENTATION, 1000);
            	// The tag is true in landscape (set by setBottomFloatingLayer), so the tap returns
            	// to portrait, and otherwise goes to landscape.
            	if ((boolean) mediaPlayOnlineFullScreen.getTag()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            	} else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            	}
            	rundissmissBysecond();
                break;
            // Opens the preview page for the last snapshot path.
            case R.id.media_play_online_capture_img:
                if(isPTZGuideShow) {
                    break;
                }
                Intent jumpPreview = new Intent(getActivity(), MediaPlayOnlineCaptureDetailActivity.class);
                jumpPreview.putExtra("ImagePath", mImageFilePath);
                startActivity(jumpPreview);
                break;
            // The snapshot case returns instead of breaking, with the same effect since nothing
            // follows the switch.
            case R.id.media_play_online_screenshot_img:
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                    return;
                }
            	doCapture();
                break;
            case R.id.media_play_online_talk_img:
                if (Utils.isFastDoubleClick()) {
                    return;
                }

                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                    return;
                }
                // On robots the button toggles PTZ, which requires the PTZ1 ability; on other
                // devices it toggles the talk and ignores taps while a talk is loading.
                if (TextUtils.equals(deviceInfo.getDeviceType(), "robot")) {
                    if(mediaPlayOnlineTalkImg.getTag() == null){
                        return;
                    }
                    if (!(boolean) mediaPlayOnlineTalkImg.getTag()) {
                        if (deviceInfo.getAbility().contains("PTZ1")) {
                            // Open PTZ function
                            openPTZFunction();
                        } else {
                            toast(R.string.media_play_ptz_ability_error);
                        }
                    } else {
                        //Close the PTZ function
                        closePTZFunction();
                    }
                } else {
                    if (mediaPlayOnlineTalkImg.getTag() == null || isLoadTalk) {
                        return;
                    }
                    if (!(boolean) mediaPlayOnlineTalkImg.getTag()) {
                        startTalk();
                    } else {
                        stopTalk(true);
                    }
                }
                break;
            case R.id.media_play_online_record_img:
                if (Utils.isFastDoubleClick()) {
                    return;
                }

                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                    return;
                }

                // Toggles recording; a user stop passes false so the save dialog and record page
                // can appear.
                if (isRecording) {
                    stopRecord(false);
                } else {
                    startRecord();
                }
                break;
            case R.id.media_play_online_playmusic_view:
            case R.id.media_play_online_playmusic:
                // Music is refused during a talk. It also requires both NMPv1 and NMPRC abilities,
                // no running recording and push permission. Opening the panel loads history and
                // starts polling.
                if (isTalking || isLoadTalk) {
                    toast(R.string.media_play_open_music_tip_when_talk);
                    break;
                }

                if (!Utils.isFastDoubleClick()) {
                    if (deviceInfo.getAbility().contains("NMPv1") && deviceInfo.getAbility().contains("NMPRC")) {
                        if(isRecording) {
                            toast(R.string.media_play_isrecording);
                            break;
                        }
                        if(!deviceInfo.hasPermissionOfAvPushAlbum()) {
                            toast(R.string.media_play_avpush_ability_error);
                            break;
                        }
                        mediaPlayOnlineMusicPlayView.setVisibility(View.VISIBLE);
                        mediaPlayOnlineControlView.setVisibility(View.GONE);
                        getLatestPushHistory(true);
                        isInMusicPlay = true;
                    } else {
                        toast(R.string.media_play__music_device_has_no_ability);
                    }
                }
                break;
            // Chat requires the TextPush ability when the ability string is non-empty; opening it
            // hides the music controls and control view and shows the keyboard.
            case R.id.media_play_online_interactive:
                if (Utils.isFastDoubleClick()) {
                    break;
                }

                if (!Utils.isNetworkAvailable(getContext())) {
                    LogUtil.d(TAG, "Network is not available!");
                    toast(R.string.common_net_connect);
                    break;
                }

                LogUtil.d(TAG, "Ability: " + deviceInfo.getAbility());
                if (null != deviceInfo && !TextUtils.isEmpty(deviceInfo.getAbility()) && !deviceInfo.getAbility().contains("TextPush")) {
                    toast(R.string.media_play_chat_no_text_push_ability);
                    break;
                }

                mediaPlayOnlineMusicPlayControlView.setVisibility(View.GONE);
                mediaPlayOnlineControlView.setVisibility(View.GONE);
                chatKeyboard.setVisibility(View.VISIBLE);
                isChatKeyboardShow = true;
                break;
            // Push video is refused while recording or without push permission, and otherwise
            // opens the push page for this device.
            case R.id.media_play_online_push_video:
                if (Utils.isFastDoubleClick()) {
                    break;
                }

                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                    break;
                }

                if(isRecording) {
                    toast(R.string.media_play_isrecording);
                    break;
                }
                //Whether you have permission to push video
                if(!deviceInfo.hasPermissionOfAvPushAlbum()) {
                    // Same permission check as the music panel.
                    toast(R.string.media_play_avpush_ability_error);
                    break;
                }
                Intent jumpPushVideo = new Intent(getActivity(), MediaPlayPushVideoActivity.class);
                jumpPushVideo.putExtra("deviceId", deviceId);
                startActivity(jumpPushVideo);
                break;
            // Tapping the empty music view retries history, starting polling if an entry is found.
            case R.id.mediaplay_online_musicplay_null_view:
                if (Utils.isFastDoubleClick()) {
                    break;
                }

                if (!Utils.isNetworkAvailable(getActivity())) {
                    toast(R.string.common_net_connect);
                    break;
                }
                getLatestPushHistory(true);
                break;
            default:
                break;
        }
    }

    private void startRecord() {
    	// Recording needs mounted external storage and a passing Utils.checkSDCard. Success
    	// schedules the 30-second tip, marks recording and asks the media scanner to index the
    	// path.
    	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		toast(R.string.media_play_capture_no_sdcard);
			return;
		}
		if (!Utils.checkSDCard()) {
        	toast(R.string.media_play_capture_sdcard_is_full_capture);
			return;
		}
    	// The file goes to the Record directory with a date-based name and an .mp4 extension.
    	saveVideoPath = Utils.getRecordPath(getActivity(), "Record") + "/" + Utils.getFileNameCurrentDate() + ".mp4";
        if (getActivity() != null) {
            showToastWithImg(getString(R.string.media_play_start_record), R.mipmap.mediaplay_icon_video);
        }
    	// Only a return value of 1 counts as a started recording; otherwise a failure toast shows
    	// and nothing changes.
    	int result = playWindow.startRecord(0, saveVideoPath, 1);
		if (result != 1) {
            toast(R.string.media_play_record_fail);
    	} else {
            mediaPlayOnlineRecordImg.setImageResource(R.mipmap.mediaplay_transcribe_on);
            recordVideoStartTime = System.currentTimeMillis();
            mHander.sendEmptyMessageDelayed(RECORD_TIME_TOOMUTCH_TIPS, 30000L);
            MediaScannerConnection.scanFile(getActivity(), new String[]{saveVideoPath}, null, null);
            isRecording = true;
		}
    }

    private void stopRecord(boolean isStop) {
    	// Does nothing unless recording. isStop true (switch or exit) saves without the dialog and
    	// never opens the record page.
    	if (isRecording) {
    		// The icon resets even when stopping fails, but isRecording stays true then, so a
    		// later tap tries to stop again.
    		int result = playWindow.stopRecord(0);
    		mediaPlayOnlineRecordImg.setImageResource(R.drawable.mediaplay_transcribe);//Change icon
    		if (result != 1) {
                toast(R.string.media_play_record_fail);
            } else {
            	isRecording = false;
            	mHander.removeMessages(RECORD_TIME_TOOMUTCH_TIPS);
				recordVideoEndTime = System.currentTimeMillis();
                // Duration in whole seconds; for example, a start at 10,000 ms and an end at
                // 55,000 ms give 45, which opens the record page after saving.
                long time = (recordVideoEndTime - recordVideoStartTime) / 1000;
		        try {
		            File file = new File(saveVideoPath);
		            // A file under 1000 bytes is reported as a failed recording and is not copied
		            // to the gallery.
		            if (file.length() < 1000) {
                        toast(R.string.media_play_record_failed);
		            	return;
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
                if (!isStop) {
                    recordProgressDialog.show();
                }
                // The gallery copy reports back through this listener; both paths dismiss the
                // dialog when it is shown.
                Utils.saveVideoToGallery(getActivity(), saveVideoPath, new Utils.OnSaveVideoCompletedListener() {
                    public void onSaveCompleted(String path) {
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                            showToastWithImg(getString(R.string.media_play_record_save_to_phone_success), R.mipmap.mediaplay_icon_succeed);
                        }
                        if (!isStop) {
                            if (recordProgressDialog != null) {
                                recordProgressDialog.dismiss();
                            }
                            // Only user-stopped recordings of at most 60 seconds open the record
                            // page, and the timestamps reset afterwards.
                            if (time <= 60) {
                            	// Only recordings of up to 60 seconds open the record page
                        		Intent intent = new Intent(getActivity(), MediaPlayOnlineRecordActivity.class);
                        		intent.putExtra("RecordPath", saveVideoPath);
                                startActivity(intent);
        				        recordVideoStartTime = 0;
        				        recordVideoEndTime = 0;
							}
						}
                    }

                    public void onSaveFailed() {
                        if (recordProgressDialog != null) {
                            recordProgressDialog.dismiss();
                        }
                        if (getActivity() != null) {
                            showToastWithImg(getString(R.string.media_play_record_save_to_phone_failed), R.mipmap.mediaplay_icon_warning);
                        }
                    }
                });
			}
    	}
    }
    
    protected void doCapture() {
    	// Skips when detached; otherwise it clears the old path so a failed capture leaves no
    	// stale preview target.
    	if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
    		return;
		}
    	mImageFilePath = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            toast(R.string.media_play_capture_no_sdcard);
            return;
        }
        if (!Utils.checkSDCard()) {
            toast(R.string.media_play_capture_sdcard_is_full_capture);
            return;
        }
        // The capture path is built from the Capture directory and the device id.
        mImageFilePath = Utils.getCapturePath(getActivity(), "Capture", deviceId);
        int result = playWindow.snapShot(0, mImageFilePath);
        // On success the capture sound plays and the file is indexed before the UI is updated.
        if (result == 1) {
            mMusicTool.playSound(0, 0);
            MediaScannerConnection.scanFile(getActivity(), new String[]{mImageFilePath}, null, null);
        }
        // A snapshot result other than 1, an empty path or a missing activity counts as a failed
        // capture.
        if (result != 1 || TextUtils.isEmpty(mImageFilePath) || getActivity() == null) {
            //Screenshot failed
            showToastWithImg(getString(R.string.media_play_capture_save_to_phone_failed), R.mipmap.mediaplay_icon_warning);
            return;
        }
        //The first screenshots need to pop-up tips first, else display the page
        if (Utils.isFirstShot(getActivity())) {
            // The tip view shows on the very first snapshot only; later snapshots show just the
            // thumbnail, and the tip view is hidden after two seconds either way.
            mediaPlayOnlineCaptureView.setVisibility(View.VISIBLE);
            Utils.savaIsFirstShot(getActivity());
        } else {
        	mediaPlayOnlineCaptureView.setVisibility(View.GONE);
        }
        mHander.sendEmptyMessageDelayed(CAPTURE_PHOTO_DISMISS_TIPS, 2000);
        mediaPlayOnlineCaptureShowImg.setVisibility(View.VISIBLE);
        //Pic Show
        ImageLoaderHelper.getInstance().GlideImageLoader(getActivity(), "file://" + mImageFilePath, mediaPlayOnlineCaptureShowImg, 0, null, false);
        // The thumbnail is loaded from a file URI, then the image is copied into the system
        // gallery.
        showToastWithImg(getString(R.string.media_play_capture_save_to_phone_success), R.mipmap.mediaplay_icon_succeed);
        // Insert system gallerys
        Utils.saveImageToGallery(getActivity(), mImageFilePath);
    }


    

    /**
     * Create a recording of the progress of the dialog
     */
    private void createRecordProgressDialog() {
        // Builds the dialog once per view creation, centered vertically and not cancelable;
        // stopRecord shows it for user-stopped recordings.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.mediaplay_record_progress_view, null);
        ((TextView) view.findViewById(R.id.mediaplay_online_record_progress_text))
                .setText(R.string.common_saving_image_to_album);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.mediaplay_online_record_progress_progress);
        progressBar.setMinimumHeight(30);
        progressBar.setMinimumWidth(30);
        recordProgressDialog = new Dialog(getActivity(), R.style.custom_dialog);
        recordProgressDialog.setContentView(view);
        // Set on the left and right of the center
        Window window = recordProgressDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL);
        // Will appear in the middle, modify the x, y
        wl.x = 0;
        wl.y = 0;
        // After the modification is completed, the window
        window.setAttributes(wl);
        // Not cancelable, so the user cannot leave it open while the save callback has not yet
        // run.
        recordProgressDialog.setCancelable(false);
    }

    /**
     * Modify the reference mark initialization page length
     */
    private void initScaleImageView(View view) {
        // Binds the scale bar; setScaleView decides its visibility.
        scaleRelateLayout = (RelativeLayout) view.findViewById(R.id.media_play_online_scale_view_layout);
        scaleImageView = (ScaleImageView) view.findViewById(R.id.media_play_online_scale_view);
    }

    
    @Override
    public void onResume() {
    	// A new screen-bright wake lock is taken on each resume and released in onPause;
    	// ON_AFTER_RELEASE keeps the screen lit briefly after release. Playback then starts over
    	// P2P.
    	super.onResume();
    	//Screen does not shut down
    	mWakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(
    			PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MediaPlayVideoOnlineFragment");
    	mWakeLock.acquire();

        startPlayVideoOnline(R.string.media_play_video_loading_url, DeviceModuleImpl.StreamType.P2P);
    }

    @Override
    public void onPause() {
        // Releases the wake lock and stops playback as an exit, which stops a recording quietly
        // and closes PTZ.
        super.onPause();        
		//Release the screen wake lock
    	if (mWakeLock != null) {
    		mWakeLock.release();
    	}
    	
        stopPlayVideoOnline(MEDIA_MODE_EXIT);
   }

    @Override
    public void onStop() {
        super.onStop();
    	// Angle 0 falls in the portrait window, so the activity is set back to portrait when the
    	// fragment stops.
    	requestedOrientation(0);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Releases the view's resources. Setting mHander to null makes the player and talk
        // callbacks that check it skip their posts, and clearing the receiver makes the next
        // onViewCreated register it again.
        super.onDestroyView();
    	if (mMusicTool != null) {
    		mMusicTool.clear();
    	}
		if (getActivity() != null && myNetDisConnectBroadCast != null) {
            getActivity().unregisterReceiver(myNetDisConnectBroadCast);
            myNetDisConnectBroadCast = null;
		}        
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        // The play window is uninitialized and dropped; code that checks playWindow for null skips
        // it afterwards.
        if (playWindow != null) {
        	playWindow.uninit();
        	playWindow = null;
		}
        if (mHander != null) {
            mHander.removeCallbacks(runable);
            mHander.removeCallbacks(dissRunnable);
            mHander = null;
        }
        // Releases the chat keyboard before asking the runtime for garbage collection.
        chatKeyboard.release();
        System.gc();
    }

    private void startPTZGuideAnimation() {
        // Shows the PTZ guide overlay and restarts its frame animation from the start; while it
        // shows, several controls ignore taps.
        if (mediaPlayPTZGuideViewLayout == null || mediaPlayPTZGuideView == null) {
            return;
        }
        isPTZGuideShow = true;
        mediaPlayPTZGuideViewLayout.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) mediaPlayPTZGuideView
                .getBackground();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();
    }

    private void stopPTZGuideAnimation(boolean isSettingGuideHide) {
        // true only for the first swipe: it saves the preference so the guide never shows again
        // and switches to the idle arrows.
        if (isSettingGuideHide) {
            PreferencesHelper.getInstance(getActivity()).set(
                    media_play_ptz_guide_isshow, true);
            startPTZNormalAnimation();
        }
        isPTZGuideShow = false;
        mediaPlayPTZGuideViewLayout.setVisibility(View.GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) mediaPlayPTZGuideView
                .getBackground();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    private void startPTZNormalAnimation() {
        // Shows the portrait or landscape idle arrows by isPTZLandScape, plus both swipe arrow
        // containers, and restarts all eight idle animations from their first frame.
        if (isPTZLandScape) {
            mediaPlayPTZLandScapeNormalView.setVisibility(View.VISIBLE);
        } else {
            mediaPlayPTZNormalView.setVisibility(View.VISIBLE);
        }
        mediaPlayPTZView.setVisibility(View.VISIBLE);
        mediaPlayPTZLandScapeView.setVisibility(View.VISIBLE);
        if (null != mediaPlayPTZNormalLeftView) {
            AnimationDrawable animationDrawableLeft = (AnimationDrawable) mediaPlayPTZNormalLeftView
                    .getBackground();
            if (animationDrawableLeft.isRunning()) {
                animationDrawableLeft.stop();
            }
            animationDrawableLeft.start();
        }
        if (null != mediaPlayPTZNormalRightView) {
            AnimationDrawable animationDrawableRight = (AnimationDrawable) mediaPlayPTZNormalRightView
                    .getBackground();
            if (animationDrawableRight.isRunning()) {
                animationDrawableRight.stop();
            }
            animationDrawableRight.start();
        }
        if (null != mediaPlayPTZNormalTopView) {
            AnimationDrawable animationDrawabletop = (AnimationDrawable) mediaPlayPTZNormalTopView
                    .getBackground();
            if (animationDrawabletop.isRunning()) {
                animationDrawabletop.stop();
            }
            animationDrawabletop.start();
        }
        if (null != mediaPlayPTZNormalBottomView) {
            AnimationDrawable animationDrawablebottom = (AnimationDrawable) mediaPlayPTZNormalBottomView
                    .getBackground();
            if (animationDrawablebottom.isRunning()) {
                animationDrawablebottom.stop();
            }
            animationDrawablebottom.start();
        }
        if (null != mediaPlayPTZLandScapeNormalLeftView) {
            AnimationDrawable animationDrawableLeft = (AnimationDrawable) mediaPlayPTZLandScapeNormalLeftView
                    .getBackground();
            if (animationDrawableLeft.isRunning()) {
                animationDrawableLeft.stop();
            }
            animationDrawableLeft.start();
        }
        if (null != mediaPlayPTZLandScapeNormalRightView) {
            AnimationDrawable animationDrawableRight = (AnimationDrawable) mediaPlayPTZLandScapeNormalRightView
                    .getBackground();
            if (animationDrawableRight.isRunning()) {
                animationDrawableRight.stop();
            }
            animationDrawableRight.start();
        }
        if (null != mediaPlayPTZLandScapeNormalTopView) {
            AnimationDrawable animationDrawabletop = (AnimationDrawable) mediaPlayPTZLandScapeNormalTopView
                    .getBackground();
            if (animationDrawabletop.isRunning()) {
                animationDrawabletop.stop();
            }
            animationDrawabletop.start();
        }
        if (null != mediaPlayPTZLandScapeNormalBottomView) {
            AnimationDrawable animationDrawablebottom = (AnimationDrawable) mediaPlayPTZLandScapeNormalBottomView
                    .getBackground();
            if (animationDrawablebottom.isRunning()) {
                animationDrawablebottom.stop();
            }
            animationDrawablebottom.start();
        }
    }

    private void stopPTZNormalAnimation() {
        // Hides every PTZ arrow container and stops all eight idle animations.
        mediaPlayPTZNormalView.setVisibility(View.GONE);
        mediaPlayPTZLandScapeNormalView.setVisibility(View.GONE);
        mediaPlayPTZView.setVisibility(View.GONE);
        mediaPlayPTZLandScapeView.setVisibility(View.GONE);
        if (null != mediaPlayPTZNormalLeftView) {
            AnimationDrawable animationDrawableLeft = (AnimationDrawable) mediaPlayPTZNormalLeftView
                    .getBackground();
            if (animationDrawableLeft.isRunning()) {
                animationDrawableLeft.stop();
            }
        }
        if (null != mediaPlayPTZNormalRightView) {
            AnimationDrawable animationDrawableRight = (AnimationDrawable) mediaPlayPTZNormalRightView
                    .getBackground();
            if (animationDrawableRight.isRunning()) {
                animationDrawableRight.stop();
            }
        }
        if (null != mediaPlayPTZNormalTopView) {
            AnimationDrawable animationDrawabletop = (AnimationDrawable) mediaPlayPTZNormalTopView
                    .getBackground();
            if (animationDrawabletop.isRunning()) {
                animationDrawabletop.stop();
            }
        }
        if (null != mediaPlayPTZNormalBottomView) {
            AnimationDrawable animationDrawablebottom = (AnimationDrawable) mediaPlayPTZNormalBottomView
                    .getBackground();
            if (animationDrawablebottom.isRunning()) {
                animationDrawablebottom.stop();
            }
        }
        if (null != mediaPlayPTZLandScapeNormalLeftView) {
            AnimationDrawable animationDrawableLeft = (AnimationDrawable) mediaPlayPTZLandScapeNormalLeftView
                    .getBackground();
            if (animationDrawableLeft.isRunning()) {
                animationDrawableLeft.stop();
            }
        }
        if (null != mediaPlayPTZLandScapeNormalRightView) {
            AnimationDrawable animationDrawableRight = (AnimationDrawable) mediaPlayPTZLandScapeNormalRightView
                    .getBackground();
            if (animationDrawableRight.isRunning()) {
                animationDrawableRight.stop();
            }
        }
        if (null != mediaPlayPTZLandScapeNormalTopView) {
            AnimationDrawable animationDrawabletop = (AnimationDrawable) mediaPlayPTZLandScapeNormalTopView
                    .getBackground();
            if (animationDrawabletop.isRunning()) {
                animationDrawabletop.stop();
            }
        }
        if (null != mediaPlayPTZLandScapeNormalBottomView) {
            AnimationDrawable animationDrawablebottom = (AnimationDrawable) mediaPlayPTZLandScapeNormalBottomView
                    .getBackground();
            if (animationDrawablebottom.isRunning()) {
                animationDrawablebottom.stop();
            }
        }
    }

    /**
     * Open the PTZ function
     */
    private void openPTZFunction() {
        // Moves window 0 from electronic zoom to PTZ and resets zoom and pan. The talk tag marks
        // PTZ as on, and the guide plays until the first swipe.
        if (playWindow != null) {
            playWindow.disableEZoom(0);
            playWindow.enablePTZ(0);
            playWindow.setIdentity(0);
        }
        mediaPlayOnlineTalkImg.setTag(true);
        mediaPlayOnlineTalkImg.setImageResource(R.mipmap.mediaplay_rotate_on);
        if (!PreferencesHelper.getInstance(getActivity())
                .getBoolean(media_play_ptz_guide_isshow)) {
            startPTZGuideAnimation();
        } else {
            startPTZNormalAnimation();
        }
    }

    /**
     * Close the PTZ function
     */
    private void closePTZFunction() {
        // Only devices with the PTZ1 ability have PTZ to close; others return at once, which also
        // covers non-robot calls from stopPlayVideoOnline.
        if (!deviceInfo.getAbility().contains("PTZ1")) {
            return;
        }
        // Moves window 0 back to electronic zoom and hides all PTZ guide and arrow views.
        if (playWindow != null) {
            playWindow.disablePTZ(0);
            playWindow.enableEZoom(0);
        }
        mediaPlayOnlineTalkImg.setTag(false);
        mediaPlayOnlineTalkImg.setImageResource(R.mipmap.mediaplay_rotate_off);
        stopPTZGuideAnimation(false);
        stopPTZNormalAnimation();
    }

    /**
     * Send the PTZ command
     */
    private void sendPTZOperatons(IWindowListener.Direction direction) {
        // Sends one rotation per finished swipe while PTZ is on. The first swipe retires the guide
        // for good, and the layers hide so the arrow animation is visible.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        if (mediaPlayOnlineTalkImg.getTag() == null || !(boolean) mediaPlayOnlineTalkImg.getTag()) {
            return;
        }
        stopPTZGuideAnimation(true);
        runnaleDiss(View.INVISIBLE);
        PTZOperations mPTZOperations = new PTZOperations();
        // Left and right turn the body by -18 and 18 over 650; up and down turn the head by 10 and
        // -10 over 450. Each step is relative (absolute 0).
        if (direction == IWindowListener.Direction.Left) {
            mPTZOperations.setAbsolute(0);
            mPTZOperations.setAngle(-18);
            mPTZOperations.setDuration(650);
            mPTZOperations.setPart(PTZ_CONTROL_PART_BODY);
            showPTZControlAnimation(PTZ_CONTROL_DIRECTION_LEFT);
        } else if (direction == IWindowListener.Direction.Right) {
            mPTZOperations.setAbsolute(0);
            mPTZOperations.setAngle(18);
            mPTZOperations.setDuration(650);
            mPTZOperations.setPart(PTZ_CONTROL_PART_BODY);
            showPTZControlAnimation(PTZ_CONTROL_DIRECTION_RIGHT);
        } else if (direction == IWindowListener.Direction.Up) {
            mPTZOperations.setAbsolute(0);
            mPTZOperations.setAngle(10);
            mPTZOperations.setDuration(450);
            mPTZOperations.setPart(PTZ_CONTROL_PART_HEAD);
            showPTZControlAnimation(PTZ_CONTROL_DIRECTION_TOP);
        } else if (direction == IWindowListener.Direction.Down) {
            mPTZOperations.setAbsolute(0);
            mPTZOperations.setAngle(-10);
            mPTZOperations.setDuration(450);
            mPTZOperations.setPart(PTZ_CONTROL_PART_HEAD);
            showPTZControlAnimation(PTZ_CONTROL_DIRECTION_BOTTOM);
        }
        // The reply is only logged on success; a failed rotation has no visible effect beyond the
        // arrow already played.
        DeviceModuleProxy.getInstance().AsynPTZControl(mPTZOperations, deviceId, new XHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    Log.d(TAG,
                            "AsynPTZControl " + (boolean) (msg.obj));
                }
            }
        });
    }

    private void showPTZControlAnimation(int direction) {
        AnimationDrawable animationDrawable = null;
        // Picks the landscape or portrait arrow for the direction and plays its frames once from
        // the start.
        switch (direction) {
            case PTZ_CONTROL_DIRECTION_LEFT: {
                if (isPTZLandScape) {
                    animationDrawable = (AnimationDrawable) mediaPlayPTZLeftLandScapeView
                            .getBackground();
                } else {
                    animationDrawable = (AnimationDrawable) mediaPlayPTZLeftView
                            .getBackground();
                }
                break;
            }
            case PTZ_CONTROL_DIRECTION_RIGHT: {
                if (isPTZLandScape) {
                    animationDrawable = (AnimationDrawable) mediaPlayPTZRightLandScapeView
                            .getBackground();
                } else {
                    animationDrawable = (AnimationDrawable) mediaPlayPTZRightView
                            .getBackground();
                }
                break;
            }
            case PTZ_CONTROL_DIRECTION_TOP: {
                if (isPTZLandScape) {
                    animationDrawable = (AnimationDrawable) mediaPlayPTZTopLandScapeView
                            .getBackground();
                } else {
                    animationDrawable = (AnimationDrawable) mediaPlayPTZTopView
                            .getBackground();
                }
                break;
            }
            case PTZ_CONTROL_DIRECTION_BOTTOM: {
                if (isPTZLandScape) {
                    animationDrawable = (AnimationDrawable) mediaPlayPTZBottomLandScapeView
                            .getBackground();
                } else {
                    animationDrawable = (AnimationDrawable) mediaPlayPTZBottomView
                            .getBackground();
                }
                break;
            }
            default:
                break;
        }
        if (null != animationDrawable) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            animationDrawable.setOneShot(true);
            animationDrawable.start();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "[onDestroy]");
        // Pending polls are cleared before the thread stops. On API 18 and later quitSafely lets
        // messages already due finish; older versions quit at once.
        mServiceHandler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= 18) {
            mThread.quitSafely();
        } else {
            mThread.quit();
        }
        super.onDestroy();
    }

    /**
     * Player callbacks for window 0; they update fields directly and post every view change to
     * mHander.
     */
    class MyPlayerListener extends BasePlayerEventListener
    {
    	
    	/**
    	 * Error 1 over P2P retries the same device over RTSP; over RTSP it stops with the
    	 * load-failed texts. Code 99 restarts over RTSP regardless of the current stream type.
    	 */
    	public void onPlayerResult(int nWinIndex, int nError, int nInputIndex)
    	{
            Log.d(TAG, "onPlayerResult code: " + nError);
            switch (nError)
        	{
    		case 1:
    			if (curStreamType == DeviceModuleImpl.StreamType.P2P)
    			{
	    			Log.d(TAG, "onPlayerResult ERROR P2P");
                    if (null != mHander) {
                        mHander.post(runable);
                    }
    			}
    			else
    			{
	    			Log.d(TAG, "onPlayerResult ERROR RTSP");
                    if (null != mHander) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                            	stopPlayVideoOnline(0);
                            }
                        });
                    }
    			}
				break;
    		case STATE_RTSP_SERVICE_UNAVAILABLE:
    			Log.d(TAG, "onPlayerResult 99");
                if (null != mHander) {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                        	startPlayVideoOnline(R.string.media_play_video_loading_url, DeviceModuleImpl.StreamType.RTSP);
                        }
                    });
                }
				break;
    		default:
    			break;
    		}        	
    	}
    	
    	public void onStreamStartRequest(int nWinIndex)
    	{
    	}
   	    
    	/**
    	 * Adds each received chunk's length to the byte total that run() samples every second.
    	 */
    	public void onReceiveData(int nWinIndex, int nLength)
    	{
    		mTotalSpeen += nLength;
        }
    	
    	     	    	
    	public void onPlayerTime(int nWinIndex, Time time)
    	{
    	} 
    	
    	public void onFileTime(int nWinIndex, Time beginTime, Time endTime)
    	{
    	}
    	
    	//Disconnect
    	public void onNetworkDisconnected(int nWinIndex)
    	{
    		// A dropped connection stops playback with the load-failed texts.
    		Log.d(TAG, "onNetworkDisconnected");
    		if (null != mHander) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                    	stopPlayVideoOnline(0);
                    }
                });
            }    		
    	}
    	
    	
    	public void onStreamPlayed(int nWinIndex)
    	{
    		Log.d(TAG, "onStreamPlayed");
			// isPlaying is set at once; the UI work below runs later on mHander.
			isPlaying = true;
			if (null != mHander) {
	            mHander.post(new Runnable() {
	                @Override
	                public void run() {
                        if(getActivity() == null || getActivity().isFinishing() || !isAdded()){
                            return;
                        }
	                	// Sound is reopened from the tag, as stopPlayVideoOnline leaves the tag
	                	// unchanged.
	                	boolean openVedio = (boolean) mediaPlayOnlineSound.getTag();
	                    // Robots with PTZ on keep PTZ gestures, since PTZ and electronic zoom do
	                    // not work together; otherwise zoom is enabled and WideAngle devices get
	                    // the orientation's initial scale.
	                    if (playWindow != null) {
	                        // PTZ operations can not be implemented with the assembly of electron zoom
	                        if (deviceInfo.getDeviceType().equals("robot")
	                                && mediaPlayOnlineTalkImg.getTag() != null
	                                && (boolean) mediaPlayOnlineTalkImg.getTag())
	                        {
		                        playWindow.disableEZoom(0);
		                        playWindow.enablePTZ(0);
	                        } else {
			                    playWindow.enableEZoom(0);
			                    //Initialization should be able to zoom out of the media stream
			                    if (null != deviceInfo && !TextUtils.isEmpty(deviceInfo.getAbility()) && deviceInfo.getAbility().contains("WideAngle")) {
			                        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				                    	playWindow.scale(0, WindowScaleEnlarge);
			                        } else {
				                    	playWindow.scale(0, WindowScaleNormal);
			                        }
			                        scaleImageView.setColor(R.color.mediaplay_online_scale_bar_color);
			                    }
	                        }
	                    }
                        // Reopening audio is attempted without checking the result; the tag
                        // already reads on.
                        if (openVedio) {
                            // Open the audio output(playback)
                            openAudio();
                        }
                        // Restarts a talk that was running when the quality changed.
                        if (isNeedStartTalk) {
                            // Open the talk
                            startTalk();
                            isNeedStartTalk = false;
                        }
                        // Overlays are cleared and buttons enabled only now, once frames are
                        // flowing.
                        isPlaying = true;
                        // Remove the progress bar
                        dismissProgress();
                        dissmissLoading();
                        //Playback error layer
                        mediaPlayReplayLayout.setVisibility(View.GONE);
                        //Set specific use state button
                        resetControlBtnEnable(getActivity().getResources().getConfiguration());
	                }
	            });
	        }  	
		}
    	
    	//Recording stops
    	public void onRecordStop(int nWinIndex, int nError)
    	{
    		// No extra handling when a recording ends on the player side.
    		super.onRecordStop(nWinIndex, nError);
    	} 
    	
    	
    	/**
    	 * End of stream shows the play icon on the error layer.
    	 */
    	public void onPlayFinished(int nWinIndex)
    	{
    		if (null != mHander) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                    	stopPlayVideoOnline(MEDIA_MODE_FINISH);
                    }
                });
            }  	
    	}
    }

    /**
     * Gesture callbacks for window 0: a tap toggles the layers, a finished swipe sends a PTZ step,
     * and pan and zoom update the scale bar on WideAngle devices.
     */
    class MyWindowListener extends BaseWindowListener {
        @Override
        public void onWindowSelected(int nWinIndex) {
        	// Reuses the video-area click case so tapping the video behaves like tapping its
        	// parent.
        	MediaPlayVideoOnlineFragment.this.onClick(basicSurfaceParentView);
        }

        @Override
        public void onSlippingBegin(int nWinIndex, IWindowListener.Direction direction) {
            super.onSlippingBegin(nWinIndex, direction);
        }

        @Override
        public void onSlippingEnd(int nWinIndex, IWindowListener.Direction direction) {
            // Only the end of a swipe sends a PTZ command; sendPTZOperatons ignores it unless PTZ
            // is on.
            super.onSlippingEnd(nWinIndex, direction);
            sendPTZOperatons(direction);
        }

        @Override
        public void onPTZZoomEnd(int nWinIndex, IWindowListener.ZoomType type) {
            super.onPTZZoomEnd(nWinIndex, type);
        }

        @Override
        public boolean onTranslateBegin(int nWinIndex) {
            // Returns true without calling the base class.
            Log.d(TAG, "onTranslateBegin");
            return true;
        }

        @Override
        public boolean onTranslateEnd(int nWinIndex) {
            Log.d(TAG, "onTranslateEnd");
            return super.onTranslateEnd(nWinIndex);
        }

        @Override
        public void onTranslate(int nWinIndex, float percentX, float percentY) {
            // The scale bar's offset follows the horizontal pan percentage.
            if (null != deviceInfo && !TextUtils.isEmpty(deviceInfo.getAbility()) && deviceInfo.getAbility().contains("WideAngle")) {
                Log.d(TAG, "onTranslate1  dx "+percentX+" dy "+percentY);
                scaleImageView.setTranslateX(percentX);
            }
            super.onTranslate(nWinIndex, percentX, percentY);
        }

		@Override
		public void onEZoomBegin(int winIndex)
		{
			Log.d(TAG, "onEZoomBegin");
			super.onEZoomBegin(winIndex);
		}

		@Override
        public void onEZooming(int nWinIndex, float percent)
        {
            // During zoom the bar takes the new scale and the window's current horizontal
            // percentage, so both stay in step.
            if (null != deviceInfo && !TextUtils.isEmpty(deviceInfo.getAbility()) && deviceInfo.getAbility().contains("WideAngle")) {
                Log.d(TAG, "onEZooming  scale "+percent);
                scaleImageView.setScale(percent);
                if (playWindow != null) {
                    scaleImageView.setTranslateX(playWindow.getPercentX(nWinIndex));
                    Log.d(TAG, "onEZooming  getPercentX "+playWindow.getPercentX(nWinIndex));

                }
            }
        	super.onEZooming(nWinIndex, percent);
        }

		@Override
		public void onEZoomEnd(int winIndex)
		{
			Log.d(TAG, "onEZoomEnd");
			super.onEZoomEnd(winIndex);
		}
    }

    /**
     * Force back to portrait
     */
    public void setOrientationPortrait() {
        // Public way to force portrait, with the same one-second guard against sensor rotation as
        // the full-screen button.
        isForceOrientation = true;
        mHander.removeMessages(CHANGE_FORCE_ORIENTATION);
        mHander.sendEmptyMessageDelayed(CHANGE_FORCE_ORIENTATION, 1000);
    	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //---------------------show sendtext progress----------------------------

    /**
     * show Dialog
     */
    private void showSendProgressDialog(String msg,int imgId) {
        // Reuses one dialog fragment and shows it only when it is neither added nor showing, so
        // repeated sends open a single dialog.
        if (sendProgressDialogFragment == null) {
            sendProgressDialogFragment = ChatDialogFragment.newInstance();
        }
        if(!sendProgressDialogFragment.isAdded() && !sendProgressDialogFragment.isShowing()){
            sendProgressDialogFragment.show(getFragmentManager(),null, msg, imgId);
        }
    }

    /**
     * dismiss Dialog
     */
    private void dismissSendProgressDialog() {
        // Dismisses only when created and showing.
        if (sendProgressDialogFragment != null && sendProgressDialogFragment.isShowing()) {
            sendProgressDialogFragment.dismiss();
        }
    }

    //---------------push text service-------------------------------

    @SuppressLint("HandlerLeak")
	private void asyncPushText(String deviceId, final String text) {
        // Pushes one text to the device. The send button stays disabled and the dialog shows until
        // the reply. On success with true, the input is cleared and the text is queued for the
        // marquee.
        LogUtil.d(TAG, "Push text \"" + text + "\" to device who's id is " + deviceId);

        if (!Utils.isNetworkAvailable(getContext())) {
            LogUtil.d(TAG, "Network is not available!");
            toast(R.string.common_net_connect);
            return;
        }

        //show dialog view
        showSendProgressDialog(getString(R.string.media_play_chat_sending),0);
        chatKeyboard.getSendBtn().setEnabled(false);

        DeviceModuleProxy.getInstance().asyncPushText(deviceId, text, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply after detachment leaves the send button disabled, since the view is
                // gone.
                if(getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    LogUtil.w(TAG, "Activity is not exist or fragment is not add!");
                    return;
                }

                chatKeyboard.getSendBtn().setEnabled(true);
                dismissSendProgressDialog();

                // A success reply carries a boolean; false means the device did not accept the
                // text.
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        showToastWithImg(getString(R.string.media_play_chat_send_succeed), R.mipmap.mediaplay_icon_succeed);
                        chatKeyboard.getEditTextBox().setText(null);
                        waitingShowPushMessageList.add(text);
                        startShowMessage();
                    } else {
                        showToastWithImg(getString(R.string.media_play_chat_send_failed), R.mipmap.mediaplay_icon_warning);
                    }
                } else {
                    // Transport failures map arg1 to a message that is logged and shown.
                    int error = new APICodeInfo().get(msg.arg1);
                    LogUtil.e(getString(error));
                    showToastWithImg(getString(error), R.mipmap.mediaplay_icon_warning);
                }
            }
        });
    }

    /**
     * True while a marquee animation runs; startShowMessage starts another only when it is false.
     */
    private boolean isShowingMsg = false;

    private void startShowMessage(){
        LogUtil.d(TAG, "[startShowMessage]");
        if (getActivity() == null) {
            return;
        }
        // Starts the next marquee when none is running. The head of the queue scrolls from the
        // right screen edge to past the left edge, and the end listener removes it and calls this
        // method again until the queue is empty.
        if(!isShowingMsg && !waitingShowPushMessageList.isEmpty()){
            LogUtil.d(TAG, "showing");
            isShowingMsg = true;
           // The head stays in the queue while shown; onAnimationEnd removes the first equal
           // entry, which is the head.
           final String showMsg = waitingShowPushMessageList.getFirst();
            media_play_chat_txt_show.setText(showMsg);
            //get the screen width
            Point pointOut = new Point();
            WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(pointOut);
            // The text's measured width plus 120 px (40 * 3) gives the distance past the left
            // edge, so the whole text leaves the screen.
            int screenWidth = pointOut.x;
            //measure the TextView  length for push
            float textViewLength = media_play_chat_txt_show.getPaint().measureText(showMsg) + 40f * 3f;
            //init the animation
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(media_play_chat_txt_show, "translationX",
                    screenWidth, 0 - textViewLength);
            //count animation time
            int duration = ((showMsg.length() * 1000) / 3);
            // One second per three characters with a 3500 ms minimum: 6 characters give 2000,
            // raised to 3500; 30 characters give 10000.
            if(duration < 3500){
                duration = 3500;
            }
            objectAnimator.setDuration(duration);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    media_play_chat_txt_show.setVisibility(View.VISIBLE);
                    media_play_chat_txt_show.setText(showMsg);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the text, drops the shown entry, clears the flag and starts the next
                    // queued message.
                    media_play_chat_txt_show.setVisibility(View.GONE);
                    //delete the shown message
                    Iterator<String> it = waitingShowPushMessageList.iterator();
                    while (it.hasNext()){
                        String f = it.next();
                        if(f.equals(showMsg)){
                            it.remove();
                            break;
                        }
                    }
                    isShowingMsg = false;
                    startShowMessage();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Starting the animation triggers onAnimationStart, which makes the text visible.
            objectAnimator.start();
        }
    }
}
