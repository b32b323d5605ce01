/*
 * Shows the manually recorded cloud videos of one device. onCreate reads a DeviceInfo from the
 * launching intent's "device_info" extra. If that extra is missing, it shows a load-failure toast
 * and closes. Otherwise initView wires the back text, and initData puts a VideoCollectionFragment,
 * built for that device and the manual video type, into the content frame.
 */
package com.lorreno.x.robot.phone.record.cloud_album;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

public class ManualVideoCollectionActivity extends BaseFragmentActivity implements View.OnClickListener
{

	private static final String TAG = "29060-" + ManualVideoCollectionActivity.class.getSimpleName();

	private DeviceInfo mDeviceInfo;

	FrameLayout fl_content;

	TextView txt_back;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
		setContentView(R.layout.record_activity_manual_video_collection);

        if (getIntent() != null) {
            mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device_info");

            if(mDeviceInfo == null) {
                LogUtil.e(TAG, "No Device info!");
                toast(R.string.common_load_fail);
                finish();

                // Returning after finish() keeps initView and initData from running, so the
                // fragment is never built without a device.
                return;
            }

            LogUtil.d(TAG, "Will see manual video collection of " + mDeviceInfo.toString());
        }

		initView();
		initData();
	}

	private void initView() {
        LogUtil.d(TAG, "[initView]");
		txt_back = (TextView) findViewById(R.id.txt_back);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);

        txt_back.setOnClickListener(this);
	}

	private void initData() {
        LogUtil.d(TAG, "[initData]");
        VideoCollectionFragment videoCollectionFragment = VideoCollectionFragment.newInstance(mDeviceInfo, CloudVideoInfo.CLOUD_VIDEO_TYPE_MANUAL);
        // replace() leaves only the new fragment in fl_content. commitAllowingStateLoss lets the
        // commit run even after the activity state was saved, but the change may be lost if that
        // state is restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, videoCollectionFragment)
                .commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.txt_back:
				onBackPressed();
				break;

			default:
                // Only txt_back registers this listener, so any other id is just logged.
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
		}
	}

}
