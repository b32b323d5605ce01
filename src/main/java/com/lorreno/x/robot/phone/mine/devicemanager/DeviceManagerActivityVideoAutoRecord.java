/*
 * Screen for one device's video auto-record switch, with the device found through the "deviceId"
 * and "isAutoRecord" intent extras. Flipping the switch writes the "record" cloud config. For
 * "monitor" devices it also shows the cry and motion push subscriptions, a motion sensitivity row
 * and an entry to the motion-area setting. Startup runs initView, initData and initListener in
 * that order. initData may start getPushType, which may start getDynamicSensitivity, which then
 * calls showSensitivityRl. Each server reply arrives in an XHandler callback that does nothing
 * once the activity is finishing, and the views' selected flags hold the current on/off state.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telberen.client.api.app.device.SetPushType;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PushTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.util.PreferenceUtil;
import com.lorreno.x.ui.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerActivityVideoAutoRecord extends BaseFragmentActivity implements View.OnClickListener {
	private final static String TAG = "50340:" + DeviceManagerActivityVideoAutoRecord.class.getSimpleName();

	private CommonTitle commonTitle;
	private ImageView autoRecord_state;
	private TextView test_action_state;
	private TextView test_cry_state;
	private TextView tv_tipInfo;

	private LinearLayout msg_push_type;

	/**
	 * Looked up from the "deviceId" extra; when the lookup gives null, initData leaves every view
	 * in its layout default.
	 */
	private DeviceInfo deviceInfo;
	private boolean isAutoRecord;

	/**
	 * Last list of subscribed push types returned by getPushType; replaced on each successful
	 * reply.
	 */
	private List<PushTypeInfo> list;

	private RelativeLayout mSentivityRl;
	private TextView mSentivityStateTv;
	/**
	 * -1 until a sensitivity of 0, 1 or 2 is loaded or returned by SensitivitySetting; passed to
	 * that screen as its starting value.
	 */
	private int mCurrentSensitivityStatus = -1;
	/**
	 * Compared directly with the integer the server returns and with the value SensitivitySetting
	 * sends back.
	 */
	private static final int SENSITIVITY_LOW = 0;
	private static final int SENSITIVITY_MEDIUM = 1;
	private static final int SENSITIVITY_HIGH = 2;
	private View dynamic;
	private View dynamicSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicemanager_activity_videoautorecord);

		initView();
		initData();
		initListener();
	}

	private void initView() {

		initTitle();
		autoRecord_state = (ImageView) findViewById(R.id.autorecord_state);

		test_action_state = (TextView) findViewById(R.id.test_action_state);
		test_cry_state = (TextView) findViewById(R.id.test_cry_state);

		msg_push_type = (LinearLayout) findViewById(R.id.msg_push_type);
		tv_tipInfo = (TextView) findViewById(R.id.tv_tipInfo);

		mSentivityRl = (RelativeLayout) findViewById(R.id.rl_sensitivity_status);
		mSentivityStateTv = (TextView) findViewById(R.id.tv_sensitivity_status);

		dynamic = findViewById(R.id.dynamic_setting);
		dynamicSign = findViewById(R.id.dynamic_setting_record_sign);

	}

	private void initTitle() {
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setCommonTitleText(R.string.devicemanager_VideoAutoRecord);
		commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
		commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
		commonTitle.setBackgroundColor(0xffffffff);
		commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onCommonTitleClick(int positon) {
				switch (positon) {
				case CommonTitle.LEFT_ID:
					DeviceManagerActivityVideoAutoRecord.this.onBackPressed();
					break;
				}
			}
		});
	}

	/**
	 * Sets the switch image from the extra rather than from the server. Monitors show the
	 * push-type block only while auto-record is on. Other device types hide the push-type block
	 * and the motion-area entry and always show the alternate tip text.
	 */
	private void initData() {
		String deviceId = getIntent().getStringExtra("deviceId");
		deviceInfo = DeviceModuleProxy.getInstance().getDeviceInfo(deviceId);

		isAutoRecord = getIntent().getBooleanExtra("isAutoRecord", false);

		if (null != deviceInfo) {
			if (TextUtils.equals(deviceInfo.getDeviceType(), "monitor")) {
				if (isAutoRecord) {
					autoRecord_state.setSelected(true);
					autoRecord_state.setImageResource(R.mipmap.public_switch_background_red_all);
					msg_push_type.setVisibility(View.VISIBLE);
					tv_tipInfo.setVisibility(View.GONE);
					// Subscriptions are fetched only when the block is visible; with auto-record
					// off nothing is requested until the switch is turned on.
					getPushType(deviceInfo.getDeviceId());
				} else {
					autoRecord_state.setSelected(false);
					autoRecord_state.setImageResource(R.mipmap.public_switch_background_white_all);
					msg_push_type.setVisibility(View.GONE);
					tv_tipInfo.setVisibility(View.VISIBLE);
				}
			} else {
				dynamic.setVisibility(View.GONE);
				msg_push_type.setVisibility(View.GONE);
				if (isAutoRecord) {
					autoRecord_state.setSelected(true);
					autoRecord_state.setImageResource(R.mipmap.public_switch_background_red_all);
				} else {
					autoRecord_state.setSelected(false);
					autoRecord_state.setImageResource(R.mipmap.public_switch_background_white_all);
				}
				tv_tipInfo.setVisibility(View.VISIBLE);
				tv_tipInfo.setText(R.string.devicemanager_VideoAutoRecordTextXRobot);
			}
		}
	}

	/**
	 * The sign shows only when the device reports motion-detect ability and the stored guide flag
	 * is not yet set. With no deviceInfo the sign's visibility is left as it is.
	 */
	private void setDynamicSign() {
		if (deviceInfo != null) {
			if (deviceInfo.hasMotionDetectAbility()&&!PreferenceUtil.hasAlreadyDynamicGuide(getApplicationContext())) {
				dynamicSign.setVisibility(View.VISIBLE);
			} else {
				dynamicSign.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * All clicks go through onClick, which switches on the view id.
	 */
	private void initListener() {
		autoRecord_state.setOnClickListener(this);
		test_action_state.setOnClickListener(this);
		test_cry_state.setOnClickListener(this);

		mSentivityRl.setOnClickListener(this);
		dynamic.setOnClickListener(this);
		LogUtil.d("50339", " initListener dynamic deviceInfo : " + deviceInfo);
	}

	/**
	 * Shows the sensitivity row and makes the motion-area entry follow the device's motion-detect
	 * ability, then refreshes the sign on that entry.
	 */
	private void showSensitivityRl() {
		mSentivityRl.setVisibility(View.VISIBLE);
		if (deviceInfo.hasMotionDetectAbility()) {
			if (dynamic.getVisibility() != View.VISIBLE) {
				dynamic.setVisibility(View.VISIBLE);
			}
		} else {
			if (dynamic.getVisibility() != View.GONE) {
				dynamic.setVisibility(View.GONE);
			}
		}
		setDynamicSign();
	}

	/**
	 * Hides the motion-area entry together with the sensitivity row, so the entry is hidden
	 * whenever motion push is off.
	 */
	private void hideSensitivityRl() {
		mSentivityRl.setVisibility(View.GONE);
		if (dynamic.getVisibility() != View.GONE) {
			dynamic.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The switch, the two push checkboxes and the motion-area entry ignore rapid repeat taps
		// and need a network connection first. The sensitivity row opens its screen directly,
		// without either check.
		switch (v.getId()) {
		case R.id.autorecord_state:
			if (!Utils.isFastDoubleClick()) {
				if (!Utils.isNetworkAvailable(this)) {
					toast(R.string.common_network_connect_fail);
					return;
				}
				setAutoRecordStat();
			}
			break;
		case R.id.test_cry_state:
			if (!Utils.isFastDoubleClick()) {
				if (!Utils.isNetworkAvailable(this)) {
					toast(R.string.common_network_connect_fail);
					return;
				}
				setCryTestStat();
			}
			break;
		case R.id.test_action_state:
			if (!Utils.isFastDoubleClick()) {
				if (!Utils.isNetworkAvailable(this)) {
					toast(R.string.common_network_connect_fail);
					return;
				}
				setActionTestStat();
			}
			break;
		case R.id.rl_sensitivity_status:
			Intent sensitivitySettingIntent = new Intent(this, SensitivitySetting.class);
			sensitivitySettingIntent.putExtra("deviceId", deviceInfo.getDeviceId());
			sensitivitySettingIntent.putExtra("KEY_SENSITIVITY_STATUS", mCurrentSensitivityStatus);
			// The request code 20004 is matched in onActivityResult to read the new sensitivity.
			startActivityForResult(sensitivitySettingIntent, 20004);
			break;
		case R.id.dynamic_setting:
			LogUtil.d("50339", "dynamic_setting onClick deviceInfo : " + deviceInfo);
			if (!Utils.isFastDoubleClick()) {
				if (!Utils.isNetworkAvailable(this)) {
					toast(R.string.common_network_connect_fail);
					return;
				}
				if (deviceInfo != null) {
					MobclickAgent.onEvent(this, "MobClick_Shebeiguanli_Kanhuqi_Dongjianquyushezhi");
					// Request code 20003 makes onActivityResult refresh the sign when that screen
					// returns.
					DeviceDynamicMonitorActivity.startDeviceDynamicMonitorActivity(this, deviceInfo.getBabyId(), deviceInfo.getDeviceId(),
							20003);
				}
			}
			break;
		}
	}

	/**
	 * Sends the opposite of the switch's current selected state and changes the switch only after
	 * the server confirms. For example, selected=true sends false, and on a true result the switch
	 * turns white. For monitors, turning it on also shows the push block and fetches subscriptions
	 * again.
	 */
	private void setAutoRecordStat() {
		if (deviceInfo == null) {
			return;
		}
		showLoading();
		DeviceModuleProxy.getInstance().AsynSetCloudConfig(deviceInfo.getDeviceId(), "record", !autoRecord_state.isSelected(), new XHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (!isFinishing()) {
					dissmissLoading();
					if (msg.what == HandleMessageCode.HMC_SUCCESS) {
						boolean result = (Boolean) msg.obj;
						if (result) {
							if (autoRecord_state.isSelected()) {
								autoRecord_state.setSelected(false);
								autoRecord_state.setImageResource(R.mipmap.public_switch_background_white_all);
								if (TextUtils.equals(deviceInfo.getDeviceType(), "monitor")) {
									msg_push_type.setVisibility(View.GONE);
									tv_tipInfo.setVisibility(View.VISIBLE);
								}
							} else {
								autoRecord_state.setSelected(true);
								autoRecord_state.setImageResource(R.mipmap.public_switch_background_red_all);
								if (TextUtils.equals(deviceInfo.getDeviceType(), "monitor")) {
									msg_push_type.setVisibility(View.VISIBLE);
									tv_tipInfo.setVisibility(View.GONE);
									getPushType(deviceInfo.getDeviceId());
								}
							}
							toast(R.string.devicemanager_set_success);
						} else {
							toast(R.string.devicemanager_set_fail);
						}
					} else {
						// A non-success code is turned into a message from msg.arg1 through
						// APICodeInfo.
						toast(new APICodeInfo().get(msg.arg1));
					}
				}
			}
		});
	}

	/**
	 * Sends both push types, with only BabyCry inverted. The checkbox flips only after a true
	 * result, so a failed request leaves the shown state matching the server.
	 */
	private void setCryTestStat() {
		showLoading();
		DeviceModuleProxy.getInstance().AsynSetPushType(getPushTypes(false), deviceInfo.getDeviceId(), new XHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (!isFinishing()) {
					dissmissLoading();
					if (msg.what == HandleMessageCode.HMC_SUCCESS) {
						boolean result = (Boolean) msg.obj;
						if (result) {
							toast(R.string.devicemanager_set_success);
							if (test_cry_state.isSelected()) {
								test_cry_state.setSelected(false);
								test_cry_state.setBackgroundResource(R.mipmap.public_icon_not_to_choose);
							} else {
								test_cry_state.setSelected(true);
								test_cry_state.setBackgroundResource(R.mipmap.public_icon_selected);
							}
						} else {
							toast(R.string.devicemanager_set_fail);
						}
					} else {
						toast(new APICodeInfo().get(msg.arg1));
					}
				}
			}
		});
	}

	/**
	 * Same as setCryTestStat with only VideoMotion inverted. Turning motion on loads the
	 * sensitivity when the ability string contains "MDS" and otherwise hides the row. Turning it
	 * off hides the row and the motion-area entry.
	 */
	private void setActionTestStat() {
		showLoading();
		DeviceModuleProxy.getInstance().AsynSetPushType(getPushTypes(true), deviceInfo.getDeviceId(), new XHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (!isFinishing()) {
					dissmissLoading();
					if (msg.what == HandleMessageCode.HMC_SUCCESS) {
						boolean result = (Boolean) msg.obj;
						if (result) {
							toast(R.string.devicemanager_set_success);
							if (test_action_state.isSelected()) {
								test_action_state.setSelected(false);
								test_action_state.setBackgroundResource(R.mipmap.public_icon_not_to_choose);
								hideSensitivityRl();
							} else {
								test_action_state.setSelected(true);
								test_action_state.setBackgroundResource(R.mipmap.public_icon_selected);
								if(deviceInfo.getAbility().contains("MDS")) {
									getDynamicSensitivity(deviceInfo.getDeviceId());
								}else{
									hideSensitivityRl();
								}
							}
						} else {
							toast(R.string.devicemanager_set_fail);
						}
					} else {
						toast(new APICodeInfo().get(msg.arg1));
					}
				}
			}
		});
	}

	/**
	 * Builds the full request of two elements, VideoMotion first, and inverts only the one being
	 * toggled. For example, isActionTest=true with cry selected and motion not selected gives
	 * BabyCry enable=true and VideoMotion enable=true.
	 */
	private List<SetPushType.RequestData.PushTypesElement> getPushTypes(boolean isActionTest) {
		List<SetPushType.RequestData.PushTypesElement> pushTypes = new ArrayList<>();
		SetPushType.RequestData.PushTypesElement element_cry = new SetPushType.RequestData.PushTypesElement();
		element_cry.type = "BabyCry";
		element_cry.enable = isActionTest ? test_cry_state.isSelected() : !test_cry_state.isSelected();

		SetPushType.RequestData.PushTypesElement element_action = new SetPushType.RequestData.PushTypesElement();
		element_action.type = "VideoMotion";
		element_action.enable = !isActionTest ? test_action_state.isSelected()
				: !test_action_state.isSelected();
		pushTypes.add(element_action);
		pushTypes.add(element_cry);

		return pushTypes;
	}

	// get push type subscription stat
	public void getPushType(final String deviceId) {
		// The reply is a List of PushTypeInfo in msg.obj. An empty list changes no view.
		DeviceModuleProxy.getInstance().AsynGetSubscribedType(deviceId, new XHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (!isFinishing()) {
					if (msg.what == HandleMessageCode.HMC_SUCCESS) {
						list = (List<PushTypeInfo>) msg.obj;

						// Entries whose type is neither "BabyCry" nor "VideoMotion" are skipped.
						// If a type appears twice, its last entry sets the final state.
						for (int i = 0; i < list.size(); i++) {
							if (TextUtils.equals(list.get(i).getType(), "BabyCry")) {
								// Clears the failure text and restores clickability, which an
								// earlier failed fetch may have removed.
								test_cry_state.setText("");
								test_cry_state.setClickable(true);
								if (list.get(i).isEnable()) {
									test_cry_state.setBackgroundResource(R.mipmap.public_icon_selected);
									test_cry_state.setSelected(true);
								} else {
									test_cry_state.setBackgroundResource(R.mipmap.public_icon_not_to_choose);
									test_cry_state.setSelected(false);
								}
							}

							if (TextUtils.equals(list.get(i).getType(), "VideoMotion")) {
								test_action_state.setText("");
								test_action_state.setClickable(true);
								if (list.get(i).isEnable()) {
									test_action_state.setBackgroundResource(R.mipmap.public_icon_selected);
									test_action_state.setSelected(true);
									// Sensitivity is fetched only for an enabled motion push on a
									// device whose ability string contains "MDS". A disabled
									// motion push leaves the sensitivity row as it is here.
									if(deviceInfo.getAbility().contains("MDS")){
										Log.i(TAG, "" + deviceInfo.getAbility());
										getDynamicSensitivity(deviceInfo.getDeviceId());
									}else{
										hideSensitivityRl();
									}
								} else {
									test_action_state.setBackgroundResource(R.mipmap.public_icon_not_to_choose);
									test_action_state.setSelected(false);
								}
							}
						}

					} else {
						// On failure both checkboxes show the failure text with no background and
						// cannot be tapped until a later fetch succeeds.
						hideSensitivityRl();
						test_cry_state.setText(R.string.device_detail_stat_failed);
						test_cry_state.setBackgroundResource(0);
						test_cry_state.setClickable(false);
						test_action_state.setText(R.string.device_detail_stat_failed);
						test_action_state.setBackgroundResource(0);
						test_action_state.setClickable(false);
						toast(new APICodeInfo().get(msg.arg1));
					}
				}
			}
		});
	}

	/**
	 * On success it marks motion push as on and shows the sensitivity row. The reply's integer is
	 * mapped to a label for 0, 1 or 2. Any other value leaves both the label and
	 * mCurrentSensitivityStatus unchanged. On failure only the motion checkbox is disabled and
	 * shows the failure text.
	 */
	public void getDynamicSensitivity(String deviceId) {
		DeviceModuleProxy.getInstance().AsynGetDynamicSensitivity(deviceId, new XHandler() {
			@Override
			public void handleBusiness(Message msg) {
				if (!isFinishing()) {
					if (msg.what == HandleMessageCode.HMC_SUCCESS) {
						int sentivityValue = (Integer) msg.obj;
						test_action_state.setBackgroundResource(R.mipmap.public_icon_selected);
						test_action_state.setSelected(true);
						showSensitivityRl();
						if (sentivityValue == SENSITIVITY_LOW) {
							mSentivityStateTv.setText(R.string.sensibility_low);
							mCurrentSensitivityStatus = SENSITIVITY_LOW;
						} else if (sentivityValue == SENSITIVITY_MEDIUM) {
							mSentivityStateTv.setText(R.string.sensibility_medium);
							mCurrentSensitivityStatus = SENSITIVITY_MEDIUM;
						} else if (sentivityValue == SENSITIVITY_HIGH) {
							mSentivityStateTv.setText(R.string.sensibility_high);
							mCurrentSensitivityStatus = SENSITIVITY_HIGH;
						}
					} else {
						hideSensitivityRl();
						test_action_state.setText(R.string.device_detail_stat_failed);
						test_action_state.setBackgroundResource(0);
						test_action_state.setClickable(false);
						toast(new APICodeInfo().get(msg.arg1));
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the motion-area screen re-checks the guide preference, so the sign can go
		// away once the guide flag is stored.
		if (requestCode == 20003) {
			setDynamicSign();
		} else if (requestCode == 20004) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing extra stores -1, which matches no branch below, so the label keeps its
				// old text.
				mCurrentSensitivityStatus = data.getIntExtra("mCurrentSensitivityStatus", -1);
				if (mCurrentSensitivityStatus == SENSITIVITY_LOW) {
					mSentivityStateTv.setText(R.string.sensibility_low);
					mCurrentSensitivityStatus = SENSITIVITY_LOW;
				} else if (mCurrentSensitivityStatus == SENSITIVITY_MEDIUM) {
					mSentivityStateTv.setText(R.string.sensibility_medium);
					mCurrentSensitivityStatus = SENSITIVITY_MEDIUM;
				} else if (mCurrentSensitivityStatus == SENSITIVITY_HIGH) {
					mSentivityStateTv.setText(R.string.sensibility_high);
					mCurrentSensitivityStatus = SENSITIVITY_HIGH;
				}
			}
		}
	}
	/**
	 * @see Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed so the calling screen receives RESULT_OK on any back
		// press, including the title's back icon.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
		finish();
	}
}
