/*
 * Hosts the online video fragment for one device, identified by the babyId and deviceId intent
 * extras. The device info is looked up first: if none is found the activity finishes, and the
 * title and fragment are not set up. While resumed, a wake lock keeps the screen bright; it is
 * released on pause. The title bar is hidden in landscape and shown in portrait, both at start and
 * on configuration changes. In landscape, back returns the fragment to portrait instead of
 * leaving.
 */
package com.lorreno.x.robot.phone.mediaplay.playonline;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;

public class MediaPlayOnlineActivity extends BaseFragmentActivity {
    private static final String CLASS_LABEL = "MediaPlayOnlineActivity";

    private RelativeLayout mediaPlayOnlineBgLayout;
    private MediaPlayVideoOnlineFragment mViewVideoOnlineFragment;
    private PowerManager.WakeLock mWakeLock;

    private DeviceInfo deviceInfo;
    private long babyId;
    private String deviceId;

    private CommonTitle mCommonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediaplay_activity_online);

        // initData runs first so the title can show the device name. finish() does not end
        // onCreate, so the later steps still run and check deviceInfo themselves.
        initData();
        initView();
        initFrament();
    }

    private void initData() {
        // Defaults to 0 when the extra is absent; both ids go to the device lookup and to the
        // fragment.
        babyId = getIntent().getLongExtra("babyId", 0l);
        deviceId = getIntent().getStringExtra("deviceId");

        deviceInfo = DeviceModuleProxy.getInstance().getDeviceInfo(babyId, deviceId);

        if (deviceInfo == null) {
            LogUtil.d(CLASS_LABEL + " deviceInfo is null");
            this.finish();
        }
    }

    private void initView() {
        initTitle();

        mediaPlayOnlineBgLayout = (RelativeLayout) findViewById(R.id.mediaplay_online_bg_layout);
        mediaPlayOnlineBgLayout.setBackgroundColor(getResources().getColor(R.color.common_background_color));
    }

    private void initTitle() {
        mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        // With no device info, the title keeps its default text and gets no click listener.
        if (mCommonTitle != null && deviceInfo != null) {
            mCommonTitle.setCommonTitleText(deviceInfo.getDeviceName());
            mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
                @Override
                public void onCommonTitleClick(int id) {
                    switch (id) {
                        case CommonTitle.LEFT_ID:
                            onBackPressed();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // The initial orientation sets the title's visibility the same way onConfigurationChanged
        // does later.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCommonTitle.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCommonTitle.setVisibility(View.VISIBLE);
        }
    }

    private void initFrament() {
        if (deviceInfo != null) {
            mViewVideoOnlineFragment = MediaPlayVideoOnlineFragment.newInstance(babyId, deviceId);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mediaplay_online_surface_comment, mViewVideoOnlineFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new lock is created on each resume and released in onPause. ON_AFTER_RELEASE keeps the
        // screen on briefly after release.
        mWakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), CLASS_LABEL);
        mWakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCommonTitle.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCommonTitle.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // While landscape is requested, back only asks the fragment to switch to portrait; a
        // second back then leaves normally.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (mViewVideoOnlineFragment != null) {
                mViewVideoOnlineFragment.setOrientationPortrait();
            }
        } else {
            super.onBackPressed();
        }
    }
}
