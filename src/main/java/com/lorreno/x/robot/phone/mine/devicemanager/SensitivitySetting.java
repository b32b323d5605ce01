/*
 * Shows three check marks for a device's motion detection sensitivity and changes the level on the
 * device. onCreate reads the device id and starting level from the launch intent, initView wires
 * the three rows to onClick, and showLevel marks the row for a level. onClick filters a tap down
 * to a real change before setSensitivity sends it through DeviceModuleProxy. Only the reply
 * updates mCurrentSensitivityStatus, which onBackPressed hands back to the caller as the activity
 * result.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * Motion detection sensitivity of a device: low (0), medium (1) or high (2). The level shown at
 * start comes from the "KEY_SENSITIVITY_STATUS" extra (-1 when unknown); a tapped level is sent to
 * the device and marked once it took it. Back returns the level under "mCurrentSensitivityStatus".
 */
public class SensitivitySetting extends BaseFragmentActivity implements View.OnClickListener {
    private final static String TAG = "50340:" + SensitivitySetting.class.getSimpleName();

    private static final int SENSITIVITY_LOW = 0;
    private static final int SENSITIVITY_MEDIUM = 1;
    private static final int SENSITIVITY_HIGH = 2;

    private String deviceId;
    /**
     * The level the device is known to hold, or -1 when the intent gave none. A successful reply
     * changes it, never the tap itself, so it names the level marked on screen.
     */
    private int mCurrentSensitivityStatus = -1;

    private ImageView mLowCheck;
    private ImageView mMediumCheck;
    private ImageView mHighCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manager_sensitivity_setting);
        deviceId = getIntent().getStringExtra("deviceId");
        // With the extra absent this is -1, and showLevel then marks no row.
        mCurrentSensitivityStatus = getIntent().getIntExtra("KEY_SENSITIVITY_STATUS", -1);
        initView();
        showLevel(mCurrentSensitivityStatus);
    }

    private void initView() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.device_manager_sensitivity_title);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setBackgroundColor(0xffffffff);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int positon) {
                if (positon == CommonTitle.LEFT_ID) {
                    // Goes through onBackPressed rather than finish, so the title arrow also
                    // returns the level as a result.
                    SensitivitySetting.this.onBackPressed();
                }
            }
        });
        RelativeLayout lowLayout = (RelativeLayout) findViewById(R.id.rl_sensitivity_low);
        RelativeLayout mediumLayout = (RelativeLayout) findViewById(R.id.rl_sensitivity_medium);
        RelativeLayout highLayout = (RelativeLayout) findViewById(R.id.rl_sensitivity_high);
        mLowCheck = (ImageView) findViewById(R.id.iv_sensitivity_low);
        mMediumCheck = (ImageView) findViewById(R.id.iv_sensitivity_medium);
        mHighCheck = (ImageView) findViewById(R.id.iv_sensitivity_high);
        lowLayout.setOnClickListener(this);
        mediumLayout.setOnClickListener(this);
        highLayout.setOnClickListener(this);
    }

    /**
     * Each check is visible only when level equals its constant, so at most one row is marked. For
     * example, level 1 shows only the medium check, and -1 or any value outside 0..2 hides all
     * three. INVISIBLE keeps the rows' layout unchanged.
     */
    private void showLevel(int level) {
        mLowCheck.setVisibility(level == SENSITIVITY_LOW ? View.VISIBLE : View.INVISIBLE);
        mMediumCheck.setVisibility(level == SENSITIVITY_MEDIUM ? View.VISIBLE : View.INVISIBLE);
        mHighCheck.setVisibility(level == SENSITIVITY_HIGH ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int level;
        switch (v.getId()) {
            case R.id.rl_sensitivity_low:
                level = SENSITIVITY_LOW;
                break;
            case R.id.rl_sensitivity_medium:
                level = SENSITIVITY_MEDIUM;
                break;
            case R.id.rl_sensitivity_high:
                level = SENSITIVITY_HIGH;
                break;
            default:
                return;
        }
        // A tap on the already marked level sends nothing. Because the current level moves only on
        // success, a level whose setting failed can be tapped again.
        if (level == mCurrentSensitivityStatus || Utils.isFastDoubleClick()) {
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
            return;
        }
        setSensitivity(level);
    }

    private void setSensitivity(final int level) {
        // The loading dialog stays until the reply arrives and is dismissed before any branch
        // shows its toast.
        showLoading();
        DeviceModuleProxy.getInstance().AsynSetDynamicSensitivity(deviceId, level, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply may arrive while the screen is closing. It is then dropped, leaving
                // the views and the loading dialog alone.
                if (isFinishing()) {
                    return;
                }
                dissmissLoading();
                // A success code still carries a Boolean in msg.obj. True means the device took
                // the level, which becomes current and marked; false keeps the old mark and shows
                // a failure toast. Any other code shows the text APICodeInfo gives for msg.arg1.
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    boolean result = (Boolean) msg.obj;
                    LogUtil.d(TAG, "set sensitivity " + level + " result " + result);
                    if (result) {
                        mCurrentSensitivityStatus = level;
                        showLevel(level);
                        toast(R.string.devicemanager_set_success);
                    } else {
                        toast(R.string.devicemanager_set_fail);
                    }
                } else {
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Sent even when nothing changed, holding the starting level or -1. setResult runs before
        // super.onBackPressed finishes the activity, so the result is in place when it closes.
        intent.putExtra("mCurrentSensitivityStatus", mCurrentSensitivityStatus);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
}
