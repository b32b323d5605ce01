/*
 * Screen that binds a robot or a monitor to a baby, either from a scanned QR code or, in monitor
 * mode, from a typed serial number. initData picks the mode from the "status" extra and reads the
 * baby id. onQRCodeRead parses the code, checks the device type against the mode, and calls
 * addRobot or addMonitor. Both send BabyModuleProxy.bindRobto and handle the reply in a
 * BaseHandler. The isSuccess flag lets one scan through at a time and is cleared on failures that
 * allow a retry. A successful bind ends the screen with result 1.
 */
package com.lorreno.x.robot.phone.accompany.adddevice;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.adddevice.BeepManager;
import com.lorreno.x.robot.phone.constant.APICodeInfo;
import com.lorreno.x.ui.widget.ToastUtil;

public class ScanCodeActivity extends BaseFragmentActivity implements View.OnClickListener, QRCodeReaderView.OnQRCodeReadListener {

    private TextView tv_status1, tv_status2, tv_title, tv_back, tv_confim;
    private QRCodeReaderView mydecoderview;
    private ImageButton imageButton_back;
    /**
     * Mode from the "status" extra. Only "robot" and "monitor" lead to a bind on scan, while the
     * layout treats every non-robot value as monitor.
     */
    private String status;
    /**
     * Baby id from the "babyId" extra, 0 when absent, passed to every bind call.
     */
    private long babtId = 0;
    private String sn;
    /**
     * Scan gate: set before parsing so repeated QR callbacks are ignored, and cleared when a scan
     * or bind fails so the next scan is handled.
     */
    private boolean isSuccess = false;
    private CheckBox checkBox;
    private Dialog dialog;

    private EditText et_serial_monitor;       //输入序列号EditText
    private LinearLayout ll_add_monitor;      //添加序列号LinearLayout

