/*
 * Second step of password recovery: it reads the phone number passed by the first step, starts a
 * 60-second resend countdown, and lets the user enter the SMS code and a new password. Confirm
 * checks the password locally (no Chinese characters, 6 to 16 characters) and then calls
 * resetPassword through ResetPassword; a successful reply opens LoginActivity. The password
 * field's watcher drives a three-level strength meter through getPasswordStrength. The resend
 * button requests a new code and starts a fresh MyCount on success. An eye icon toggles password
 * visibility by flipping its own tag between show and hidden.
 */
package com.lorreno.x.robot.phone.login;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.dhcommonlib.util.PasswordStrength;
import com.lorreno.x.robot.dhcommonlib.util.PasswordStrength.Safelevel;
import com.lorreno.x.robot.phone.constant.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

public class ForgetPwdTwoActivity extends BaseFragmentActivity {
    private String PhoneNumBer;
    private boolean key=false;
    private EditText mEd_forgetpwd2;
    private EditText mEd_forgetpwd2_2;
    private ImageView mIv_forget2;
    private Button mforgetpwd2_confirm_btn;
    private Button mEd_forgetpwd2_CountDownTimer;
    private TextView mText_forget_message;
    private TextView mforget_tip;
    private ImageView mforgetpwd_icon_2;

