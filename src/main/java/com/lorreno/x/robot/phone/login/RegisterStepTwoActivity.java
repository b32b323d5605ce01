/*
 * Drives the second registration screen. The phone number comes from the launching intent, and a
 * 60-second countdown locks the resend button. Two text watchers keep the submit button enabled
 * only while the verification code is filled in and the password has at least eight characters.
 * The password watcher strips any character outside a whitelist and updates a weak/average/strong
 * meter. On submit the inputs are checked, the password is MD5-hashed for the register request,
 * and a successful answer saves the account and posts a login action with the plain password. A
 * LoginNotifyEvent from EventBus then sends the user on to LoginActivity.
 */
package com.lorreno.x.robot.phone.login;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.controller.ViewController;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.dhcommonlib.util.PasswordStrength;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.login.event.LoginNotifyEvent;
import com.lorreno.x.ui.widget.CommonTitle;

import de.greenrobot.event.EventBus;

import java.text.MessageFormat;

/**
 * 注册第二个界面
 */
public class RegisterStepTwoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "50340" + RegisterStepTwoActivity.class.getSimpleName() ;
    private static final int ONESECOND = 1000;   //  1秒
    /**
     * Countdown length in milliseconds: 60 * 1000 = 60000, ticking once every ONESECOND.
     */
    private static final int TOTALTIME = 60 * ONESECOND;
    private TextView register_tip_info;
    private EditText register_verification_code;
    private TextView register_reGet;
    private EditText register_set_password;
    private ImageView register_eye;
    private Button register_sure;
    private CommonTitle commonTitle;
    /**
     * Filled from the "USERNUM" intent extra in initdata. It serves as username, phone number,
     * nickname source and login account.
     */
    String phoneNumber = "";
    private TextView weakBtn;
    private TextView inBtn;
    private TextView strongBtn;
    private TextView tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_register_step_two);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // LoginNotifyEvent only while the activity lives.
        EventBus.getDefault().register(this);
        // Views must be looked up first, because initListener attaches click handlers to them and
        // initdata fills their text and starts the countdown.
        initView();
        initListener();
        initdata();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.register);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int which) {
                switch (which) {
                    // Only the left title button is handled, and it closes this screen.
                    case CommonTitle.LEFT_ID:
                        finish();
                        break;
                }
            }
        });
        register_tip_info = (TextView) findViewById(R.id.register_tip_info);
        register_verification_code = (EditText) findViewById(R.id.register_verification_code);
        register_reGet = (TextView) findViewById(R.id.register_reGet);
        register_set_password = (EditText) findViewById(R.id.register_set_password);
        register_eye = (ImageView) findViewById(R.id.register_eye);
        register_sure = (Button) findViewById(R.id.register_sure);
        tip = (TextView) findViewById(R.id.tip);
        weakBtn = (TextView) findViewById(R.id.weakBtn);
        inBtn = (TextView) findViewById(R.id.inBtn);
        strongBtn = (TextView) findViewById(R.id.strongBtn);
        // Re-checks the submit button state on every edit to the verification code field.
        register_verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button needs all three at once: at least 8 password characters, a non-empty
                // code, and a code that differs from the prompt text. For example, code "123456"
                // with a 7-character password leaves it disabled at 0.4 alpha.
                boolean ready = register_set_password.getText().length() >= 8 && s.length() != 0
                        && !s.toString().equals(getResources().getString(R.string.please_input_verification_code));
                register_sure.setAlpha(ready ? 1.0f : 0.4f);
                register_sure.setEnabled(ready);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        register_set_password.addTextChangedListener(new TextWatcher() {
            // Holds the last filtered password. The setText call in afterTextChanged fires this
            // watcher again, and comparing against tmp ends that second pass without another
            // round.
            String tmp = "";
            // Whitelist of characters a password may contain, as a pattern: ASCII letters, digits
            // and the listed symbols. Each typed character is matched against it on its own.
            String digits = "^[a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the check in the code-field watcher, so the button state is right
                // whichever field was edited last.
                if (s.length() >= 8 && register_verification_code.getText().length() != 0
                        && !register_verification_code.getText().toString().equals(getResources().getString(R.string.please_input_verification_code))) {
                    register_sure.setAlpha(1.0f);
                    register_sure.setEnabled(true);
                } else {
                    register_sure.setAlpha(0.4f);
                    register_sure.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (!str.equals(tmp)) {
                    StringBuffer sb = new StringBuffer();
                    // Each character is tested on its own against the whitelist pattern. For
                    // example, "ab c1" keeps "abc1", because a space is not in the list.
                    for (int i = 0; i < str.length(); i++) {
                        if (String.valueOf(str.charAt(i)).matches(digits))
                            sb.append(str.charAt(i));
                    }
                    tmp = sb.toString();
                    register_set_password.setText(tmp);
                    // setText moves the cursor, so it is placed back at the end of the kept text.
                    register_set_password.setSelection(tmp.length());
                    // The meter is rated from the filtered text, not the raw input.
                    getPasswordStrength(weakBtn, inBtn, strongBtn, tip, tmp);
                    if (tmp == null || TextUtils.isEmpty(tmp)) {
                        register_set_password.setText("");
                    }
                }
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        register_reGet.setOnClickListener(this);
        register_eye.setOnClickListener(this);
        register_sure.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        phoneNumber = getIntent().getStringExtra("USERNUM");
        // Formats the tip string with the phone number as argument 0.
        register_tip_info.setText(MessageFormat.format(getString(R.string.register_one_to_two_tip), phoneNumber));
        // The screen starts with the password masked and the closed-eye image shown.
        register_set_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        register_eye.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.register_eye_close));
        register_set_password.setSelection(register_set_password.getText().length());
        // Locks the resend button for TOTALTIME right away; RegisterCount re-enables it in
        // onFinish.
        RegisterCount count = new RegisterCount(TOTALTIME, ONESECOND);
        count.start();
        // Must exist before a register answer arrives, because the success branch posts the login
        // action through it.
        mLoginController = new ViewController();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_sure:
                // Checks run in order and stop at the first failure: empty code, code under 6
                // characters, Chinese characters in the password, then a password length outside 8
                // to 32.
                if ("".equals(register_verification_code.getText().toString())) {
                    toast(R.string.varification_code_not_null);
                    break;
                }
                if (register_verification_code.getText().toString().length() < 6) {
                    toast(R.string.varification_code_error);
                    break;
                }
                final String password = register_set_password.getText().toString();
                if (Utils.isChinese(password)) {
                    toast(R.string.register_key_chinese_error);
                    break;
                }
                if (password.length() < 8) {
                    toast(R.string.register_key_less_six_error);
                    break;
                }
                // For example, a 40-character password fails here, while 8 to 32 characters pass.
                if (password.length() > 32) {
                    toast(R.string.register_key_more_lager_error);
                    break;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setUsername(phoneNumber);
                // The nickname is the last six characters of the number: "13812345678" gives
                // "345678". Numbers of six or fewer characters are used whole.
                if (phoneNumber.length() > 6) {
                    userInfo.setNickname(phoneNumber.substring(phoneNumber.length() - 6, phoneNumber.length()));
                } else {
                    userInfo.setNickname(phoneNumber);
                }
                userInfo.setPhoneNumber(phoneNumber);
                final String validCode = register_verification_code.getText().toString();
                // Rapid repeat taps are ignored, so the same registration is not sent twice.
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(this)) {
                        toast(R.string.common_network_connect_fail);
                    } else {
                        showLoading();
                        // Only the lower-case MD5 hex goes to the register call. The plain
                        // password stays in the final local for the login action posted on
                        // success.
                        UserModuleProxy.getInstance().registerUser(userInfo, validCode, MD5Helper.encodeToLowerCase(password), new XHandler() {

                            @Override
                            public void handleBusiness(Message message) {
                                dissmissLoading();
                                if (message.what == HandleMessageCode.HMC_SUCCESS) {
                                    // The answer can arrive after the screen starts closing;
                                    // isFinishing then skips the toast, the account save and the
                                    // login post.
                                    if (!isFinishing()) {
                                        // On success, obj carries a Boolean; false gives no toast
                                        // and no login.
                                        boolean result = (Boolean) message.obj;
                                        if (result) {
                                            toast(R.string.register_success);
                                            // 保存账号
                                            PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(RegisterStepTwoActivity.this);
                                            // Stores the number under "preference.ACCOUNT" before
                                            // logging in with it and the plain password.
                                            preferencesHelper.set("preference.ACCOUNT", phoneNumber);
                                            mLoginController.post(new ActionBuilder().actionName("lorreno.action.login.ACTION_LOGIN").stringArg("account", phoneNumber).stringArg("password", password).build());
                                        }
                                    }
                                } else {
                                    // On failure, arg1 holds the server error code, which
                                    // APICodeInfo turns into a message.
                                    toast(new APICodeInfo().get(message.arg1));
                                    LogUtil.d(TAG, "registerUser error code:" + message.arg1);
                                }
                            }
                        });
                    }
                }

                break;

            case R.id.register_reGet:
                if (!Utils.isFastDoubleClick()) {
                    if (!Utils.isNetworkAvailable(RegisterStepTwoActivity.this)) {
                        toast(R.string.common_network_connect_fail);
                    } else {
                        showLoading();
                        // Requests a new code for the same number. A new countdown starts at once,
                        // before the answer arrives.
                        UserModuleProxy.getInstance().sendValidCode(phoneNumber, new XHandler() {
                            @Override
                            public void handleBusiness(Message message) {
                                dissmissLoading();
                                if (message.what == HandleMessageCode.HMC_SUCCESS) {
                                    if (!isFinishing()) {
                                        boolean result = (Boolean) message.obj;
                                        if (result) {
                                            toast(R.string.send_validcode_success);
                                        }
                                    }
                                } else {
                                    toast(new APICodeInfo().get(message.arg1));
                                }
                            }
                        });
                        RegisterCount count = new RegisterCount(TOTALTIME, ONESECOND);
                        count.start();
                    }
                }
                break;

            case R.id.register_eye:

                // The tag holds the current state. "show" means the password is visible, so a tap
                // masks it; "hidden" means the reverse. Any other tag leaves everything unchanged.
                if (register_eye.getTag().toString().equals("show")) {
                    register_set_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    register_eye.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.register_eye_close));
                    // After the input type change, the cursor is put back at the end of the text.
                    register_set_password.setSelection(register_set_password.getText().length());
                    register_eye.setTag("hidden");
                } else if (register_eye.getTag().toString().equals("hidden")) {
                    register_set_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    register_eye.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.register_eye));
                    register_set_password.setSelection(register_set_password.getText().length());
                    register_eye.setTag("show");
                }
                break;

        }
    }

    /**
     * Countdown that drives the resend button's look and enabled state; a new instance is created
     * and started each time a code is requested.
     */
    class RegisterCount extends CountDownTimer {

        //初始化注册秒数。
        public RegisterCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        //倒计时完成时调用的接口
        @Override
        public void onFinish() {
            // Shows the template with an empty argument, restores the normal colour and alpha, and
            // enables resending again.
            register_reGet.setText(MessageFormat.format(getResources().getString(R.string.reset_get_time), ""));
            register_reGet.setAlpha(1.0f);
            register_reGet.setTextColor(Color.parseColor("#666666"));
            register_reGet.setEnabled(true);
        }
        //倒计时过程
        @Override
        public void onTick(long millisUntilFinished) {

            // millisUntilFinished / ONESECOND is at most 60 here, which is always below TOTALTIME
            // (60000). So every tick keeps the button dimmed and disabled.
            if ((millisUntilFinished / ONESECOND) < TOTALTIME) {
                register_reGet.setAlpha(0.5f);
                register_reGet.setTextColor(Color.parseColor("#bfbfbf"));
                register_reGet.setEnabled(false);
            }
            // Shows the remaining whole seconds in brackets; for example, 42500 ms left gives
            // "(42)".
            register_reGet.setText(MessageFormat.format(getResources().getString(R.string.reset_get_time), "(" + millisUntilFinished / ONESECOND + ")"));
        }
    }

    /**
     * Called only from onEventMainThread. Without network, the login screen opens plainly. If the
     * stored event reports success, it opens with "relogining" set to true; otherwise it opens
     * plainly. Every branch finishes this activity.
     */
    private void login() {
        if (!Utils.isNetworkAvailable(RegisterStepTwoActivity.this)) {
            toast(R.string.common_network_connect_fail);
            startActivity(new Intent(RegisterStepTwoActivity.this, LoginActivity.class));
            finish();
        } else if (loginNotifyEvent != null && loginNotifyEvent.isLoginSuccess()) {
            Intent intent = new Intent(RegisterStepTwoActivity.this, LoginActivity.class);
            intent.putExtra("relogining", true);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(RegisterStepTwoActivity.this, LoginActivity.class));
            finish();
        }
    }

    /////////set new password start ///////
    public void getPasswordStrength(TextView weakImg, TextView avgImg, TextView strongImg, TextView tip, String pwdStr) {
        // Only lengths from 8 to 32 are rated. For example, a 5-character password dims all three
        // bars to 0.4 and clears the tip.
        if (pwdStr.length() >= 8 && pwdStr.length() <= 32) {
            PasswordStrength.Safelevel mSafelevel = PasswordStrength.getPasswordSafelevel(pwdStr);
            // A NULL level is shown as weak: the first bar is full and the other two are dimmed.
            if (mSafelevel == PasswordStrength.Safelevel.WEAK || mSafelevel == PasswordStrength.Safelevel.NULL) {
                weakImg.setBackgroundResource(R.color.white);
                tip.setText(R.string.weak_tip);
                weakImg.setAlpha(1.0f);
                avgImg.setAlpha(0.4f);
                strongImg.setAlpha(0.4f);
            } else if (mSafelevel == PasswordStrength.Safelevel.AVERAGE) {
                avgImg.setBackgroundResource(R.color.white);
                weakImg.setBackgroundResource(R.color.white);
                tip.setText(R.string.in_tip);
                strongImg.setAlpha(0.4f);
                avgImg.setAlpha(1.0f);
                weakImg.setAlpha(1.0f);
            } else if (mSafelevel == PasswordStrength.Safelevel.STRONG) {
                strongImg.setBackgroundResource(R.color.white);
                avgImg.setBackgroundResource(R.color.white);
                weakImg.setBackgroundResource(R.color.white);
                tip.setText(R.string.strong_tip);
                strongImg.setAlpha(1.0f);
                weakImg.setAlpha(1.0f);
                avgImg.setAlpha(1.0f);
            }
        } else {
            strongImg.setAlpha(0.4f);
            avgImg.setAlpha(0.4f);
            weakImg.setAlpha(0.4f);
            tip.setText("");
        }
    }

    //登录控制器
    private ViewController mLoginController;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The last event received, which login() reads to choose its route.
     */
    private LoginNotifyEvent loginNotifyEvent;

    /**
     * EventBus delivers each LoginNotifyEvent here on the main thread. It is stored before login()
     * runs.
     */
    public void onEventMainThread(LoginNotifyEvent loginNotifyEvent) {
        this.loginNotifyEvent = loginNotifyEvent;
        login();
    }

}
