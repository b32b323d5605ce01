/*
 * Guides the user through connecting a device to the phone's current Wi-Fi network as a series of
 * screens. Each screen is a panel that setStepView shows after hiding all the others and resetting
 * the four step titles. The user confirms power-on, waits through a countdown and enters the Wi-Fi
 * password. startSmartConfig then sends the network name, password and encryption string through
 * an audio pairing proxy and a LinkIPC sender together. One main-thread Handler drives every timed
 * part: one-second countdown ticks, a server poll repeated every five seconds until the device
 * reports state 1, and a twenty-second bind check that ends on the finish screen or an error
 * screen; shared boolean flags let each phase ignore messages queued before it was stopped.
 */
package com.lorreno.x.robot.phone.wificonfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;

import java.util.List;

public class WiFiConfigActivity extends BaseFragmentActivity implements View.OnClickListener{
    private static final String TAG = "29396-"+WiFiConfigActivity.class.getSimpleName();
    //wifi config step1
    private static final int STEP1 = 1;
    //wifi config step2
    private static final int STEP2 = 2;
    //wifi config step3
    private static final int STEP3 = 3;
    //wifi config step4
    private static final int STEP4 = 4;
    /**
     * Sub-screens of step 1: STEP1_1 is the opening power guide, STEP1_2 the green-light screen
     * reached when the power-on countdown ends, and STEP1_3 the screen after the hear-config
     * button. setStepView matches these constants in a single switch, so they only need distinct
     * values, not ordered ones; that is why STEP1_4 = 11 sits after the STEP3 values.
     */
    private static final int STEP1_1 = 5;
    private static final int STEP1_2 = 6;
    private static final int STEP1_3 = 7;
    //等待用户上电
    private static final int STEP1_4 = 11;
    //音频配置
    private static final int STEP3_1 = 8;
    //wifi 名称密码错误
    private static final int STEP3_2 = 9;
    /**
     * Result screen shown after the bind check times out; what it contains depends on configType.
     */
    private static final int STEP3_3 = 10;
    /**
     * Handler codes are matched by number only, and several names share a number.
     * SMARTCONFIG_FAILED and SMARTCONFIG_TIMEOUT are both 1, and NETTIMEOUT and
     * SMARTCONFIG_CHECKONLINEUNBIND are both 4. So a message with what 4 runs the
     * SMARTCONFIG_CHECKONLINEUNBIND branch, whichever name it was sent under.
     */
    public static final int NETTIMEOUT = 4;
    public static final int SMARTCONFIG_FAILED = 1;
    private static final int SMARTCONFIG_CHECKONLINE = 2;
    private static final int SMARTCONFIG_CHECKONLINETIMEOUT = 3;
    private static final int SMARTCONFIG_CHECKONLINEUNBIND = 4;
    //等待配网超时
    private static final int SMARTCONFIG_TIMEOUT = 1;
    //去编辑添加地址
    public static final int EDIT_CODE = 5;
    //等待上电超时
    private static final int WAITPOWERON_TIMEOUT = 21;
    /**
     * WIFI_PWD_ERROR (2) equals SMARTCONFIG_CHECKONLINE and INSMARTCONFIG (3) equals
     * SMARTCONFIG_CHECKONLINETIMEOUT, so either one reaching mHandler runs that branch of the
     * switch.
     */
    public static final int NET_ERROR = 0;
    public static final int WIFI_PWD_ERROR = 2;
    public static final int INSMARTCONFIG = 3;

    //等待用户上电超时时间
    private static final int WAITTING_POWER_ON_TIMEOUT_S = 20;
    //配网超时时间
    private static final int TIMER_TIMEOUT = 90 * 1000;
    //设备上线检查超时时间（是否绑定）
    private static final int CHECKONLINETIMEOUT = 20 * 1000;
    //连接wifi超时时间
    private static final int SOCKET_TIMEOUT_MS = 90 * 1000;
    //显示wifi连接状态
    private static final int LINKWIFIDOUNDOWN = 17;
    //显示服务器绑定设备
    private static final int LINKSERVERDOWN = 18;
    /**
     * Triggers one checkDeviceOnLine server poll. It is first sent 10 s after sending starts, and
     * the poll then re-sends it every 5 s.
     */
    private static final int LINKWIFI_CHECK_LOOP = 19;
    /**
     * Sent when that poll sees the device online; it ends the Wi-Fi phase and starts the bind
     * check.
     */
    private static final int LINKWIFI_CHECK_ONLINE = 20;


    private Button mBtnStep1onPower,finishBtn,wifiNextBtn,deviceCodeConfirmBtn,mBtnStep12hearwifiConfig,
            mBtnStep32InputAgain,mBtnStep33WifiAgain,mBtnStep33continue_wait,mBtnStep13next;
    private ImageView step1Image, step2Image, step3Image, step4Image;
    /**
     * The tag of mStep31coutdown holds the integer seconds left for whichever of the two step-3
     * countdowns is running; mStep14coutdown's tag does the same for the power-on wait.
     */
    private TextView step1Text, step2Text, step3Text, step4Text,wifiName,mStep31coutdown,
            mStep31linktip,mStep33errTip,mStep33errTip1,mStep14coutdown;
    /**
     * checkBox is filled from the cancel dialog's layout in createCancelDialog, not from the
     * activity layout.
     */
    private CheckBox powerOnCheck,checkBox,mBtnStep12Check;
    private EditText wifiPasswardEditText,deviceCodeEditText;