    /**
     * The three segments of the strength meter, which getPasswordStrength lights through alpha and
     * background.
     */
    private TextView mforget_weakBtn;
    private TextView mforget_inBtn;
    private TextView mforget_strongBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpasswordtwo);
        mforget_weakBtn = (TextView) findViewById(R.id.forget_weakBtn);
        mforget_inBtn = (TextView) findViewById(R.id.forget_inBtn);
        mforget_tip = (TextView) findViewById(R.id.forget_tip);
        mforget_strongBtn = (TextView) findViewById(R.id.forget_strongBtn);
        mEd_forgetpwd2 = (EditText) findViewById(R.id.Ed_forgetpwd2);
        mEd_forgetpwd2_2 = (EditText) findViewById(R.id.Ed_forgetpwd2_2);
        mforgetpwd2_confirm_btn = (Button) findViewById(R.id.forgetpwd2_confirm_btn);
        mIv_forget2 = (ImageView) findViewById(R.id.Iv_forget2);
        mEd_forgetpwd2_CountDownTimer = (Button) findViewById(R.id.Ed_forgetpwd2_CountDownTimer);
        mText_forget_message = (TextView) findViewById(R.id.Text_forget_message);
        mforgetpwd_icon_2 = (ImageView) findViewById(R.id.forgetpwd_icon_2);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
         // Relies on ForgetPwdOneActivity putting this extra; the number is reused for both the
         // reset and the resend requests.
         PhoneNumBer = bundle.getString("PhoneNumBer");
        mText_forget_message.setText("验证码已发送至" + bundle.getString("PhoneNumBer"));
        // 60000 ms in total with 1000 ms ticks, so the label counts down about sixty times before
        // onFinish.
        final MyCount countdowntimer = new MyCount(60000, 1000);
        countdowntimer.start();
        mforgetpwd2_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read once per tap, and these values go to ResetPassword. pwd
                // below re-reads the same password field only for the local checks.
                final String validCode = mEd_forgetpwd2.getText().toString();
                final String newPassword = mEd_forgetpwd2_2.getText().toString();
                // Locally the code is only checked for emptiness; whether it is correct is decided
                // by the server reply.
                if ("".equals(mEd_forgetpwd2.getText().toString())) {
                    toast(R.string.sms_error);
                } else {
                    String  pwd = mEd_forgetpwd2_2.getText().toString();
                    // Checks run in order: Chinese characters, then length under 6, then over 16.
                    // For example, a 5-character password gets key_less_six_error and no request
                    // is sent.
                    if (Utils.isChinese(pwd)) {
                        toast(R.string.key_chinese_error);
                    } else if (pwd.length() <  6) {
                        toast(R.string.key_less_six_error);

                    } else if ( pwd.length() > 16 ) {
                        toast(R.string.key_more_lager_error);

                    } else {
                        // ResetPassword declares BusinessException, so Java requires this catch
                        // around the call.
                        try {
                            ResetPassword(PhoneNumBer,newPassword,validCode);
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The field starts masked with the closed-eye icon. The toggle below keys off the icon's
        // tag, which must already be show or hidden before the first tap for anything to change.
        mEd_forgetpwd2_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mIv_forget2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_eyes_close_3));
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        mEd_forgetpwd2_2.setSelection(mEd_forgetpwd2_2.getText().length());
        mIv_forget2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The tag records the current visibility. show switches to masked input and sets
               // hidden; hidden switches to visible-password input and sets show.
               if(mIv_forget2.getTag().toString().equals("show")){
                    mEd_forgetpwd2_2.setInputType(InputType.TYPE_CLASS_TEXT  |InputType.TYPE_TEXT_VARIATION_PASSWORD);
                   mIv_forget2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_eyes_close_3));
                    mEd_forgetpwd2_2.setSelection(mEd_forgetpwd2_2.getText().length());
                   mIv_forget2.setTag("hidden");
                }else if((mIv_forget2.getTag().toString().equals("hidden"))){
                    mEd_forgetpwd2_2.setInputType(InputType.TYPE_CLASS_TEXT  |InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                   mIv_forget2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_eyes_3));
                    mEd_forgetpwd2_2.setSelection(mEd_forgetpwd2_2.getText().length());
                   mIv_forget2.setTag("show");
                }
            }
        });
        mforgetpwd_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEd_forgetpwd2_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each watcher looks only at its own field, so the field edited last decides the
                // confirm button's alpha.
                if (s.length()>=1) {
                    mforgetpwd2_confirm_btn.setAlpha(1.0f);
                }else{
                    mforgetpwd2_confirm_btn.setAlpha(0.5f);
                }
                // Any length under 6 sets the weak tip here. afterTextChanged runs next, and
                // getPasswordStrength blanks the tip outside 6 to 16, so after typing 4 characters
                // the tip ends up empty.
                if(s.length()==0||s.length()<6){
                    mforget_tip.setText(R.string.weak_tip);
                }
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                String pwd = mEd_forgetpwd2_2.getText().toString();
                // Rates the whole current text of the field after every edit.
                getPasswordStrength(mforget_weakBtn, mforget_inBtn, mforget_strongBtn, mforget_tip, pwd);
            }
        });
        mEd_forgetpwd2_CountDownTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.layout.common_progressdialog_layout);
                // Resend uses the same sendValidCode call as the first step. While a countdown
                // runs the button is disabled, so this normally happens only after onFinish.
                UserModuleProxy.getInstance().sendValidCode(PhoneNumBer, new NewHandler(ForgetPwdTwoActivity.this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            Log.d("23918", "PhoneNumBer");
                            toast(R.string.forget_messge_send);
                            // Any earlier MyCount has already reached onFinish, because only
                            // onFinish re-enables this button.
                            new com.lorreno.x.robot.phone.login.ForgetPwdTwoActivity.MyCount(60000, 1000).start();
                            dissmissProgressDialog();
                        }else{
                            // On failure only the dialog is dismissed: no toast is shown, and the
                            // button stays enabled for another try.
                            dissmissProgressDialog();
                        }
                    }
                });
            }
        });
        mEd_forgetpwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>=1) {
                    mforgetpwd2_confirm_btn.setAlpha(1.0f);
                }else{
                    mforgetpwd2_confirm_btn.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Applies only to lengths 6 to 16; outside that range all three segments dim to 0.4 and the
     * tip is blanked. Inside it, PasswordStrength picks the level, and the segments up to that
     * level get full alpha and a white background. For example, AVERAGE lights weak and average
     * and dims strong. This method never resets backgrounds it has set to white, so a lower level
     * changes only alpha.
     */
    public void getPasswordStrength(TextView weakImg, TextView avgImg, TextView strongImg, TextView tip, String pwdStr) {
        if(pwdStr.length() >= 6 && pwdStr.length() <= 16){
            Safelevel mSafelevel = PasswordStrength.GetPwdSecurityLevel(pwdStr);
            if (mSafelevel == Safelevel.WEAK) {
                weakImg.setBackgroundResource(R.color.white);
                tip.setText(R.string.weak_tip);
                weakImg.setAlpha(1.0f);
                avgImg.setAlpha(0.4f);
                strongImg.setAlpha(0.4f);
            } else if (mSafelevel == Safelevel.AVERAGE) {
                avgImg.setBackgroundResource(R.color.white);
                weakImg.setBackgroundResource(R.color.white);
                tip.setText(R.string.in_tip);

                strongImg.setAlpha(0.4f);
                weakImg.setAlpha(1.0f);
                avgImg.setAlpha(1.0f);
            } else if (mSafelevel == Safelevel.STRONG) {
                strongImg.setBackgroundResource(R.color.white);
                avgImg.setBackgroundResource(R.color.white);
                weakImg.setBackgroundResource(R.color.white);
                tip.setText(R.string.strong_tip);
                weakImg.setAlpha(1.0f);
                avgImg.setAlpha(1.0f);
                strongImg.setAlpha(1.0f);
            }
        }else{
            strongImg.setAlpha(0.4f);
            avgImg.setAlpha(0.4f);
            weakImg.setAlpha(0.4f);
            tip.setText("");
        }
    }
    /**
     * Shows the dialog and sends the phone number, new password and code. On failure, the reply's
     * arg1 carries an error code that decides which toast appears.
     */
    public void ResetPassword(String phoneNumber, String newPassword, String validCode) throws BusinessException {
        showProgressDialog(R.layout.common_progressdialog_layout);
        try {
            UserModuleProxy.getInstance().resetPassword(phoneNumber, newPassword, validCode, new NewHandler(this) {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        Log.d("23918", "PhoneNumBer");
                        toast(R.string.ResetPassword_succes);
                        // Login is started without finishing this screen or the first step, so
                        // both stay on the back stack.
                        startActivity(new Intent(ForgetPwdTwoActivity.this, LoginActivity.class));
                        dissmissProgressDialog();
                    } else {
                        int errorCode = msg.arg1;
                        // Code 1102 is shown with the text APICodeInfo returns for it.
                        if (errorCode == 1102) {
                            toast(new APICodeInfo().get(errorCode));
                            dissmissProgressDialog();
                        }
                        // This check is the exact complement of the one above, so each failure
                        // gets exactly one toast and one dismiss.
                        if (errorCode != 1102) {
                            toast(R.string.forget_messge_fail);
                            dissmissProgressDialog();
                        }
                    }
                }
            });
        } catch (RuntimeException e) {
        }
    }
    /**
     * Drives the resend button. Each tick shows the whole seconds left and keeps the button
     * disabled, and onFinish restores the plain label and re-enables it.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Drops the seconds prefix and leaves only the fixed resend text.
            mEd_forgetpwd2_CountDownTimer.setText("重新获取");
            mEd_forgetpwd2_CountDownTimer.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds are integer-divided. For example, 59400 ms shows (59) and disables the
            // button, while a first tick at exactly 60000 ms would show (60) and leave it enabled
            // until the next tick.
            if ((millisUntilFinished / 1000) <= 59) {
                mEd_forgetpwd2_CountDownTimer.setEnabled(false);
            }
            mEd_forgetpwd2_CountDownTimer.setText("(" + millisUntilFinished / 1000 + ")" + "重新获取");
        }
    }

}
