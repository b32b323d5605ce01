/*
 * Runs the second step of a password reset for the phone number passed in the "USERNUM" intent
 * extra. Password input is filtered to a character whitelist and rated for strength, and the
 * confirm button is enabled only when the code field is non-empty and the password has at least 8
 * characters. A 60-second countdown locks the resend link. On confirm, onClick validates locally
 * and calls resetPassword through UserModuleProxy, which answers on an XHandler. A
 * LoginNotifyEvent arriving through EventBus, registered in onCreate and unregistered in
 * onDestroy, sends the user to LoginActivity.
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

import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.dhcommonlib.util.PasswordStrength;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.login.event.LoginNotifyEvent;
import com.lorreno.x.ui.widget.CommonTitle;

import de.greenrobot.event.EventBus;

import java.text.MessageFormat;

public class ForgetPasswordStepTwoActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Tick interval of the countdown, and the divisor that turns remaining milliseconds into whole
     * seconds for the label.
     */
    private static final int ONESECOND = 1000;
    /**
     * Countdown length in milliseconds, 60000 ms = 60 s, used both on entry and after each resend
     * tap.
     */
    private static final int TOTALTIME = 60000;
    private final static String TAG = "50340" + RegisterStepTwoActivity.class.getSimpleName();

    private CommonTitle commonTitle;
    private TextView forgetPassword_tip_info;
    private EditText forgetPassword_verification_code;
    private TextView forgetPassword_reGet;
    private EditText forgetPassword_set_password;
    private ImageView forgetPassword_eye;
    private Button forgetPassword_sure;
    private TextView tip;
    private TextView weakBtn;
    private TextView inBtn;
    private TextView strongBtn;
    /**
     * Holds the last event received in onEventMainThread; login() reads it to decide whether to
     * add the "relogining" extra.
     */
    private LoginNotifyEvent loginNotifyEvent;
    /**
     * Filled in initdata from the intent and sent with both the reset and the resend requests;
     * getStringExtra yields null when the extra is absent.
     */
    String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_forget_password_step_two);
        // Registration must stay paired with the unregister in onDestroy, or the bus keeps a
        // reference to a destroyed activity.
        EventBus.getDefault().register(this);
        initView();
        initListener();
        initdata();
    }

    private void initView() {

        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.forget_forget_password);

        // Only the left title button acts; it closes this screen, and other title buttons are
        // ignored.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int type) {
                switch (type) {
                    case CommonTitle.LEFT_ID:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

        forgetPassword_tip_info = (TextView) findViewById(R.id.forgetPassword_tip_info);
        forgetPassword_verification_code = (EditText) findViewById(R.id.forgetPassword_verification_code);
        forgetPassword_reGet = (TextView) findViewById(R.id.forgetPassword_reGet);
        forgetPassword_set_password = (EditText) findViewById(R.id.forgetPassword_set_password);
        forgetPassword_eye = (ImageView) findViewById(R.id.forgetPassword_eye);
        forgetPassword_sure = (Button) findViewById(R.id.forgetPassword_sure);

        tip = (TextView) findViewById(R.id.tip);
        weakBtn = (TextView) findViewById(R.id.weakBtn);
        inBtn = (TextView) findViewById(R.id.inBtn);
        strongBtn = (TextView) findViewById(R.id.strongBtn);

        // On each edit, onTextChanged updates the confirm button first, then afterTextChanged
        // filters the text and refreshes the strength meter.
        forgetPassword_set_password.addTextChangedListener(new TextWatcher() {

            //限制只能输入数字、英文字母和部分符号
            String tmp = "";
            // Whitelist of allowed password characters, as a pattern: ASCII letters, digits and
            // the listed symbols. Each typed character is matched against it on its own.
            String digits = "^[a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the rule in the code-field watcher: code non-empty and password at least
                // 8 characters; each watcher reads the other field because an edit to either one
                // can change the outcome.
                if (s.length() >= 8 && forgetPassword_verification_code.getText().length() != 0 && !forgetPassword_verification_code.getText().toString().equals(R.string.please_input_verification_code)) {
                    forgetPassword_sure.setAlpha(1);
                    forgetPassword_sure.setEnabled(true);
                } else {
                    forgetPassword_sure.setAlpha(0.5f);
                    forgetPassword_sure.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Example: typing "ab你" filters to "ab", setText("ab") re-enters this method with
                // "ab", which now equals tmp, so the loop does not run a second time.
                if (!str.equals(tmp)) {
                    StringBuffer sbuffer = new StringBuffer();
                    for (int i = 0; i < str.length(); i++) {
                        // Each character is tested on its own against the whitelist, so a space,
                        // quote, ampersand, colon, semicolon or any non-ASCII character is dropped
                        // from the text.
                        if (String.valueOf(str.charAt(i)).matches(digits)) {
                            sbuffer.append(str.charAt(i));
                        }
                    }
                    tmp = sbuffer.toString();
                    //setText会调用这个类的afterTextChanged方法，因此，这里需要判断一下字符串有无改变
                    forgetPassword_set_password.setText(tmp);
                    // setText puts the cursor back at the start, so it is moved to the end to let
                    // typing continue.
                    forgetPassword_set_password.setSelection(tmp.length());

                    // Strength is rated only for non-empty filtered text; getPasswordStrength then
                    // dims all three bars for lengths outside 8 to 32.
                    if (tmp == null || TextUtils.isEmpty(tmp)) {
                        forgetPassword_set_password.setText("");
                    } else {
                        getPasswordStrength(weakBtn, inBtn, strongBtn, tip, tmp);
                    }
                }
            }
        });
    }

    private void initListener() {
        forgetPassword_verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same enabling rule as the password watcher, so the button state is right
                // whichever field was edited last.
                if (s.length() != 0 && forgetPassword_set_password.getText().length() >= 8) {
                    forgetPassword_sure.setAlpha(1);
                    forgetPassword_sure.setEnabled(true);
                } else {
                    forgetPassword_sure.setAlpha(0.5f);
                    forgetPassword_sure.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // All three clickable views share onClick, which dispatches on the view id.
        forgetPassword_reGet.setOnClickListener(this);
        forgetPassword_eye.setOnClickListener(this);
        forgetPassword_sure.setOnClickListener(this);
    }

    private void initdata() {
        phoneNumber = getIntent().getStringExtra("USERNUM");
        forgetPassword_tip_info.setText(MessageFormat.format(getString(R.string.register_one_to_two_tip), phoneNumber));
        // The field starts masked with the closed-eye icon, matching the state the eye toggle
        // switches to on a "show" tag.
        forgetPassword_set_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        forgetPassword_eye.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.register_eye_close));
        forgetPassword_set_password.setSelection(forgetPassword_set_password.getText().length());
        // The countdown starts on entry, so the resend link is locked for the first 60 seconds.
        ForgetPasswordCount count = new ForgetPasswordCount(TOTALTIME, ONESECOND);
        count.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetPassword_sure:
                // Each check below shows a toast and stops the request when it fails.
                if ("".equals(forgetPassword_verification_code.getText().toString())) {
                    toast(R.string.varification_code_not_null);
                    return;
                }

                //验证码不足6位 提示验证码错误
                if (forgetPassword_verification_code.getText().toString().length() < 6) {
                    toast(R.string.varification_code_error);
                    return;
                }


                //确认用户登录密码合法性
                final String password = forgetPassword_set_password.getText().toString();


                //含有中文字符提示非法
                if (Utils.isChinese(password)) {
                    toast(R.string.register_key_chinese_error);
                    return;
                }
                // The accepted length range 8 to 32 is the same range getPasswordStrength uses to
                // light the meter.
                if (password.length() < 8) {
                    toast(R.string.register_key_less_six_error);
                    return;
                }
                if (password.length() > 32) {
                    toast(R.string.register_key_more_lager_error);
                    return;
                }


                final String validcode = forgetPassword_verification_code.getText().toString();
                // The double-tap check comes after validation, so invalid input always gets its
                // toast, while a fast second tap on a valid form is dropped before any request.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (!Utils.isNetworkAvailable(this)) {
                    toast(R.string.common_network_connect_fail);
                    return;
                }

                // Every path of the handler below dismisses the loading view, on success and on
                // failure.
                showLoading();
                UserModuleProxy.getInstance().resetPassword(phoneNumber, password, validcode, new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            dissmissLoading();
                            // The result is ignored once the activity is finishing, so no toast or
                            // preference write runs for a closing screen.
                            if (!isFinishing()) {
                                // On HMC_SUCCESS msg.obj carries a boolean; false means the server
                                // refused the reset, and msg.arg1 holds a code that APICodeInfo
                                // turns into the message text.
                                boolean result = (boolean) msg.obj;
                                if (result) {//保存相应的数据
                                    toast(R.string.reset_password_success);
                                    MD5Helper.encodeToLowerCase(password);
                                    // On success the account and the token values currently held
                                    // by UserModuleImpl are stored under the "preference.*" keys;
                                    // this screen stays open, and navigation happens only through
                                    // login().
                                    PreferencesHelper.getInstance(ForgetPasswordStepTwoActivity.this).set(
                                            "preference.ACCOUNT", phoneNumber);
                                    String accessToken = UserModuleImpl.getInstance().getAccessToken();
                                    String tokenType = UserModuleImpl.getInstance().getTokenType();
                                    PreferencesHelper.getInstance(ForgetPasswordStepTwoActivity.this).set("preference.ACCESSTOKEN", accessToken);
                                    PreferencesHelper.getInstance(ForgetPasswordStepTwoActivity.this).set("preference.TOKENTYPE", tokenType);
                                } else {
                                    toast(new APICodeInfo().get(msg.arg1));
                                    // Clearing the password re-runs the password watcher, which
                                    // disables the confirm button until a new 8-character password
                                    // is typed.
                                    forgetPassword_set_password.setText("");
                                }
                            }
                        } else {
                            dissmissLoading();
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                });


                break;
            case R.id.forgetPassword_reGet:
                // Resending uses the same double-tap and network checks as confirm, but no local
                // validation because only the phone number is sent.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (!Utils.isNetworkAvailable(this)) {
                    toast(R.string.common_network_connect_fail);
                    return;
                }

                showLoading();
                UserModuleProxy.getInstance().sendValidCode(phoneNumber, new XHandler() {


                    @Override
                    public void handleBusiness(Message msg) {
                        // Loading is dismissed before the branch, so both success and failure
                        // close it.
                        dissmissLoading();
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            if (!isFinishing()) {
                                boolean result = (boolean) msg.obj;
                                if (result) {
                                    toast(R.string.send_validcode_success);
                                }
                            }

                        } else {
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                });
                // The countdown restarts as soon as the request is sent, without waiting for its
                // answer; the link is re-enabled only in onFinish, so a new countdown normally
                // starts after the previous one has ended.
                ForgetPasswordCount count2 = new ForgetPasswordCount(TOTALTIME, ONESECOND);
                count2.start();
                break;
            case R.id.forgetPassword_eye:
                // Requires the eye view to carry a non-null tag before the first tap, since
                // getTag().toString() is called; "show" and "hidden" alternate on each tap.
                if (forgetPassword_eye.getTag().toString().equals("show")) {//密码不可见
                    forgetPassword_set_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    forgetPassword_eye.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.register_eye_close));
                    // Changing the input type resets the cursor, so it is moved back to the end of
                    // the text.
                    forgetPassword_set_password.setSelection(forgetPassword_set_password.getText().length());
                    forgetPassword_eye.setTag("hidden");
                } else if (forgetPassword_eye.getTag().toString().equals("hidden")) {//密码可见
                    forgetPassword_set_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    forgetPassword_eye.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.register_eye));
                    forgetPassword_set_password.setSelection(forgetPassword_set_password.getText().length());
                    forgetPassword_eye.setTag("show");
                }
                break;

        }
    }

    /**
     * Every path opens LoginActivity and finishes this screen; the "relogining" extra is added
     * only when the network is up and the stored event reports a successful login.
     */
    private void login() {
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            if (loginNotifyEvent != null && loginNotifyEvent.isLoginSuccess()) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("relogining", true);
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
    }


    /**
     * Lights the three bars in steps: WEAK or NULL lights only the weak bar, AVERAGE lights weak
     * and average, STRONG lights all three, and unlit bars stay at alpha 0.4. Example: a
     * 6-character password is out of range, so all three dim and the tip is cleared.
     */
    public void getPasswordStrength(TextView weakImg, TextView avgImg, TextView strongImg, TextView tip, String pwdStr) {
        if (pwdStr.length() < 8 || pwdStr.length() > 32) {

            strongImg.setAlpha((float) 0.4);
            avgImg.setAlpha((float) 0.4);
            weakImg.setAlpha((float) 0.4);
            tip.setText("");
            return;
        }
        // How a level is chosen is up to PasswordStrength; a level not matched below leaves the
        // meter as it was.
        PasswordStrength.Safelevel mSafelevel = PasswordStrength.getPasswordSafelevel(pwdStr);


        if (mSafelevel == PasswordStrength.Safelevel.WEAK ||
                mSafelevel == PasswordStrength.Safelevel.NULL) {
            weakImg.setBackgroundResource(R.color.white);
            tip.setText(R.string.weak_tip);
            weakImg.setAlpha((float) 1);
            avgImg.setAlpha((float) 0.4);
            strongImg.setAlpha((float) 0.4);
        } else {
            if (mSafelevel == PasswordStrength.Safelevel.AVERAGE) {
                avgImg.setBackgroundResource(R.color.white);
                weakImg.setBackgroundResource(R.color.white);
                tip.setText(R.string.in_tip);
                strongImg.setAlpha((float) 0.4);
                avgImg.setAlpha((float) 1);
                weakImg.setAlpha((float) 1);
            } else if (mSafelevel == PasswordStrength.Safelevel.STRONG) {
                strongImg.setBackgroundResource(R.color.white);
                avgImg.setBackgroundResource(R.color.white);
                weakImg.setBackgroundResource(R.color.white);
                tip.setText(R.string.strong_tip);
                strongImg.setAlpha((float) 1);
                weakImg.setAlpha((float) 1);
                avgImg.setAlpha((float) 1);
            }
        }
    }


    /**
     * Inner class so the timer callbacks can update forgetPassword_reGet directly.
     */
    class ForgetPasswordCount extends CountDownTimer {
        public ForgetPasswordCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Formats the label with an empty argument, so it shows without a count and becomes
            // clickable again.
            forgetPassword_reGet.setText(MessageFormat.format(getResources().getString(R.string.reset_get_time), ""));
            forgetPassword_reGet.setAlpha((float) 1);
            forgetPassword_reGet.setTextColor(Color.parseColor("#666666"));
            forgetPassword_reGet.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {

            if (millisUntilFinished / ONESECOND < TOTALTIME) {
                forgetPassword_reGet.setAlpha((float) 0.5);
                forgetPassword_reGet.setTextColor(Color.parseColor("#bfbfbf"));
                forgetPassword_reGet.setEnabled(false);
            }
            // Integer division gives whole seconds: 42500 ms remaining shows "(42)".
            forgetPassword_reGet.setText(MessageFormat.format(getResources().getString(R.string.reset_get_time), "(" + millisUntilFinished / ONESECOND + ")"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus finds this method by its name and calls it on the main thread, so
     * login() can start activities directly.
     */
    public void onEventMainThread(LoginNotifyEvent event) {
        loginNotifyEvent = event;
        login();
    }

}
