/*
 * Runs the add-device screen. A camera fragment decodes a QR code, or the user types a serial into
 * an inline field, and either path ends in a chain of asynchronous server calls that binds the
 * device to the baby id from the launching intent. A scanned code is split into serial, model and
 * code values, and the model lookup sends robots straight to binding while monitors go through the
 * same checks as typed serials. Those checks run in nested handlers in a fixed order: bound to
 * this baby, bound to anyone, then online state. Failures clear loading and restart decoding
 * through restartScan.
 */
package com.lorreno.x.robot.phone.adddevice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceModelInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.DeviceManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.DeviceResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.AddMainBabyDialog;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.common.KeyboardChangeListener;
import com.mm.android.commonlib.scancode.ScanResultCallBack;
import com.mm.android.commonlib.scancode.ScanTwoDimensionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 扫描二维码界面
 */
public class AddDeviceScanCodeActivity extends BaseFragmentActivity implements View.OnClickListener,KeyboardChangeListener.KeyBoardListener {

    private TextView cancelText;
    private TextView confirmText;
    private EditText deviceCodeInputEdit;
    private CheckBox checkBox;
    /**
     * Baby id from the launching intent, 0 when the extra is absent; every device list query and
     * bind in this screen sends it.
     */
    private long babyId;
    private TextView scanCodeTitleText;
    private LinearLayout snCodeInputEditView;
    /**
     * Built once in initView and reused; shown by the cancel button unless the DeviceHide
     * preference is already set.
     */
    private Dialog cancelDialog;
    private TextView scanCodeUpTip1;
    private TextView scanCodeUpTip2;
    private Button snCodeInputEditBtn;

    private View scanView;
    private KeyboardChangeListener mKeyboardChangeListener;
    /**
     * Serial and code from the latest scan. They are fields because the model-lookup callback
     * reads them after the async call returns; rdCode is reset to empty at the start of each
     * parse.
     */
    private String snCode;
    private String rdCode;
    private EditText codeDialogEdit;
    private Dialog codeDialog;
    /**
     * Target baby and serial for the device-code dialog. They are stored whenever the dialog is
     * shown, so its confirm button can call addMonitor after the query callback that opened it has
     * already returned.
     */
    private long babyId4Dialog;
    private String devId4Dialog;

    private BeepManager beepManager;//声音播放管理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adddevice_scan_code_activity);
        // initView must come before initData, which writes to the title view it looks up. It must
        // also come before the scan fragment is added, so beepManager exists when a scan result
        // reaches the callback.
        initView();
        initData();
        startScanTwoDimensionFragment();

