/*
 * Shows a device's current firmware version next to the latest one from the server, and lets the
 * user start and follow a firmware upgrade. onCreate builds the views and two dialogs, then
 * initData looks up the DeviceInfo for the "deviceId" extra and asks asynchronously for the
 * upgrade version, whose reply fills mUpgradeVersionInfo and url. The upgrade button goes through
 * a network check and a battery query; above 10 percent a confirm dialog appears, and confirming
 * sends the upgrade request and, on success, starts DeviceUpgradeService. Progress comes back as
 * UpgradeInfoEvent on the EventBus, which onEventMainThread and reSetView turn into visibility,
 * text and progress changes, closing the screen 3 seconds after status 4.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BatteryPowerInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UpgradeVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mine.event.UpgradeInfoEvent;
import com.lorreno.x.ui.widget.CommonTitle;

import de.greenrobot.event.EventBus;

/**
 * 设备升级界面
 */
public class DeviceManageUpgradeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "26499" + DeviceManageUpgradeActivity.class.getSimpleName();

    /**
     * Battery percent must be strictly greater than this for the confirm dialog to show: a reply
     * of 11 opens upgradeDialog, while 10 or lower opens lowPowerDialog.
     */
    private static final int MONITOR_POWER_LOW = 10;

    private CommonTitle mCommonTitle;

    private TextView mUpgradeCurrentVersion;
    private TextView mUpgradeLastestVersion;
    /**
     * Null until getUpgradeVersion's success callback sets it; the detail-row click and the status
     * 4 branch of reSetView both check for null before using it.
     */
    private UpgradeVersionInfo mUpgradeVersionInfo;
    private LinearLayout mUpgradeLastestVersionView;
    private TextView mUpgradeLastestVersionDatailTip;
    private ImageView mUpgradeLastestVersionDatailArrow;
    private TextView mUpgradeTip;
    private ProgressBar mUpgradeProgress;
    private TextView mUpgradeState;
    private Button mUpgradeBtn;
    private DeviceInfo deviceInfo;
    /**
     * Download address taken from mUpgradeVersionInfo and passed to AsynUpgradeDevice; it stays
     * null if the version query failed or has not answered yet.
     */
    private String url;
    /**
     * Taken from the launching intent; also used to pick out this device's events in
     * onEventMainThread.
     */
    private String deviceId;
    private Dialog upgradeDialog;
    private Dialog lowPowerDialog;
    private FrameLayout upgradeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manage_activity_upgrade);
        initView();
        initData();
        // Registered here and unregistered in onDestroy, so UpgradeInfoEvents reach
        // onEventMainThread only while the activity exists.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        initTitle();
        // Both dialogs send their button clicks to this activity's onClick, so their button ids
        // share its switch with the screen's own views.
        createUpgradeDialog();
        createLowPowerDialog();
        mUpgradeCurrentVersion = (TextView) findViewById(R.id.device_manage_upgrade_current_version);
        mUpgradeLastestVersion = (TextView) findViewById(R.id.device_manage_upgrade_lastest_version);
        mUpgradeLastestVersionView = (LinearLayout) findViewById(R.id.device_manage_upgrade_lastest_version_view);
        mUpgradeLastestVersionDatailTip = (TextView) findViewById(R.id.device_manage_upgrade_lastest_version_detail_tip);
        mUpgradeLastestVersionDatailArrow = (ImageView) findViewById(R.id.device_manage_upgrade_lastest_version_detail_arrow);
        mUpgradeTip = (TextView) findViewById(R.id.device_manage_upgrade_tip);
        upgradeLayout = (FrameLayout) findViewById(R.id.upgradeLayout);
        mUpgradeProgress = (ProgressBar) findViewById(R.id.device_manage_upgrade_progress);
        mUpgradeState = (TextView) findViewById(R.id.device_manage_upgrade_state);
        mUpgradeBtn = (Button) findViewById(R.id.device_manage_upgrade_btn);

        mUpgradeLastestVersionView.setOnClickListener(this);
        mUpgradeBtn.setOnClickListener(this);
    }

    private void initTitle() {
        mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mCommonTitle.setCommonTitleText(getString(R.string.devicemanager_upgrade_title));
        mCommonTitle.setBackgroundColor(Color.WHITE);
        mCommonTitle.setCommonTitleTextColor(getResources().getColor(
                R.color.timeline_title_baby_name_color));
        mCommonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {

                switch (id)
                {
                    // left (back) icon
                    case CommonTitle.LEFT_ID:
                        finish();
                        break;
                }
            }
        });
    }

    private void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        // If no DeviceInfo is found for the id, nothing below runs: no version query is made and
        // the views keep their layout defaults.
        deviceInfo = DeviceModuleProxy.getInstance().getDeviceInfo(deviceId);
        if (deviceInfo != null) {
            mUpgradeCurrentVersion.setText(Utils.getDeviceVersion(deviceInfo.getVersion()));
            // Runs asynchronously, so the latest-version text and url are set later, after the
            // branches below have already chosen the visible controls.
            getUpgradeVersion();
            if (deviceInfo.isCanBeUpgrade())
            {
                // An upgrade state of 0 shows the upgrade button and tips. Any other value hides
                // nothing and shows no button, but starts the upgrade service for this device
                // instead, so later updates come only through UpgradeInfoEvent.
                if (deviceInfo.getUpgradeStat() == 0) {
                    mUpgradeLastestVersionDatailTip.setVisibility(View.VISIBLE);
                    mUpgradeLastestVersionDatailArrow.setVisibility(View.VISIBLE);
                    mUpgradeTip.setVisibility(View.VISIBLE);
                    mUpgradeBtn.setVisibility(View.VISIBLE);
                } else {
                    startUpgradeService(deviceInfo.getBabyId(), deviceInfo.getDeviceId());
                }
                mUpgradeLastestVersionView.setClickable(true);
            } else {
                mUpgradeLastestVersionDatailTip.setVisibility(View.GONE);
                mUpgradeLastestVersionDatailArrow.setVisibility(View.GONE);
                mUpgradeTip.setVisibility(View.GONE);
                mUpgradeBtn.setVisibility(View.GONE);
                mUpgradeLastestVersionView.setClickable(false);
            }
        }
    }

    private void getUpgradeVersion() {
        showLoading();
        DeviceModuleProxy.getInstance().AsynGetUpgradeVersion(deviceId, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the user has left, so views are only touched while
                // the activity is not finishing.
                if (!isFinishing())
                {
                    dissmissLoading();
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        mUpgradeVersionInfo = (UpgradeVersionInfo) msg.obj;
                        url = mUpgradeVersionInfo.getUrl();
                        String lastVersion;
                        // For a device that cannot be upgraded, the "latest" field repeats the
                        // device's own version rather than the server's.
                        if (deviceInfo.isCanBeUpgrade()) {
                            lastVersion = Utils.getDeviceVersion(mUpgradeVersionInfo.getVersion());
                        } else
                        {
                            lastVersion = Utils.getDeviceVersion(deviceInfo.getVersion());
                        }
                        mUpgradeLastestVersion.setText(lastVersion);
                    } else {
                        // On failure the error code in arg1 is turned into a message by
                        // APICodeInfo and shown as a toast.
                        toast(new APICodeInfo().get(msg.arg1));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_manage_upgrade_lastest_version_view:
                // Clicks before the version info has loaded do nothing, because there is no
                // description to pass yet.
                if (mUpgradeVersionInfo != null) {
                    Intent intent = new Intent(this, DeviceManageUpgradeDetailActivity.class);
                    intent.putExtra("upgradeDetail", mUpgradeVersionInfo.getDescription());
                    startActivity(intent);
                }
                break;
            case R.id.device_manage_upgrade_btn:
                // Repeated taps within the debounce window of isFastDoubleClick are dropped, so
                // only one battery query starts.
                if (!Utils.isFastDoubleClick())
                {
                    if (Utils.isNetworkAvailable(this))
                    {
                        // The confirm dialog does not open here; it opens only after the battery
                        // query answers.
                        getMonitorPower();
                    } else
                    {
                        toast(R.string.common_net_connect);
                    }
                }
                break;
            case R.id.devicemanage_upgrade_cancel_dialog_cancelbtn:
                upgradeDialog.dismiss();
                break;
            case R.id.devicemanage_upgrade_cancel_dialog_confirmbtn:
                // Sends the upgrade request with url from the version query, then closes the
                // dialog without waiting for the reply.
                startUpgrade();
                upgradeDialog.dismiss();
                break;
            case R.id.devicemanage_upgrade_lowpower_dialog_confirmbtn:
                lowPowerDialog.dismiss();
                break;
        }
    }

    private void getMonitorPower() {
        showLoading();
        DeviceModuleProxy.getInstance().AsynQueryBatteryPower(deviceInfo.getDeviceId(), new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing()) {
                    dissmissLoading();
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        BatteryPowerInfo batteryPowerInfo = (BatteryPowerInfo) msg.obj;
                        Log.d(TAG, "BatteryPowerInfo percent: " + batteryPowerInfo.getPercent());
                        // Decides which dialog to show: example percent 25 shows upgradeDialog,
                        // percent 8 shows lowPowerDialog, and the user must tap the upgrade button
                        // again after charging.
                        if (batteryPowerInfo.getPercent() > MONITOR_POWER_LOW)
                        {
                            upgradeDialog.show();
                        } else
                        {
                            lowPowerDialog.show();
                        }
                    } else {
                        toast(new APICodeInfo().get(msg.arg1));
                    }
                }
            }
        });
    }

    private void startUpgrade() {
        showLoading();
        // The request uses whatever url holds at this moment, which is null if getUpgradeVersion
        // never succeeded.
        DeviceModuleProxy.getInstance().AsynUpgradeDevice(url, deviceInfo.getDeviceId(), new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing()) {
                    dissmissLoading();
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        // On success, progress tracking is handed to the upgrade service, whose
                        // events drive onEventMainThread.
                        startUpgradeService(deviceInfo.getBabyId(), deviceInfo.getDeviceId());
                    } else {
                        toast(new APICodeInfo().get(msg.arg1));
                    }
                }
            }
        });
    }

    /**
     * Maps an upgrade status to visibility: 1 to 3 show the progress area and hide the button, 4
     * hides everything and locks the detail row, 5 shows the button again without progress. Any
     * other value only restores the detail tip, arrow and row clickability set at the top.
     */
    private void reSetView(int status) {
        mUpgradeLastestVersionDatailTip.setVisibility(View.VISIBLE);
        mUpgradeLastestVersionDatailArrow.setVisibility(View.VISIBLE);
        mUpgradeLastestVersionView.setClickable(true);
        switch (status) {
            case 1:
            case 2:
            case 3:
                upgradeLayout.setVisibility(View.VISIBLE);
                mUpgradeProgress.setVisibility(View.VISIBLE);
                mUpgradeState.setVisibility(View.VISIBLE);
                mUpgradeBtn.setVisibility(View.GONE);
                mUpgradeTip.setVisibility(View.VISIBLE);
                break;
            case 4:
                upgradeLayout.setVisibility(View.GONE);
                mUpgradeProgress.setVisibility(View.GONE);
                mUpgradeState.setVisibility(View.GONE);
                mUpgradeBtn.setVisibility(View.GONE);
                mUpgradeTip.setVisibility(View.GONE);
                mUpgradeLastestVersionDatailTip.setVisibility(View.GONE);
                mUpgradeLastestVersionDatailArrow.setVisibility(View.GONE);
                mUpgradeLastestVersionView.setClickable(false);
                // The shown version is only updated when mUpgradeVersionInfo has been loaded.
                if (mUpgradeVersionInfo != null) {
                    mUpgradeCurrentVersion.setText(Utils.getDeviceVersion(mUpgradeVersionInfo.getVersion()));
                    // Keeps deviceInfo in step with the version just shown as current.
                    deviceInfo.setVersion(mUpgradeVersionInfo.getVersion());
                }
                break;
            case 5:
                upgradeLayout.setVisibility(View.GONE);
                mUpgradeProgress.setVisibility(View.GONE);
                mUpgradeState.setVisibility(View.GONE);
                mUpgradeBtn.setVisibility(View.VISIBLE);
                mUpgradeTip.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void onEventMainThread(@NonNull UpgradeInfoEvent mUpgradeInfoEvent) {
        // Events for other devices are ignored; TextUtils.equals also treats two null ids as a
        // match.
        if (TextUtils.equals(mUpgradeInfoEvent.getDeviceId(), deviceId))
        {
            Log.d(TAG, "DeviceManageUpgradeActivity onEventMainThread percent: " + mUpgradeInfoEvent.getPercent()
                    + " status: " + mUpgradeInfoEvent.getStatus());
            reSetView(mUpgradeInfoEvent.getStatus());
            // Set after reSetView so that the bar is already visible for statuses 1 to 3.
            mUpgradeProgress.setProgress(mUpgradeInfoEvent.getPercent());
            if (mUpgradeInfoEvent.getStatus() == 4)
            {
                showToastWithImg(getString(R.string.devicemanager_upgrade_success), R.mipmap.mediaplay_icon_succeed);
                // The Handler is created on the main thread here, so finish runs there 3000 ms
                // later, leaving the success toast time to be seen.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);
            } else if (mUpgradeInfoEvent.getStatus() == 5)
            {
                showToastWithImg(getString(R.string.devicemanager_upgrade_failed), R.mipmap.mediaplay_icon_warning);
                // After a failure the button is visible again (status 5 in reSetView), so the user
                // can retry from the same screen.
                mUpgradeTip.setText(R.string.devicemanager_upgrade_tip1);
            } else
            {
                mUpgradeTip.setText(R.string.devicemanager_upgrade_tip2);
                // Statuses 1, 2 and 3 each get their own state text; any other unknown status
                // keeps the previous state text.
                if (mUpgradeInfoEvent.getStatus() == 1)
                {
                    mUpgradeState.setText(R.string.devicemanager_upgrade_downloading_tip);
                } else  if (mUpgradeInfoEvent.getStatus() == 2)
                {
                    mUpgradeState.setText(R.string.devicemanager_upgrade_upgrading_tip);
                } else  if (mUpgradeInfoEvent.getStatus() == 3)
                {
                    mUpgradeState.setText(R.string.devicemanager_upgrade_rebooting_tip);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Called with 0 and null so that neither extra is added, and the service is started
        // without a babyId or deviceId.
        startUpgradeService(0L, null);
    }

    private void createUpgradeDialog() {
        View view= LayoutInflater.from(this).inflate(R.layout.devicemanage_upgrade_dialog_layout, null);
        view.findViewById(R.id.devicemanage_upgrade_cancel_dialog_confirmbtn).setOnClickListener(this);
        view.findViewById(R.id.devicemanage_upgrade_cancel_dialog_cancelbtn).setOnClickListener(this);
        upgradeDialog = new Dialog(this, R.style.custom_dialog);
        upgradeDialog.setContentView(view);
        Window window = upgradeDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Centres the dialog vertically; x and y offsets of 0 keep it exactly at the gravity
        // position.
        window.setGravity(Gravity.CENTER_VERTICAL);
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
    }

    private void createLowPowerDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.devicemanage_upgrade_lowpower_dialog_layout, null);
        view.findViewById(R.id.devicemanage_upgrade_lowpower_dialog_confirmbtn).setOnClickListener(this);
        lowPowerDialog = new Dialog(this, R.style.custom_dialog);
        lowPowerDialog.setContentView(view);
        Window window = lowPowerDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL);
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);

    }

    /**
     * Starts the upgrade service by explicit component name. Extras are added only when
     * meaningful: a babyId of 0 and a null or empty deviceId are both left out of the intent.
     */
    private void startUpgradeService(long babyId, String deviceId)
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.lorreno.x.robot.phone", "com.lorreno.x.robot.phone.mine.devicemanager.DeviceUpgradeService"));
        if (babyId != 0L)
        {
            intent.putExtra("babyId", babyId);
        }
        if (!TextUtils.isEmpty(deviceId))
        {
            intent.putExtra("deviceId", deviceId);
        }
        startService(intent);
    }
}
