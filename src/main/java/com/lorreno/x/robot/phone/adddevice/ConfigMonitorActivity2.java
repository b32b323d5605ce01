/*
 * Drives a step-by-step wizard that puts a device on Wi-Fi and binds it to the account given by
 * the babyId extra. setStepView shows one panel at a time. Button clicks in onClick move between
 * panels. The main-thread mHandler runs one-second countdowns and repeating server polls as
 * messages that post themselves again. Wi-Fi credentials go out through AudioPairProxy and LinkIPC
 * together, while checkDeviceOnLine polls the device list until the device reports state 1.
 * processCheckDeviceOnline then starts a 20-second server phase in which checkDeviceIsOnline and
 * bindDevice run each second until binding succeeds, a device code is needed, or time runs out.
 * Boolean flags shared by handler branches and network callbacks tell stale messages and late
 * replies to stop.
 */
package com.lorreno.x.robot.phone.adddevice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dhcommonlib.audiopair.AudioPairProxy;
import com.example.dhcommonlib.smartConfig.LinkIPC;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity that hosts the whole pairing flow. It is its own click listener, so most buttons,
 * including both cancel-dialog buttons, route through onClick by view id.
 */
public class ConfigMonitorActivity2 extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "29396-" + ConfigMonitorActivity2.class.getSimpleName();
    /**
     * Values for mConfigType, which picks what setStepView(STEP3_3) shows. They are a separate set
     * from the private message codes below, even where numbers repeat: WIFI_PWD_ERROR and
     * SMARTCONFIG_CHECKONLINE are both 2.
     */
    public static final int INSMARTCONFIG = 3;
    public static final int NET_ERROR = 0;
    public static final int WIFI_PWD_ERROR = 2;
    public static final int NETTIMEOUT = 4;
    public static final int EDIT_CODE = 5;
    public static final int SMARTCONFIG_FAILED = 1;
    /**
     * Capabilities string of the scan result that matches the current network, found in initData.
     * It is passed with the SSID and password to both pairing channels. It keeps its initial value
     * when no scan result matches.
     */
    private String encryptionCap = "";
    private CheckBox checkBox;
    private Handler mHandler;
    private Button wifiNextBtn;
    private TextView wifiName;
    private EditText wifiPasswardEditText;
    private Button deviceCodeConfirmBtn;
    private EditText deviceCodeEditText;
    private Button finishBtn;
    private RelativeLayout finishView;
    /**
     * Chooses the content of the STEP3_3 panel. SMARTCONFIG_FAILED and NETTIMEOUT set the error
     * text, EDIT_CODE shows the device-code entry instead, and any other value shows the panel as
     * it is. bindDevice also reads it to avoid re-entering the code screen.
     */
    private int mConfigType = INSMARTCONFIG;
    private ImageView step1Image, step2Image, step3Image, step4Image;
    private TextView step1Text, step2Text, step3Text, step4Text;

    private View step1_1, step1_2, step1_3,step1_4, step2, step3_1, step3_2, step3_3;
    private View mViewstep1PowerGuide;
    private Button mBtnStep1onPower;
    private CheckBox powerOnCheck;
    private CheckBox mBtnStep12Check;
    private Button mBtnStep12hearwifiConfig;
    private Button mBtnStep13next;

    private TextView mStep31coutdown, mStep31linktip;
    private View mStep31loading;

    private Button mBtnStep32InputAgain;
    private Button mBtnStep33WifiAgain;
    private TextView mStep33errTip, mStep33errTip1;
    private Button mBtnStep33continue_wait;
    /**
     * Created in initData with the 90000 ms socket timeout; it is started and stopped together
     * with mAudioPairProxy.
     */
    private LinkIPC mLinkIPC;
    private AudioPairProxy mAudioPairProxy;
    /**
     * Set true by checkDeviceIsOnline once the server lists the device with state 1. The
     * per-second check loop then switches from querying to calling bindDevice, and the server
     * timeout picks SMARTCONFIG_FAILED rather than NETTIMEOUT. startSmartConfig and
     * processCheckDeviceOnline reset it.
     */
    private boolean isDeviceOnline = false;
    private long babyId;
    private String deviceId;
    private String deviceCode;
    /**
     * Read from the device_registered extra. It only decides where the power-on countdown lands
     * when it reaches zero: STEP1_2 if true, STEP1_3 otherwise.
     */
    private boolean isRegistered;
    /**
     * Keeps a repeated online signal from starting the server phase twice. The
     * LINKWIFI_CHECK_ONLINE branch sets it true only after processCheckDeviceOnline has reset it.
     */
    private boolean isDeviceOnlineChecking = false;
    private Dialog cancelDialog;
    private Dialog InitNoFlashDialog;
    /**
     * Message codes for mHandler. CHECKONLINE and CHECKONLINEUNBIND each repost themselves every
     * second. CHECKONLINETIMEOUT ends the server phase, and SMARTCONFIG_TIMEOUT ends the Wi-Fi
     * phase.
     */
    private static final int SMARTCONFIG_CHECKONLINE = 2;
    private static final int SMARTCONFIG_CHECKONLINETIMEOUT = 3;
    private static final int SMARTCONFIG_CHECKONLINEUNBIND = 4;
    /**
     * Serves as the LinkIPC socket timeout. Divided by 1000, it is also the 90-second Wi-Fi
     * countdown shown in STEP3_1.
     */
    private static final int SOCKET_TIMEOUT_MS = 90000;
    private static final int SMARTCONFIG_TIMEOUT = 1;
    /**
     * Set only when the user confirms a device code by hand. Server errors and the offline notice
     * are then toasted once for that request, not for every background poll. It is cleared after
     * the first toast.
     */
    private boolean isToast = false;
    /**
     * Stop flags read at the top of handler branches: a message already queued when its phase ends
     * sees the flag and returns without reposting. cancelHandlerMessage sets all three.
     * startSmartConfig and processCheckDeviceOnline clear the ones for the phase they begin.
     */
    private boolean mClearLinkWIFICountDownMsg = false;
    private boolean mClearLinkServerCountDownMsg = false;
    private boolean mClearCheckOnlineOrbindMsg = false;
    /**
     * Makes checkDeviceOnLine replies return early. stopSmartConfig sets it, so any step that
     * stops pairing also silences the Wi-Fi poll.
     */
    private boolean mStopCheckOnline = false;
    /**
     * Set when the 20-second server countdown expires. bindDevice then ignores its reply and
     * checkDeviceIsOnline no longer starts a bind, so a late success cannot move past the timeout
     * screen.
     */
    private boolean mLinkServerTimeOut = false;
    /**
     * Countdown and poll message codes. LINKWIFIDOUNDOWN and LINKSERVERDOWN tick once a second,
     * using the Integer tag on mStep31coutdown as the seconds remaining. LINKWIFI_CHECK_LOOP runs
     * checkDeviceOnLine, and LINKWIFI_CHECK_ONLINE marks the device online.
     */
    private static final int LINKWIFIDOUNDOWN = 17;
    private static final int LINKSERVERDOWN = 18;
    private static final int LINKWIFI_CHECK_LOOP = 19;
    private static final int LINKWIFI_CHECK_ONLINE = 20;


    /**
     * Panel ids for setStepView. Each value from 1 to 11 is used once, so every case in its switch
     * is distinct.
     */
    private static final int STEP1 = 1;
    private static final int STEP2 = 2;
    private static final int STEP3 = 3;
    private static final int STEP4 = 4;

    private static final int STEP1_1 = 5;
    private static final int STEP1_2 = 6;
    private static final int STEP1_3 = 7;

    private static final int STEP1_4 = 11;


    private static final int STEP3_1 = 8;
    private static final int STEP3_2 = 9;
    private static final int STEP3_3 = 10;


    private View mStep12greenlight, mtvStep14Rock, mStep14loading;
    /**
     * Length in seconds of the power-on countdown started for STEP1_4; WAITPOWERON_TIMEOUT is its
     * tick message.
     */
    private static final int WAITTING_POWER_ON_TIMEOUT_S = 20;
    private static final int WAITPOWERON_TIMEOUT = 21;
    private TextView mStep14coutdown;

    /**
     * Views must be bound and mHandler created before the first setStepView call, which uses both.
     * The wizard always opens on the power-guide panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_monitor_activity2);
        initView();
        initData();
        setStepView(STEP1_1);
    }

    /**
     * initHandler has to run before the post below, since mHandler is null until then. The view
     * initialisers also come first, because handler branches touch their views.
     */
    private void initView() {

        initTitle();
        initSmartConfigStepView();
        initStep1InitView();
        initStep2WifiConfigView();
        initStep3SmartConfigView();
        initDeviceCodeEditView();
        initFinishView();
        initHandler();
        // Posted rather than called, so the dialog is built on a later pass of the main message
        // loop, after onCreate has finished.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                createInitNoFlashDialog();
            }
        });
        // Builds the cancel dialog now so finishActivity can show it; its buttons are wired to
        // this activity's onClick.
        createCancelDialog();
    }

    /**
     * Reads the launch extras and builds both pairing channels. babyId defaults to 0 and
     * isRegistered to false when absent; deviceId and deviceCode may be null.
     */
    private void initData() {
        babyId = getIntent().getLongExtra("babyId", 0L);
        deviceId = getIntent().getStringExtra("deviceId");
        deviceCode = getIntent().getStringExtra("deviceCode");
        isRegistered = getIntent().getBooleanExtra("device_registered", false);
        mLinkIPC = new LinkIPC(SOCKET_TIMEOUT_MS);
        mAudioPairProxy = new AudioPairProxy();

        // Looks for the scan result whose SSID matches the connected network, to learn its
        // capabilities. Quotes are stripped from both SSIDs before comparing with
        // Utils.getWifiName, e.g. "\"Home\"" becomes Home.
        ScanResult mScanResult = null;
        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            WifiInfo mWifi = mWifiManager.getConnectionInfo();

            if (mWifi != null && mWifi.getSSID() != null && mWifi.getSSID().replaceAll("\"", "").equals(Utils.getWifiName(this))) {
                List<ScanResult> mList = mWifiManager.getScanResults();

                if (mList != null) {
                    for (ScanResult s : mList) {
                        // Only the first scan result with that name is used, even if several
                        // access points share it.
                        if (s.SSID.replaceAll("\"", "").equals(Utils.getWifiName(this))) {
                            mScanResult = s;
                            break;
                        }
                    }
                }
            }
        }

        if (mScanResult != null) {
            encryptionCap = mScanResult.capabilities;
        }
    }

    /**
     * The left title action goes through finishActivity, so cancelling from the title behaves like
     * the back key.
     */
    private void initTitle() {
        CommonTitle mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mCommonTitle.setLeftText(R.string.common_cancel, getResources().getColor(R.color.smartconfig_step_text_color));
        mCommonTitle.setCommonTitleText(R.string.smartconfig_title, getResources().getColor(R.color.adddevice_dialog_title_text_color));
        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.LEFT_ID:
                        finishActivity();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Step header icons and labels. setSmartConfigStepTitleViewDefault greys all four, and
     * setStepView then highlights the current one.
     */
    private void initSmartConfigStepView() {
        step1Image = (ImageView) findViewById(R.id.smartconfig_step1_img);
        step2Image = (ImageView) findViewById(R.id.smartconfig_step2_img);
        step3Image = (ImageView) findViewById(R.id.smartconfig_step3_img);
        step4Image = (ImageView) findViewById(R.id.smartconfig_step4_img);
        step1Text = (TextView) findViewById(R.id.smartconfig_step1_text);
        step2Text = (TextView) findViewById(R.id.smartconfig_step2_text);
        step3Text = (TextView) findViewById(R.id.smartconfig_step3_text);
        step4Text = (TextView) findViewById(R.id.smartconfig_step4_text);
    }

    /**
     * Binds the four power-on panels. Each checkbox gates the button beside it, so the user must
     * tick a confirmation before moving on.
     */
    private void initStep1InitView() {

        step1_1 = findViewById(R.id.smartconfig_init_layout_1);

        step1_2 = findViewById(R.id.smartconfig_init_layout_2);

        step1_3 = findViewById(R.id.smartconfig_init_layout_3);
        step1_4 = findViewById(R.id.smartconfig_init_layout_4);

        mViewstep1PowerGuide = findViewById(R.id.img_smartconfig_step11_turn_power);

        powerOnCheck = (CheckBox) findViewById(R.id.power_on_check);
        mBtnStep1onPower = (Button) findViewById(R.id.btn_smartconfig_step11_device_on_power);
        mBtnStep12Check = (CheckBox) findViewById(R.id.btn_smartconfig_step12_check);
        mBtnStep12hearwifiConfig = (Button) findViewById(R.id.btn_smartconfig_step12_hear_wifi_config);
        mBtnStep13next = (Button) findViewById(R.id.btn_smartconfig_step13_next);

        mStep12greenlight = findViewById(R.id.img_smartconfig_step12_green_light);
        mtvStep14Rock = findViewById(R.id.img_smartconfig_step14_q);
        mStep14loading = findViewById(R.id.img_smartconfig_step14_loading);

        mStep14coutdown = (TextView) findViewById(R.id.waitting_poweron_count_down);

        // Enables the power-on button only while the box is ticked; unticking disables it again.
        powerOnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mBtnStep1onPower.setEnabled(true);
                }else{
                    mBtnStep1onPower.setEnabled(false);
                }
            }
        });

        // Same gate for the button that leads from STEP1_2 to STEP1_3.
        mBtnStep12Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mBtnStep12hearwifiConfig.setEnabled(true);
                }else{
                    mBtnStep12hearwifiConfig.setEnabled(false);
                }
            }
        });

        mBtnStep1onPower.setOnClickListener(this);
        mBtnStep12hearwifiConfig.setOnClickListener(this);
        mBtnStep13next.setOnClickListener(this);

    }

    /**
     * Wi-Fi entry panel. onResume fills in the SSID label, and startSmartConfig reads the password
     * straight from the field.
     */
    private void initStep2WifiConfigView() {
        step2 = findViewById(R.id.smartconfig_config_net_layout);
        wifiName = (TextView) findViewById(R.id.smartconfig_net_name);
        wifiPasswardEditText = (EditText) findViewById(R.id.smartconfig_net_pwd);
        wifiNextBtn = (Button) findViewById(R.id.btn_smartconfig_step2_next_btn);
        wifiNextBtn.setOnClickListener(this);
    }

    /**
     * Binds the three step-3 panels: 3_1 waits with a countdown, 3_2 reports a failure to join
     * Wi-Fi, and 3_3 reports a server error or timeout with retry and continue-waiting buttons.
     */
    private void initStep3SmartConfigView() {
        step3_1 = findViewById(R.id.smartconfig_step3_1);
        step3_2 = findViewById(R.id.smartconfig_step3_2);
        step3_3 = findViewById(R.id.smartconfig_step3_3);

        mStep31coutdown = (TextView) findViewById(R.id.tv_smartconfig_count_down);
        mStep31linktip = (TextView) findViewById(R.id.tv_smartconfig_step31_link_tip);
        mStep31loading = findViewById(R.id.img_smartconfig_step31_loading);

        mBtnStep32InputAgain = (Button) findViewById(R.id.btn_tv_smartconfig_connect_fail);
        mBtnStep32InputAgain.setOnClickListener(this);
        mBtnStep33WifiAgain = (Button) findViewById(R.id.btn_smartconfig_step33_input_wifi_again);
        mBtnStep33WifiAgain.setOnClickListener(this);

        mStep33errTip = (TextView) findViewById(R.id.tv_smartconfig_step33_err_tip1);
        mStep33errTip1 = (TextView) findViewById(R.id.tv_smartconfig_step33_err_tip2);
        mBtnStep33continue_wait = (Button) findViewById(R.id.btn_smartconfig_step33_continue_wait);
        mBtnStep33continue_wait.setOnClickListener(this);
    }

    /**
     * Panel for typing a device code. setStepView(STEP3_3) shows it in place of step3_3 when
     * mConfigType is EDIT_CODE.
     */
    private LinearLayout deviceCodeEditView;

    private void initDeviceCodeEditView() {
        deviceCodeEditView = (LinearLayout) findViewById(R.id.smartconfig_config_device_code_edit_layout);
        deviceCodeEditText = (EditText) findViewById(R.id.smartconfig_code_edit);
        deviceCodeConfirmBtn = (Button) findViewById(R.id.smartconfig_code_confirm);
        deviceCodeConfirmBtn.setOnClickListener(this);
    }

    /**
     * Success panel shown at STEP4; its button simply finishes the activity.
     */
    private void initFinishView() {
        finishView = (RelativeLayout) findViewById(R.id.smartconfig_finish_layout);
        finishBtn = (Button) findViewById(R.id.smartconfig_finish_btn);
        finishBtn.setOnClickListener(this);
    }

    /**
     * Every timer in the wizard is a message on this handler. It is created without an explicit
     * Looper, so it binds to the thread running onCreate. Each countdown posts its own next tick,
     * so removing a code's messages or setting its stop flag ends the chain.
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The Wi-Fi countdown reached zero without the device coming online: stop both
                    // channels and show the retry panel.
                    case SMARTCONFIG_TIMEOUT:
                        stopSmartConfig();
                        setStepView(STEP3_2);
                        break;
                    // Server phase loop. Once the device is known online, each tick tries
                    // bindDevice. Until then, CHECKONLINE queries both the unbind and bind lists,
                    // while CHECKONLINEUNBIND queries only the unbind list.
                    case SMARTCONFIG_CHECKONLINE:
                    case SMARTCONFIG_CHECKONLINEUNBIND:
                        // Returns without reposting, which is what ends this loop after a bind, a
                        // code request or a timeout.
                        if (mClearCheckOnlineOrbindMsg) {
                            return;
                        }

                        if (isDeviceOnline) {
                            bindDevice(babyId, deviceId, deviceCode);
                        } else {
                            if (msg.what == SMARTCONFIG_CHECKONLINE) {
                                checkDeviceIsOnline(babyId, deviceId, deviceCode, "unbind");
                                checkDeviceIsOnline(babyId, deviceId, deviceCode, "bind");
                            } else {
                                checkDeviceIsOnline(babyId, deviceId, deviceCode, "unbind");
                            }
                        }
                        // Removing before resending keeps at most one message of this code queued,
                        // even if the loop was started twice.
                        mHandler.removeMessages(msg.what);
                        mHandler.sendEmptyMessageDelayed(msg.what, 1000);
                        break;
                    // Twenty seconds passed in the server phase. All stop flags go up and the loop
                    // messages are removed. The error panel shows NETTIMEOUT if the device never
                    // came online, or SMARTCONFIG_FAILED if it did but binding did not finish.
                    case SMARTCONFIG_CHECKONLINETIMEOUT:
                        mClearCheckOnlineOrbindMsg = true;
                        mClearLinkWIFICountDownMsg = true;
                        mClearLinkServerCountDownMsg = true;
                        mStopCheckOnline = true;
                        mLinkServerTimeOut = true;//连接连接服务器超时
                        mHandler.removeMessages(SMARTCONFIG_CHECKONLINE);
                        mHandler.removeMessages(SMARTCONFIG_CHECKONLINEUNBIND);
                        stopSmartConfig();
                        if (!isDeviceOnline) {
                            mConfigType = NETTIMEOUT;
                            setStepView(STEP3_3);
                        } else {
                            mConfigType = SMARTCONFIG_FAILED;
                            setStepView(STEP3_3);
                        }
                        break;
                    // One tick of the 20-second server countdown. The label and the tag are
                    // updated together, and at zero the timeout is sent at once. E.g. tag 1
                    // becomes 0, the label shows 0, and CHECKONLINETIMEOUT is queued.
                    case LINKSERVERDOWN:
                        if (mClearLinkServerCountDownMsg) {
                            return;
                        }

                        // With no tag, no next tick is posted, so the chain stops quietly.
                        if (mStep31coutdown.getTag() != null) {
                            int num = ((Integer) mStep31coutdown.getTag()).intValue();
                            num = num - 1;
                            mStep31coutdown.setText(getResources().getString(R.string.smartconfig_net_1_tip3, num));
                            mStep31coutdown.setTag(Integer.valueOf(num));
                            if (num > 0) {
                                mHandler.sendEmptyMessageDelayed(LINKSERVERDOWN, 1000);
                            } else {
                                mHandler.sendEmptyMessage(SMARTCONFIG_CHECKONLINETIMEOUT);
                            }
                        }
                        break;
                    // One tick of the 90-second Wi-Fi countdown, using the same label and tag as
                    // the server countdown. processCheckDeviceOnline overwrites the tag with 20
                    // when it takes over, after this chain has been stopped.
                    case LINKWIFIDOUNDOWN:
                        if (mClearLinkWIFICountDownMsg) {
                            return;
                        }
                        if (mStep31coutdown.getTag() != null) {
                            int num = ((Integer) mStep31coutdown.getTag()).intValue();
                            num = num - 1;
                            mStep31coutdown.setText(getResources().getString(R.string.smartconfig_net_1_tip3, num));
                            mStep31coutdown.setTag(Integer.valueOf(num));
                            if (num > 0) {
                                mHandler.sendEmptyMessageDelayed(LINKWIFIDOUNDOWN, 1000);
                            } else {
                                mHandler.sendEmptyMessage(SMARTCONFIG_TIMEOUT);
                            }
                        }
                        break;
                    // The first poll is sent ten seconds after pairing starts. checkDeviceOnLine
                    // reschedules itself every five seconds while the device stays offline.
                    case LINKWIFI_CHECK_LOOP:
                        checkDeviceOnLine();
                        break;
                    // Device detected online; codes 12345 and 22345 take this same path. The Wi-Fi
                    // countdown, its timeout and the poll are cancelled before the server phase
                    // begins.
                    case LINKWIFI_CHECK_ONLINE:
                    case 12345:
                    case 22345:
                        LogUtil.d(TAG, "连接路由器成功");
                        mHandler.removeMessages(SMARTCONFIG_TIMEOUT);
                        mHandler.removeMessages(LINKWIFIDOUNDOWN);
                        mHandler.removeMessages(LINKWIFI_CHECK_LOOP);
                        mClearLinkWIFICountDownMsg = true;
                        mStopCheckOnline = true;
                        // processCheckDeviceOnline resets isDeviceOnlineChecking to false, so the
                        // flag must be set after the call, not before, or the guard would be lost.
                        if (!isDeviceOnlineChecking) {
                            processCheckDeviceOnline(true);
                            isDeviceOnlineChecking = true;
                        }
                        break;
                    // Only stops the audio output; LinkIPC is left running.
                    case 12346:
                        mAudioPairProxy.stopAudioData();
                        break;
                    // One tick of the 20-second power-on countdown. At zero the wizard moves on as
                    // if the user had confirmed.
                    case WAITPOWERON_TIMEOUT:
                        // Ticks are ignored once another panel has replaced STEP1_4. setStepView
                        // also removes pending ticks through clearAnimation.
                        if(step1_4.getVisibility() == View.VISIBLE && mStep14coutdown.getTag() != null){
                            int num = ((Integer) mStep14coutdown.getTag()).intValue();
                            num = num - 1;
                            mStep14coutdown.setText(getResources().getString(R.string.smartconfig_net_1_tip3, num));
                            mStep14coutdown.setTag(Integer.valueOf(num));
                            if (num > 0) {
                                mHandler.sendEmptyMessageDelayed(WAITPOWERON_TIMEOUT, 1000);
                            } else {
                                if(isRegistered){
                                    setStepView(STEP1_2);
                                }else{
                                    setStepView(STEP1_3);
                                }
                            }
                        }

                    default:
                        break;
                }
            }


        };
    }

    /**
     * Single dispatcher for every view registered with this listener, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adddevice_cancel_dialog_cancelbtn:
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
                break;
            case R.id.adddevice_cancel_dialog_confirmbtn:
                // Ticking the dialog's checkbox stores DeviceHide_Monitor. After that,
                // finishActivity finishes straight away without showing the dialog.
                if (checkBox.isChecked()) {
                    PreferencesHelper.getInstance(this).set("DeviceHide_Monitor", true);
                }
                finish();
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
                break;
            case R.id.smartconfig_finish_btn:
                finish();
                break;
            case R.id.smartconfig_init_btn:
                if (Utils.isWifi(this))
                    setStepView(STEP2);
                else
                    toast(R.string.smartconfig_init_connect_wifi_tip);
                break;
            case R.id.btn_tv_smartconfig_connect_fail:
            // Both retry buttons cancel all pending messages and stop pairing before returning to
            // the password panel. The password already typed stays in the field.
            case R.id.btn_smartconfig_step33_input_wifi_again:
                if (!Utils.isFastDoubleClick()) {
                    backToInputWiFiPassword();
                    stopSmartConfig();
                    setStepView(STEP2);
                }
                break;
            // Restarts the 20-second server phase with CHECKONLINE. That loop also queries the
            // bind list, so a device that became bound while the user waited is reported as
            // success.
            case R.id.btn_smartconfig_step33_continue_wait:
                if (!Utils.isFastDoubleClick()) {
                    processCheckDeviceOnline(false);
                }
                break;
            case R.id.config_device_red_flash:
                mConfigType = WIFI_PWD_ERROR;
                setStepView(STEP3);
                break;
            case R.id.config_device_red_light:
                mConfigType = NET_ERROR;
                setStepView(STEP3);
                break;
            case R.id.config_device_green_light:
                mConfigType = NETTIMEOUT;
                setStepView(STEP3);
                break;
            case R.id.smartconfig_device_msg_get_failed_resume:
                mConfigType = INSMARTCONFIG;
                setStepView(STEP1);
                break;
            case R.id.smartconfig_device_net_error_btn:
                startSmartConfig();
                mConfigType = INSMARTCONFIG;
                setStepView(STEP3);
                break;
            // This is the only place the password field is emptied.
            case R.id.smartconfig_device_pwd_error_btn:
                wifiPasswardEditText.setText("");
                setStepView(STEP1);
                break;
            // Manual device-code entry. It needs a network connection and at least six characters.
            // The code is upper-cased before binding, e.g. "ab12cd" is sent as "AB12CD".
            case R.id.smartconfig_code_confirm:
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(this)) {
                        toast(R.string.common_net_connect);
                        break;
                    }
                    // This local shadows the deviceCode field, so the typed code is used for this
                    // bind only and the field keeps its launch value.
                    String deviceCode = deviceCodeEditText.getText().toString();
                    if (TextUtils.isEmpty(deviceCode)) {
                        toast(R.string.smartconfig_code_edit_six_code);
                        break;
                    }
                    if (deviceCode.length() < 6) {
                        toast(R.string.smartconfig_code_edit_six_code);
                        break;
                    }
                    // showLoading is matched by dissmissLoading in the bind callback; isToast
                    // makes a failure show its server message.
                    showLoading();
                    isToast = true;
                    bindDevice(babyId, deviceId, deviceCode.toUpperCase());
                }
                break;
            // STEP1_4 starts its own countdown inside setStepView.
            case R.id.btn_smartconfig_step11_device_on_power:
                setStepView(STEP1_4);
                break;
            case R.id.btn_smartconfig_step12_hear_wifi_config:
                setStepView(STEP1_3);
                break;
            case R.id.btn_smartconfig_step13_next:
                // Pairing needs the phone on Wi-Fi, since the SSID sent to the device is read from
                // the current connection.
                if(!Utils.isWifi(this)){
                    toast(R.string.smartconfig_init_connect_wifi_tip);
                    break;
                }
                setStepView(STEP2);
                break;
            // Wi-Fi is checked again here, as the connection can change after STEP1_3.
            case R.id.btn_smartconfig_step2_next_btn:
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isWifi(this)) {
                        toast(R.string.smartconfig_init_connect_wifi_tip);
                        break;
                    }
                    // processStartSmartConfig also calls setStepView(STEP3_1); the second call
                    // clears and redraws the same panel.
                    setStepView(STEP3_1);
                    processStartSmartConfig();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示不同的步骤
     *
     * @param step 不同的步骤有不同的step值
     */
    private void setStepView(int step) {
        // Every call first greys all headers, hides all panels, stops the panel animations and
        // removes pending power-on ticks. Each case then only turns on what its panel needs, and
        // nothing from the previous step stays visible.
        setSmartConfigStepTitleViewDefault();
        setStepContentViewDefault();
        switch (step) {
            // AnimationDrawable.start has no effect while the animation is already running.
            // clearAnimation above has just stopped it, so each entry replays from the first
            // frame.
            case STEP1_1:
                AnimationDrawable wifibear =
                        (AnimationDrawable) mViewstep1PowerGuide.getBackground();
                if (wifibear != null) {
                    wifibear.start();
                }
                step1Image.setImageResource(R.mipmap.company_icon_1_foc);
                step1Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step1_1.setVisibility(View.VISIBLE);
                break;
            case STEP1_2:
                AnimationDrawable wifibear1 =
                        (AnimationDrawable) mStep12greenlight.getBackground();
                if (wifibear1 != null) {
                    wifibear1.start();
                }
                step1Image.setImageResource(R.mipmap.company_icon_1_foc);
                step1Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step1_2.setVisibility(View.VISIBLE);
                break;
            case STEP1_3:
                step2Image.setImageResource(R.mipmap.company_icon_2_foc);
                step2Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step1_3.setVisibility(View.VISIBLE);
                break;
            case STEP2:
                step2Image.setImageResource(R.mipmap.company_icon_2_foc);
                step2Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step2.setVisibility(View.VISIBLE);
                // Focus and keyboard are requested through post, after layout, because the field
                // has only just been made visible.
                wifiPasswardEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        wifiPasswardEditText.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(wifiPasswardEditText, 0);
                    }
                });
                break;
            case STEP1_4:
                AnimationDrawable wifibear2 =
                        (AnimationDrawable) mtvStep14Rock.getBackground();
                if (wifibear2 != null) {
                    wifibear2.start();
                }
                step1Image.setImageResource(R.mipmap.company_icon_1_foc);
                step1Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step1_4.setVisibility(View.VISIBLE);
                // Started after the reset above, so removing WAITPOWERON_TIMEOUT in clearAnimation
                // does not cancel the new countdown.
                processStartWaittingPowerOn();
                break;
            case STEP3_1:
                step3Image.setImageResource(R.mipmap.company_icon_3_foc);
                step3Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step3_1.setVisibility(View.VISIBLE);
                break;
            case STEP3_2:
                step3Image.setImageResource(R.mipmap.company_icon_3_foc);
                step3Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step3_2.setVisibility(View.VISIBLE);
                break;
            case STEP3_3:
                step3Image.setImageResource(R.mipmap.company_icon_3_foc);
                step3Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                // EDIT_CODE shows the code-entry panel, not step3_3. The two error types differ in
                // the main text and in whether the second tip line is shown.
                switch (mConfigType) {
                    case SMARTCONFIG_FAILED:
                        step3_3.setVisibility(View.VISIBLE);
                        mStep33errTip.setText(R.string.smartconfig_net_3_tip4);
                        mStep33errTip1.setVisibility(View.GONE);
                        break;
                    case NETTIMEOUT:
                        step3_3.setVisibility(View.VISIBLE);
                        mStep33errTip.setText(R.string.smartconfig_net_3_tip1);
                        mStep33errTip1.setVisibility(View.VISIBLE);
                        break;
                    case EDIT_CODE:
                        deviceCodeEditView.setVisibility(View.VISIBLE);
                        deviceCodeEditText.post(new Runnable() {
                            @Override
                            public void run() {
                                deviceCodeEditText.requestFocus();
                                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(deviceCodeEditText, 0);
                            }
                        });
                        break;
                    default:
                        step3_3.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case STEP4:
                step4Image.setImageResource(R.mipmap.company_icon_4_foc);
                step4Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                finishView.setVisibility(View.VISIBLE);
                // Dropping the dialog makes finishActivity finish directly once pairing has
                // succeeded.
                cancelDialog = null;
                break;
            default:
                break;
        }
    }

    /**
     * Shows 20 on the label, stores 20 in its tag, and sends the first tick one second later.
     * After 20 ticks the WAITPOWERON_TIMEOUT branch advances the wizard.
     */
    private void processStartWaittingPowerOn() {
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.common_rotate);
        mStep14loading.startAnimation(mAnimation);
        mStep14coutdown.setText(getString(R.string.smartconfig_net_1_tip3, WAITTING_POWER_ON_TIMEOUT_S));
        mStep14coutdown.setTag(WAITTING_POWER_ON_TIMEOUT_S);
        mHandler.sendEmptyMessageDelayed(WAITPOWERON_TIMEOUT, 1000);
    }



    /**
     * Enters the Wi-Fi phase. The panel is set first, because setStepView cancels the spinner
     * animation. Then both channels start, the spinner runs, and the label shows 90. Two chains
     * begin: the one-second countdown and the first online poll after ten seconds.
     */
    private void processStartSmartConfig() {
        setStepView(STEP3_1);
        startSmartConfig();
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.common_rotate);
        mStep31loading.startAnimation(mAnimation);
        mStep31linktip.setText(R.string.smartconfig_net_1_tip2);
        mStep31coutdown.setText(getString(R.string.smartconfig_net_1_tip3, SOCKET_TIMEOUT_MS / 1000));
        mStep31coutdown.setTag(SOCKET_TIMEOUT_MS / 1000);
        mHandler.sendEmptyMessageDelayed(LINKWIFIDOUNDOWN, 1000);
        mHandler.sendEmptyMessageDelayed(LINKWIFI_CHECK_LOOP, 10000);
        mConfigType = INSMARTCONFIG;
        // Hides the keyboard left open by the password panel.
        hideInput(this, wifiPasswardEditText);
    }

    /**
     * Enters the server phase. bOnlyCheckUnBind is true after automatic detection and false for
     * continue-waiting. Pairing channels are stopped, the online state and server stop flags are
     * cleared, and a 20-second countdown plus the first check tick are queued.
     * mClearLinkWIFICountDownMsg is left as is, so an old Wi-Fi tick cannot resume.
     */
    private void processCheckDeviceOnline(boolean bOnlyCheckUnBind) {
        stopSmartConfig();
        setStepView(STEP3_1);
        isDeviceOnlineChecking = false;
        isDeviceOnline = false;
        mLinkServerTimeOut = false;
        mClearCheckOnlineOrbindMsg = false;
        mClearLinkServerCountDownMsg = false;
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.common_rotate);
        mStep31loading.startAnimation(mAnimation);
        mStep31linktip.setText(R.string.smartconfig_net_1_tip4);
        // The label and tag are set together; both countdown branches read the tag as the seconds
        // remaining.
        mStep31coutdown.setText(getString(R.string.smartconfig_net_1_tip3, 20));
        mStep31coutdown.setTag(20);
        mHandler.sendEmptyMessageDelayed(LINKSERVERDOWN, 1000);
        // The check tick is sent with no delay, so the first query goes out at once. The
        // countdown's first tick follows a second later.
        if (bOnlyCheckUnBind) {
            mHandler.sendEmptyMessage(SMARTCONFIG_CHECKONLINEUNBIND);
        } else {
            mHandler.sendEmptyMessage(SMARTCONFIG_CHECKONLINE);
        }
    }

    /**
     * Replaces the waiting text once the device is seen online and a bind is about to be tried.
     */
    private void showDeviceOnlineTip() {
        mStep31linktip.setText(R.string.smartconfig_net_1_tip5);
    }

    /**
     * 将界面所有步骤外观变成默认
     */
    private void setSmartConfigStepTitleViewDefault() {

        // Resets all four step headers to the normal icon and colour before setStepView highlights
        // one.
        step1Image.setImageResource(R.mipmap.company_icon_1_nor);
        step2Image.setImageResource(R.mipmap.company_icon_2_nor);
        step3Image.setImageResource(R.mipmap.company_icon_3_nor);
        step4Image.setImageResource(R.mipmap.company_icon_4_nor);
        step1Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color_normal));
        step2Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color_normal));
        step3Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color_normal));
        step4Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color_normal));
    }

    /**
     * 将界面所有步骤内容清空
     */
    private void setStepContentViewDefault() {
        // Hides every panel, including the code-entry and finish panels, then stops animations.
        finishView.setVisibility(View.GONE);
        step1_1.setVisibility(View.GONE);
        step1_2.setVisibility(View.GONE);
        step1_3.setVisibility(View.GONE);
        step1_4.setVisibility(View.GONE);
        step2.setVisibility(View.GONE);
        step3_1.setVisibility(View.GONE);
        step3_2.setVisibility(View.GONE);
        step3_3.setVisibility(View.GONE);
        deviceCodeEditView.setVisibility(View.GONE);
        clearAnimation();
    }

    /**
     * Stops each frame animation only when it is running, cancels the two spinner rotations, and
     * removes pending power-on ticks. setStepView calls it on every step change, and uninit calls
     * it on destroy.
     */
    private void clearAnimation() {
        AnimationDrawable wifibear =
                (AnimationDrawable) mViewstep1PowerGuide.getBackground();
        if (wifibear != null && wifibear.isRunning()) {
            wifibear.stop();
            mViewstep1PowerGuide.clearAnimation();
        }

        AnimationDrawable wifibear1 =
                (AnimationDrawable) mStep12greenlight.getBackground();
        if (wifibear1 != null && wifibear1.isRunning()) {
            wifibear1.stop();
            mStep12greenlight.clearAnimation();
        }

        AnimationDrawable wifibear2 =
                (AnimationDrawable) mtvStep14Rock.getBackground();
        if (wifibear2 != null && wifibear2.isRunning()) {
            wifibear2.stop();
            mtvStep14Rock.clearAnimation();
        }

        Animation mAnimation2 = mStep14loading.getAnimation();
        if (mAnimation2 != null) {
            mAnimation2.cancel();
            mStep14loading.clearAnimation();
        }
        // Placed here so that any step change ends the power-on countdown.
        stopWaittingPowerOnHandler();

        Animation mAnimation = mStep31loading.getAnimation();
        if (mAnimation != null) {
            mAnimation.cancel();
            mStep31loading.clearAnimation();
        }
    }

    private void stopWaittingPowerOnHandler(){
        mHandler.removeMessages(WAITPOWERON_TIMEOUT);
    }

    /**
     * Stops both pairing channels and the step-3 spinner, and sets mStopCheckOnline so replies
     * from checkDeviceOnLine are dropped. It does not touch handler messages; callers that need
     * the countdowns gone call cancelHandlerMessage or remove them themselves.
     */
    private void stopSmartConfig() {
        mStopCheckOnline = true;
        Animation mAnimation = mStep31loading.getAnimation();
        if (mAnimation != null) {
            mAnimation.cancel();
            mStep31loading.clearAnimation();
        }
        // A failure in either stop call is printed and swallowed, so callers continue their step
        // change. If stopAudioData throws, mLinkIPC.stop is skipped.
        try {
            mAudioPairProxy.stopAudioData();
            mLinkIPC.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the online state and the Wi-Fi phase stop flags. It then starts both pairing channels
     * with the current SSID, the typed password, encryptionCap and deviceId, giving each the
     * handler mHandler. Callers show the waiting panel and start the countdown themselves.
     */
    public void startSmartConfig() {
        isDeviceOnlineChecking = false;
        isDeviceOnline = false;
        mLinkServerTimeOut = false;
        mClearCheckOnlineOrbindMsg = false;
        mClearLinkWIFICountDownMsg = false;
        mStopCheckOnline = false;
        // The password is read from the field at this moment, so whatever is typed when Next is
        // pressed is what gets sent.
        mAudioPairProxy.playAudioData(Utils.getWifiName(this), wifiPasswardEditText.getText().toString(), encryptionCap,
                deviceId, this, mHandler);
        mAudioPairProxy.hasReceiveSign(mHandler);
        mLinkIPC.start(Utils.getWifiName(this), wifiPasswardEditText.getText().toString(), encryptionCap,
                deviceId);
        mLinkIPC.hasReceiveSign(deviceId, mHandler);

    }

    //检测接口
    private void checkDeviceOnLine() {
        // One Wi-Fi phase poll: asks the server for the device in the unbind list and treats state
        // 1 in the first entry as online.
        DeviceModuleProxy.getInstance().AsynGetDeviceList(-1, deviceId,
                "unbind", new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // Replies that arrive after the activity finishes or pairing stops are
                        // dropped, which also ends this polling chain.
                        if(isFinishing() || mStopCheckOnline ){
                            return;
                        }
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            List<DeviceInfo> robotInfos = (List<DeviceInfo>) msg.obj;
                            // Only the first entry is inspected; an empty list or any other state
                            // counts as offline.
                            if (robotInfos.size() > 0 && robotInfos.get(0).getState() == 1) {
                                mHandler.sendEmptyMessage(LINKWIFI_CHECK_ONLINE);
                                return;
                            }
                        }
                        // Errors and offline results both reschedule. The loop ends only through
                        // the online message, mStopCheckOnline, or message removal.
                        mHandler.sendEmptyMessageDelayed(LINKWIFI_CHECK_LOOP, 5000);
                    }
                });
    }

    //定时检测是否上线接口接口
    private void checkDeviceIsOnline(final long babyId, final String deviceId,
                                     final String deviceCode, final String bBind) {
        // One server-phase query against the list named by bBind. For an online device, a required
        // code is checked first. A hit in the bind list then means binding already happened, and a
        // hit in the unbind list leads to bindDevice unless the server phase has timed out.
        DeviceModuleProxy.getInstance()
                .AsynGetDeviceList(-1, deviceId, bBind, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // Once the activity is finishing, the reply is ignored, loading indicator
                        // included.
                        if (isFinishing()) {
                            return;
                        }
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            List<DeviceInfo> robotInfos = (List<DeviceInfo>) msg.obj;
                            if (robotInfos.size() > 0) {
                                LogUtil.d(TAG, robotInfos.get(0).toString());
                                if (robotInfos.get(0).getState() == 1) {
                                    isDeviceOnline = true;
                                    // The device lists RegCode among its abilities and no code
                                    // came with the launch, so everything stops and the user is
                                    // asked to type the code. This parameter holds the launch
                                    // deviceCode, which the handler loop passes in.
                                    if (!TextUtils.isEmpty(robotInfos.get(0).getAbility()) && robotInfos.get(0).getAbility().contains("RegCode") && TextUtils.isEmpty(deviceCode)) {
                                        dissmissLoading();
                                        cancelHandlerMessage();
                                        mConfigType = EDIT_CODE;
                                        setStepView(STEP3_3);
                                        stopSmartConfig();
                                        // Set after the step change so the next loop tick returns
                                        // without reposting; cancelHandlerMessage above has
                                        // already removed the queued ones.
                                        mClearCheckOnlineOrbindMsg = true;
                                        return;
                                    }
                                    if (TextUtils.equals(bBind, "bind")) {//检测到绑定
                                        LogUtil.d(TAG, "BindDeviceSuccess");
                                        bindDeviceSuccess();
                                        return;
                                    }
                                    LogUtil.d(TAG, "linkServerTimeOut:" + mLinkServerTimeOut);
                                    // Each such reply starts a new bind, and the one-second loop
                                    // also binds, so several binds may be in flight. A success
                                    // from any of them ends the phase.
                                    if (!mLinkServerTimeOut) {
                                        showDeviceOnlineTip();
                                        bindDevice(babyId, deviceId, deviceCode);
                                    }
                                    return;
                                }
                            }
                            // The offline notice appears only for a request the user started from
                            // the code panel, and only once.
                            if (isToast && !isDeviceOnline) {
                                toast(R.string.smartconfig_device_offline);
                                isToast = false;
                            }

                        } else {
                            // Non-success replies show the server's message for arg1 through
                            // APICodeInfo when the user is waiting on it.
                            if (isToast) {
                                toast(new APICodeInfo().get(msg.arg1));
                                isToast = false;
                            }
                        }
                        // Reached on every path that did not return early, so loading is hidden
                        // after offline and error replies.
                        dissmissLoading();
                    }
                });
    }

    /**
     * Final step: cancel every pending message, stop pairing, and show the finish panel.
     */
    private void bindDeviceSuccess() {
        cancelHandlerMessage();
        stopSmartConfig();
        setStepView(STEP4);
    }

    /**
     * Binds devid to roleId, passing devInfo as the device code, and on success caches the device
     * in DeviceManager. It is called from the server loop, from checkDeviceIsOnline and from
     * manual code entry. Replies after a server timeout are ignored, apart from hiding the loading
     * indicator.
     */
    void bindDevice(final long roleId, final String devid,
                    final String devInfo) {
        DeviceModuleProxy.getInstance()
                .AsynBindDevice(roleId, devInfo, devid, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!isFinishing()) {
                            dissmissLoading();
                            if (mLinkServerTimeOut) {
                                return;
                            }
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                LogUtil.d(TAG, "BindDeviceSuccess");
                                // Reads the device from the module cache. A null ability gives an
                                // empty list; otherwise the string is split on commas, e.g. "A,B"
                                // becomes [A, B].
                                DeviceInfo deviceInfo = DeviceModuleCacheManager
                                        .getInstance().getDeviceInfo(roleId,
                                                devid);
                                ArrayList<String> abilityList = new ArrayList<String>();
                                if (deviceInfo.ability != null) {
                                    String[] abilities = deviceInfo.ability
                                            .split(",");
                                    abilityList.addAll(Arrays
                                            .asList(abilities));
                                }
                                DeviceResponse deviceResponse = new DeviceResponse(
                                        deviceInfo.babyId, deviceInfo.model,
                                        deviceInfo.deviceType,
                                        deviceInfo.deviceId,
                                        deviceInfo.deviceName,
                                        deviceInfo.coverUrl,
                                        deviceInfo.version,
                                        deviceInfo.canBeUpgrade,
                                        deviceInfo.chatId, abilityList,
                                        deviceInfo.state,
                                        deviceInfo.getFunctions());
                                // Registers the new device in the shared in-memory DeviceManager
                                // before showing success.
                                DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
                                deviceManager.addDevice(deviceResponse);
                                bindDeviceSuccess();
                            } else {
                                LogUtil.d(TAG, "Msg error Code:" + msg.what);
                                if(msg.arg1 == 1315){//绑定失败，错误码为1315，需输入设备验证码
                                    mClearCheckOnlineOrbindMsg = true;
                                    // The first 1315 switches to code entry and stops the server
                                    // countdown and loops. A 1315 while already on that panel,
                                    // after a wrong manual code, falls through to the toast.
                                    if(mConfigType != EDIT_CODE){
                                        mClearLinkServerCountDownMsg = true;
                                        mHandler.removeMessages(LINKSERVERDOWN);
                                        mHandler.removeMessages(SMARTCONFIG_CHECKONLINETIMEOUT);
                                        mHandler.removeMessages(SMARTCONFIG_CHECKONLINE);
                                        mHandler.removeMessages(SMARTCONFIG_CHECKONLINEUNBIND);
                                        mConfigType = EDIT_CODE;
                                        setStepView(STEP3_3);
                                        stopSmartConfig();
                                        return;
                                    }
                                }
                                // Other errors are toasted only for manual attempts. Automatic
                                // retries fail silently, and the loop tries again.
                                if (isToast) {
                                    toast(new APICodeInfo().get(msg.arg1));
                                    isToast = false;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Moves straight to the failure panel: removes the server-phase messages, sets
     * SMARTCONFIG_FAILED and stops pairing.
     */
    private void smartconfigFailed() {
        mHandler.removeMessages(SMARTCONFIG_CHECKONLINETIMEOUT);
        mHandler.removeMessages(SMARTCONFIG_CHECKONLINE);
        mHandler.removeMessages(SMARTCONFIG_CHECKONLINEUNBIND);
        mConfigType = SMARTCONFIG_FAILED;
        setStepView(STEP3_3);
        stopSmartConfig();
    }

    /**
     * Builds the no-flash help dialog around a frame animation. Its confirm button dismisses it,
     * and dismissal stops the animation.
     */
    private void createInitNoFlashDialog() {
        View layout = LayoutInflater.from(this)
                .inflate(R.layout.smartconfig_add_mini_no_flash_dialog, null);
        ImageView iamge = (ImageView) layout
                .findViewById(R.id.smartconfig_flash_dialog_image_content);
        final AnimationDrawable animotion = (AnimationDrawable) iamge.getBackground();
        // AnimationDrawable.start has no effect on a running animation, so stopping it first makes
        // it restart from the first frame.
        if (animotion.isRunning()) {
            animotion.stop();
        }
        animotion.start();
        InitNoFlashDialog = new Dialog(this, R.style.custom_dialog);
        InitNoFlashDialog.setContentView(layout);
        InitNoFlashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (animotion.isRunning()) {
                    animotion.stop();
                }
            }
        });
        View button = layout.findViewById(R.id.smartconfig_flash_dialog_confirm);
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitNoFlashDialog != null && InitNoFlashDialog.isShowing()) {
                    InitNoFlashDialog.dismiss();
                }
            }
        });
        // Centres the dialog horizontally with zero offsets.
        Window window = InitNoFlashDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
    }

    /**
     * The confirm and cancel buttons go to onClick. checkBox is kept in a field so the confirm
     * case can read it.
     */
    private void createCancelDialog() {
        View layout = LayoutInflater.from(this)
                .inflate(R.layout.adddevice_cancle_dialog_layout, null);
        View button = layout.findViewById(R.id.adddevice_cancel_dialog_confirmbtn);
        button.setOnClickListener(this);
        button = layout.findViewById(R.id.adddevice_cancel_dialog_cancelbtn);
        button.setOnClickListener(this);
        checkBox = (CheckBox) layout.findViewById(R.id.adddevice_cancel_dialog_checkbox);
        cancelDialog = new Dialog(this, R.style.custom_dialog);
        cancelDialog.setContentView(layout);
        Window window = cancelDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL);
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
    }

    /**
     * Back goes through finishActivity, and the event still reaches the base class afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the cancel dialog while it exists and the DeviceHide_Monitor preference is not set;
     * otherwise it finishes at once. The second case always applies after success, because STEP4
     * drops the dialog.
     */
    private void finishActivity() {
        if (cancelDialog != null && !PreferencesHelper.getInstance(this).getBoolean("DeviceHide_Monitor")) {
            cancelDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    private void hideInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Refreshes the SSID label each time the activity comes to the front, so it matches the
     * current connection after the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        wifiName.setText(Utils.getWifiName(this));
    }

    /**
     * uninit runs after the base class has handled destruction. It stops pairing and clears all
     * queued messages, so no delayed tick touches the destroyed views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        uninit();
    }

    /**
     * Only clears messages and sets stop flags; the caller stops pairing and shows STEP2.
     */
    private void backToInputWiFiPassword() {
        cancelHandlerMessage();
    }

    private void uninit() {
        stopSmartConfig();
        clearAnimation();
        cancelHandlerMessage();
    }

    /**
     * Sets the three clear flags and mStopCheckOnline, leaving mLinkServerTimeOut unchanged, then
     * removes all messages and posted runnables from mHandler, power-on ticks included. A message
     * already being handled still sees the flags and will not repost.
     */
    private void cancelHandlerMessage() {
        mClearCheckOnlineOrbindMsg = true;
        mClearLinkServerCountDownMsg = true;
        mClearLinkWIFICountDownMsg = true;
        mClearCheckOnlineOrbindMsg = true;
        mStopCheckOnline = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
