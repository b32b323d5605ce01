/*
 * Plays a device's video in a PlayWindow, either as a live stream or as a recorded, cloud, HLS or
 * local clip, and holds the shared controls (snapshot, record, sound, stream mode, fullscreen,
 * PTZ) along with an upload-and-share flow. The lifecycle methods inflate and wire the views;
 * switchView and resetViews then choose the layout from mDataInfo.sceneMode and the current
 * orientation, and onConfigurationChanged reruns initWindow, initSurFace and resetViews on every
 * rotation. Many MediaPlayInterface methods such as play, openAudio, capture, replay and seek are
 * empty defaults here, while doRecord and doCapture make the real PlayWindow calls. Control
 * overlays hide themselves through DissRunnable, which is posted on mHander three seconds after
 * each interaction. uploadShare posts UploadEvent objects to EventBus, and onEvent turns the
 * upload and share states it finds on a MyEvent into the banner shown at the bottom.
 */
package com.lorreno.x.robot.phone.playonline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telberen.utils.Base64;
import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.dhcommonlib.util.MusicTool;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.base.WeakHandler;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.constant.DataInfo;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.eventbus.ShareEvent;
import com.lorreno.x.robot.phone.eventbus.UploadEvent;
import com.lorreno.x.ui.widget.AlertDialogNotitle;
import com.lorreno.x.ui.widget.ToastUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.mm.uc.BasePlayerEventListener;
import com.mm.uc.BaseWindowListener;
import com.mm.uc.PlayWindow;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Also serves as a Runnable: run() refreshes the speed label once a second. It also listens to the
 * seek bar so recorded clips can be scrubbed.
 */
