/*
 * Shows one robot's details from the "robotInfo" extra and lets the user rename or unbind it.
 * Renaming goes through RenameActivity, whose new name replaces the label and is reported upward;
 * unbinding asks for confirmation, calls the device API and closes the page on success. The caller
 * receives results only as RESULT_OK with no data.
 */
package com.lorreno.x.robot.phone.more.devicemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.VersionHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.ui.widget.AlertDialogNotitle;

public class DeviceDetailsTwoActivity extends BaseFragmentActivity implements View.OnClickListener{
    private TextView mtitle_name;
	private RelativeLayout mrl_Devicename_two;
	private TextView mtv_devicedetailTwo_name;
	private TextView mtv_Devicemodel_name;
	private TextView mtv_serialnumber_name;
	private TextView mtv_DeviceProgramVersion_name;
	private Button mbt_devicedetailTwo_ContactBinding;
	private ImageView mtitle_img_left;
	/**
	 * Used only in the unbind confirmation text.
	 */
	private String babyname;
	/**
	 * Robot id; it is shown as the serial number and passed to both rename and unbind.
	 */
	private String DeviceId;
	private String Version;
	private boolean canBeUpgrade;
	private String deviceName;
	/**
	 * Read from the "babyid" extra and passed to the unbind call.
	 */
	private long babyid;
	private ImageView title_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_devicedetailstwo);
		
		mrl_Devicename_two = (RelativeLayout) findViewById(R.id.rl_Devicename_two);
		mtv_devicedetailTwo_name = (TextView) findViewById(R.id.tv_devicedetailTwo_name);
		mtv_Devicemodel_name = (TextView) findViewById(R.id.tv_Devicemodel_name);
		mtv_serialnumber_name = (TextView) findViewById(R.id.tv_serialnumber_name);
		mtv_DeviceProgramVersion_name = (TextView) findViewById(R.id.tv_DeviceProgramVersion_name);
		mbt_devicedetailTwo_ContactBinding = (Button) findViewById(R.id.bt_devicedetailTwo_ContactBinding);
		mtitle_img_left = (ImageView) findViewById(R.id.title_img_left);
		mtitle_name = (TextView) findViewById(R.id.title_name);
		title_img = (ImageView) findViewById(R.id.title_img_right);
		mtitle_name.setText(R.string.DeviceDetails); 
		Intent myIntent = getIntent();
		// The caller must supply a RobotInfo under "robotInfo"; it is dereferenced right away, so
		// a missing extra throws here.
		RobotInfo robotInfo = (RobotInfo)myIntent.getSerializableExtra("robotInfo");
		Version = VersionHelper.getDeviceVersion(robotInfo.getVersion());
		canBeUpgrade = robotInfo.isCanBeUpgrade();
		// The "babyid" extra is cast to Long and unboxed, so it must be present as a Long.
		babyid = (Long) myIntent.getSerializableExtra("babyid");
		babyname= (String) myIntent.getSerializableExtra("babyname");
		DeviceId = robotInfo.getDeviceId();
		deviceName = robotInfo.getDeviceName();
		mtv_devicedetailTwo_name.setText(robotInfo.getDeviceName());
		mtv_Devicemodel_name.setText(robotInfo.getModel());
		mtv_serialnumber_name.setText(robotInfo.getDeviceId());
		mtv_DeviceProgramVersion_name .setText(VersionHelper.getDeviceVersion(robotInfo.getVersion()));
		initLinstener();
		// The right title icon is hidden on this page.
		title_img.setVisibility(View.GONE);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_Devicename_two:
			// Request code 0 is the only one this page starts, so onActivityResult does not check
			// it.
			Intent Intent1 = new Intent(this,RenameActivity.class);
	         Intent1.putExtra("DeviceId", DeviceId);
	         Intent1.putExtra("deviceName", deviceName);
			startActivityForResult(Intent1, 0);
			break;
		case R.id.bt_devicedetailTwo_ContactBinding:
			// The progress dialog is shown before the confirm dialog. Cancel dismisses it. On
			// confirm it is dismissed when the unbind reply arrives, whatever its result.
			showProgressDialog(R.layout.common_progressdialog_layout);
			// 解绑机器人 确定或取消按钮
			new AlertDialogNotitle(this).builder().setTitle("").setMsg("确定解绑机器人?它将不再是"+babyname+"的玩具了")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Runs only on confirm; the reply comes back in handleBusiness, where
							// only HMC_SUCCESS counts as unbound.
							DeviceModuleProxy.getInstance().AsynUnbindDevice(DeviceDetailsTwoActivity.this.babyid,  DeviceId, false, new NewHandler(DeviceDetailsTwoActivity.this) {
								@Override
								public void handleBusiness(Message message) {
									if (message.what == HandleMessageCode.HMC_SUCCESS) {
										toast(R.string.UnbindRobot_succe);
										dissmissProgressDialog();
										// RESULT_OK is set before finish so the caller learns of
										// the unbind.
										DeviceDetailsTwoActivity.this.setResult(RESULT_OK);
										finish();
										
									} else {
										dissmissProgressDialog();
										Toast.makeText(DeviceDetailsTwoActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						 dissmissProgressDialog();
						}
					}).show();
				break;
		case R.id.title_img_left:
 			onBackPressed();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Wires the three clickable views to onClick; the model, serial and version rows are plain
	 * labels.
	 */
	public void initLinstener(){
		mbt_devicedetailTwo_ContactBinding.setOnClickListener(this);
		mtitle_img_left.setOnClickListener(this);
		mrl_Devicename_two.setOnClickListener(this);
	}
	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		// On RESULT_OK the rename page must send an Intent, since data is read without a null
		// check; the new name goes into the label, and RESULT_OK is passed on without data.
		if (resultcode == RESULT_OK) {
			mtv_devicedetailTwo_name.setText(data.getStringExtra("newname"));
			setResult(RESULT_OK);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK, so the caller refreshes even when nothing changed.
		// setResult comes before super.onBackPressed, which finishes the activity.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}


}
