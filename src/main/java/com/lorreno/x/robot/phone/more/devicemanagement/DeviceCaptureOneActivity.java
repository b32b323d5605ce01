/*
 * Shows a live stream from one device in a single play window and lets the user save a snapshot of
 * it. Each resume asks the business API for a stream address and starts playback; each pause or
 * stop halts playback and bumps a request counter so late address replies are dropped. The player
 * listener marks the stream as playing once it has played, and only then does the capture button
 * save a picture and open DeviceCaptureTwoActivity with its path. When that page returns
 * RESULT_OK, this one passes the result on and closes.
 */
package com.lorreno.x.robot.phone.more.devicemanagement;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.MusicTool;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.uc.BasePlayerEventListener;
import com.mm.uc.BaseWindowListener;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

//设备拍照第一页
public class DeviceCaptureOneActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Single-window player; every call in this class addresses window index 0.
	 */
	private PlayWindow 					mPlayWin;
	private Button                       shipin;
	private LinearLayout 				waitProgressBarLayout;
	private TextView 					wait_tip;
	protected MusicTool 				mMusicTool;
	private int 						mode;
	/**
	 * True only between the stream-played message and the next stop; the capture button does
	 * nothing while it is false.
	 */
	private boolean                     isPlaying;
	private String                     deviceId;
	private long                       babyId;
	/**
	 * Request token: play and stop both increment it, and each play captures the new value as its
	 * own request id.
	 */
	private int                        playRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityone_devicecapture);
		mPlayWin = (PlayWindow) findViewById(R.id.play_window);
		initView();

		mPlayWin.init(1, 1, 1);
		
		mPlayWin.setBitRateShowFlag(false);
		mPlayWin.setRecordBarShowFlag(false);
		mPlayWin.setFreezeMode(true);
		BaseWindowListener mBaseWindowListener = new MyWindowListener();
		BasePlayerEventListener mBasePlayerEventListener = new MyPlayerListener();
		mPlayWin.setWindowListener(mBaseWindowListener);
		mPlayWin.setPlayerEventListener(mBasePlayerEventListener);
		mPlayWin.setFreezeMode(true);
		initWindow();
		mMusicTool = new MusicTool(this);
		mMusicTool.SetRes(0, R.raw.capture);
		// Read after the window setup but before onResume calls play, which uses it both as the
		// device id of the request and as the camera key.
		deviceId=getIntent().getStringExtra("deviceId");
		
	}
	
	private void initView() {
		waitProgressBarLayout=(LinearLayout) findViewById(R.id.ll_wait);
		wait_tip=(TextView) findViewById(R.id.waitProgressBarTx);
		shipin=(Button) findViewById(R.id.capture_btn);
		shipin.setOnClickListener(this);
		findViewById(R.id.cancle_btn).setOnClickListener(this);
		
	}
	
	private void initWindow() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth  = metric.widthPixels;
		int heightPixels = metric.heightPixels;
		// Height comes from the screen width, not the screen height: a 1080-pixel-wide screen
		// gives 1080 * 9 / 16 = 607 after integer division.
		int mScreenHeight = mScreenWidth * 9 / 16;
		
		ViewGroup.LayoutParams mLayoutParams = mPlayWin.getLayoutParams(); // 取播放窗口当前的布局参数

		mLayoutParams.width = mScreenWidth; // 宽度设为屏幕宽度

		mLayoutParams.height = mScreenHeight; // 高度按16:9计算
		mPlayWin.setLayoutParams(mLayoutParams);

	}
	
	/**
	 * Shows the wait layout with a string resource; play calls it, and the handler in
	 * MyPlayerListener hides it once the stream has played.
	 */
	protected void showLoading(int res) {
		wait_tip.setText(res);
		waitProgressBarLayout.setVisibility(View.VISIBLE);
	}
	
	protected void dismissLoading() {
		wait_tip.setText(null);
		waitProgressBarLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Saves the current frame of window 0 and returns its path, or null when external storage is
	 * not mounted, Utils.checkSDCard fails, or snapShot does not return 1; the do/while(false)
	 * lets each check break straight to the return.
	 */
	protected String doCapture(String pictureName) {
		int ret;
		String captureFilePath=null;
		do {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				toast(R.string.video_monitor_no_sdcard);
				break;
			}
			if (!Utils.checkSDCard()) {
				toast(R.string.video_monitor_sdcard_is_full_capture);
				break;
			}
			// The path is built from the package name, mode and the picture name, which onClick
			// passes as the device id.
			String strPicPath = captureFilePath = Utils.getCapturePath(
					this.getApplicationInfo().packageName, mode, pictureName);
			ret = mPlayWin.snapShot(0, strPicPath);
			if (ret == 1) {

				mMusicTool.playSound(0, 0);
				// Registers the new file with the media scanner so other apps can list it.
				MediaScannerConnection.scanFile(this, new String[]{strPicPath},
		                null, null);

			}
			else{
				captureFilePath=null;
			}
		} while (false);
		return captureFilePath;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the sound tool created in onCreate.
		if (mMusicTool != null) {
			mMusicTool.clear();
		}
	}
	
	/**
	 * Runs on every onResume. It shows the loading text, fetches the realtime stream address for
	 * the stored baby and deviceId, and on message.what == 1 with a non-empty address replaces
	 * camera slot 0 and starts async playback, unless stop ran after the request was sent.
	 */
	public synchronized void play(int strRes) {
		showLoading(strRes);
		long babyId = Utils.getLongData(this, "babyId", 0L);
		final int requestId = ++playRequest;
		BabyModuleProxy.getInstance().getRealtimeVideo(0, babyId, deviceId,
				 new BaseHandler() {

					@Override
					public void handleBusiness(Message message) {
						if (message.what == HandleMessageCode.HMC_SUCCESS && requestId == playRequest) {
							String rtspAddress = message.obj.toString();
							if (!TextUtils.isEmpty(rtspAddress)) {
								RTSPCamera camera = new RTSPCamera();
								camera.setRtspURL(rtspAddress);
								camera.setEncrypt(true);// 是否加密 必须的
								camera.setPlayBack(false);
								camera.setPsk(deviceId);
								// Slot 0 is cleared before the new camera is added, so each play
								// starts from a fresh camera object.
								mPlayWin.removeCamera(0);
								mPlayWin.addCamera(0, camera);
								mPlayWin.playAsync(0);
							}
						}

					}
				});
	   }
	
	@Override
	protected void onResume() {
		super.onResume();
	    // Playback restarts on every resume, including the return from the second capture page
	    // when it did not report RESULT_OK.
	    play(R.string.loading_url);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Both onPause and onStop call stop, so a normal move to the background runs it twice, and
		// each run bumps playRequest again.
		stop(R.string.load_fail);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stop(R.string.load_fail);
	}
	
	/**
	 * Stops window 0, invalidates any pending address reply through playRequest and disables
	 * capture through isPlaying.
	 */
	public synchronized void stop(int nRes) {
		mPlayWin.stopAsync(0);
		playRequest++;
		isPlaying=false;
	}
	
	
	class MyPlayerListener extends BasePlayerEventListener {

		@Override
		public void onPlayerResult(int nWinIndex, int nWhat, int nResult) {
			// Result codes 0, 1 and 3 stop the stream and disable capture; any other code is
			// ignored.
			switch (nWhat) {// 播放出错
			case 0:
			case 1:
			case 3:
				stop(R.string.load_fail);
				break;
			default:
				break;
			}
		}

		@Override
		public void onStreamStartRequest(int nWinIndex) {

		}

		@Override
		public void onStreamPlayed(int nWinIndex) {
			mPlayWin.enableEZoom(0);
			// The UI work is posted instead of done here; the handler was built with no Looper
			// argument, so it runs on the thread that created this listener, the main thread in
			// onCreate.
			handler.sendEmptyMessage(0);

		}
		
		Handler handler=new Handler() {

			@Override
			public void handleMessage(Message msg) {
					super.handleMessage(msg);
					dismissLoading();
					isPlaying=true;
				}
			};

		@Override
		public void onReceiveData(int nWinIndex, int nDataSize) {

		}

		@Override
		public void onNetworkDisconnected(int nWinIndex) {

		}

		@Override
		public void onRecordStop(int nWinIndex, int nFileSize) {
			super.onRecordStop(nWinIndex, nFileSize);

		}


		@Override
		public void onPlayFinished(int nWinIndex) {

		}
		
		@Override
		public void onPlayerTime(int nWinIndex, Time time) {

		}
		
		@Override
		public void onFileTime(int nWinIndex, Time time1, Time time2) {

		}
	}

	class MyWindowListener extends BaseWindowListener {

		@Override
		public void onWindowSelected(int nWinIndex) {

		}
		
		@Override
		public void onSlippingEnd(int nWinIndex, IWindowListener.Direction slippingDirection) {

			super.onSlippingEnd(nWinIndex, slippingDirection);
		}
		
		@Override
		public boolean onTranslateBegin(int nWinIndex) {
			
			return true;
		}
		
		@Override
		public void onPTZZoomEnd(int nWinIndex, IWindowListener.ZoomType zoomType) {

			super.onPTZZoomEnd(nWinIndex, zoomType);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_btn:
			// Capture runs only while a stream is shown and Utils.isFastDoubleClick reports no
			// rapid repeat.
			if(!Utils.isFastDoubleClick()&&isPlaying){
				//保存快照到本地文件中
	             String filePath=doCapture(deviceId);
	             Intent intent = new Intent(this, DeviceCaptureTwoActivity.class);
	             intent.putExtra("filePath", filePath);
	             startActivityForResult(intent, 0);
			}
			break;
		case R.id.cancle_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_OK);
			}
			finish();
		}
	}
}