public class MediaPlayBaseFragment extends BaseFragment implements
		View.OnClickListener, Runnable,MediaPlayInterface, SeekBar.OnSeekBarChangeListener {

	/**
	 * Used as the tag of the screen wake lock that onResume acquires.
	 */
	private static final String CLASS_LABEL = "MediaPlayFragment";
	protected ViewGroup mSurfaceParentView;
	protected BasePlayerEventListener mBasePlayerEventListener;
	protected BaseWindowListener mBaseWindowListener;

	protected ImageView mScreenshot, mTalk, mVideo, mSound, mMode, mFull,
			mPTZ;
	protected TextView mScreenshot_tv, mTalk_tv, mVideo_tv;
	protected PlayWindow mPlayWin;
	protected MusicTool mMusicTool;
	/**
	 * isPlaying gates nearly every control through resetThreeBtn and doRecord. isRecording is the
	 * state the record button toggles on, and mOpenTalk is what isTalking reports.
	 */
	protected boolean isPlaying = false, isLoadTalk = false, mOpenTalk = false,
			isRecording = false;
	protected View mediaOperateFloatingLayer;
	protected View mediaMenuLayout, mWaitProgressBarlayout, mReplayLayout,
			mTreeBtnLayout, subFragmentContentLayout;
	protected TextView mediaSpeen, mediaName, mWaitProgressBarTx,
			mReplaylayoutTx1, mReplaylayoutTx2;
	protected LinearLayout mediaNameLayout;
	private PowerManager.WakeLock mWakeLock;
	protected View mWaitProgressBar;
	private RelativeLayout title_layout;
	private TextView title_name;
	private ImageView title_back;
	/**
	 * A subclass may fill this before onCreate runs; otherwise onCreate reads it from the activity
	 * intent extra "dataInfo". Several layout paths only run when it is non-null.
	 */
	protected DataInfo mDataInfo = null;
	private ImageView iv_capture_screen_shot_share;
	private LinearLayout ll_toast_screen_shot;
	private RelativeLayout rl_media_layout_main;
	private View iv_interactive_show;
	private Button btn_video_monitor_interactive;
	private Button btn_video_monitor_playmusic_to_baby;
	/**
	 * Set when an upload reports success. The share buttons act only while this is non-null and
	 * share_videoId is not -1.
	 */
	private String cloudUrl;
	/**
	 * Assigned only when PlayWindow.startRecord returns 1, so it keeps the last recording that
	 * started successfully.
	 */
	protected String videoRecordPath;
	protected ImageView progress_play;
	protected SeekBar seekBar;
	protected TextView tv_current_time, tv_total_time;
	private Button btn_video_monitor_push_video;
	protected View ll_play_progress;
	private LinearLayout ll_view;
	private LinearLayout upload_main;
	private TextView upload_txt;
	private ImageView close;
	private LinearLayout lineardivice;
	private RelativeLayout ll_uploading;
	private TextView continue_upload;
	private ImageView weixin;
	private ImageView pyq;
	private LinearLayout close1;
	private RelativeLayout rl_upload_share;
	/**
	 * Created on each tap of the play-music button. onEvent removes this same instance when a
	 * close event arrives, so a close event needs the button to have been tapped first.
	 */
	private PlayMusicToBabyFragment playMusicToBabyFragment;
	/**
	 * Keeps the last failed upload so the continue-upload link can retry with the same file path
	 * and share target.
	 */
	private UploadEvent uploadEvent;

	/**
	 * Status codes for HLS or cloud download and seek events, kept at package scope for
	 * subclasses.
	 */
	protected class CloudStorageCode {
		// 下载失败
		static final int HLS_DOWNLOAD_FAILD = 0;
		// 开始下载
		static final int HLS_DOWNLOAD_BEGIN = 1;
		// 结束下载
		static final int HLS_DOWNLOAD_END = 2;
		// seek动作成功
		static final int HLS_SEEK_SUCCESS = 3;
		// seek动作失败
		static final int HLS_SEEK_FAILD = 4;
		// 流断开完成
		static final int HLS_ABORT_DONE = 5;
		// 重新播放
		static final int HLS_RESUME_DONE = 6;
	}

	/**
	 * RTSP and packet state codes that player callbacks can be compared against.
	 */
	public class PlayerResultCode {
		public static final int STATE_RTSP_SERVICE_UNAVAILABLE = 99;
		public static final int STATE_RTSP_FILE_PLAY_OVER = 5;
		public static final int STATE_RTSP_PLAY_READY = 4;
		public static final int STATE_RTSP_AUTHORIZATION_FAIL = 3;
		public static final int STATE_RTSP_DESCRIBE_READY = 2;
		public static final int STATE_RTSP_TEARDOWN_ERROR = 1;

		public static final int STATE_PACKET_FRAME_ERROR = 0;
	}

	/**
	 * Values stored as the tag of mMode under the key R.id.media_mode. Main goes with the hd icon
	 * and Assist with the sd icon, and the mode click handler flips between the two.
	 */
	public class MediaMode {
		public static final int Main = 0;
		public static final int Assist = 1;
	}

	/**
	 * Values compared both against mDataInfo.sceneMode in switchView and resetBtnLayout and
	 * against the field MediaPlayScene in initWindow and the orientation setters.
	 */
	public class SceneMode {
		public static final int PlayOnlineMode = 1001;
		public static final int PlayCloudMode = 1002;
		public static final int PlayHLSMode = 1003;
		public static final int PlayLocalMode = 1004;
	}

	static {
		// Runs once, when the class is initialized. The shared C++ runtime is loaded ahead of the
		// stream libraries. If any library is missing, loadLibrary throws UnsatisfiedLinkError,
		// and the class cannot be used.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("StreamPackage");
		System.loadLibrary("StreamParser");
		System.loadLibrary("StreamConvertor");
		System.loadLibrary("Log");
	}

	/**
	 * Protected so subclasses can keep a playback position here.
	 */
	protected int progress;

	/**
	 * Treats the bar's progress as seconds and shows it as mm:ss. For example, 125 gives 2 minutes
	 * and 5 seconds, which prints as 02:05. Minutes are taken mod 60, so 3725 also prints as 02:05
	 * and the hour is dropped.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		int totolTime = progress;
		int bm = (totolTime / 60) % 60;
		int bs = totolTime % 60;
		String tv = String.format("%02d:%02d", bm, bs);

		tv_current_time.setText(tv);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Seeks only when the finger lifts. Dragging only updates the time label, so the player is not
	 * asked to seek at every step.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		Log.d(MediaPlayBaseFragment.class.getSimpleName(), "progress= " + progress);
		seek(progress);
	}

	/**
	 * Must run before onViewCreated: it creates mHander, which resetViews uses later through
	 * rundissmissBysecond, and it loads the shutter sound that doCapture plays.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity, not this fragment, is registered with EventBus. The isRegistered check
		// avoids a second registration, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(getActivity())) {
			EventBus.getDefault().register(getActivity());
		}
		mUMShareAPI = UMShareAPI.get(getActivity());

		mHander = new WeakHandler();
		// Applies the full-screen window flags for the starting orientation before any view
		// exists.
		initSurFace(getActivity().getResources().getConfiguration());
		mMusicTool = new MusicTool(getActivity());
		// Registers the capture sound under index 0; doCapture later plays index 0 after a
		// successful snapshot.
		mMusicTool.SetRes(0, R.raw.capture);
	
		if (mDataInfo == null) {
			mDataInfo = (DataInfo) getActivity().getIntent().getSerializableExtra("dataInfo");
		}

		IntentFilter filter = new IntentFilter(
				"com.lorreno.x.robot.phone.playonline.CaptureVideoPlayActivity");

	}

	protected WeakHandler mHander;

	/**
	 * Only looks up views here. Listeners, visibility and sizes are set in onViewCreated, once the
	 * configuration can be applied to a complete hierarchy.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_lc_media_layout,
				container, false);
		mSurfaceParentView = (ViewGroup) mView
				.findViewById(R.id.basicSurfaceParentView);

		mPlayWin = (PlayWindow) mView.findViewById(R.id.play_window);
		mPlayWin.init(1, 1, 1);
		// Hides the PlayWindow's own bit-rate and record bars, because this fragment draws its own
		// speed label and record button.
		mPlayWin.setBitRateShowFlag(false);
		mPlayWin.setRecordBarShowFlag(false);
		mPlayWin.setFreezeMode(true);
		// This listener only logs, so a tap on the play window itself does not toggle the
		// overlays.
		mPlayWin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("TEST", "mPlayWin onclick");

			}
		});
		mediaOperateFloatingLayer = mView
				.findViewById(R.id.media_operate_floating_layer);
		title_layout = (RelativeLayout) mView.findViewById(R.id.title_layout);
		mediaSpeen = (TextView) mView.findViewById(R.id.media_speen);
		mediaName = (TextView) mView.findViewById(R.id.media_name);
		mediaNameLayout = (LinearLayout) mView.findViewById(R.id.media_name_speen);
		mediaMenuLayout = mView.findViewById(R.id.media_menu_content);
		mScreenshot = (ImageView) mView.findViewById(R.id.media_screenshot);
		mScreenshot_tv = (TextView) mView.findViewById(R.id.tv_media_screenshot);
		mTalk = (ImageView) mView.findViewById(R.id.talk_btn);
		mTalk_tv = (TextView) mView.findViewById(R.id.tv_talk_btn);
		mVideo = (ImageView) mView.findViewById(R.id.media_video);
		mVideo_tv = (TextView) mView.findViewById(R.id.tv_media_video);
		mSound = (ImageView) mView.findViewById(R.id.media_sound);
		mMode = (ImageView) mView.findViewById(R.id.media_mode);
		mFull = (ImageView) mView.findViewById(R.id.media_full);
		mPTZ = (ImageView) mView.findViewById(R.id.media_PTZ);
	
		mWaitProgressBar = mView.findViewById(R.id.progressBar1);
		mWaitProgressBarlayout = mView
				.findViewById(R.id.waitProgressBarLayout);
		mWaitProgressBarTx = (TextView) mView
				.findViewById(R.id.waitProgressBarTx);
		mReplayLayout = mView.findViewById(R.id.replaylayout);
		mReplaylayoutTx1 = (TextView) mView.findViewById(R.id.replaylayoutTx1);
		mReplaylayoutTx2 = (TextView) mView.findViewById(R.id.replaylayoutTx2);
		ll_play_progress = mView.findViewById(R.id.ll_play_progress);
		
		mTreeBtnLayout = mView.findViewById(R.id.media_function_4_layout);
		subFragmentContentLayout = mView
				.findViewById(R.id.sub_fragment_content);
		title_name = (TextView) mView.findViewById(R.id.title_name);
		title_back = (ImageView) mView.findViewById(R.id.title_img_left);

		progress_play = (ImageView) mView.findViewById(R.id.iv_play);
		seekBar = (SeekBar) mView.findViewById(R.id.sk_seekbar);
		tv_current_time = (TextView) mView.findViewById(R.id.tv_current_time);
		tv_total_time = (TextView) mView.findViewById(R.id.tv_total_time);

		ll_toast_screen_shot = (LinearLayout) mView.findViewById(R.id.ll_toast_screen_shot);
		iv_capture_screen_shot_share = (ImageView) mView.findViewById(R.id.iv_capture_screen_shot_share);
		iv_capture_screen_shot_share.setOnClickListener(this);

		btn_video_monitor_playmusic_to_baby = (Button) mView
				.findViewById(R.id.btn_video_monitor_playmusic_to_baby);
		btn_video_monitor_interactive = (Button) mView
				.findViewById(R.id.btn_video_monitor_interactive);
		// The interactive button starts hidden, and switchView and resetBtnLayout only ever hide
		// it again.
		btn_video_monitor_interactive.setVisibility(View.GONE);

		btn_video_monitor_push_video = (Button) mView
				.findViewById(R.id.btn_video_monitor_push_video);
		rl_media_layout_main = (RelativeLayout) mView
				.findViewById(R.id.rl_media_layout_main);
		iv_interactive_show = mView.findViewById(R.id.iv_interactive_show);
		ll_view = (LinearLayout) mView.findViewById(R.id.ll_view);
		upload_main = (LinearLayout) mView.findViewById(R.id.upload_main);
		upload_txt = (TextView) mView.findViewById(R.id.upload_tv);
		continue_upload = (TextView) mView.findViewById(R.id.continue_upload);
		close = (ImageView) mView.findViewById(R.id.upload_close);
		lineardivice = (LinearLayout) mView.findViewById(R.id.lineardivice);
		ll_uploading = (RelativeLayout) mView.findViewById(R.id.rl_upload_layout);
		rl_upload_share = (RelativeLayout) mView.findViewById(R.id.rl_upload_share);
		weixin = (ImageView) mView.findViewById(R.id.weixin);
		pyq = (ImageView) mView.findViewById(R.id.pyq);
		close1 = (LinearLayout) mView.findViewById(R.id.upload_close1);

		return mView;
	}

	/**
	 * The order matters: initWindow sizes the surface, resetViews arranges the controls for the
	 * orientation, listeners are attached, switchView applies the scene, and only then are the
	 * tags set that click handlers cast without null checks.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// An empty listener makes the root clickable, so touches on empty areas are consumed
		// instead of reaching views behind the fragment.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		initWindow(getActivity().getResources().getConfiguration());

		resetViews(getActivity().getResources().getConfiguration());

		title_back.setOnClickListener(this);

		mScreenshot.setOnClickListener(this);
		mTalk.setOnClickListener(this);
		mVideo.setOnClickListener(this);
		mFull.setOnClickListener(this);
		mPTZ.setOnClickListener(this);
		mSound.setOnClickListener(this);
		mMode.setOnClickListener(this);
		close.setOnClickListener(this);
		continue_upload.setOnClickListener(this);
		upload_main.setVisibility(View.GONE);
		mReplayLayout.setOnClickListener(this);
		weixin.setOnClickListener(this);
		pyq.setOnClickListener(this);
		close1.setOnClickListener(this);

		// A tap on the main layout only posts a MyEvent with hideLayout set; whichever subscriber
		// handles it decides what to hide.
		rl_media_layout_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MyEvent myEvent = new MyEvent();
				myEvent.hideLayout = true;
				EventBus.getDefault().post(myEvent);

			}
		});
		progress_play.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		btn_video_monitor_playmusic_to_baby.setOnClickListener(this);
		btn_video_monitor_push_video.setOnClickListener(this);
		btn_video_monitor_interactive.setOnClickListener(this);
		if (mDataInfo != null) {
			switchView();
		}
		// The default stream mode follows the network: Wi-Fi selects Main (0, hd) and anything
		// else selects Assist (1, sd). The mode click handler casts this tag to Integer, so it
		// must be set before the first tap.
		if (Utils.isWifi(getActivity())) {
			mMode.setTag(R.id.media_mode, 0);
			mMode.setImageResource(R.mipmap.hd);
		} else {
			mMode.setTag(R.id.media_mode, 1);
			mMode.setImageResource(R.mipmap.sd);
		}
		// media_sound casts this tag to Boolean, so it has to hold a value before the user can
		// tap. Sound starts marked as on.
		mSound.setTag(true);
		mSound.setImageResource(R.mipmap.sound_on);
		// Starts the orientation sensor last, once the views it indirectly rearranges exist.
		startListener();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	/**
	 * Defaults to HLS. initWindow and the orientation setters read this field, while switchView
	 * and resetBtnLayout read mDataInfo.sceneMode instead, so the two can disagree unless a
	 * subclass sets both.
	 */
	protected int MediaPlayScene = SceneMode.PlayHLSMode;

	/**
	 * Sets the views for the scene. Live mode shows the mode button and the three-button row and
	 * hides the progress bar. Every recorded mode hides the title bar, centres the surface and
	 * shows a progress bar with the clip's total length.
	 */
	public void switchView() {
		if (mDataInfo != null) {

			switch (mDataInfo.sceneMode) {

			case SceneMode.PlayOnlineMode:
				mMode.setVisibility(View.VISIBLE);
				ll_play_progress.setVisibility(View.GONE);

				mTreeBtnLayout.setVisibility(View.VISIBLE);
				mPlayWin.setVisibility(View.VISIBLE);
				mWaitProgressBarlayout.setVisibility(View.VISIBLE);

				mediaName.setText(mDataInfo.robotInfo.getDeviceName());
				title_name.setText(mDataInfo.robotInfo.getDeviceName());
				// A deviceType of "robot" turns the talk slot into a rotate button and offers
				// push-video. Any other non-null type keeps talk and offers play-music. A null
				// type leaves the buttons as inflated.
				if (mDataInfo.robotInfo.deviceType != null) {
					if (mDataInfo.robotInfo.deviceType.equals("robot")) {
						mTalk_tv.setText(R.string.video_menu_rotate);
						lineardivice.setVisibility(View.GONE);
						lineardivice.setEnabled(false);
						mTalk.setImageResource(R.drawable.rotate_btn_bg);

						btn_video_monitor_playmusic_to_baby
								.setVisibility(View.GONE);
						btn_video_monitor_push_video.setVisibility(View.VISIBLE);
					} else {
						mTalk_tv.setText(R.string.video_menu_talk);
						mTalk.setImageResource(R.drawable.talk_btn_bg);
						btn_video_monitor_playmusic_to_baby
								.setVisibility(View.VISIBLE);
						btn_video_monitor_push_video.setVisibility(View.GONE);
					}
				}

				break;

			// All three recorded scenes share one layout; only the source of the stream differs.
			case SceneMode.PlayLocalMode:
			case SceneMode.PlayHLSMode:
			case SceneMode.PlayCloudMode:
				title_layout.setVisibility(View.GONE);
				title_layout.setBackgroundColor(Color.parseColor("#000000"));
				rl_media_layout_main.setBackgroundColor(Color
						.parseColor("#111111"));

				RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mSurfaceParentView.getLayoutParams();
				// Passing 0 as the anchor clears the BELOW rule, so the surface can be centred in
				// the parent without being pushed under the hidden title bar.
				fl.addRule(RelativeLayout.BELOW, 0);
				fl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				mSurfaceParentView.setLayoutParams(fl);
				btn_video_monitor_playmusic_to_baby.setVisibility(View.GONE);
				btn_video_monitor_interactive.setVisibility(View.GONE);
				btn_video_monitor_push_video.setVisibility(View.GONE);

				mMode.setVisibility(View.GONE);
				ll_play_progress.setVisibility(View.VISIBLE);
				ll_play_progress.setBackgroundResource(R.color.transparent);

				mTreeBtnLayout.setVisibility(View.GONE);
				mPlayWin.setVisibility(View.VISIBLE);
				mWaitProgressBarlayout.setVisibility(View.INVISIBLE);

				String date_hls = DateUtils.secondToDate(mDataInfo.recodedInfo.createTime);
				mediaName.setText(date_hls);
				title_name.setText(date_hls);
				Log.d("startTime=",""+mDataInfo.recodedInfo.beginTime);
				Log.d("endTime=",""+mDataInfo.recodedInfo.endTime);
				// The total length is endTime minus beginTime in seconds and is formatted like the
				// seek bar. For example, beginTime 1000 and endTime 1125 give 125, which shows as
				// 02:05.
				int totalTime = mDataInfo.recodedInfo.endTime-mDataInfo.recodedInfo.beginTime;

				int bm = (totalTime / 60) % 60;
				int bs = totalTime % 60;
				String mStartTime = String.format("%02d:%02d", bm, bs);
				Log.d("23918", "web return file totaltime:" + mStartTime);

				tv_total_time.setText(mStartTime);
				break;
			}
		}

	}

	/**
	 * Slides iv_interactive_show to an absolute x of half the screen width, plus the view's own
	 * width, plus 20 px, over one second. For example, a 1080 px wide screen and a 100 px view
	 * move it to x = 540 + 100 + 20 = 660.
	 */
	private void move_interactive(){

		int width = iv_interactive_show.getWidth();
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels;
		int len = mScreenWidth/2+width+20;

		ViewPropertyAnimator.animate(iv_interactive_show).
				x(len).setDuration(1000).
				setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {
					}

					@Override
					public void onAnimationEnd(Animator animator) {
					}

					@Override
					public void onAnimationCancel(Animator animator) {
					}

					@Override
					public void onAnimationRepeat(Animator animator) {
					}
				});
	}

	/**
	 * Keeps the screen bright while the fragment is in front. ON_AFTER_RELEASE keeps it lit a
	 * little longer after onPause releases the lock. A new lock is created on each resume, so each
	 * resume and pause pair is balanced.
	 */
	@Override
	public void onResume() {
		super.onResume();

		PowerManager pManager = (PowerManager) getActivity().getSystemService(
				Context.POWER_SERVICE);
		this.mWakeLock = pManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, CLASS_LABEL);

		this.mWakeLock.acquire();

	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.mWakeLock != null) {
			this.mWakeLock.release();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Tears down what the views depend on before the view hierarchy goes away: the EventBus
	 * registration made in onCreate, the orientation sensor, and the native PlayWindow resources.
	 * mPlayWin is set to null so later calls do not reach an uninitialised window.
	 */
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(getActivity());
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		if (mPlayWin != null) {
			System.out.println("************call uninit");
			mPlayWin.uninit();
			mPlayWin = null;
		}
		super.onDestroyView();
	}

	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {
		super.onDestroy();
		if (mMusicTool != null) {
			mMusicTool.clear();
		}
		mHander.removeCallbacks(DissRunnable);
		mHander = null;
		if (mediaOperateFloatingLayer != null) {
			// Clearing the background drops the layer's reference to its shadow drawable before
			// the explicit GC request.
			mediaOperateFloatingLayer.setBackgroundResource(0);
			System.gc();
		}
	}

	/**
	 * Cumulative traffic counter, in bytes. run() samples it once a second and turns the
	 * difference into a rate.
	 */
	protected long mTotalFlow;

	/**
	 * Handles three independent parts of a MyEvent in order: closing the music sub-fragment, the
	 * result of a share, and upload progress. A single event may carry more than one of them.
	 */
	@Override
	public void onEvent(MyEvent eventData) {
		Log.d(MediaPlayBaseFragment.class.getSimpleName(), "onEvent================");
		if (eventData != null) {
			// Undoes what the play-music button did: removes the child fragment and brings back
			// the button row and the play-music button.
			if (eventData.close) {
				getChildFragmentManager().beginTransaction().remove(playMusicToBabyFragment).commitAllowingStateLoss();
				mTreeBtnLayout.setVisibility(View.VISIBLE);
				btn_video_monitor_playmusic_to_baby.setVisibility(View.VISIBLE);
			}
			// A successful share hides the whole upload banner. Any other result, including a
			// cancel reported by the share callbacks, brings back the share panel in place of the
			// progress row.
			if (eventData.shareEvent != null) {
				if (eventData.shareEvent.isSuccess && getActivity() != null) {
					ToastUtil.success(getActivity(), "分享成功！");
					upload_main.setVisibility(View.GONE);
				} else {
					rl_upload_share.setVisibility(View.VISIBLE);
					ll_uploading.setVisibility(View.GONE);
				}
			}
			if (eventData.uploadEvent!=null){
				// upload states: 0 failed, 1 success, 2 uploading, 3 started
				switch (eventData.uploadEvent.state){
					// Once the upload succeeds, the cloud URL is kept and the video is registered
					// with the server. Height 720 and width 1080 are passed in that argument
					// order, with a Base64 thumbnail taken from the local file and the stored
					// babyId, which defaults to 0.
					case 1:
						Log.d("=========","UPLOAD_SUCCESS");
						cloudUrl= eventData.uploadEvent.url;
						importTimelineShare("",
								720, Base64.encode(
										Utils.Bitmap2Bytes(Utils.getVideoThumbnail(eventData.uploadEvent.filePath))),
								1080, Utils.getLongData(getContext(), "babyId", 0L),
								cloudUrl);
						break;
					case 2:
						Log.d("=========","UPLOADING"+eventData.uploadEvent.progress);
						upload_main.setVisibility(View.VISIBLE);
						ll_uploading.setVisibility(View.VISIBLE);
						rl_upload_share.setVisibility(View.GONE);
						// A report of 100% is shown as 99%, because the upload is only finished
						// once the success state arrives and the server has registered the video.
						if (eventData.uploadEvent.progress==100){
							upload_txt.setText("录像上传中...99%");
						}else {
							upload_txt.setText("录像上传中..." + eventData.uploadEvent.progress + "%");
						}
						continue_upload.setVisibility(View.INVISIBLE);
						break;
					// The failed event is kept so the continue-upload link can call upLocalFile
					// again with the same file and share target.
					case 0:
						Log.d("=========","UPLOAD_FAILED");
						uploadEvent = eventData.uploadEvent;
						upload_main.setVisibility(View.VISIBLE);
						ll_uploading.setVisibility(View.VISIBLE);
						rl_upload_share.setVisibility(View.GONE);
						upload_txt.setText("上传失败是否继续");
						continue_upload.setVisibility(View.VISIBLE);
						break;
					// A new upload only opens the banner and its progress row; the text is left as
					// it was until the first progress report.
					case 3:
						Log.d("=========","UPLOAD_STARTED");
						upload_main.setVisibility(View.VISIBLE);
						ll_uploading.setVisibility(View.VISIBLE);
						break;
				}
			}
		}
	}
	/**
	 * Used here only to check whether the sharing app is installed before a share is attempted.
	 */
	UMShareAPI mUMShareAPI;

	/**
	 * Shares the public URL with the app's text and launcher icon as the image. A cancel hides the
	 * loading view and posts a failed ShareEvent, the same event onEvent uses to show the share
	 * panel again; errors are ignored.
	 */
	private void weixin_share(String url) {

		new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA share_media) {
				Toast.makeText(MediaPlayBaseFragment.this.getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media) {
				if (MediaPlayBaseFragment.this.isAdded()) {

					MediaPlayBaseFragment.this.dismissLoading();
				}
				MyEvent myEvent = new MyEvent();
				myEvent.shareEvent = new ShareEvent(false, SHARE_MEDIA.WEIXIN, url);
				EventBus.getDefault().post(myEvent);
			}
		}).withText("一起来看我的乐橙宝宝分享视频吧").withTargetUrl(url).withMedia(new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))).share();
	}

	/**
	 * The same as weixin_share, but targets WEIXIN_CIRCLE and sets a title as well as text.
	 */
	private void pyq_share(String url) {
		new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA share_media) {
				Toast.makeText(MediaPlayBaseFragment.this.getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media) {
				if (MediaPlayBaseFragment.this.isAdded()) {

					MediaPlayBaseFragment.this.dismissLoading();
				}
				MyEvent myEvent = new MyEvent();
				myEvent.shareEvent = new ShareEvent(false, SHARE_MEDIA.WEIXIN_CIRCLE, url);
				EventBus.getDefault().post(myEvent);
			}
		}).withText("一起来看我的乐橙宝宝分享视频吧").withTitle("一起来看我的乐橙宝宝分享视频吧").withTargetUrl(url).
				withMedia(new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))).share();
	}
	/**
	 * -1 means no video has been registered yet. importTimelineShare stores the server's id on
	 * success, and each share button checks for -1 before publishing.
	 */
	private long share_videoId = -1;

	/**
	 * Registers the uploaded cloud file as a video and does nothing once the fragment is detached.
	 * On success the progress row gives way to the share panel and the returned id, a Long in
	 * msg.obj, is kept for publicVideo. On failure the banner is hidden and a toast is shown.
	 */
	void importTimelineShare( String title, int height, String coverBinaryBase64, int width, long babyId, String csPath) {
		if (isAdded()) {
			RecordModuleProxy.getInstance().postVideo(title, height, coverBinaryBase64, width, babyId, csPath, new NewHandler(getContext()) {
				@Override
				public void handleBusiness(Message msg) {
					if (msg.what==HandleMessageCode.HMC_SUCCESS){
						upload_main.setVisibility(View.VISIBLE);
						ll_uploading.setVisibility(View.GONE);
						rl_upload_share.setVisibility(View.VISIBLE);
						long videoId = (Long) msg.obj;
						share_videoId = videoId;

					}else {
						upload_main.setVisibility(View.GONE);
						if (MediaPlayBaseFragment.this.isAdded()) {

							Toast.makeText(MediaPlayBaseFragment.this.getContext(), "视频发布失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}

	/**
	 * Asks the server to make the video public. It expects the share URL as a String in msg.obj
	 * and passes it to the matching share method. Only SINA, WEIXIN and WEIXIN_CIRCLE are handled;
	 * any other media gets no share.
	 */
	public void publicVideo(long videoId, final SHARE_MEDIA media) {
		if (isAdded()) {
			RecordModuleProxy.getInstance().publicVideo(videoId, new NewHandler(getContext()) {

				@Override
				public void handleBusiness(Message msg) {
					// The loading view is dismissed before the result is checked, so it goes away
					// on failure too.
					MediaPlayBaseFragment.this.dismissLoading();
					if (msg.what == HandleMessageCode.HMC_SUCCESS) {
						String url = (String) msg.obj;

						switch (media) {
							case SINA:
								weibo_share(url);
								break;
							case WEIXIN:
								weixin_share(url);
								break;
							case WEIXIN_CIRCLE:
								pyq_share(url);
								break;
						}

					} else {
						if (MediaPlayBaseFragment.this.isAdded()) {
							Toast.makeText(MediaPlayBaseFragment.this.getContext(), "视频分享失败", Toast.LENGTH_SHORT).show();
						}

					}
				}
			});
		}
	}
	/**
	 * Sends the URL to SINA through the same ShareAction chain. Only a cancel is reported, as a
	 * failed ShareEvent.
	 */
	private void weibo_share(String url) {

		new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).setCallback(new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA share_media) {
			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media) {
				MyEvent myEvent = new MyEvent();
				myEvent.shareEvent = new ShareEvent(false, SHARE_MEDIA.SINA, url);
				EventBus.getDefault().post(myEvent);
			}
		}).withText("一起来看我的乐橙宝宝分享视频吧").withTargetUrl(url).withMedia(new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))).share();
	}
	/**
	 * 横竖屏切换时重新布置播放窗口和界面
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// The surface is resized first, then the full-screen flags are switched, and then the
		// controls are rearranged. resetViews animates relative to the new layout, so it has to
		// come after the size change.
		initWindow(newConfig);
		initSurFace(newConfig);
		resetViews(newConfig);

		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Landscape enters full screen and portrait leaves it. Any other orientation value leaves the
	 * window flags unchanged.
	 */
	@SuppressLint("NewApi")
	private void initSurFace(Configuration mConfiguration) {
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Utils.setFullScreen(getActivity());
		} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Utils.quitFullScreen(getActivity());
		}

	}

	private OrientationEventListener mOrientationListener;

	/**
	 * Landscape hides portrait-only panels and the title bar, moves the button row to the bottom
	 * and drops the button labels. Portrait restores them and shows either the music sub-fragment
	 * or the button row, never both. Both then run the common resets and restart the auto-hide
	 * timer.
	 */
	@SuppressLint("NewApi")
	public void resetViews(Configuration mConfiguration) {
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ll_view.setVisibility(View.GONE);
			upload_main.setVisibility(View.GONE);

			// In landscape the floating layer is moved to an absolute y of 10 px; portrait resets
			// its translation to 0. mAnimatorListener swaps its shadow when either animation
			// stops.
			ViewPropertyAnimator.animate(mediaOperateFloatingLayer)
					.y(10.0F).setDuration(mAnimationlongTime)
					.setListener(mAnimatorListener);
			mediaNameLayout.setOrientation(LinearLayout.VERTICAL);
			ViewPropertyAnimator.animate(mediaSpeen)
					.x(55.0F)
					.setDuration(mAnimationlongTime);
			ViewPropertyAnimator.animate(mediaName)
					.x(55.0F)
					.setDuration(mAnimationlongTime);
			title_layout.setVisibility(View.GONE);
			mFull.setImageResource(R.mipmap.fullscreen_off_btn);
			// The fullscreen button's tag records whether the view is currently landscape, and
			// media_full reads it to decide which way to rotate.
			mFull.setTag(true);
			FrameLayout.LayoutParams mFuncationLayoutP = (FrameLayout.LayoutParams) mTreeBtnLayout
					.getLayoutParams();
			mFuncationLayoutP.gravity = Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL;
			mFuncationLayoutP.width = FrameLayout.LayoutParams.MATCH_PARENT;
			mTreeBtnLayout.setLayoutParams(mFuncationLayoutP);
			mTalk_tv.setVisibility(View.GONE);
			mScreenshot_tv.setVisibility(View.GONE);
			mVideo_tv.setVisibility(View.GONE);
			subFragmentContentLayout.setVisibility(View.GONE);
			mTreeBtnLayout.setVisibility(View.VISIBLE);
		} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ll_view.setVisibility(View.VISIBLE);
			title_layout.setVisibility(View.VISIBLE);
			mediaNameLayout.setOrientation(LinearLayout.HORIZONTAL);
			ViewPropertyAnimator.animate(mediaOperateFloatingLayer)
					.translationY(0).setDuration(mAnimationlongTime)
					.setListener(mAnimatorListener);
			ViewPropertyAnimator.animate(mediaSpeen).translationX(0)
					.setDuration(mAnimationlongTime);
			mFull.setImageResource(R.mipmap.fullscreen_btn);

			mFull.setTag(false);

			FrameLayout.LayoutParams mFuncationLayoutP = (FrameLayout.LayoutParams) mTreeBtnLayout
					.getLayoutParams();
			mFuncationLayoutP.gravity = Gravity.TOP
					| Gravity.CENTER_HORIZONTAL;
			mFuncationLayoutP.width = FrameLayout.LayoutParams.MATCH_PARENT;
			mTreeBtnLayout.setLayoutParams(mFuncationLayoutP);
			mTalk_tv.setVisibility(View.VISIBLE);
			mScreenshot_tv.setVisibility(View.VISIBLE);
			mVideo_tv.setVisibility(View.VISIBLE);

			// Keeps an open music panel visible after rotating back to portrait, because landscape
			// only hid its container without removing the fragment.
			if (isSubFragmentOpen()) {
				subFragmentContentLayout.setVisibility(View.VISIBLE);
				mTreeBtnLayout.setVisibility(View.GONE);
			} else {
				subFragmentContentLayout.setVisibility(View.GONE);
				mTreeBtnLayout.setVisibility(View.VISIBLE);
			}
		}
		// resetBtnLayout reads mDataInfo.sceneMode and robotInfo, so it is skipped until the data
		// is known.
		if (mDataInfo != null) {
			resetBtnLayout(mConfiguration);
		}
		resetNameView(mConfiguration);
		resetVideoView(mConfiguration);
		resetThreeBtn(mConfiguration);
		// Each layout reset ends by showing the overlays again and scheduling their hide three
		// seconds later.
		rundissmissBysecond();

	}

	/**
	 * Repeats part of switchView for each orientation. In live mode, landscape lays the menu over
	 * the video with a shadow and hides the extra buttons, while portrait places the menu below
	 * the surface and restores the buttons for the device type. Recorded modes pin the menu to the
	 * bottom and hide controls that do not apply there.
	 */
	private void resetBtnLayout(Configuration mConfiguration) {
		if (mDataInfo != null) {
			switch (mDataInfo.sceneMode) {
				case SceneMode.PlayOnlineMode:
					if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						RelativeLayout.LayoutParams functionLayout = (RelativeLayout.LayoutParams) mediaMenuLayout
								.getLayoutParams();
						functionLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						functionLayout.addRule(RelativeLayout.BELOW, -1);
						mediaMenuLayout.setLayoutParams(functionLayout);
						mediaMenuLayout.setBackgroundResource(R.mipmap.fullscreen_talk_bottom_shadow);
						btn_video_monitor_playmusic_to_baby.setVisibility(View.GONE);
						btn_video_monitor_push_video.setVisibility(View.GONE);
						btn_video_monitor_interactive.setVisibility(View.GONE);
					} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
						RelativeLayout.LayoutParams functionLayout = (RelativeLayout.LayoutParams) mediaMenuLayout
								.getLayoutParams();
						functionLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						// In portrait the menu is anchored below the video surface, so it sits
						// outside the picture rather than on top of it.
						functionLayout.addRule(RelativeLayout.BELOW, R.id.basicSurfaceParentView);
						mediaMenuLayout.setLayoutParams(functionLayout);
						mediaMenuLayout.setBackgroundResource(R.color.transparent);
						if (mDataInfo.robotInfo.deviceType != null) {
							if (mDataInfo.robotInfo.deviceType.equals("robot")) {
								mTalk_tv.setText(R.string.video_menu_rotate);
								mTalk.setImageResource(R.drawable.rotate_btn_bg);
								btn_video_monitor_playmusic_to_baby.setVisibility(View.GONE);
								btn_video_monitor_push_video.setVisibility(View.VISIBLE);
							} else {
								mTalk_tv.setText(R.string.video_menu_talk);
								// For devices other than robots, resetTalkView sets the talk icon
								// from mOpenTalk in place of the drawable that switchView set.
								resetTalkView(mConfiguration);
								btn_video_monitor_playmusic_to_baby.setVisibility(View.VISIBLE);
								btn_video_monitor_push_video.setVisibility(View.GONE);
							}
						}
					}
					break;
				case SceneMode.PlayCloudMode:
				case SceneMode.PlayHLSMode:
				case SceneMode.PlayLocalMode:
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaMenuLayout.getLayoutParams();
					// The menu becomes a bottom bar inside the player; the BELOW rule is cleared
					// with anchor 0 so it does not conflict with bottom alignment.
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.BELOW, 0);
					mediaMenuLayout.setLayoutParams(lp);
					ll_view.setVisibility(View.GONE);
					mTreeBtnLayout.setVisibility(View.GONE);
					title_layout.setVisibility(View.GONE);
					mSound.setVisibility(View.GONE);
					mFull.setVisibility(View.GONE);
					mediaSpeen.setVisibility(View.GONE);
					if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						btn_video_monitor_playmusic_to_baby.setVisibility(View.GONE);
						btn_video_monitor_interactive.setVisibility(View.GONE);
						btn_video_monitor_push_video.setVisibility(View.GONE);
					} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
						btn_video_monitor_playmusic_to_baby.setVisibility(View.GONE);
						btn_video_monitor_interactive.setVisibility(View.GONE);
						btn_video_monitor_push_video.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}

	}

	private void resetVideoView(Configuration mConfiguration) {
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!isRecord()) {
			}
		} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (!isRecord()) {
			}
		}
	}

	/**
	 * The icon depends only on mOpenTalk: the pressed speaker image while talk is open, and the
	 * normal one otherwise. Both orientations choose the same way.
	 */
	protected void resetTalkView(Configuration mConfiguration) {
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mOpenTalk) {
				mTalk.setImageResource(R.mipmap.btn_speaker_pressed_3);
			} else {
				mTalk.setImageResource(R.mipmap.btn_speaker_3);
			}
		} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mOpenTalk) {
				mTalk.setImageResource(R.mipmap.btn_speaker_pressed_3);
			} else {
				mTalk.setImageResource(R.mipmap.btn_speaker_3);
			}
		}

	}

	/**
	 * The device name or clip date shows on the video only in landscape, because portrait has the
	 * title bar showing the same text.
	 */
	protected void resetNameView(Configuration mConfiguration) {
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mediaName.setVisibility(View.VISIBLE);
		} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mediaName.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shared by the floating-layer animations. The shadow is removed while the layer moves and
	 * restored for the new orientation once it stops. Each callback checks isAdded because
	 * getResources on a detached fragment throws IllegalStateException, and an animation can
	 * finish after detach.
	 */
	private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(
				com.nineoldandroids.animation.Animator arg0) {
			if (isAdded()) {
				mediaOperateFloatingLayer
						.setBackgroundResource(android.R.color.transparent);
			}
		}

		@Override
		public void onAnimationRepeat(
				com.nineoldandroids.animation.Animator arg0) {
			if (isAdded()) {
				mediaOperateFloatingLayer
						.setBackgroundResource(android.R.color.transparent);
			}
		}

		@Override
		public void onAnimationEnd(com.nineoldandroids.animation.Animator arg0) {
			if (isAdded()) {
				resetMediaOperateFloatingLayer(getResources()
						.getConfiguration());
			}
		}

		@Override
		public void onAnimationCancel(
				com.nineoldandroids.animation.Animator arg0) {
			if (isAdded()) {
				resetMediaOperateFloatingLayer(getResources()
						.getConfiguration());

			}
		}
	};

	/**
	 * Chooses the shadow for the floating layer by orientation: a top shadow in landscape and a
	 * bottom shadow in portrait.
	 */
	private void resetMediaOperateFloatingLayer(Configuration mConfiguration) {

		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mediaOperateFloatingLayer
					.setBackgroundResource(R.mipmap.fullscreen_normal_top_shadow);
		} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mediaOperateFloatingLayer
					.setBackgroundResource(R.mipmap.bottom_shadow);
		}
	}

	/**
	 * Dims and disables the controls while nothing is playing. The alpha is 1 while playing;
	 * otherwise it is 0.4 in landscape and 0.35 in portrait. For example, a portrait view with
	 * isPlaying false fades the snapshot, talk and record buttons and the floating layer to 0.35,
	 * and the button enabled states follow isPlaying.
	 */
	protected void resetThreeBtn(Configuration mConfiguration) {
		float alpha = 1f, alpha4Talk = 1f;
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			alpha = isPlaying ? 1f : 0.4f;
			alpha4Talk = 0.4f;
		} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			alpha = isPlaying ? 1f : 0.35f;
			alpha4Talk = 0.35f;
		}
		ViewPropertyAnimator.animate(mediaOperateFloatingLayer).alpha(alpha)
				.setDuration(mAnimationlongTime);
		ViewPropertyAnimator.animate(mScreenshot).alpha(alpha)
				.setDuration(mAnimationlongTime);
		ViewPropertyAnimator.animate(mTalk).alpha(alpha)
				.setDuration(mAnimationlongTime);
		ViewPropertyAnimator.animate(mVideo).alpha(alpha)
				.setDuration(mAnimationlongTime);
		mScreenshot.setEnabled(isPlaying);
		mTalk.setEnabled(isPlaying);
		mVideo.setEnabled(isPlaying);
		mSound.setEnabled(isPlaying);
		mMode.setEnabled(isPlaying);
		mFull.setEnabled(isPlaying);
		btn_video_monitor_playmusic_to_baby.setEnabled(isPlaying);

		// When isAudioTalk is false, this second alpha animation on mTalk is issued after the
		// first one, so talk ends at the dimmed value even while playing.
		if (!isAudioTalk) {
			ViewPropertyAnimator.animate(mTalk).alpha(alpha4Talk);
		}
	}

	/**
	 * Sizes the surface parent. In local mode the video's own aspect ratio is fitted to the
	 * screen. In every other case landscape fills the display, while portrait uses the full width
	 * and a 16:9 height. For example, a 1080 px wide portrait screen gets 1080 × 9 / 16 = 607 px,
	 * with integer division dropping the .5.
	 */
	private void initWindow(Configuration mConfiguration) {
		int mScreenWidth = 0, mScreenHeight = 0;
		// Local mode reads mDataInfo.filePath, so it needs mDataInfo to be non-null before
		// onViewCreated.
		if (MediaPlayScene == SceneMode.PlayLocalMode) {
			Point p_size = Utils.getVideoSize(mDataInfo.filePath);

			int mVideoHeight = p_size.y;
			int mVideoWidth = p_size.x;
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				// In landscape the width fills the screen and the height follows the video. For
				// example, a 640×480 clip on a 1920 px wide screen gets a height of 1920 × 480 /
				// 640 = 1440.
				if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mScreenHeight = Utils.screenWidth(getActivity()) * mVideoHeight
							/ mVideoWidth;
					mScreenWidth = Utils.screenWidth(getActivity());
				} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					// A wide clip in portrait fits the screen width. A tall clip fits the screen
					// height instead. For example, 720×1280 on a 1920 px tall screen gets a width
					// of 1920 × 720 / 1280 = 1080.
					if (mVideoWidth > mVideoHeight) {
						mScreenWidth = Utils.screenWidth(getActivity());
						mScreenHeight = Utils.screenWidth(getActivity())
								* mVideoHeight / mVideoWidth;
					} else {
						mScreenWidth = Utils.screenHeight(getActivity())
								* mVideoWidth / mVideoHeight;
						mScreenHeight = Utils.screenHeight(getActivity());
					}

				}
			} else {
				// If the video size is 0 in either dimension, the code falls back to the sizes
				// used for other scenes, which also avoids dividing by zero.
				if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					DisplayMetrics metric = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay()
							.getMetrics(metric);
					mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
					int heightPixels = metric.heightPixels; // 屏幕高度（像素）
					mScreenHeight = heightPixels;
				} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					DisplayMetrics metric = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay()
							.getMetrics(metric);
					mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
					int heightPixels = metric.heightPixels; // 屏幕高度（像素）
					mScreenHeight = mScreenWidth * 9 / 16;
				}
			}

		} else {
			if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				DisplayMetrics metric = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(metric);
				mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
				int heightPixels = metric.heightPixels; // 屏幕高度（像素）
				mScreenHeight = heightPixels;
			} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				DisplayMetrics metric = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
							 .getMetrics(metric);
				mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
							int heightPixels = metric.heightPixels; // 屏幕高度（像素）
				mScreenHeight = mScreenWidth * 9 / 16;
			}
		}
		ViewGroup.LayoutParams mLayoutParams = mSurfaceParentView
				.getLayoutParams();
		mLayoutParams.width = mScreenWidth;
		mLayoutParams.height = mScreenHeight;
		mSurfaceParentView.setLayoutParams(mLayoutParams);
	}

	/**
	 * Duration in milliseconds shared by every layout and alpha animation in this class.
	 */
	private final static int mAnimationlongTime = 1000;

	/**
	 * Posted on mHander by rundissmissBysecond and by the surface-tap case to hide the overlays
	 * once the 3000 ms delay passes.
	 */
	protected Runnable DissRunnable = new Runnable() {

		@Override
		public void run() {
			runnaleDiss(View.INVISIBLE);
		}
	};

	/**
	 * Always applies the requested visibility to the floating layer and name. In landscape the
	 * menu follows it only while playing, and if nothing is playing all three are forced INVISIBLE
	 * even when VISIBLE is requested. In portrait the menu always stays visible.
	 */
	protected void runnaleDiss(int visiable) {
		mediaOperateFloatingLayer.setVisibility(visiable);
		mediaNameLayout.setVisibility(visiable);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (isPlaying) {
				mediaMenuLayout.setVisibility(visiable);
				mediaOperateFloatingLayer.setVisibility(visiable);
				mediaNameLayout.setVisibility(visiable);
			} else {
				mediaMenuLayout.setVisibility(View.INVISIBLE);
				mediaOperateFloatingLayer.setVisibility(View.INVISIBLE);
				mediaNameLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			mediaMenuLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the waiting overlay with the given text and hides the replay prompt, so the two never
	 * show together.
	 */
	protected void showLoading(int res) {
		mWaitProgressBarTx.setText(res);
		mWaitProgressBarlayout.setVisibility(View.VISIBLE);
		mReplayLayout.setVisibility(View.GONE);
	}

	/**
	 * Clears the text as well as hiding the overlay, so the next showLoading starts blank.
	 */
	protected void dismissLoading() {
		mWaitProgressBarTx.setText(null);
		mWaitProgressBarlayout.setVisibility(View.GONE);
	}


	/**
	 * Computes the rate for the last second. The previous mTotalFlow is kept in mediaSpeen's tag,
	 * and the difference is shown in KB with at most two decimals. For example, 1,000,000 bytes
	 * before and 1,051,200 now gives 51,200 / 1024 = 50. The first tick counts from 0.
	 */
	@Override
	public void run() {
		if (isAdded()) {
			long beforeTotle = 0;
			Object o = mediaSpeen.getTag();
			if (o != null) {
				beforeTotle = (Long) o;
			}
			mediaSpeen.setTag(Long.valueOf(mTotalFlow));
			DecimalFormat decimalFormat = new DecimalFormat("#.##");
			mediaSpeen.setText(getString(R.string.media_speen,
					decimalFormat.format(((mTotalFlow - beforeTotle) / 1024f))));
			// Removing pending copies first keeps a single once-a-second chain, even if run() is
			// started again. The chain stops once the fragment is no longer added.
			mHander.removeCallbacks(this);
			mHander.postDelayed(this, 1000);
		}

	}
	/**
	 * Dispatches every control tap. Most cases restart the auto-hide timer, and the snapshot,
	 * record, mode and replay cases ignore rapid repeat taps through Utils.isFastDoubleClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Toggles the overlays. While they are hidden, a tap shows them and schedules the hide
			// in 3000 ms; while they are visible, a tap hides them at once. The pending hide is
			// removed first so timers do not pile up.
			case R.id.basicSurfaceParentView:
					MyEvent myEvent = new MyEvent();
					myEvent.hideLayout = true;
					EventBus.getDefault().post(myEvent);

				Log.d("TEST", "mSurfaceParentView");
				mHander.removeCallbacks(DissRunnable);
				if (mediaNameLayout.getVisibility() == View.INVISIBLE || mediaNameLayout.getVisibility() == View.GONE) {
					runnaleDiss(View.VISIBLE);
					mHander.postDelayed(DissRunnable, 3000);
				} else {
					runnaleDiss(View.INVISIBLE);
				}
				break;
			case R.id.media_sound:
				// Sound cannot be toggled while talk is loading or open. The tag and icon change
				// only when openAudio or closeAudio returns true, and both of those return false
				// in this class.
				if (!isLoadTalk && !isTalking()) {
					Object o = mSound.getTag();
					boolean b = (Boolean) o;
					if (b) {
						boolean result = closeAudio();
						if (result) {
							mSound.setTag(false);
							mSound.setImageResource(R.mipmap.sound_off);
						}
					} else {
						boolean result = openAudio();
						if (result) {
							mSound.setTag(true);
							mSound.setImageResource(R.mipmap.sound_on);
						}
					}
					rundissmissBysecond();
				} else {
					toast(R.string.cannot_open_inTalking);
				}
				break;
			case R.id.media_mode:
				if (!Utils.isFastDoubleClick()) {
					// Flipping the mode restarts the stream through play() with a string resource
					// announcing the new quality: Main becomes Assist (standard) and Assist
					// becomes Main (high).
					int media_mode = (Integer) mMode.getTag(R.id.media_mode);
					if (media_mode == MediaMode.Main) {
						mMode.setTag(R.id.media_mode, MediaMode.Assist);
						mMode.setImageResource(R.mipmap.sd);
						play(R.string.media_change_mode_standard, MediaPlayScene);
					} else if (media_mode == MediaMode.Assist) {
						mMode.setTag(R.id.media_mode, MediaMode.Main);
						mMode.setImageResource(R.mipmap.hd);
						play(R.string.media_change_mode_high, MediaPlayScene);
					}
					rundissmissBysecond();
				}
				break;
			case R.id.media_full:
				Object o = mFull.getTag();
				boolean b = (Boolean) o;
				// mClick marks this rotation as requested by the user, so setPortOrientation and
				// setLandOrientation do not let the sensor override it right away. mIsLand records
				// the orientation that was asked for.
				mClick = true;
				if (b) {
					// 切换为竖屏
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					mIsLand = false;
				} else {
					// 切换为横屏
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					mIsLand = true;
					mClickLand = false;
				}
				rundissmissBysecond();
				break;
			case R.id.media_PTZ:
				// Whether PTZ is open is kept in mPTZ's selected state, which openPTZ and closePTZ
				// toggle.
				if (mPTZ.isSelected()) {
					closePTZ();
				} else {
					openPTZ();
				}
				rundissmissBysecond();
				break;
			case R.id.iv_capture_screen_shot_share:

				Intent intent = new Intent(getActivity(), Capture_Pic_Activity.class);
				intent.putExtra("url", mImageFilePath);
				startActivity(intent);
				break;
			case R.id.replaylayout:
				if (!Utils.isFastDoubleClick()) {
					replay();
				}
				break;
			case R.id.media_screenshot:
				if (!Utils.isFastDoubleClick()) {
					// The hint about sharing snapshots appears only on the first snapshot ever,
					// and it is hidden by handler message 2 after two seconds.
					if (Utils.isFirstShot(getActivity())) {
						ll_toast_screen_shot.setVisibility(View.VISIBLE);
						Utils.savaIsFirstShot(getActivity());
					} else {

						ll_toast_screen_shot.setVisibility(View.GONE);
					}
					handler.sendEmptyMessageDelayed(2, 2000);
					// capture() returns null in this class. The thumbnail is set even then, and
					// the success toast only appears for a real path.
					mImageFilePath = capture();
					iv_capture_screen_shot_share.setVisibility(View.VISIBLE);
					iv_capture_screen_shot_share.setImageBitmap(Utils
							.getimage(mImageFilePath));
					if (mImageFilePath != null) {

						if (getActivity() != null) {
							ToastUtil.success(getActivity(), getString(R.string.save_to_phone_success));
						}
					}
					rundissmissBysecond();
				}
				break;
			case R.id.media_video:
				if (!Utils.isFastDoubleClick()) {
					Object mtag = mVideo.getTag();
					// Recording toggles on isRecording, not on the icon. The start time is kept so
					// stopRecord can tell whether the clip is short enough to open the preview.
					if (!isRecording) {
						mVideo.setImageResource(R.mipmap.btn_markvideo_pressed_3);
						recordVideoStart = System.currentTimeMillis();
						startRecord();
					} else {
						mVideo.setImageResource(R.mipmap.btn_markvideo_3);
						stopRecord();
					}
					rundissmissBysecond();

				}
				break;
			case R.id.btn_video_monitor_playmusic_to_baby:

				// A new music fragment replaces whatever is in the sub-content slot, and the
				// button row is hidden while it shows. commitAllowingStateLoss lets the
				// transaction go through even after the state has been saved.
				playMusicToBabyFragment = new PlayMusicToBabyFragment();
				getChildFragmentManager().beginTransaction()
						.replace(R.id.sub_fragment_content, playMusicToBabyFragment, null)
						.commitAllowingStateLoss();
				mTreeBtnLayout.setVisibility(View.GONE);
				btn_video_monitor_playmusic_to_baby.setVisibility(View.GONE);
				subFragmentContentLayout.setVisibility(View.VISIBLE);

				break;
			case R.id.btn_video_monitor_push_video:

				Intent btn_video_monitor_push_video_intent = new Intent(
						getActivity(), HotlistActivity.class);
				// Needs mDataInfo and its robotInfo. The button is only shown for robot devices in
				// live mode.
				btn_video_monitor_push_video_intent
						.putExtra("deviceId", mDataInfo.robotInfo.deviceId);
				startActivity(btn_video_monitor_push_video_intent);
				break;
			case R.id.title_img_left:
				getActivity().onBackPressed();
				break;
			case R.id.weibo:
				// A share is only possible after the upload succeeded and the server registered
				// the video.
				if (cloudUrl!=null&&share_videoId!=-1) {

					publicVideo(share_videoId, SHARE_MEDIA.SINA);
				}
				break;
			case R.id.continue_upload:
				// Retries only after a failure; uploadEvent is filled only by the failed state in
				// onEvent.
				if (uploadEvent!=null){
					upLocalFile(uploadEvent.filePath,uploadEvent.media);
				}
				break;
			case R.id.upload_close:
				showTipDialog();
				break;

			case R.id.weixin:
				// The install check guards the inner if. The pyq case checks the WEIXIN app as
				// well, because both targets share through it.
				if (mUMShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN))
				if (cloudUrl!=null&&share_videoId!=-1) {

					publicVideo(share_videoId, SHARE_MEDIA.WEIXIN);
				}
				break;
			case R.id.pyq:
				if (mUMShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN))
				if (cloudUrl!=null&&share_videoId!=-1) {
					publicVideo(share_videoId, SHARE_MEDIA.WEIXIN_CIRCLE);
				}
				break;
			case R.id.upload_close1:
				cancleShareDialog();
				break;
			default:
				break;
		}
	}
	/**
	 * Gets an upload URL from the server and then uploads the file with "720" and "1080" as the
	 * size arguments. A failed token request does nothing, so the banner keeps its last state.
	 */
	public void upLocalFile(final String filePath, final SHARE_MEDIA media) {
		BabyModuleProxy.getInstance().getUploadToken(new NewHandler(getActivity()) {
			@Override
			public void handleBusiness(Message msg) {
				if (msg.what == HandleMessageCode.HMC_SUCCESS) {
					UploadInfo uploadInfo = (UploadInfo) msg.obj;
					uploadShare(uploadInfo.uploadUrl, filePath, "720", "1080",media);
				}
			}
		});
	}
	@Override
	public void play(int strRes, int type) {

	}

	/**
	 * The error code is ignored; the replay prompt is shown whatever the code.
	 */
	protected void showErrorTip(int errorCode) {
		mReplayLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Rotation bookkeeping for live mode: mClick is a user rotation the sensor has not yet caught
	 * up with, mIsLand is the orientation it requested, and mClickLand starts true and is cleared
	 * when the button forces landscape.
	 */
	private boolean mIsLand = false;
	private boolean mClick = false, mClickLand = true;

	/**
	 * Returns true when auto-rotate is off, or when the setting cannot be read and the default -1
	 * comes back. In that case the sensor listener leaves the orientation alone. A detached
	 * fragment reports false.
	 */
	private boolean getSystemScreenLock() {
		if (isAdded()) {
			int accelerometer = Settings.System.getInt(getContext()
							.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, -1);
			if (accelerometer != 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Follows the device sensor to rotate the activity itself, but only while the system
	 * auto-rotate setting is on. Nothing starts when there is no activity or it is finishing.
	 */
	private final void startListener() {
		if (getActivity() == null
				|| getActivity() != null && getActivity().isFinishing()) {
			return;
		}
		mOrientationListener = new OrientationEventListener(getActivity(),
				SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int rotation) {
				Log.d("onOrientationChanged", "onOrientationChanged:"
						+ rotation);
				if (getActivity() == null
						|| getActivity() != null
						&& getActivity().isFinishing()) {
					return;
				}
				boolean mLockScreen = getSystemScreenLock();
				if (!mLockScreen) {
					requestedOrientation(rotation);
				}
			}
		};
		// Devices without a usable orientation sensor leave the listener disabled, so only the
		// fullscreen button rotates.
		if (mOrientationListener.canDetectOrientation()) {
			mOrientationListener.enable();
		} else {
			mOrientationListener.disable();
		}
	}

	/**
	 * Acts only on readings near the four positions. 80–100 degrees gives reverse landscape,
	 * 170–190 gives reverse portrait, 260–280 gives landscape (0), and under 10 or over 350 gives
	 * portrait (1). For example, 85 selects reverse landscape, while 45 is ignored, so the screen
	 * does not flip halfway through a turn.
	 */
	private void requestedOrientation(int rotation) {
		if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return;
		}
		if (rotation >= 10 && rotation <= 350) {
			if (rotation < 100 && rotation > 80) {
				setLandOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else if (rotation < 190 && rotation > 170) {
				setPortOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else if (rotation < 280 && rotation > 260) {
				setLandOrientation(0);
			}
		} else {
			setPortOrientation(1);
		}
	}

	/**
	 * Outside live mode it always follows the sensor. In live mode, after a button tap it ignores
	 * readings until one arrives while mIsLand is false or mClickLand is true, and then it only
	 * clears mClick. For example, after the button forces landscape, neither method clears mClick
	 * until the button returns to portrait. The next reading clears it, and only later readings
	 * rotate.
	 */
	private void setPortOrientation(int type) {
		if (MediaPlayScene == SceneMode.PlayOnlineMode) {
			if (mClick) {

				if (!mIsLand || mClickLand) {

					mClick = false;
					mIsLand = false;
				}
			} else {
				getActivity().setRequestedOrientation(type);

			}
		} else {
			getActivity().setRequestedOrientation(type);
		}
	}

	/**
	 * The landscape counterpart of setPortOrientation, with the same live-mode suppression; when
	 * it clears mClick it records landscape in mIsLand.
	 */
	private void setLandOrientation(int type) {
		if (MediaPlayScene == SceneMode.PlayOnlineMode) {
			if (mClick) {
				if (!mIsLand || mClickLand) {
					mClick = false;
					mIsLand = true;
				}
			} else {
				getActivity().setRequestedOrientation(type);
			}
		} else {
			getActivity().setRequestedOrientation(type);
		}
	}

	/**
	 * The view updates run later through mHander and are skipped once the fragment is detached. A
	 * res of 0 shows the generic load-failure text, MEDIA_MODE_SWITCH shows nothing, and any other
	 * value is used as a string resource. The buttons are then dimmed to match isPlaying.
	 */
	@Override
	public void stop(final int res) {
		if (mHander != null) {
			mHander.post(new Runnable() {

				@Override
				public void run() {
					if (isAdded()) {
						mediaSpeen.setText(null);
						if (res == 0) {
							mReplaylayoutTx1.setText(R.string.load_fail);
							mReplaylayoutTx2.setText(R.string.touch_reloading);
						} else if (res == MediaPlayFragment.MEDIA_MODE_SWITCH) {
							mReplaylayoutTx1.setText(null);
							mReplaylayoutTx2.setText(null);
						} else {
							mReplaylayoutTx1.setText("");
							mReplaylayoutTx2.setText(res);
						}
						resetThreeBtn(getResources().getConfiguration());

					}
				}
			});
		}
	}

	/**
	 * When false, resetThreeBtn keeps the talk button dimmed whatever the playing state is.
	 */
	protected boolean isAudioTalk = true;

	/**
	 * Default for the interface; returning false keeps the sound toggle's tag and icon unchanged.
	 */
	@Override
	public boolean openAudio() {
		return false;
	}

	@Override
	public boolean closeAudio() {
		return false;
	}

	@Override
	public boolean startRecord() {
		return false;
	}

	private long recordVideoStart;
	private long recordVideoEnd;
	String saveVideoPath;

	/**
	 * Starts a PlayWindow recording only while playing and with mounted storage that has room;
	 * otherwise it toasts why and returns false. The file goes to the video cache directory, named
	 * by the current date with a .mp4 extension. It returns true only when startRecord returns 1.
	 */
	protected boolean doRecord(String name) {
		boolean recorded = false;
		if (isPlaying) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				toast(R.string.video_monitor_no_sdcard);

			} else if (!Utils.checkSDCard()) {
				toast(R.string.video_monitor_sdcard_is_full_record);
			} else {
				new Date();
				new SimpleDateFormat("yyyyMMddHHmmss");

				saveVideoPath = LCConstant.getVideoCachePath()
						+ "/" + DateUtils.getFileNameCurrentDate() + ".mp4";
				if (getActivity() != null) {
					ToastUtil.showToastWithImg(getActivity(), getString(R.string.media_start_record), R.mipmap.icon_carm_3);

				}
				// After 30 seconds, message 1 shows a hint about short videos for sharing;
				// stopRecord removes the message if the recording ends first.
				handler.sendEmptyMessageDelayed(1, 30000);
				// The stream mode cannot change while recording. stopRecord enables the button
				// again.
				mMode.setEnabled(false);
				int ret = mPlayWin.startRecord(0, saveVideoPath, 1);
				if (ret != 1) {
					toast(R.string.media_record_fail);
				} else {
					videoRecordPath = saveVideoPath;
					// Registers the file with the media scanner so it shows up in the gallery.
					MediaScannerConnection.scanFile(getActivity(),
							new String[]{saveVideoPath}, null, null);
					isRecording = true;
					recorded = true;
				}
			}
		}
		return recorded;
	}

	/**
	 * Message 1 shows the hint about short videos for sharing once a recording has run 30 s, and
	 * message 2 hides the snapshot hint. Each toast needs the activity to be attached.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (getActivity() != null) {
						ToastUtil.showToastWithImg(getActivity(), getString(R.string.low_one_video_share), R.mipmap.icon_share_3);
					}

					break;
				case 2:
					ll_toast_screen_shot.setVisibility(View.GONE);
					break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Clears the flag and the 30 s hint and enables the mode button again. The preview activity
	 * only opens when the recording lasted at most 60 whole seconds, by integer division. For
	 * example, 60,900 ms gives 60 and opens the preview, while 61,200 ms gives 61 and does not.
	 * The timestamps are reset only in that branch.
	 */
	@Override
	public void stopRecord() {
		Log.d("app", "stopRecord");
		isRecording = false;
		mMode.setEnabled(true);
		handler.removeMessages(1);
		recordVideoEnd = System.currentTimeMillis();
		if (((recordVideoEnd - recordVideoStart) / 1000) <= 60) {

			Intent intent = new Intent(getActivity(), CaptureVideoPlayActivity.class);
			intent.putExtra("url", saveVideoPath);
			startActivity(intent);
			recordVideoStart = 0;
			recordVideoEnd = 0;
		}
		if (getActivity() != null) {

			ToastUtil.success(getActivity(), getString(R.string.save_to_phone_success));
		}

	}

	/**
	 * Reads the record button's tag, not isRecording. With no tag set it reports false.
	 */
	@Override
	public boolean isRecord() {
		boolean isRecord = false;
		Object o = mVideo.getTag();
		if (o != null) {
			isRecord = (Boolean) o;
		}
		return isRecord;
	}

	@Override
	public boolean isTalking() {
		return mOpenTalk;
	}

	@Override
	public String capture() {
		return null;
	}

	/**
	 * Takes a snapshot into the app's capture path when storage is mounted and has room. A
	 * PlayWindow result of 1 plays the shutter sound and makes the file visible to the media
	 * scanner; any other result returns null, as a storage problem does.
	 */
	protected String doCapture(String pictureName) {
		String captureFilePath = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			toast(R.string.video_monitor_no_sdcard);
		} else if (!Utils.checkSDCard()) {
			toast(R.string.video_monitor_sdcard_is_full_capture);
		} else {
			captureFilePath = Utils.getCapturePath(getActivity()
							.getApplicationInfo().packageName, 0,
					pictureName);
			int ret = mPlayWin.snapShot(0, captureFilePath);
			if (ret == 1) {
				mMusicTool.playSound(0, 0);
				MediaScannerConnection.scanFile(getActivity(),
						new String[]{captureFilePath}, null, null);
			} else {
				captureFilePath = null;
			}
		}
		return captureFilePath;
	}

	private String mImageFilePath;

	@Override
	public void replay() {

	}

	@Override
	public void seek(int i) {

	}

	/**
	 * Shows the overlays, then replaces any pending hide with a new one 3000 ms away, so each
	 * interaction keeps them up for a full three seconds.
	 */
	@Override
	public void rundissmissBysecond() {
		runnaleDiss(View.VISIBLE);
		mHander.removeCallbacks(DissRunnable);
		mHander.postDelayed(DissRunnable, 3000);
	}

	@Override
	public void setCanSeekChanged(boolean mIsHLSMode) {

	}

	/**
	 * PTZ directions. sendCloudOrder draws a hint only for up, down, left, right, zoomin and
	 * zoomout.
	 */
	enum Cloud {
		up, down, left, right, leftUp, rightUp, leftDown, RightDown, zoomin, zoomout, stop
	}

	private ObjectAnimator mObjectAnimator = null;

	/**
	 * Tag used to find and remove the single direction hint inside mSurfaceParentView.
	 */
	private String PTZTag = "PTZTag";

	/**
	 * Shows an animated arrow for a PTZ command over the video. Any running hint is stopped and
	 * removed first. A new ImageView is then placed by gravity at the edge or centre for the
	 * direction, and it bounces through offsets of 60, 20, 35 and 10 px, or pulses scale between
	 * 1.0 and 0.8, over 2000 ms. Other directions return after the old hint is cleared.
	 */
	@Override
	public synchronized void sendCloudOrder(Cloud mCloud, boolean longclick) {
		// end() and cancel() fire the listener below, which already removes the tagged view; the
		// explicit removal covers the case of no listener call.
		if (mObjectAnimator != null) {
			mObjectAnimator.end();
			mObjectAnimator.cancel();
			mObjectAnimator = null;
			mSurfaceParentView.removeView(mSurfaceParentView.findViewWithTag(
					PTZTag));
		}
		View mView = mSurfaceParentView.findViewWithTag(PTZTag);
		ImageView mPTZV;
		if (mView == null) {
			Log.d("TAG", "has removed");
			mPTZV = new ImageView(getActivity());
			mPTZV.setTag(PTZTag);
		} else {
			Log.d("TAG", "has findByTag");
			mPTZV = (ImageView) mView;
		}

		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (mCloud) {
			case up:
				mPTZV.setImageResource(R.mipmap.yuntai_up);
				p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				mObjectAnimator = ObjectAnimator.ofFloat(mPTZV,
						"translationY", 60, 20, 35, 10).setDuration(2000);
				break;
			case down:
				mPTZV.setImageResource(R.mipmap.yuntai_down);
				p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				mObjectAnimator = ObjectAnimator.ofFloat(mPTZV,
						"translationY", -60, -20, -35, -10).setDuration(2000);
				break;
			case left:
				mPTZV.setImageResource(R.mipmap.yuntai_left);
				p.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				mObjectAnimator = ObjectAnimator.ofFloat(mPTZV,
						"translationX", 60, 20, 35, 10).setDuration(2000);
				break;
			case right:
				mPTZV.setImageResource(R.mipmap.yuntai_right);
				p.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				mObjectAnimator = ObjectAnimator.ofFloat(mPTZV,
						"translationX", -60, -20, -35, -10).setDuration(2000);
				break;
			case zoomin:
				mPTZV.setImageResource(R.mipmap.yuntai_pinch);
				p.gravity = Gravity.CENTER;
				PropertyValuesHolder pvhW = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f, 1.0f, 0.8f);
				PropertyValuesHolder pvhH = PropertyValuesHolder.ofFloat("scaleY",1.0f, 0.8f, 1.0f, 0.8f);
				mObjectAnimator = ObjectAnimator
						.ofPropertyValuesHolder(mPTZV, pvhW, pvhH)
						.setDuration(2000);
				break;
			case zoomout:
				mPTZV.setImageResource(R.mipmap.yuntai_spread);
				p.gravity = Gravity.CENTER;
				PropertyValuesHolder pvhW2 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f, 0.8f, 1.0f);
				PropertyValuesHolder pvhH2 = PropertyValuesHolder.ofFloat("scaleY",0.8f, 1.0f, 0.8f, 1.0f);
				mObjectAnimator = ObjectAnimator
						.ofPropertyValuesHolder(mPTZV, pvhW2, pvhH2)
						.setDuration(2000);
				break;
			default:
				return;
		}
		// Removing before adding keeps the reused view from being added a second time, since
		// addView throws IllegalStateException for a child that already has a parent.
		mSurfaceParentView.removeView(mPTZV);
		if (p != null) {
			mSurfaceParentView.addView(mPTZV, p);
		}
		if (mObjectAnimator != null) {
			mObjectAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(com.nineoldandroids.animation.Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(com.nineoldandroids.animation.Animator arg0) {

				}

				@Override
				public void onAnimationEnd(com.nineoldandroids.animation.Animator arg0) {
					Log.d("TAG", "onAnimationEnd");
					mSurfaceParentView.removeView(mSurfaceParentView
							.findViewWithTag(PTZTag));
				}

				@Override
				public void onAnimationCancel(com.nineoldandroids.animation.Animator arg0) {
					Log.d("TAG", "onAnimationCancel");
					mSurfaceParentView.removeView(mSurfaceParentView
							.findViewWithTag(PTZTag));
				}

			});
			// A long press repeats the animation without end (-1) until the next command ends it.
			// A single tap plays it once, and the end callback then removes the view.
			if (longclick) {

				mObjectAnimator.setRepeatCount(-1);
			} else {
				mObjectAnimator.setRepeatCount(0);
			}
			mObjectAnimator.start();
		}

	}

	/**
	 * Toggles the PTZ button's selected state and toasts only while playing. Otherwise it returns
	 * false and changes nothing.
	 */
	@Override
	public boolean openPTZ() {
		boolean opened = true;
		if (isPlaying) {
			mPTZ.setSelected(!mPTZ.isSelected() ? true : false);
			toast(R.string.open_PTZ);
		} else {
			opened = false;
		}
		return opened;
	}

	/**
	 * Toggles the selected state back and toasts when playing, or when PTZ is still marked open,
	 * so it can be closed after playback stops. Returns whether it acted.
	 */
	@Override
	public boolean closePTZ() {
		boolean state = false;
		if (isPlaying|| mPTZ.isSelected()) {
			mPTZ.setSelected(!mPTZ.isSelected() ? true : false);
			toast(R.string.close_PTZ);
			state = true;
		}
		return state;
	}

	/**
	 * True only when the sub-content slot holds a PlayMusicToBabyFragment; resetViews uses this to
	 * choose between that panel and the button row.
	 */
	private boolean isSubFragmentOpen() {
		Fragment mFragment = getChildFragmentManager().findFragmentById(
				R.id.sub_fragment_content);
		if (mFragment != null
				&& mFragment instanceof PlayMusicToBabyFragment) {
			return true;
		}
		return false;
	}

	/**
	 * Shown when the banner's close is tapped. The continue button only dismisses the dialog and
	 * leaves the upload running, while cancel hides the banner without stopping the request.
	 */
	void showTipDialog() {
		new AlertDialogNotitle(getActivity()).builder().setTitle("")
				.setMsg("只有上传成功才能分享哦")
				.setPositiveButton("继续上传", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.setNegativeButton("取消上传", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upload_main.setVisibility(View.GONE);
					}
				}).show();
	}

	/**
	 * Confirms leaving the share panel. The confirming button hides the banner, and the other only
	 * dismisses the dialog.
	 */
	void cancleShareDialog() {
		new AlertDialogNotitle(getActivity()).builder().setTitle("")
				.setMsg("是否要取消分享？")
				.setPositiveButton("取消分享", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upload_main.setVisibility(View.GONE);
					}
				})
				.setNegativeButton("不取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * Uploads the file by HTTP POST on a single-thread priority executor, with a 100000 ms connect
	 * timeout. Progress is reported as UploadEvent states: 3 when started, 2 with a percentage
	 * while sending, 1 with the server's filePath on success, and 0 on error. On success the
	 * matching share is started directly.
	 */
	private void uploadShare(String uploadUrl, final String filePath, String width, String height, final SHARE_MEDIA media) {
		RequestParams requestParams = new RequestParams(uploadUrl);
		requestParams.addHeader("Content-Type", "video/mp4");
		Executor executor = new PriorityExecutor(1, true);
		requestParams.setExecutor(executor);
		requestParams.setMethod(HttpMethod.POST);
		requestParams.addBodyParameter("file", new File(filePath));
		requestParams.setConnectTimeout(100000);
		x.http().post(requestParams, new Callback.ProgressCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dissmissProgressDialog();
				try {
					// The response must be JSON with a filePath string. If parsing fails, only the
					// stack trace is printed and no state is posted, so the banner stays at its
					// last progress.
					String url = new JSONObject(result).getString("filePath");
					EventBus.getDefault().post(new UploadEvent(1, 100, url, filePath, media));
					switch (media) {
						case SINA:
							weibo_share(url);
							break;
						case WEIXIN:
							weixin_share(url);
							break;
						case WEIXIN_CIRCLE:
							pyq_share(url);
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Log.d("app", "OnError= " + throwable.getMessage());
				EventBus.getDefault().post(new UploadEvent(0, 0, null, filePath, media));
				dissmissProgressDialog();
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {
				Log.d("app", "onFinished");

			}

			@Override
			public void onWaiting() {

			}

			@Override
			public void onStarted() {
				EventBus.getDefault().post(new UploadEvent(3, 0, null, filePath, media));
			}

			@Override
			public void onLoading(long total, long current, boolean b) {
				// The percentage is computed in double to avoid integer truncation before scaling.
				// For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
				int progress = (int) ((double) current / total * 100);
				EventBus.getDefault().post(new UploadEvent(2, progress, null, filePath, media));

			}
		});
	}
}