    /**
     * Step panels: setStepContentViewDefault hides all of them and setStepView then makes one
     * visible.
     */
    private RelativeLayout finishView;
    private View step1_1,step1_2,step1_3,step1_4,step2,step3_1,step3_2,step3_3,mStep14loading,mtvStep14Rock;
    private LinearLayout deviceCodeEditView;
    /**
     * Both are created in initData and are started and stopped together in startSmartConfig and
     * stopSmartConfig.
     */
    private AudioPairProxy mAudioPairProxy;
    private LinkIPC mLinkIPC;
    private Handler mHandler;
    /**
     * Capabilities string of the scan result that matches the current network. It stays empty when
     * nothing matched and is passed unchanged to both senders.
     */
    private String encryptionCap = "";//加密方式
    /**
     * cancelDialog is set to null on the finish screen, so back or cancel then leave without
     * asking.
     */
    private Dialog cancelDialog,InitNoFlashDialog;
    private  View mViewstep1PowerGuide,mStep31loading,mStep12greenlight;
    /**
     * Set to 1 or 4 by the bind-check timeout and to 0, 2 or 4 by the light buttons, and reset to
     * 3 when sending starts; it is read only when STEP3_3 is shown.
     */
    private int configType = 3;
    private long babyId;
    private String deviceId,deviceCode;
    /**
     * The mClear flags and mStopCheckOnline are set true so that a handler branch or poll callback
     * does nothing when it runs after its phase was stopped. startSmartConfig and
     * processCheckDeviceOnline set them back to false when a phase begins.
     */
    private boolean isDeviceOnline = false,isDeviceOnlineChecking = false,isToast = false,
            mClearLinkWIFICountDownMsg = false,
            mClearLinkServerCountDownMsg = false,
            mClearCheckOnlineOrbindMsg = false,
            mStopCheckOnline = false,
            mLinkServerTimeOut = false,
            mWifiConfigSuccess = false;