    private BeepManager beepManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_device);
        // initView must run first, because initData sets text and listeners on the views it looks
        // up.
        initView();
        initData();
    }

    private void initView() {
        beepManager = new BeepManager(this);
        // A failure while setting up the camera view is only logged, so the rest of the layout,
        // including manual serial entry, still initializes.
        try {
            mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
            mydecoderview.setOnQRCodeReadListener(this);
        } catch (Exception e) {
            Log.d(ScanCodeActivity.class.getSimpleName(), "Init Carame error");
        }
        tv_status1 = (TextView) findViewById(R.id.tv_statues1);
        tv_status2 = (TextView) findViewById(R.id.tv_statues2);
        tv_title = (TextView) findViewById(R.id.tv_capture_title);
        tv_back = (TextView) findViewById(R.id.tv_capture_cancle);
        imageButton_back = (ImageButton) findViewById(R.id.capture_imageview_back);

        tv_confim = (TextView) findViewById(R.id.tv_confim_monitor_serial);
        et_serial_monitor = (EditText) findViewById(R.id.et_input_monitor_serial);
        ll_add_monitor = (LinearLayout) findViewById(R.id.ll_add_monitor);

        // The confirm button and both dialog buttons share this activity's onClick, which switches
        // on the view id.
        tv_confim.setOnClickListener(this);

    }

    private void initData() {
        // Precondition: the starting intent must carry "status". A missing extra makes status
        // null, and equals then throws.
        status = getIntent().getStringExtra("status");
        if (status.equals("robot")) {
            tv_title.setText(R.string.add_robot);
            imageButton_back.setVisibility(View.VISIBLE);
            tv_back.setVisibility(View.GONE);
            ll_add_monitor.setVisibility(View.GONE);

            //add device back
            imageButton_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tv_status1.setText(R.string.add_robot_statusText1);
            tv_status2.setText(R.string.add_robot_statusText2);
            tv_status2.setVisibility(View.VISIBLE);
        } else { // monitor
            tv_title.setText(R.string.add_monitor);
            imageButton_back.setVisibility(View.GONE);
            tv_back.setVisibility(View.VISIBLE);
            ll_add_monitor.setVisibility(View.VISIBLE);

            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written from the cancel dialog's checkbox. Once it is saved as
                    // true, cancel closes the screen without asking again.
                    if (Utils.getScanCodeSign(ScanCodeActivity.this, "scan_sign")) {
                        finish();
                    } else {
                        showDialog();
                    }

                }
            });
            tv_status1.setText(R.string.add_monitor_statusText1);
            tv_status2.setVisibility(View.GONE);
        }
        babtId = getIntent().getLongExtra("babyId", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // updatePrefs on resume is paired with close on pause, matching the activity's visible
        // lifetime.
        beepManager.updatePrefs();

    }

    @Override
    protected void onPause() {
        super.onPause();
        beepManager.close();
    }

    /**
     * Robot bind without a progress dialog. On failure, the code in arg1 is shown through
     * APICodeInfo, and isSuccess is cleared so the user can scan again.
     */
    public void addRobot(long babyId, String deviceId) {
        BabyModuleProxy.getInstance().bindRobto(babyId, deviceId, new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // The refresh record is saved before result 1 is set and the screen finishes.
                    Utils.savaDataRecord(ScanCodeActivity.this, "isRobot", "isRefresh");

                    ScanCodeActivity.this.setResult(1);
                    ScanCodeActivity.this.finish();
                } else {
                    isSuccess = false;
                    ScanCodeActivity.this.toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });

    }

    /**
     * Used by both the scan path and the typed-serial path. The progress dialog from the manual
     * path is dismissed first on every reply.
     */
    public void addMonitor(final long babyId, final String deviceId) {
        BabyModuleProxy.getInstance().bindRobto(babyId, deviceId, new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                ScanCodeActivity.this.dissmissProgressDialog();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    Utils.savaDataRecord(ScanCodeActivity.this, "isRobot", "isRefresh");
                    ScanCodeActivity.this.setResult(1);
                    ScanCodeActivity.this.finish();
                } else if (msg.arg1 == 1303) {
                    isSuccess = false;
                    ScanCodeActivity.this.toast(new APICodeInfo().get(msg.arg1));
                } else if (msg.arg1 == 1306) {
                    isSuccess = false;
                    ScanCodeActivity.this.toast(new APICodeInfo().get(msg.arg1));
                } else if (msg.arg1 == 1312) {
                    isSuccess = false;
                    ScanCodeActivity.this.toast(new APICodeInfo().get(msg.arg1));
                } else {
                    Intent intent = new Intent(ScanCodeActivity.this, ConfigMonitorActivity.class);
                    intent.putExtra("code", deviceId);
                    intent.putExtra("babyId", babyId);
                    ScanCodeActivity.this.startActivityForResult(intent, 2);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds the cancel confirmation each time it is called. checkBox and dialog are assigned
     * here, so the dialog branches of onClick depend on this having run.
     */
    private void showDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.cancle_dialog_layout, null);
        dialogView.findViewById(R.id.btn_zxing_sure).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_zxing_cancle).setOnClickListener(this);
        checkBox = (CheckBox) dialogView.findViewById(R.id.ck_no_hint);

        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL);
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zxing_sure:
                // The checkbox state is saved either way, then the dialog and the screen close;
                // the cancel button only closes the dialog.
                if (checkBox.isChecked()) {
                    Utils.saveScanCodeSign(this, "scan_sign", true);
                } else {
                    Utils.saveScanCodeSign(this, "scan_sign", false);
                }
                dialog.dismiss();
                finish();
                break;
            case R.id.btn_zxing_cancle:
                dialog.dismiss();
                break;
            case R.id.tv_confim_monitor_serial:
                // The typed path does not touch isSuccess, so it can start a bind even while a
                // scanned one is pending.
                if (TextUtils.isEmpty(et_serial_monitor.getText().toString())) {
                    ToastUtil.makeText(this, "序列号不能为空");
                } else {
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    addMonitor(babtId, et_serial_monitor.getText().toString());
                }
                break;
        }
    }

    // Called when a QR is decoded
    // "text" : the text encoded in QR
    // "points" : points where QR control points are placed
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        try {
            // The gate is set before parsing, so QR callbacks that keep arriving for the same code
            // are dropped.
            if (!isSuccess) {
                isSuccess = true;
                // Example: "{SN:X1,DT:T1}" loses its braces and splits at the comma into "SN:X1"
                // and "DT:T1", giving sn X1 and type T1. Text without a comma fails at str[1] and
                // lands in the catch.
                String temp = text.replace("{", "").replace("}", "");
                String[] str = temp.split(",");
                sn = str[0].replace("SN:", "");
                String type = str[1].replace("DT:", "");
                // The beep sounds for every parsed code, before the type check can reject it.
                beepManager.playBeepSoundAndVibrate();

                if ("monitor".equals(status)) {
                    // A monitor scan rejects type CE-BR1, compared without case, and a robot scan
                    // rejects CE-BM1; any other type goes on to bind.
                    if ("CE-BR1".equalsIgnoreCase(type)) {
                        Toast.makeText(getApplicationContext(), "请扫描正确的看护器二维码", Toast.LENGTH_SHORT).show();
                        isSuccess = false;
                        return;
                    }
                    addMonitor(babtId, sn);
                }
                if ("robot".equals(status)) {
                    if ("CE-BM1".equalsIgnoreCase(type)) {
                        isSuccess = false;
                        Toast.makeText(getApplicationContext(), "请扫描正确的机器人二维码", Toast.LENGTH_SHORT).show();
                    } else {
                        addRobot(babtId, sn);
                    }

                }
            }

        } catch (Exception e) {
            // Any parse error, including null text, clears the gate so a later scan is handled.
            e.printStackTrace();
            isSuccess = false;
        }
    }


    public void cameraNotFound() {
    }

    public void QRCodeNotFoundOnCamImage() {
    }
}