        // Reports keyboard show and hide to onKeyboardChange, which collapses the manual serial
        // row when the keyboard closes.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // beepManager is created in initView during onCreate, so it exists by the first onResume;
        // it is closed in onPause and refreshed here each time the screen returns.
        beepManager.updatePrefs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        beepManager.close();
    }
    private void initView() {
        // Both dialogs are built up front and later only shown or dismissed, so their views and
        // the codeDialogEdit and checkBox references are ready before any click or server reply
        // uses them.
        createCodeDialog();//创建设备码弹框
        createCancelDialog();//创建确认取消弹框
        beepManager = new BeepManager(this);
        cancelText = (TextView) findViewById(R.id.adddevice_scancode_cancel);
        confirmText = (TextView) findViewById(R.id.adddevice_scancode_confim_monitor_serial);
        deviceCodeInputEdit = (EditText) findViewById(R.id.adddevice_scancode_input_monitor_serial);
        scanCodeTitleText = (TextView) findViewById(R.id.adddevice_scancode_capture_title);
        snCodeInputEditView = (LinearLayout) findViewById(R.id.adddevice_scancode_add_monitor);
        scanCodeUpTip1 = (TextView) findViewById(R.id.adddevice_scancode_statuestip1);
        scanCodeUpTip2 = (TextView) findViewById(R.id.adddevice_scancode_statuestip2);
        snCodeInputEditBtn = (Button) findViewById(R.id.click_input_serial_btn);
        scanView = findViewById(R.id.scan_view);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        snCodeInputEditBtn.setOnClickListener(this);
        // Tapping the camera area closes the keyboard while the manual input row is open; see the
        // scan_view case in onClick.
        scanView.setClickable(true);
        scanView.setOnClickListener(this);
    }

    private void initData() {
        //从上一级界面获取宝贝ID
        babyId = getIntent().getLongExtra("babyId", 0);
        scanCodeTitleText.setText(R.string.adddevice_scancode_add);
    }

    /**
     * 取消添加确认弹框（最后一次弹出）
     */
    private void createCancelDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.adddevice_cancle_dialog_layout, null);
        view.findViewById(R.id.adddevice_cancel_dialog_confirmbtn).setOnClickListener(this);
        view.findViewById(R.id.adddevice_cancel_dialog_cancelbtn).setOnClickListener(this);
        checkBox = (CheckBox) view.findViewById(R.id.adddevice_cancel_dialog_checkbox);
        // The custom_dialog style, centered vertical gravity and zero x/y offsets place the dialog
        // in the middle of the window; createCodeDialog repeats the same setup.
        cancelDialog = new Dialog(this, R.style.custom_dialog);
        cancelDialog.setContentView(view);
        Window window = cancelDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL);
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
    }

    /**
     * 输入***时的弹框
     */
    private void createCodeDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.adddevice_scancode_devicecode_dialog_layout, null);
        view.findViewById(R.id.adddevice_scancode_dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.adddevice_scancode_dialog_cancle).setOnClickListener(this);
        // Read on confirm and cleared before each show, so an earlier entry is never resubmitted.
        codeDialogEdit = (EditText) view.findViewById(R.id.adddevice_scancode_code_edit);
        codeDialog = new Dialog(this, R.style.custom_dialog);
        codeDialog.setContentView(view);
        Window window = codeDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL);
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the screen views and the buttons of both dialogs, dispatched by view
        // id.
        switch (v.getId()){
            case R.id.adddevice_cancel_dialog_cancelbtn://弹框取消取消添加
                if (cancelDialog != null){
                    cancelDialog.dismiss();
                }
                break;
            case R.id.adddevice_cancel_dialog_confirmbtn://弹框确认取消添加
                // Ticking the box stores DeviceHide, after which the cancel button finishes the
                // screen directly without this dialog.
                if (checkBox.isChecked()){
                    PreferencesHelper.getInstance(this).set("DeviceHide",true);
                }
                finish();
                if (cancelDialog != null){
                    cancelDialog.dismiss();
                }

                break;

            case R.id.scan_view:
                // toggleSoftInput with HIDE_NOT_ALWAYS closes the keyboard opened for the serial
                // field; the keyboard closing then fires onKeyboardChange, which restores the
                // input button.
                if (snCodeInputEditView.getVisibility() == View.VISIBLE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            //弹出取消弹框
            case R.id.adddevice_scancode_cancel:
             // The confirm dialog keeps appearing until the user opts out through its checkbox;
             // after that, or if the dialog is null, the screen just finishes.
             if (cancelDialog != null && !PreferencesHelper.getInstance(AddDeviceScanCodeActivity.this).
                     getBoolean("DeviceHide")) {
                 cancelDialog.show();
             } else {
                 finish();
             }
                break;
            case R.id.click_input_serial_btn://输入设备码点击输入的Button
                // Swaps the button for the inline input row; onKeyboardChange reverses this swap
                // when the keyboard hides.
                snCodeInputEditBtn.setVisibility(View.GONE);
                snCodeInputEditView.setVisibility(View.VISIBLE);
                // Focus and showSoftInput are posted so they run after the row has been laid out
                // as visible; asking for the keyboard on a view that is not yet shown can leave it
                // closed.
                snCodeInputEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        deviceCodeInputEdit.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(deviceCodeInputEdit, 0);
                    }
                });
                break;
            case R.id.adddevice_scancode_confim_monitor_serial://添加设备confim
                // Checks run in order: empty, shorter than 15 characters, fast double tap (ignored
                // silently), no network, and only then does the bind chain start. For example, a
                // 14-character entry gets the short-input toast.
                if (TextUtils.isEmpty(deviceCodeInputEdit.getText().toString())) {
                    toast(R.string.adddevice_scancode_monitor_input_isnull);   //提示不能为空
                } else if(deviceCodeInputEdit.getText().length()<15){//提示输入的不是标准设备码
                    toast(R.string.adddevice_scancode_monitor_input_shart);
                } else {
                    if (!Utils.isFastDoubleClick()) {
                        if (!Utils.isNetworkAvailable(this)) {
                            toast(R.string.common_net_connect);
                        } else {
                            showLoading();
                            // The typed serial is uppercased and sent with an empty device code,
                            // so if the device later reports the RegCode ability, the code dialog
                            // is shown.
                            checkSelfAddedDevice(babyId, deviceCodeInputEdit.getText().toString().toUpperCase(), "");

                        }
                    }
                }
                break;
            case R.id.adddevice_scancode_dialog_cancle://输入***弹框中的取消
                // restartScan clears loading and resumes decoding once the user abandons the code
                // dialog.
                codeDialog.dismiss();
                restartScan();
                break;
            case R.id.adddevice_scancode_dialog_confirm://输入***弹框中的确认
                // The code must have at least 6 characters, and empty or shorter input gets the
                // same error toast. An accepted code is uppercased and bound against the baby and
                // serial stored when the dialog was shown.
                String code = codeDialogEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    toast(R.string.adddevice_scancode_code_error);
                } else {
                    if (code.length() < 6) {
                        toast(R.string.adddevice_scancode_code_error);
                    } else {
                        if (!Utils.isFastDoubleClick()) {
                            if (!Utils.isNetworkAvailable(this)) {
                                toast(R.string.common_net_connect);
                            } else {
                                showLoading();
                                addMonitor(babyId4Dialog, devId4Dialog, code.toUpperCase());
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 添加本人的设备，查询设备已添加返回
     * @param babyId
     * @param snCode
     * @param deviceCode
     */
    private void checkSelfAddedDevice(final long babyId,final String snCode,final String deviceCode){
        // First step of the monitor chain lists bindings of this serial for the given baby. Only
        // an entry whose babyId equals ours counts as already added; an empty list or bindings to
        // other babies move on to checkOtherAddedDevice.
        DeviceModuleProxy.getInstance().AsynGetDeviceList(babyId, snCode, "bind", new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Replies arriving after finish() are dropped, so no toast or dialog is raised on
                // a closing screen; every handler in this activity uses the same guard.
                if (!isFinishing()) {
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        List<DeviceInfo> deviceInfos = (List<DeviceInfo>) msg.obj;
                        if (deviceInfos.size() > 0) {
                           //为宝贝绑定设备查询结果中，如果有该宝贝ID，说明添加的是该宝贝的设备
                            boolean isBind = false;
                            for (DeviceInfo robotInfo : deviceInfos) {
                                if (robotInfo.getBabyId() == babyId) {
                                    isBind = true;
                                    break;
                                }
                            }
                            if(isBind){//此设备已经是宝贝自己的设备
                                restartScan();
                                toast(R.string.adddevice_scancode_device_added_self);
                            } else {
                                checkOtherAddedDevice(babyId, snCode, deviceCode);//查询设备是否添加给别人
                            }
                        } else {
                            checkOtherAddedDevice(babyId, snCode, deviceCode);//查询设备是否添加给别人
                        }
                    } else {
                        restartScan();
                        // On a failed query, APICodeInfo maps the code in arg1 to a message and
                        // decoding restarts; the later steps handle failures the same way.
                        toast(new APICodeInfo().get(msg.arg1));
                    }
                }
            }
        });
    }

    /**
     * 添加本人的设备，查询设备已添加给别人返回
     * @param babyId
     * @param snCode
     * @param deviceCode
     */
    private void checkOtherAddedDevice(final long babyId,final String snCode,final String deviceCode){
        // The second step repeats the bind query with -1L instead of a baby id. Any result means
        // the serial is bound elsewhere and the chain stops with a toast; an empty list moves on
        // to checkDeviceIsOnline.
        DeviceModuleProxy.getInstance().AsynGetDeviceList(-1L, snCode, "bind",
                new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!isFinishing()) {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                List<DeviceInfo> deviceInfos = (List<DeviceInfo>) msg.obj;
                                if (deviceInfos.size() > 0) {//该设备已经被绑定过
                                    restartScan();
                                    toast(R.string.adddevice_scancode_device_added_other);
                                } else {//该设备未被添加
                                    checkDeviceIsOnline(babyId,snCode,deviceCode);//查询设备是否在线
                                }
                            } else {
                                restartScan();
                                toast(new APICodeInfo().get(msg.arg1));
                            }
                        }
                    }
                });
    }

    /**
     * 添加本人的设备，查询设备是否在线
     * @param babyId
     * @param snCode
     * @param deviceCode
     */
    private void checkDeviceIsOnline(final long babyId,final String snCode,final String deviceCode) {
        // The third step queries the serial with unbind and examines only the first entry. State 1
        // means online, and then the RegCode ability decides whether a device code is needed
        // before binding.
        DeviceModuleProxy.getInstance().AsynGetDeviceList(-1L, snCode, "unbind", new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing()) {
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        List<DeviceInfo> robotInfos = (List<DeviceInfo>) msg.obj;
                        // Stays false when the list is empty and becomes true when a device is
                        // listed but not online; the configuration screen receives it as
                        // device_registered.
                        boolean isRegistered = false;
                        if (robotInfos.size() > 0) {
                            if(robotInfos.get(0).getState() == 1){//设备在线
                                if (!TextUtils.isEmpty(robotInfos.get(0).getAbility())) {
                                    // With RegCode and no code yet, the target is stored and the
                                    // code dialog is shown. With a code already supplied, such as
                                    // the RD value from a QR code, addMonitor runs with it.
                                    if(robotInfos.get(0).getAbility().contains("RegCode")){//设备码开启
                                        if(TextUtils.isEmpty(deviceCode)){//设备码是否已经传递过来
                                            if(codeDialog != null){
                                                babyId4Dialog = babyId;
                                                devId4Dialog = snCode;
                                                codeDialogEdit.setText("");
                                                codeDialog.show();
                                                dissmissLoading();
                                            }
                                        } else {//deviceCode有值，说明输入设备码成功
                                            addMonitor(babyId, snCode, deviceCode);
                                        }
                                    } else {//设备码没开启，不用输入***
                                        addMonitor(babyId, snCode, "");
                                    }
                                } else {//能力级为null，不用输入***
                                    addMonitor(babyId, snCode, "");
                                }
                                // This return keeps the online branches from falling through to
                                // the configuration screen below.
                                return;
                            } else {//设备不在线
                                isRegistered = true;
                            }
                        }
                        // Reached for an empty list (device_registered false) or an offline device
                        // (true). This screen finishes after handing the serial, baby id and code
                        // to ConfigMonitorActivity2.
                        Intent intent = new Intent(AddDeviceScanCodeActivity.this, ConfigMonitorActivity2.class);
                        intent.putExtra("deviceId", snCode);
                        intent.putExtra("babyId", babyId);
                        intent.putExtra("deviceCode", deviceCode);
                        intent.putExtra("device_registered", isRegistered);
                        startActivity(intent);
                        finish();
                    } else {
                        restartScan();
                        toast(new APICodeInfo().get(msg.arg1));
                    }
                }
            }
        });
    }
    /**
     * 开启扫码Fragment
     */
    private void startScanTwoDimensionFragment() {
        ScanTwoDimensionFragment scanTwoDimensionFragment = new ScanTwoDimensionFragment();
        Bundle bundle = new Bundle();
        // The bundle keys tell the fragment which layout, preview surface and raw beep resource to
        // use.
        bundle.putInt("SCAN_FRAME_XML_FILE_ID", R.layout.adddevice_scan_two_dimen_fragment);
        bundle.putInt("SCAN_SURFACE_VIEW_ID", R.id.adddevice_scancode_capture_preview);
        bundle.putInt("SCAN_RAW_RESOURCE_ID", R.raw.beep);
        scanTwoDimensionFragment.setArguments(bundle);
        // mScanResultCallBack is a field initializer, so it is already set by the time onCreate
        // reaches this call.
        if (mScanResultCallBack != null) {
            scanTwoDimensionFragment.setScanResultCallBack(mScanResultCallBack);
        }
        // commitAllowingStateLoss lets the transaction proceed even after state has been saved, at
        // the cost of leaving this fragment out of that saved state.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.adddevice_scancode_scanFrameId, scanTwoDimensionFragment)
                .commitAllowingStateLoss();
    }
    /**
     *设备扫码返回的结果集
     */
    private ScanResultCallBack mScanResultCallBack = new ScanResultCallBack() {
        @Override
        public void callBack(String result) {
            Log.d("26499", "result: " + result);
            beepManager.playBeepSoundAndVibrate();
            //二维码内容格式: {SN:序列号,DT:机型,RD:设备码}
            if (result.contains("{") && result.contains("}")) {//格式正确
                // Only the text between the first { and the first } is parsed; spaces are removed
                // and the rest is split on commas. For example, {SN:AB12, DT:M1, RD:C9} yields
                // snCode AB12, dt M1 and rdCode C9.
                int startIndex = result.indexOf("{");
                int endIndex = result.indexOf("}");
                String content = result.substring(startIndex + 1, endIndex);
                String[] strs = content.replace("{", "").replace("}", "")
                        .replace(" ", "").split(",");
                String dt = "";
                rdCode = "";
                // Each token is matched by the first of SN, RD and DT it contains, and that prefix
                // with its colon is stripped; tokens with none of them are ignored.
                for (String str : strs) {
                    if (!TextUtils.isEmpty(str)) {
                        if (str.contains("SN")) {
                            snCode = str.replace("SN:", "");
                        } else if (str.contains("RD")) {
                            rdCode = str.replace("RD:", "");
                        } else if (str.contains("DT")) {
                            dt = str.replace("DT:", "");
                        }
                    }
                }
                // A code without DT is treated as a bad capture: the user is shown how to scan and
                // decoding restarts.
                if (TextUtils.isEmpty(dt)) {//编码DT值是空的 二维码拍照不规范
                    toast(R.string.adddevice_scancode_wrongscan_tip);//提示正确的扫码方式
                    restartScan();
                } else {
                    if (!Utils.isNetworkAvailable(AddDeviceScanCodeActivity.this)) {
                        restartScan();
                        toast(R.string.common_net_connect);
                    } else {
                        showLoading();
                        //拿到扫描出来的DT编码 去服务器拿到机型信息 确定要绑定的设备是 monitor 还是 robot
                        DeviceModuleProxy.getInstance().AsynGetDeviceModelInfo(dt, new XHandler() {
                            @Override
                            public void handleBusiness(Message msg) {
                                if (!isFinishing()) {
                                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                        DeviceModelInfo deviceModelInfo = (DeviceModelInfo) msg.obj;
                                        //Type为monitor,走添加设备的流程
                                        if (TextUtils.equals(deviceModelInfo.getDeviceType(), "monitor")) {
                                            checkSelfAddedDevice(babyId, snCode, rdCode);
                                        } else if (TextUtils.equals(deviceModelInfo.getDeviceType(), "robot")) {
                                            addRobot(babyId, snCode, rdCode);
                                        }
                                    } else {//机型查询失败
                                        restartScan();
                                        toast(new APICodeInfo().get(msg.arg1));
                                    }
                                }
                            }
                        });

                    }
                }
            } else {//格式不正确
                Log.i("26499", "二维码格式异常，无法解析");
                restartScan();
            }
        }

        @Override
        public void changeFlashLightState(boolean isLightOn) {

        }
    };
    /**
     * 摄像头扫码失败后，继续解码
     */
    private void restartScan() {
        // Called after failed steps: it clears the loading indicator, then restarts preview and
        // decoding on the fragment in the scan container. If that container holds no
        // ScanTwoDimensionFragment, only the indicator is cleared.
        dissmissLoading();
        Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.adddevice_scancode_scanFrameId);
        if (mFragment instanceof ScanTwoDimensionFragment) {
            ScanTwoDimensionFragment mScanTwoDimensionFragment = (ScanTwoDimensionFragment) mFragment;
            mScanTwoDimensionFragment.restartPreviewAndDecode();
        }
    }

    /**
     * 添加乐橙设备方法
     *
     * @param babyId
     * @param deviceId
     * @param deviceCode
     */
    public void addRobot(final long babyId, final String deviceId, String deviceCode) {
        // Robots skip the bound and online checks and go straight to binding; the serial is passed
        // as scanned, without the uppercasing that addMonitor applies.
        DeviceModuleProxy.getInstance().AsynBindDevice(babyId, deviceCode, deviceId,
                new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!isFinishing()) {
                            //添加成功
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                // After a successful bind, the device is read from
                                // DeviceModuleCacheManager and copied into a DeviceResponse, which
                                // is then added to the DeviceManager held by LCMemory.
                                DeviceInfo deviceInfo = DeviceModuleCacheManager.getInstance()
                                        .getDeviceInfo(babyId, deviceId);

                                // The comma-separated ability string becomes a list, so RegCode,X
                                // gives [RegCode, X]; a null string gives an empty list.
                                ArrayList<String> abilityList = new ArrayList<String>();
                                if (deviceInfo.ability != null) {
                                    String[] abilityArray = deviceInfo.ability.split(",");
                                    abilityList.addAll(Arrays.asList(abilityArray));

                                }
                                DeviceResponse deviceResponse = new DeviceResponse(deviceInfo.babyId,
                                        deviceInfo.model, deviceInfo.deviceType, deviceInfo.deviceId,
                                        deviceInfo.deviceName, deviceInfo.coverUrl, deviceInfo.version,
                                        deviceInfo.canBeUpgrade, deviceInfo.chatId, abilityList,
                                        deviceInfo.state,deviceInfo.getFunctions());

                                //添加到内存
                                DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
                                deviceManager.addDevice(deviceResponse);

                                Intent intent = new Intent(AddDeviceScanCodeActivity.this, RobotAddSuccessActivity.class);
                                startActivity(intent);

                                finish();

                                //失败
                            } else {
                                //序列号错误
                                if (msg.arg1 == 1314) {
                                    // This branch and the 1306 branch only clear loading and do
                                    // not restart decoding. Here the abnormal serial dialog opens
                                    // instead, while 1315 and any other code restart decoding with
                                    // a toast.
                                    dissmissLoading();
                                    createAbnormalSerialNumberDialog();
                                } else if (msg.arg1 == 1306) {//设备已被他人添加
                                    dissmissLoading();
                                    toast(R.string.adddevice_scancode_device_added_other_robit);
                                } else if(msg.arg1 == 1315){//设备码错误
                                    restartScan();
                                    toast(R.string.adddevice_scancode_robot_added_code_err);
                                } else {
                                    //其他错误
                                    restartScan();
                                    toast(new APICodeInfo().get(msg.arg1));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Binds a monitor using its uppercased serial and the given code, which may be empty. Success
     * caches the device as addRobot does and opens MonitorAddSuccessActivity. Code 1315 opens the
     * device-code dialog if it is closed; if the dialog is already open, it only shows a toast so
     * the user can retry.
     */
    public void addMonitor(final long babyId, final String deviceid, String deviceCode) {
        DeviceModuleProxy.getInstance().AsynBindDevice(babyId, deviceCode,
            deviceid.toUpperCase(), new XHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isFinishing()) {
                        //添加成功
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            DeviceInfo deviceInfo = DeviceModuleCacheManager.getInstance().getDeviceInfo(babyId, deviceid);

                            ArrayList<String> abilityList = new ArrayList<String>();
                            if (deviceInfo.ability != null) {
                                String[] abilityArray = deviceInfo.ability.split(",");
                                abilityList.addAll(Arrays.asList(abilityArray));
                            }
                            DeviceResponse deviceResponse = new DeviceResponse(deviceInfo.babyId,
                                deviceInfo.model, deviceInfo.deviceType, deviceInfo.deviceId,
                                deviceInfo.deviceName, deviceInfo.coverUrl, deviceInfo.version,
                                deviceInfo.canBeUpgrade, deviceInfo.chatId, abilityList, deviceInfo.state,
                                deviceInfo.getFunctions());

                            //添加到内存
                            DeviceManager deviceManager = LCMemory.getManager(DeviceManager.class);
                            deviceManager.addDevice(deviceResponse);
                            // The code dialog is dismissed as well, since this bind may have been
                            // started from it.
                            codeDialog.dismiss();
                            Intent intent = new Intent(AddDeviceScanCodeActivity.this, MonitorAddSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        } else {//失败
                            if (msg.arg1 == 1315) {
                                // A closed dialog means the QR code or a missing code was
                                // rejected, so the dialog opens with the target stored. An open
                                // dialog means the typed code was wrong, and only a toast is
                                // shown.
                                if (codeDialog != null && !codeDialog.isShowing()) {
                                    babyId4Dialog = babyId;
                                    devId4Dialog = deviceid;
                                    codeDialogEdit.setText("");
                                    codeDialog.show();
                                } else {
                                    toast(R.string.adddevice_scancode_code_error);
                                }
                                dissmissLoading();
                            } else {
                                if (msg.arg1 == 1314) {
                                    dissmissLoading();
                                    createAbnormalSerialNumberDialog();
                                } else {
                                    restartScan();
                                    toast(new APICodeInfo().get(msg.arg1));
                                }
                            }
                        }
                    }
                }
            });
    }

    /**
     * 设备序列号异常的对话框
     */
    private void createAbnormalSerialNumberDialog() {
        // Built through AddMainBabyDialog.Builder and shown as a fragment dialog under a fixed
        // tag. The cancel listener does nothing, and the confirm listener starts a call to the
        // number in the tel URI.
        AddMainBabyDialog dialog = new AddMainBabyDialog.Builder(AddDeviceScanCodeActivity.this)
                .setMessage(R.string.accompany_add_device_abnormal_serial_number_dialog_msg)
                .setCancelButton(R.string.common_cancel, new
                        AddMainBabyDialog.OnClickListener() {
                            @Override
                            public void onClick(AddMainBabyDialog dialog, int which) {
                            }
                        })
                .setConfirmButton(R.string.accompany_add_device_abnormal_serial_number_dialog_confirm, new
                        AddMainBabyDialog.OnClickListener() {
                            @Override
                            public void onClick(AddMainBabyDialog dialog, int which) {
                                Intent intent = new Intent();
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer, and it needs the CALL_PHONE permission.
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:4000000000"));
                                startActivity(intent);
                            }
                        }).create();
        dialog.show(getSupportFragmentManager(), "AddDeviceScanCodeActivity");
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Only the hide event is handled: it swaps the inline serial row back to the input button,
        // undoing the click_input_serial_btn case.
        if (!isShow) {
            snCodeInputEditBtn.setVisibility(View.VISIBLE);
            snCodeInputEditView.setVisibility(View.GONE);
        }
    }


}