    /**
     * @param resultCode
     * @param activity
     * @param babyId 宝宝id
     * @param deviceId 设备id
     */
    public static void startWiFiConfigActivityForResutl(int resultCode,Activity activity,long babyId, String deviceId){
        // The resultCode argument is used as the request code, so the caller gets it back as
        // requestCode in onActivityResult. babyId and deviceId travel as extras that initData
        // reads.
        Intent mIntent = new Intent();
        mIntent.setClass(activity,WiFiConfigActivity.class);
        mIntent.putExtra("babyId",babyId);
        mIntent.putExtra("deviceId",deviceId);
        activity.startActivityForResult(mIntent,resultCode);
    }
    /**
     * Screen setup runs in a fixed order: views and handler, then data, then the first step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail_wifi_config);
        // initView must run before setStepView because the step code uses the views and mHandler
        // it assigns. initData creates the two senders, which must exist before any sending
        // starts.
        initView();
        initData();
        setStepView(STEP1_1);
    }

    /**
     * 初始化各种View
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
        // Queued on the main looper, so the dialog is built after onCreate returns rather than
        // during view setup.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                createInitNoFlashDialog();
            }
        });
        // A non-null cancelDialog is what makes finishActivity ask before leaving.
        createCancelDialog();
    }
    /**
     * 初始化数据和初始化wifiSocket
     */
    private void initData() {
        // babyId defaults to 0 when the extra is missing. deviceCode stays null unless the caller
        // adds a deviceCode extra.
        babyId = getIntent().getLongExtra("babyId", 0);//宝宝ID
        deviceId = getIntent().getStringExtra("deviceId");
        deviceCode = getIntent().getStringExtra("deviceCode");
        // The LinkIPC sender gets SOCKET_TIMEOUT_MS, which is 90 s.
        mLinkIPC = new LinkIPC(SOCKET_TIMEOUT_MS);
        mAudioPairProxy = new AudioPairProxy();
        ScanResult mScanResult = null;
        //获取加密方式
        WifiManager mWifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            WifiInfo mWifi = mWifiManager.getConnectionInfo();
            // The encryption is looked up only when the connected SSID, with the quotes Android
            // adds stripped, equals Utils.getWifiName; otherwise encryptionCap stays empty.
            if (mWifi != null && mWifi.getSSID() != null && mWifi.getSSID().replaceAll("\"", "").equals(Utils.getWifiName(this))) {
                List<ScanResult> mList = mWifiManager.getScanResults();
                if (mList != null) {
                    for (ScanResult scanResult : mList) {
                        // Takes the first scan result with the same name; when several access
                        // points share that name, the first one listed wins.
                        if (scanResult.SSID.replaceAll("\"", "").equals(Utils.getWifiName(this))) {
                            mScanResult = scanResult;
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
     * 初始化标题控件
     */
    private void initTitle() {
        CommonTitle mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mCommonTitle.setLeftText(R.string.common_cancel, getResources().getColor(R.color.smartconfig_step_text_color));
        mCommonTitle.setCommonTitleText(R.string.smartconfig_title, getResources().getColor(R.color.adddevice_dialog_title_text_color));
        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                switch (position) {
                    // The left title button is the cancel action and takes the same confirm path
                    // as the back key.
                    case CommonTitle.LEFT_ID:
                        finishActivity();
                        break;
                }
            }
        });
    }
    /**
     * 初始化配网步骤布局
     */
    private void initSmartConfigStepView(){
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
     * 初始化配网初始，第一步的布局
     */
    private void initStep1InitView(){
        step1_1 = findViewById(R.id.smartconfig_init_layout_1);
        step1_2 = findViewById(R.id.smartconfig_init_layout_2);
        step1_3 = findViewById(R.id.smartconfig_init_layout_3);
        step1_4 = findViewById(R.id.smartconfig_init_layout_12);
        mViewstep1PowerGuide = findViewById(R.id.img_smartconfig_step11_turn_power);
        powerOnCheck = (CheckBox)findViewById(R.id.power_on_check);
        mBtnStep1onPower = (Button) findViewById(R.id.btn_smartconfig_step11_device_on_power);
        mBtnStep12Check = (CheckBox) findViewById(R.id.btn_smartconfig_step12_check);
        mBtnStep12hearwifiConfig = (Button) findViewById(R.id.btn_smartconfig_step12_hear_wifi_config);
        mBtnStep13next = (Button) findViewById(R.id.btn_smartconfig_step13_next);
        mStep12greenlight = findViewById(R.id.img_smartconfig_step12_green_light);
        mtvStep14Rock = findViewById(R.id.img_smartconfig_step14_q);
        mStep14loading = findViewById(R.id.img_smartconfig_step14_loading);
        mStep14coutdown = (TextView)findViewById(R.id.waitting_poweron_count_down);
        // Each checkbox gates the button on its screen: the button is enabled only while the box
        // is checked.
        powerOnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {//选中
                    mBtnStep1onPower.setEnabled(true);
                } else {//未选中
                    mBtnStep1onPower.setEnabled(false);
                }
            }
        });
        mBtnStep12Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {//选中
                    mBtnStep12hearwifiConfig.setEnabled(true);
                } else {//未选中
                    mBtnStep12hearwifiConfig.setEnabled(false);
                }
            }
        });
        // These buttons, like the step 2 and step 3 buttons below, are routed to onClick.
        mBtnStep1onPower.setOnClickListener(this);
        mBtnStep12hearwifiConfig.setOnClickListener(this);
        mBtnStep13next.setOnClickListener(this);
    }
    /**
     * 初始化配网wifi配网的布局
     */
    private void initStep2WifiConfigView(){
        step2 = findViewById(R.id.smartconfig_config_net_layout);
        wifiName = (TextView) findViewById(R.id.smartconfig_net_name);
        wifiPasswardEditText = (EditText) findViewById(R.id.smartconfig_net_pwd);
        wifiNextBtn = (Button) findViewById(R.id.btn_smartconfig_step2_next_btn);
        wifiNextBtn.setOnClickListener(this);
    }
    /**
     * 初始化音频插孔声波配网布局
     */
    private void initStep3SmartConfigView(){
        step3_1 = findViewById(R.id.smartconfig_step3_1);
        step3_2 = findViewById(R.id.smartconfig_step3_2);
        step3_3 = findViewById(R.id.smartconfig_step3_3);
        mStep31coutdown = (TextView)findViewById(R.id.tv_smartconfig_count_down);
        mStep31linktip = (TextView)findViewById(R.id.tv_smartconfig_step31_link_tip);
        mStep31loading = findViewById(R.id.img_smartconfig_step31_loading);
        mBtnStep32InputAgain = (Button)findViewById(R.id.btn_tv_smartconfig_connect_fail);
        mBtnStep32InputAgain.setOnClickListener(this);
        mBtnStep33WifiAgain = (Button)findViewById(R.id.btn_smartconfig_step33_input_wifi_again);
        mBtnStep33WifiAgain.setOnClickListener(this);
        mStep33errTip = (TextView) findViewById(R.id.tv_smartconfig_step33_err_tip1);
        mStep33errTip1 = (TextView)findViewById(R.id.tv_smartconfig_step33_err_tip2);
        mBtnStep33continue_wait = (Button)findViewById(R.id.btn_smartconfig_step33_continue_wait);
        mBtnStep33continue_wait.setOnClickListener(this);
    }
    /**
     * 初始化手动添加设备号码布局
     */
    private void initDeviceCodeEditView(){
        deviceCodeEditView = (LinearLayout) findViewById(R.id.smartconfig_config_device_code_edit_layout);
        deviceCodeEditText = (EditText) findViewById(R.id.smartconfig_code_edit);
        deviceCodeConfirmBtn = (Button) findViewById(R.id.smartconfig_code_confirm);
        deviceCodeConfirmBtn.setOnClickListener(this);
    }
    /**
     * 初始化配网完成布局
     */
    private void initFinishView() {
        finishView = (RelativeLayout) findViewById(R.id.smartconfig_finish_layout);
        finishBtn = (Button) findViewById(R.id.smartconfig_finish_btn);
        finishBtn.setOnClickListener(this);
    }
    /**
     * Main-thread handler that runs every timed step of the flow; the switch looks only at
     * msg.what.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SMARTCONFIG_CHECKONLINE:
                    case SMARTCONFIG_CHECKONLINEUNBIND:
                        // Polls the server once a second while the bind check is active. Removing
                        // pending copies first keeps at most one pending message per code, so a
                        // second trigger does not start a parallel loop.
                        if (!mClearCheckOnlineOrbindMsg) {
                            checkDeviceIsOnline(babyId, deviceId,deviceCode, "bind");
                            mHandler.removeMessages(msg.what);
                            mHandler.sendEmptyMessageDelayed(msg.what, 1000);
                        }
                        break;
                    case SMARTCONFIG_CHECKONLINETIMEOUT:
                        // The 20 s bind check ran out. Every stop flag is set so messages already
                        // queued do nothing, both poll loops and sending are stopped, and STEP3_3
                        // is shown with configType 4 when the device never came online.
                        mClearCheckOnlineOrbindMsg = true;
                        mClearLinkWIFICountDownMsg = true;
                        mClearLinkServerCountDownMsg = true;
                        mStopCheckOnline = true;
                        mLinkServerTimeOut = true;
                        mHandler.removeMessages(SMARTCONFIG_CHECKONLINE);
                        mHandler.removeMessages(SMARTCONFIG_CHECKONLINEUNBIND);
                        stopSmartConfig();
                        if (!isDeviceOnline) {
                            configType = 4;
                            setStepView(STEP3_3);
                        } else {
                            configType = 1;
                            setStepView(STEP3_3);
                        }
                        break;
                    // The 90 s Wi-Fi countdown reached zero without the poll seeing the device
                    // online.
                    case SMARTCONFIG_TIMEOUT:
                        stopSmartConfig();
                        setStepView(STEP3_2);
                        break;
                    case LINKWIFI_CHECK_LOOP:
                        checkDeviceOnLine();
                        break;
                    case LINKWIFIDOUNDOWN:
                        // Returning without rescheduling breaks the chain, so a tick that arrives
                        // after the phase ended stops here.
                        if(mClearLinkWIFICountDownMsg){
                            return;
                        }
                        if(mStep31coutdown.getTag() != null) {
                            // Starting from 90, each tick subtracts one and re-sends itself after
                            // 1 s. After the ninetieth tick num is 0, and SMARTCONFIG_TIMEOUT is
                            // sent instead.
                            int num = (Integer) mStep31coutdown.getTag();
                            num -= 1;
                            mStep31coutdown.setText(getResources().getString(R.string.smartconfig_net_1_tip3, num));
                            mStep31coutdown.setTag(num);
                            if (num > 0) {
                                sendEmptyMessageDelayed(LINKWIFIDOUNDOWN,1000);
                            } else {
                                mHandler.sendEmptyMessage(SMARTCONFIG_TIMEOUT);
                            }
                        }
                        break;
                    case LINKSERVERDOWN:
                        if(mClearLinkServerCountDownMsg){
                            return;
                        }
                        // Same countdown pattern on the same TextView tag, started at 20 by
                        // processCheckDeviceOnline; at 0 it sends one more
                        // SMARTCONFIG_CHECKONLINE.
                        if(mStep31coutdown.getTag() != null) {
                            int num1 = (Integer) mStep31coutdown.getTag();
                            num1 -= 1;
                            mStep31coutdown.setText(getResources().getString(R.string.smartconfig_net_1_tip3, num1));
                            mStep31coutdown.setTag(num1);
                            if (num1 > 0) {
                                sendEmptyMessageDelayed(LINKSERVERDOWN,1000);
                            } else {
                                mHandler.sendEmptyMessage(SMARTCONFIG_CHECKONLINE);
                            }
                        }
                        break;
                    // Codes 12345 and 22345 take the same path as LINKWIFI_CHECK_ONLINE; mHandler
                    // is handed to both senders in startSmartConfig.
                    case 12345:
                    case 22345:
                    case LINKWIFI_CHECK_ONLINE:{
                        //停止之后的所有消息
                        mHandler.removeMessages(SMARTCONFIG_TIMEOUT);
                        // Ends the Wi-Fi phase: the 90 s countdown, its timeout and the 5 s server
                        // poll are all cancelled before the bind check starts.
                        mHandler.removeMessages(LINKWIFIDOUNDOWN);
                        mHandler.removeMessages(LINKWIFI_CHECK_LOOP);
                        mClearLinkWIFICountDownMsg = true;
                        mStopCheckOnline = true;
                        //检查设备绑定
                        if(!isDeviceOnlineChecking){
                            // processCheckDeviceOnline resets isDeviceOnlineChecking to false, so
                            // the flag is set true only after the call. Later online signals are
                            // then ignored until startSmartConfig clears it.
                            processCheckDeviceOnline(true);
                            isDeviceOnlineChecking = true;
                        }

                    }
                    break;
                    case WAITPOWERON_TIMEOUT:
                        // Counts only while the wait-for-power panel is visible, so leaving that
                        // screen ends the chain. Starting from 20, the twentieth tick reaches 0
                        // and moves to STEP1_2.
                        if(step1_4.getVisibility() == View.VISIBLE) {
                            if (mStep14coutdown.getTag() != null) {
                                int num1 = (Integer) mStep14coutdown.getTag();
                                num1 -= 1;
                                mStep14coutdown.setText(getResources().getString(R.string.smartconfig_net_1_tip3,
                                        num1));
                                mStep14coutdown.setTag(num1);
                                if (num1 > 0) {
                                    sendEmptyMessageDelayed(WAITPOWERON_TIMEOUT, 1000);
                                } else {
                                    setStepView(STEP1_2);
                                }
                            }
                        }
                        break;
                    case 12346:
                        // Stops only the audio playback; LinkIPC keeps running.
                        mAudioPairProxy.stopAudioData();
                        break;
                    default:
                        break;
                }
            }
        };
    }
    @Override
    public void onClick(View v) {
        // Handles the activity's buttons and also the cancel dialog's two buttons, which
        // createCancelDialog points here.
        switch (v.getId()) {
            //取消对话框按钮
            case R.id.adddevice_cancel_dialog_cancelbtn: {
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
            }
            break;
            //取消对话框确定按钮
            case R.id.adddevice_cancel_dialog_confirmbtn: {
                // A ticked box stores DeviceHide_Monitor, after which finishActivity closes
                // without showing this dialog.
                if (checkBox.isChecked()) {
                    PreferencesHelper.getInstance(this).set("DeviceHide_Monitor", true);
                }
                finish();
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
            }
            break;
            case R.id.smartconfig_finish_btn:
                // Returns RESULT_OK to the caller that started this screen for a result.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.smartconfig_init_btn:
                if (Utils.isWifi(this)) {
                    setStepView(STEP2);
                } else {
                    toast(R.string.smartconfig_init_connect_wifi_tip);
                }
                break;
                //连接失败/wifi名称密码错误
            case R.id.btn_tv_smartconfig_connect_fail:
            case R.id.btn_smartconfig_step33_input_wifi_again:
                // Both retry buttons cancel all timed work, stop sending and go back to the
                // password screen. The fast-double-click check keeps a single tap from running
                // this twice.
                if(!Utils.isFastDoubleClick()) {
                    backToInputWiFiPassword();
                    stopSmartConfig();
                    setStepView(STEP2);
                }
                break;
                //音频配网不成功继续等待添加
            case R.id.btn_smartconfig_step33_continue_wait:
                // Restarts the 20 s bind check without resending the Wi-Fi details.
                if(!Utils.isFastDoubleClick()) {
                    processCheckDeviceOnline(false);
                }
                break;
            //配网设备闪红灯点击手动配网
            case R.id.config_device_red_flash:
                // The configType chosen here is read later when STEP3_3 is shown.
                configType = 2;
                setStepView(STEP3);
                break;
            //配网设备红灯常亮点击手动配网
            case R.id.config_device_red_light:
                configType = 0;
                setStepView(STEP3);
                break;
            //配网设备绿灯常亮
            case R.id.config_device_green_light:
                configType = 4;
                setStepView(STEP3);
                break;
            //获取设备信息失败点击重试，重头来一次
            case R.id.smartconfig_device_msg_get_failed_resume:
                configType = 3;
                setStepView(STEP1);
                break;
            case R.id.smartconfig_device_net_error_btn:
                // Restarts sending with the password still in the field.
                startSmartConfig();
                configType = 3;
                setStepView(STEP3);
                break;
            case R.id.smartconfig_device_pwd_error_btn:
                // Clears the password so it has to be typed again.
                wifiPasswardEditText.setText("");
                setStepView(STEP1);
                break;
            case R.id.smartconfig_code_confirm:
                // Rejects the code when offline, when empty, or when shorter than six characters,
                // so "12345" gets the more-than-six tip. Otherwise it shows the loading view and
                // arms isToast, so the next checkDeviceIsOnline result shows one message.
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(this)) {
                        toast(R.string.common_net_connect);
                        return;
                    }
                    String deviceCode = deviceCodeEditText.getText().toString();
                    if (TextUtils.isEmpty(deviceCode)) {
                        toast(R.string.smartconfig_code_edit_null);
                        return;
                    }
                    if (deviceCode.length() < 6) {
                        toast(R.string.smartconfig_code_edit_morethansix);
                        return;
                    }
                    showLoading();
                    isToast = true;
                }
                break;
            case R.id.btn_smartconfig_step11_device_on_power:
                // Starts the 20 s wait for power; see processStartWaittingPowerOn.
                setStepView(STEP1_4);
                break;
            case R.id.btn_smartconfig_step12_hear_wifi_config:
                setStepView(STEP1_3);
                break;
            case R.id.btn_smartconfig_step13_next:
                // The password screen needs the phone on Wi-Fi, because the network name that is
                // sent is the current one.
                if (Utils.isWifi(this)) {
                    setStepView(STEP2);
                } else {
                    toast(R.string.smartconfig_init_connect_wifi_tip);
                }
                break;
            case R.id.btn_smartconfig_step2_next_btn:
                // processStartSmartConfig runs setStepView(STEP3_1) again itself.
                if(!Utils.isFastDoubleClick()) {
                    if (Utils.isWifi(this)) {
                        setStepView(STEP3_1);
                        processStartSmartConfig();
                    } else {
                        toast(R.string.smartconfig_init_connect_wifi_tip);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * 设置step标题图片和文字颜色
     * @param step
     */
    private void setStepView(int step) {
        // Titles and all panels are reset before one is shown, so at most one panel from this
        // switch is visible. The reset also stops every animation and the power-on countdown, so
        // any step change cancels that countdown.
        setSmartConfigStepTitleViewDefault();//设置step标题为默认状态
        setStepContentViewDefault();//设置step的内容为默认
        switch (step) {
            case STEP1_1:
                // Frame animations in panel backgrounds are started here and stopped again by
                // clearAnimation on the next step change.
                AnimationDrawable powerOnAnimationDrawable = (AnimationDrawable)mViewstep1PowerGuide.getBackground();
                if (powerOnAnimationDrawable != null) {
                    powerOnAnimationDrawable.start();
                }
                step1Image.setImageResource(R.mipmap.company_icon_1_foc);
                step1Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step1_1.setVisibility(View.VISIBLE);
                break;
            case STEP1_2:
                AnimationDrawable greenLightAnimationDrawable = (AnimationDrawable)mStep12greenlight.getBackground();
                if (greenLightAnimationDrawable != null) {
                    greenLightAnimationDrawable.start();
                }
                step1Image.setImageResource(R.mipmap.company_icon_1_foc);
                step1Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step1_2.setVisibility(View.VISIBLE);
                break;
            case STEP1_3:
                // This panel lights the step 2 title even though it is part of the step 1 flow.
                step2Image.setImageResource(R.mipmap.company_icon_2_foc);
                step2Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step1_3.setVisibility(View.VISIBLE);
                break;
            case STEP1_4:
                AnimationDrawable rockAnimationDrawable = (AnimationDrawable)mtvStep14Rock.getBackground();
                if(rockAnimationDrawable != null){
                    rockAnimationDrawable.start();
                }
                step1Image.setImageResource(R.mipmap.company_icon_1_foc);
                step1Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step1_4.setVisibility(View.VISIBLE);
                // Runs after the reset above has removed any earlier WAITPOWERON_TIMEOUT, so only
                // one power-on countdown is active.
                processStartWaittingPowerOn();
                break;
            case STEP2:
                step2Image.setImageResource(R.mipmap.company_icon_2_foc);
                step2Text.setTextColor(getResources().getColor(R.color.smartconfig_step_text_color));
                step2.setVisibility(View.VISIBLE);
                // Posted so that focus and the keyboard request happen once the newly visible
                // field has been laid out.
                wifiPasswardEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        wifiPasswardEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) WiFiConfigActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(wifiPasswardEditText, 0);
                    }
                });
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
                // configType 1 shows tip4 and hides the second tip, while 4 shows tip1 with the
                // second tip. EDIT_CODE shows the code entry instead of step3_3, and any other
                // value shows step3_3 as laid out.
                switch (configType) {
                    case 1:
                        step3_3.setVisibility(View.VISIBLE);
                        mStep33errTip.setText(R.string.smartconfig_net_3_tip4);
                        mStep33errTip1.setVisibility(View.GONE);
                        break;
                    case 4:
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
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(deviceCodeEditText, 0);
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
                // Dropping the dialog makes finishActivity close directly with RESULT_OK after a
                // success.
                cancelDialog = null;
                break;
            default:
                break;
        }
    }

    /**
     * Starts the spinner and a 20 s countdown whose first tick comes 1 s later; the tag holds the
     * seconds left for the WAITPOWERON_TIMEOUT branch.
     */
    private void processStartWaittingPowerOn(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.common_rotate);
        mStep14loading.startAnimation(animation);
        mStep14coutdown.setText(getString(R.string.smartconfig_net_1_tip3,WAITTING_POWER_ON_TIMEOUT_S));
        mStep14coutdown.setTag(WAITTING_POWER_ON_TIMEOUT_S);
        mHandler.sendEmptyMessageDelayed(WAITPOWERON_TIMEOUT,1000);
    }
    /**
     * 开始配网
     */
    private void processStartSmartConfig() {
        // The panel is shown first because setStepView clears animations, so the spinner must
        // start after it. Sending then begins and two timers are armed: a 90-tick countdown and
        // the first server poll at 10 s.
        setStepView(STEP3_1);
        startSmartConfig();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.common_rotate);
        mStep31loading.startAnimation(animation);
        mStep31linktip.setText(R.string.smartconfig_net_1_tip2);
        mStep31coutdown.setText(getString(R.string.smartconfig_net_1_tip3,TIMER_TIMEOUT/1000));
        mStep31coutdown.setTag(TIMER_TIMEOUT/1000);
        mHandler.sendEmptyMessageDelayed(LINKWIFIDOUNDOWN,1000);
        mHandler.sendEmptyMessageDelayed(LINKWIFI_CHECK_LOOP,10000);
        // configType goes back to 3, so a later STEP3_3 shows the plain panel unless the bind
        // check sets 1 or 4.
        configType = 3;
        // Hides the keyboard left open by the password screen.
        hideInput(this, wifiPasswardEditText);
    }
    /**
     * 上报服务器继续添加
     */
    private void processCheckDeviceOnline(boolean onlyUnBind){
        // Stops sending and the Wi-Fi poll, because stopSmartConfig sets mStopCheckOnline. It then
        // resets the bind-check flags so the 20 s countdown, the timeout and the 1 s poll below
        // are allowed to run.
        stopSmartConfig();
        setStepView(STEP3_1);
        isDeviceOnlineChecking = false;
        isDeviceOnline = false;
        mLinkServerTimeOut = false;
        mClearCheckOnlineOrbindMsg = false;
        mClearLinkServerCountDownMsg = false;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.common_rotate);
        mStep31loading.startAnimation(animation);
        mStep31linktip.setText(R.string.smartconfig_net_1_tip4);
        mStep31coutdown.setText(getString(R.string.smartconfig_net_1_tip3,CHECKONLINETIMEOUT/1000));
        mStep31coutdown.setTag(CHECKONLINETIMEOUT/1000);
        mHandler.sendEmptyMessageDelayed(LINKSERVERDOWN,1000);
        // The timeout fires 20000 ms after this call, at about the time the countdown reaches 0.
        mHandler.sendEmptyMessageDelayed(SMARTCONFIG_CHECKONLINETIMEOUT, CHECKONLINETIMEOUT);
        // onlyUnBind only picks the message code; both codes run the same poll branch with "bind".
        if(onlyUnBind) {
            mHandler.sendEmptyMessage(SMARTCONFIG_CHECKONLINEUNBIND);
        }else {
            mHandler.sendEmptyMessage(SMARTCONFIG_CHECKONLINE);
        }
    }
    /**
     * 设置step标题默认
     */
    private void setSmartConfigStepTitleViewDefault() {
        // Grey icons and normal text colour for all four titles; the caller then highlights one.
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
     * 设置step内容默认 并且停止waittingView动画
     */
    private void setStepContentViewDefault() {
        // Hides every panel, including the finish and device code views, then stops the animations
        // and the power-on countdown.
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
     * 清除动画
     */
    private void clearAnimation() {
        // Each frame animation is stopped only when it is running, and a null background is
        // skipped.
        AnimationDrawable powerOnAnimationDrawable = (AnimationDrawable)mViewstep1PowerGuide.getBackground();
        if (powerOnAnimationDrawable != null && powerOnAnimationDrawable.isRunning()) {
            powerOnAnimationDrawable.stop();
            mViewstep1PowerGuide.clearAnimation();
        }
        AnimationDrawable greenLightAnimationDrawable = (AnimationDrawable)mStep12greenlight.getBackground();
        if (greenLightAnimationDrawable != null && greenLightAnimationDrawable.isRunning()) {
            greenLightAnimationDrawable.stop();
            mStep12greenlight.clearAnimation();
        }
        AnimationDrawable rockAnimationDrawable = (AnimationDrawable)mtvStep14Rock.getBackground();
        if (rockAnimationDrawable != null && rockAnimationDrawable.isRunning()) {
            rockAnimationDrawable.stop();
            mtvStep14Rock.clearAnimation();
        }
        // Rotation animations started with startAnimation are cancelled through getAnimation.
        Animation step14Animation = mStep14loading.getAnimation();
        if (step14Animation != null) {
            step14Animation.cancel();
            mStep14loading.clearAnimation();
        }
        // Stopping the power-on ticks here ties that countdown to the STEP1_4 panel.
        stopWaittingPowerOnHandler();
        Animation step31Animation = mStep31loading.getAnimation();
        if (step31Animation != null) {
            step31Animation.cancel();
            mStep31loading.clearAnimation();
        }
    }
    /**
     * Removes pending power-on ticks; the WAITPOWERON_TIMEOUT branch also checks that the panel is
     * visible.
     */
    private void stopWaittingPowerOnHandler(){
        mHandler.removeMessages(WAITPOWERON_TIMEOUT);
    }
    /**
     * 停止配网
     */
    private void stopSmartConfig() {
        // Setting mStopCheckOnline first makes a checkDeviceOnLine response still in flight drop,
        // instead of rescheduling the 5 s poll.
        mStopCheckOnline = true;
        Animation animation = mStep31loading.getAnimation();
        if (animation != null) {
            animation.cancel();
            mStep31loading.clearAnimation();
        }
        // Exceptions from the stop calls are caught and dropped, so the caller's later steps still
        // run.
        try {
            mAudioPairProxy.stopAudioData();
            mLinkIPC.stop();
        } catch (Exception e) {
        }
    }
    /**
     * 开始发送，和接收配网成功包
     */
    public void startSmartConfig() {
        // Clears every stop flag so the handler branches and the poll work again after an earlier
        // stop or timeout. mClearLinkServerCountDownMsg is left unchanged here and is reset in
        // processCheckDeviceOnline.
        isDeviceOnlineChecking = false;
        isDeviceOnline = false;
        mLinkServerTimeOut = false;
        mClearCheckOnlineOrbindMsg = false;
        mClearLinkWIFICountDownMsg = false;
        mStopCheckOnline = false;
        // Both senders get the same network name, the password as typed, encryptionCap and
        // deviceId, and both are given mHandler.
        mAudioPairProxy.playAudioData(Utils.getWifiName(this),
                wifiPasswardEditText.getText().toString(), encryptionCap, deviceId, this, mHandler);
        mAudioPairProxy.hasReceiveSign(mHandler);
        mLinkIPC.start(Utils.getWifiName(this),
                wifiPasswardEditText.getText().toString(),encryptionCap,
                deviceId);//发包
        mLinkIPC.hasReceiveSign(deviceId, mHandler);//收包
    }
    /**
     * 音频配网成功
     */
    private void wifiConfigSuccess() {
        // The flag is set first so finishActivity returns RESULT_OK. The queue is cleared before
        // the step change, so no pending timeout can replace the finish screen.
        mWifiConfigSuccess = true;
        cancelHandlerMessage();
        stopSmartConfig();
        setStepView(STEP4);
    }
    /**
     * 获取设备信息 返回设备是否在线
     */
    private void checkDeviceIsOnline(long babyId, String deviceId,String code, String bind) {
        // Queries the device list with -1L and deviceId; it runs once a second during the bind
        // check.
        DeviceModuleProxy.getInstance().AsynGetDeviceList(-1L , deviceId, bind, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results that arrive after finish() are ignored.
                if (!isFinishing()) {
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        List<DeviceInfo> robotInfos = (List<DeviceInfo>) msg.obj;
                        if (robotInfos.size() > 0) {
                            LogUtil.d(TAG, robotInfos.get(0).toString());
                            //判断是否在线，在线则结束掉，然后显示配网成功
                            if (robotInfos.get(0).getState() == 1) {
                                isDeviceOnline = true;
                                wifiConfigSuccess();
                            }
                            // Returning here skips dissmissLoading for any non-empty list, whether
                            // the device is online or not.
                            return;
                        }else{
                            // isToast is one-shot: only the first result after a code confirm
                            // shows a message.
                            if(isToast && !isDeviceOnline){
                                toast(R.string.smartconfig_device_offline);
                                isToast = false;
                            }
                        }
                    } else {
                        if(isToast){
                            // On failure, msg.arg1 carries the code that APICodeInfo maps to
                            // display text.
                            toast(new APICodeInfo().get(msg.arg1));
                            isToast = false;
                        }
                    }
                    dissmissLoading();
                }
            }
        });
    }
    /**
     * 创建flash设备对话框
     */
    private void createInitNoFlashDialog() {
        // Builds the flash-device help dialog with a frame animation that is restarted here and
        // stopped when the dialog is dismissed.
        View content = LayoutInflater.from(this).inflate(R.layout.smartconfig_add_mini_no_flash_dialog, null);
        final ImageView imgContent = (ImageView)content.findViewById(R.id.smartconfig_flash_dialog_image_content);
        final AnimationDrawable animationDrawable = (AnimationDrawable)(imgContent.getBackground());
        if(animationDrawable.isRunning()){
            animationDrawable.stop();
        }
        animationDrawable.start();
        InitNoFlashDialog = new Dialog(WiFiConfigActivity.this, R.style.custom_dialog);
        InitNoFlashDialog.setContentView(content);
        InitNoFlashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
            }
        });
        content.findViewById(R.id.smartconfig_flash_dialog_confirm).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitNoFlashDialog != null && InitNoFlashDialog.isShowing()) {
                    InitNoFlashDialog.dismiss();
                }
            }
        });
        // Centres the window horizontally with no offset.
        final Window window = InitNoFlashDialog.getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
    }
    /**
     * 创建取消配网对话框
     */
    private void createCancelDialog() {
        // Both dialog buttons use this activity as their listener, so their handling lives in
        // onClick; the checkBox field is filled here.
        View content = LayoutInflater.from(this).inflate(R.layout.adddevice_cancle_dialog_layout, null);
        content.findViewById(R.id.adddevice_cancel_dialog_confirmbtn).setOnClickListener(this);
        content.findViewById(R.id.adddevice_cancel_dialog_cancelbtn).setOnClickListener(this);
        checkBox = (CheckBox) content.findViewById(R.id.adddevice_cancel_dialog_checkbox);
        TextView tip = (TextView)content.findViewById(R.id.tv_smartconfig_wifi_config_add_device_cancel_dialog_tip);
        tip.setText(R.string.smartconfig_wifi_config_cancel_dialog_title);
        cancelDialog = new Dialog(WiFiConfigActivity.this, R.style.custom_dialog);
        cancelDialog.setContentView(content);
        final Window window = cancelDialog.getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL);
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back takes the same confirm path as the title cancel button, and the event is still
        // passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//单击back键
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Asks for confirmation through cancelDialog unless the do-not-ask box was ticked or the flow
     * reached STEP4, which nulls the dialog. Otherwise it finishes, returning RESULT_OK only after
     * a successful config.
     */
    private void finishActivity() {
        if (cancelDialog != null && !PreferencesHelper.getInstance(WiFiConfigActivity.this).getBoolean("DeviceHide_Monitor")) {
            cancelDialog.show();
        } else {
            if(mWifiConfigSuccess) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }
    /**
     * Polls the device list with babyId and reschedules itself 5 s later. It stops only when the
     * device reports state 1 (which sends LINKWIFI_CHECK_ONLINE), when mStopCheckOnline is set, or
     * when finishing. Request failures and empty lists just reschedule.
     */
    private void checkDeviceOnLine(){
        DeviceModuleProxy.getInstance().AsynGetDeviceList(babyId , deviceId, "bind", new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing() && !mStopCheckOnline) {
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        List<DeviceInfo> robotInfos = (List<DeviceInfo>) msg.obj;
                        if (robotInfos.size() > 0) {
                            //判断是否在线 在线的话就是配网成功
                            if (robotInfos.get(0).getState() == 1) {
                                mHandler.sendEmptyMessage(LINKWIFI_CHECK_ONLINE);
                                return;
                            }

                        }
                    }
                    mHandler.sendEmptyMessageDelayed(LINKWIFI_CHECK_LOOP,5000);
                }
            }
        });
    }
    /**
     * Only cancels timed work; the caller stops sending and changes the screen.
     */
    private void backToInputWiFiPassword(){
        cancelHandlerMessage();
    }
    /**
     * 隐藏软键盘
     * @param context
     * @param view
     */
    private void hideInput(Context context, View view) {
        // Hides the keyboard using the field's window token.
        InputMethodManager mgr2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr2.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }



    @Override
    public void onResume() {
        // The network name is refreshed on every resume, so a network picked in system settings
        // while away shows on return.
        super.onResume();
        //获取wifi名字，并显示
        wifiName.setText(Utils.getWifiName(this));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the senders, animations and all queued messages so nothing touches the views after
        // destroy.
        uninit();
    }
    /**
     * Teardown order: stop sending first, then animations, then the message queue.
     */
    private void uninit() {
        stopSmartConfig();
        clearAnimation();
        cancelHandlerMessage();
    }
    /**
     * Sets every stop flag and removes all queued messages and posted runnables. The flags cover
     * callbacks already running and server results still in flight.
     */
    private void cancelHandlerMessage(){
        mClearCheckOnlineOrbindMsg = true;
        mClearLinkServerCountDownMsg = true;
        mClearLinkWIFICountDownMsg = true;
        mClearCheckOnlineOrbindMsg = true;
        mStopCheckOnline = true;
        mHandler.removeCallbacksAndMessages(null);
    }

}
