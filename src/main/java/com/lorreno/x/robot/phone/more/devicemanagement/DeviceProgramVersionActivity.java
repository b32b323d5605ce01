/*
 * Shows a robot's firmware version screen and drives an over-the-air upgrade from the phone.
 * onCreate reads the current version, upgrade flag, device id and baby id from the launching
 * intent. It then asks the server for upgrade progress to choose which views show, and separately
 * for the newest version and its download url. The upgrade button opens a confirm dialog, queries
 * battery power, requests the upgrade with the stored url and starts DeviceUpgradeService. That
 * service's EventBus PercentEvent and StatusEvent posts move the progress bar here, and once
 * progress reaches 100 a Handler polls the robot list every five seconds until this device reports
 * state 1.
 */
package com.lorreno.x.robot.phone.more.devicemanagement;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.VersionHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BatteryPowerInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GetUpgradeProgressInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UpgradeVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.mine.devicemanager.DeviceManageUpgradeDetailActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.eventbus.PercentEvent;
import com.lorreno.x.robot.phone.eventbus.StatusEvent;
import com.lorreno.x.ui.widget.AlertDialogNotitle;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DeviceProgramVersionActivity extends BaseFragmentActivity implements OnClickListener{

	private ImageView mtitle_img_left;
	private TextView mtitle_name;
	private ImageView title_img;
	private TextView tv_DeviceProgramVersion_one;
	private TextView mtv_new_VersionOne;
	private TextView mtv_CurrentVersion;
	private ImageView miv_DeviceProgramVersion;
	private TextView mtv_DeviceProgramVersion_two;
	private Button mbt_DeviceProgramVersion;
	private RelativeLayout mrl_DevicemodelTwo;
	private TextView mtv_uploading;
	private Intent Myintent;
	private String DeviceId;
	private String Version;
	/**
	 * Comes from the launching intent and is used twice: when no upgrade is running it decides
	 * whether the upgrade prompt and button show, and it decides whether the newest version text
	 * uses the server's version or repeats the current one.
	 */
	private boolean canBeUpgrade;
	/**
	 * Download url from the GetUpgradeVersion reply; it stays null until that reply arrives, and
	 * the upgrade request sends whatever value it holds at the time.
	 */
	private String url;
	private long babyid;
	private ProgressBar mpb_UpgradedVersion;
	UpgradeVersionInfo upgradeVersionInfo;
	private String version;
	/**
	 * Last percent from a PercentEvent; the StatusEvent handler re-applies it to the bar, so a
	 * status that arrives before any percent sets the bar to 0.
	 */
	private int Progress = 0;
	private String status = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceprogramversion);
		// Registering here and unregistering in onDestroy limits delivery of the service's events
		// to this activity's lifetime; this EventBus finds the two onEvent methods by their name.
		EventBus.getDefault().register(this);
		//标题栏前面 
		mtitle_img_left=(ImageView) findViewById(R.id.title_img_left);
		mtv_uploading = (TextView) findViewById(R.id.tv_uploading);
		mpb_UpgradedVersion = (ProgressBar) findViewById(R.id.pb_UpgradedVersion);
		tv_DeviceProgramVersion_one=(TextView) findViewById(R.id.tv_DeviceProgramVersion_one);
		tv_DeviceProgramVersion_one.setOnClickListener(this);
        miv_DeviceProgramVersion=(ImageView) findViewById(R.id.iv_DeviceProgramVersion);
		mtv_DeviceProgramVersion_two=(TextView) findViewById(R.id.tv_DeviceProgramVersion_two);
		mbt_DeviceProgramVersion=(Button) findViewById(R.id.bt_DeviceProgramVersion);
		mtv_CurrentVersion=(TextView) findViewById(R.id.tv_CurrentVersion);
		mtv_new_VersionOne=(TextView) findViewById(R.id.tv_new_VersionOne);
        title_img=(ImageView) findViewById(R.id.title_img_right);
        mtitle_name=(TextView) findViewById(R.id.title_name);
		mrl_DevicemodelTwo=(RelativeLayout) findViewById(R.id.rl_DevicemodelTwo);
        mtitle_name.setText(R.string.DeviceProgramVersion);

		Intent intent = getIntent();
		Version =(String) intent.getSerializableExtra("Version");
		// The cast unboxes the extra, so the launching intent must always carry canBeUpgrade or
		// this line throws.
		canBeUpgrade =(Boolean) intent.getSerializableExtra("canBeUpgrade");
		DeviceId= intent.getStringExtra("DeviceId");
		// Passing the field's own value as the default means a missing extra leaves babyid at 0.
		babyid = intent.getLongExtra("babyid",babyid);
		initLinstener();

		title_img.setVisibility(View.GONE);

		initdata();

		// Two server calls start here side by side, the progress call below and GetUpgradeVersion;
		// each shows the same progress dialog and each success reply dismisses it.
		showProgressDialog(R.layout.common_progressdialog_layout);
		DeviceModuleProxy.getInstance().AsynGetUpgradeProgressInfo(DeviceId, new NewHandler(this) {

			@Override
			public void handleBusiness(Message msg) {
				if(msg.what == HandleMessageCode.HMC_SUCCESS){
					dissmissProgressDialog();
					GetUpgradeProgressInfo getUpgradeProgressInfo = (GetUpgradeProgressInfo) msg.obj;
					// A running upgrade is either status string or any non-zero percent; for
					// example any other status with percent 40 still takes this branch, showing
					// only the second text, the uploading label and the bar.
					if(getUpgradeProgressInfo.getStatus().equals("Downloading") || getUpgradeProgressInfo.getStatus().equals("Upgrading") || getUpgradeProgressInfo.getPercent() != 0){
						tv_DeviceProgramVersion_one.setVisibility(View.GONE);
						miv_DeviceProgramVersion.setVisibility(View.GONE);
						miv_DeviceProgramVersion.setVisibility(View.GONE);
						mtv_DeviceProgramVersion_two.setVisibility(View.VISIBLE);
						mbt_DeviceProgramVersion.setVisibility(View.GONE);
						mtv_uploading.setVisibility(View.VISIBLE);
						mpb_UpgradedVersion.setVisibility(View.VISIBLE);
					}else{
						// No upgrade is running, so the prompt, image, second text and button show
						// only when the intent said an upgrade is possible.
						if(canBeUpgrade){
							tv_DeviceProgramVersion_one.setVisibility(View.VISIBLE);
							miv_DeviceProgramVersion.setVisibility(View.VISIBLE);
							miv_DeviceProgramVersion.setVisibility(View.VISIBLE);
							mtv_DeviceProgramVersion_two.setVisibility(View.VISIBLE);
							mbt_DeviceProgramVersion.setVisibility(View.VISIBLE);
						}else{
							tv_DeviceProgramVersion_one.setVisibility(View.GONE);
							miv_DeviceProgramVersion.setVisibility(View.GONE);
							miv_DeviceProgramVersion.setVisibility(View.GONE);
							mtv_DeviceProgramVersion_two.setVisibility(View.GONE);
							mbt_DeviceProgramVersion.setVisibility(View.GONE);
						}
					}
				}

			}
		});

		GetUpgradeVersion(DeviceId);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	protected void initLinstener(){
		mbt_DeviceProgramVersion.setOnClickListener(this);
        mrl_DevicemodelTwo.setOnClickListener(this);
		mtitle_img_left.setOnClickListener(this);

	}
	

	protected void initdata(){
		// Label, six spaces, then the Version string taken from the intent.
		mtv_CurrentVersion.setText("当前版本"+"      "+Version);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){

			// Opens the detail screen with the description from the latest-version reply.
			case R.id.tv_DeviceProgramVersion_one:
				Intent in = new Intent(DeviceProgramVersionActivity.this,DeviceManageUpgradeDetailActivity.class);
				// upgradeVersionInfo is set only once GetUpgradeVersion succeeds; a tap before
				// that does nothing.
				if(upgradeVersionInfo == null){
					break;
				}
				in.putExtra("upgradeDetail",upgradeVersionInfo.getDescription());
				startActivity(in);

				break;


			case R.id.bt_DeviceProgramVersion:
				// Only the positive button of this dialog starts the chain of battery query,
				// upgrade request and background service.
				new AlertDialogNotitle(DeviceProgramVersionActivity.this).builder().setTitle("")
						.setMsg("是否开始设备升级?升级开始之后,过程不可中断")
						.setPositiveButton("开始升级",new OnClickListener() {
							public void onClick(View v) {
								// Battery power is queried first, but both the success and the
								// failure branch below go on to the same upgrade request.
								DeviceModuleProxy.getInstance().AsynQueryBatteryPower(DeviceId, new NewHandler(DeviceProgramVersionActivity.this) {
									@Override
									public void handleBusiness(Message msg) {
											if(msg.what == HandleMessageCode.HMC_SUCCESS){
												BatteryPowerInfo obj = (BatteryPowerInfo) msg.obj;
												// Sends the url stored by GetUpgradeVersion; on
												// success the button hides, the progress views show
												// and DeviceUpgradeService starts with the device
												// and baby ids.
												DeviceModuleProxy.getInstance().AsynUpgradeDevice(url,DeviceId, new NewHandler(DeviceProgramVersionActivity.this) {
													@Override
													public void handleBusiness(Message msg) {
														if(msg.what == HandleMessageCode.HMC_SUCCESS){
															mtv_DeviceProgramVersion_two.setText(R.string.prompt);
															mbt_DeviceProgramVersion.setVisibility(View.GONE);
															mtv_uploading.setVisibility(View.VISIBLE);
															mpb_UpgradedVersion.setVisibility(View.VISIBLE);
															
															Myintent = new Intent(DeviceProgramVersionActivity.this,DeviceUpgradeService.class);
															SharedPreferences sp = getSharedPreferences("cnofig", MODE_PRIVATE);
															SharedPreferences.Editor editor = sp.edit();
															editor.putString("DeviceId",DeviceId);
															Myintent.putExtra("DeviceId", DeviceId);
															Myintent.putExtra("babyid", babyid);
															// startService delivers this intent to the service's
															// onStartCommand, which begins its 400 ms progress
															// polling.
															startService(Myintent);
														}else{
															toast(R.string.forget_messge_later);
														}
														
													}
												});
											}else{
												// Same upgrade request and success handling as in
												// the battery-success branch above.
												DeviceModuleProxy.getInstance().AsynUpgradeDevice(url,DeviceId, new NewHandler(DeviceProgramVersionActivity.this) {
													@Override
													public void handleBusiness(Message msg) {
														if(msg.what == HandleMessageCode.HMC_SUCCESS){
															mtv_DeviceProgramVersion_two.setText(R.string.prompt);
															mbt_DeviceProgramVersion.setVisibility(View.GONE);
															mtv_uploading.setVisibility(View.VISIBLE);
															mpb_UpgradedVersion.setVisibility(View.VISIBLE);

															Myintent = new Intent(DeviceProgramVersionActivity.this,DeviceUpgradeService.class);
															SharedPreferences sp = getSharedPreferences("cnofig", MODE_PRIVATE);
															SharedPreferences.Editor editor = sp.edit();
															editor.putString("DeviceId",DeviceId);
															Myintent.putExtra("DeviceId", DeviceId);
															Myintent.putExtra("babyid", babyid);
															startService(Myintent);
														}else{
															toast(R.string.forget_messge_later);
														}
													}
												});
											}
									}
								});



							}
						}).setNegativeButton("取消",new OnClickListener() {
					// Closes only the progress dialog; the confirm dialog itself is closed by the
					// widget.
					public void onClick(View v) {
						dissmissProgressDialog();
					}
				}).show();
				break;

			case R.id.title_img_left:
				finish();
				break;
			
		}

	}

	/**
	 * Fetches the newest firmware info, keeps it for the detail screen and stores its url for the
	 * upgrade request. The newest version shown is the server's version passed through
	 * VersionHelper.getDeviceVersion when canBeUpgrade is true; otherwise it is the current
	 * Version, so a device with nothing to install shows two equal versions. Only a success reply
	 * dismisses the dialog here.
	 */
	public void GetUpgradeVersion(String DeviceId){
		showProgressDialog(R.layout.common_progressdialog_layout);
		DeviceModuleProxy.getInstance().AsynGetUpgradeVersion(DeviceId, new NewHandler(this) {


			@Override
			public void handleBusiness(Message msg) {
				if(msg.what == HandleMessageCode.HMC_SUCCESS){
					dissmissProgressDialog();
					upgradeVersionInfo =(UpgradeVersionInfo) msg.obj;
					url=upgradeVersionInfo.getUrl();
					if(canBeUpgrade){
						version= VersionHelper.getDeviceVersion(upgradeVersionInfo.getVersion());
					}else {
						version= Version;
					}
					mtv_new_VersionOne.setText("最新版本"+"      "+version);
				}
				
			}
		});
	}

	/**
	 * Poller built on the main thread: message 1 runs getRobotList, which queues message 1 again
	 * after 5000 ms until the device reports state 1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					getRobotList();
					break;

			}
		}
	};

	/**
	 * Looks up this DeviceId in the baby's robot list. State 1 ends the upgrade: the progress
	 * views hide, a success toast shows and queued polls are removed. Any other state, or a failed
	 * request, queues another poll in 5 seconds; if the device is not in the list, no poll is
	 * queued and polling ends.
	 */
	private void getRobotList() {
		BabyModuleProxy.getInstance().getRobotList(babyid, new NewHandler(this) {


			@Override
			public void handleBusiness(Message msg) {
				if(msg.what == HandleMessageCode.HMC_SUCCESS){
					List<RobotInfo> list = (List<RobotInfo>) msg.obj;
					for(RobotInfo robotInfo : list){
						if(robotInfo.deviceId.equals(DeviceId)){
							if(robotInfo.state == 1){
								mtv_uploading.setVisibility(View.GONE);
								mpb_UpgradedVersion.setVisibility(View.GONE);
								mtv_DeviceProgramVersion_two.setVisibility(View.GONE);
								toast("设备升级成功");
								// Removing queued message 1 also cancels the extra polls that
								// repeated 100 percent events may have queued.
								handler.removeMessages(1);
							}else{
								handler.sendEmptyMessageDelayed(1,5000);
							}
						}
					}
				}else{
					handler.sendEmptyMessageDelayed(1,5000);
				}
			}
		});
	}

	/**
	 * Receives the percent DeviceUpgradeService posts on each poll; it makes the label and bar
	 * visible and sets the bar, so 40 shows 40.
	 */
	public void onEvent(PercentEvent event) {
		if(event != null){
			Progress = event.getPercent();
			mtv_uploading.setVisibility(View.VISIBLE);
			mpb_UpgradedVersion.setVisibility(View.VISIBLE);
			mpb_UpgradedVersion.setProgress(Progress);
			// At 100 percent the bar shows 99% and the restart text. Each such event queues
			// another 5-second poll, so several polls can run at once.
			if(Progress == 100){
				mpb_UpgradedVersion.setProgress(99);
				mtv_uploading.setText(R.string.restart);
				handler.sendEmptyMessageDelayed(1,5000);
			}
		}

	}

	/**
	 * 处理升级状态变化的广播事件,提示升级状况
	 * @param statusEvent
	 */
	public void onEvent(StatusEvent statusEvent){
		// The label changes only for the two known status strings; any other status keeps the
		// previous text while the bar is set back to the stored percent.
		if(statusEvent != null){
			mpb_UpgradedVersion.setProgress(Progress);
			status = statusEvent.getStatus();
			mtv_uploading.setVisibility(View.VISIBLE);
			mpb_UpgradedVersion.setVisibility(View.VISIBLE);
			if(status.equals("Downloading")){
				mtv_uploading.setText(R.string.Downloading);
			}else if(status.equals("Upgrading")){
				mtv_uploading.setText(R.string.Upgrading);
			}
		}
	}

}
