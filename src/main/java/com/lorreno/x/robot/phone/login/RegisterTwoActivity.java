/*
 * Drives the code-and-password screen, which receives the phone number from RegisterOneActivity
 * through the "PhoneNumBer" extra and keeps it in mobile for every server call. On creation it
 * requests a fresh SMS code and starts a sixty-second countdown that locks the resend button, and
 * that button runs the same pair again. Password edits update the submit button's opacity and a
 * three-level strength meter, and an eye icon toggles whether the password is shown. Submitting
 * chains asynchronous callbacks: registration, then login, then saving profile fields, then
 * getBabyList for routing and, when the push status is -1, setPushConfig.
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
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.dhcommonlib.util.PasswordStrength;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;
import com.lorreno.x.robot.phone.main.MainActivity;
import com.lorreno.x.robot.phone.record.NoBabyActivity;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * RegisterTwoActivity  用户注册
 **/

public class RegisterTwoActivity extends BaseFragmentActivity {
    /**
     * Second registration step: takes the SMS code and a password, registers, logs in with the
     * same credentials, stores the profile locally and routes to MainActivity or NoBabyActivity
     * depending on the user's babies.
     */
    private EditText pwdTextEdit;
    /**
     * Holds the SMS code; the submit handler requires at least six characters here.
     */
    private EditText validCodeText;
    private ImageView backBtn;
    private Button regBtn;
    /**
     * The number from the previous screen; it becomes username, nickname and phone number at
     * registration and is the login name.
     */
    private String mobile;

    /**
     * smsBtn is the resend button driven by the countdown; weakBtn, inBtn and strongBtn are the
     * three strength bars; msgTip shows the number the code was sent to.
     */
    private TextView smsBtn,strongBtn,inBtn,weakBtn,tipTextView,msgTip;

    /**
     * eyesPicBtn and eyePicBtn are both looked up from R.id.eyes_pic, so they refer to the same
     * view: one is used for the tag and click, the other for the image.
     */
    private ImageView eyesPicBtn;

    private ImageView eyePicBtn;

    /**
     * Routes after login: MainActivity if any baby lists this user as "admin", otherwise
     * NoBabyActivity. Only the MainActivity path finishes this screen.
     */
    public void getBabyList() {
        BabyModuleProxy.getInstance().getBabyList(new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                // The request is asynchronous, and a non-success result does nothing, so this
                // screen stays open.
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    List<BabyInfo> babyInfos = (List<BabyInfo>) msg.obj;
                    // A null list is treated as empty, which sends the user to NoBabyActivity.
                    if (babyInfos == null) {
                        babyInfos = new ArrayList<BabyInfo>();
                    }
                    if (babyInfos != null) {
                        for (BabyInfo baby : babyInfos) {
                            if (baby.getFunctions().equals("admin")) {
                                startActivity(new Intent(RegisterTwoActivity.this, MainActivity.class));
                                finish();
                                return;
                            }
                        }
                    }
                    startActivity(new Intent(RegisterTwoActivity.this, NoBabyActivity.class));
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeractivitytwo);
        // getStringExtra gives null when the extra is absent, and that null number is then used by
        // every request below.
        mobile = getIntent().getStringExtra("PhoneNumBer");
        validCodeText = (EditText) findViewById(R.id.Ed_Reg2);
        msgTip=(TextView) findViewById(R.id.Text_register_message);
        backBtn = (ImageView) findViewById(R.id.login_icon);
        eyePicBtn = (ImageView) findViewById(R.id.eyes_pic);
        regBtn = (Button) findViewById(R.id.Reg2_confirm_btn);
        smsBtn = (TextView) findViewById(R.id.smsBtn);
        strongBtn = (TextView) findViewById(R.id.strongBtn);
        inBtn = (TextView) findViewById(R.id.inBtn);
        weakBtn = (TextView) findViewById(R.id.weakBtn);
        pwdTextEdit = (EditText) findViewById(R.id.Ed_Reg2_2);
        tipTextView = (TextView) findViewById(R.id.tip);
        eyesPicBtn = (ImageView) findViewById(R.id.eyes_pic);
        // Requests a code as soon as the screen opens; false means no progress dialog or toast,
        // but the tip text and countdown still update.
        sendMsg(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, and each failure toasts and returns before any
                // request: empty code, code shorter than six, Chinese characters in the password,
                // password shorter than six, password longer than sixteen. Example: a 16-character
                // password passes, and a 17-character one is rejected.
                if ("".equals(validCodeText.getText().toString())) {
                    toast(R.string.sms_error);
                    return;
                } else if (validCodeText.getText().toString().length() < 6) {
                    toast(R.string.messge_error);
                    return;
                } else {
                    final String pwd = pwdTextEdit.getText().toString();
                    if (Utils.isChinese(pwd)) {
                        toast(R.string.key_chinese_error);
                        return;
                    } else if (pwd.length() < 6) {
                        toast(R.string.key_less_six_error);
                        return;
                    } else if (pwd.length() > 16) {
                        toast(R.string.key_more_lager_error);
                        return;
                    } else {
                        // 注册
                        final UserInfo userInfo = new UserInfo();
                        userInfo.setUsername(mobile);
                        userInfo.setNickname(mobile);
                        userInfo.setPhoneNumber(mobile);
                        final String validCode = validCodeText.getText().toString();
                        // The dialog stays up across registration and login; the login callback
                        // dismisses it first, and a failed registration dismisses it in the else
                        // branch.
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        try {
                            // Registration sends the password as lowercase MD5 hex, while the
                            // login call below passes the password as typed.
                            UserModuleProxy.getInstance().registerUser(userInfo
                                    , validCode, MD5Helper.encodeToLowerCase(pwd), new NewHandler(RegisterTwoActivity.this) {
                                        @Override
                                        public void handleBusiness(Message msg) {
                                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                                // After a successful registration, the same number
                                                // and password log in at once against the host from
                                                // RestSDKEnviroment.
                                                toast(R.string.reg_success);
                                                //登录
                                                UserModuleProxy.getInstance().login(mobile, pwd, RestSDKEnviroment.getInstance().getHOST()
, new NewHandler(RegisterTwoActivity.this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissProgressDialog();
                        // On success, the JPush alias is set to this device's id with no tags, and
                        // the callback result is ignored. A failed login only closes the dialog,
                        // and the user stays on this screen.
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            //修改alias
                            JPushInterface.setAliasAndTags(RegisterTwoActivity.this,
                                    Utils.getDeviceId(LCRobotPhoneApplication.getApplication()), null,
                                    new TagAliasCallback() {
                                        @Override
                                        public void gotResult(int arg0, String arg1, Set<String> arg2) {
                                        }

                                    });
                            UserInfo info = (UserInfo) msg.obj;
                            // Profile fields are saved only when the response carries a UserInfo,
                            // under the keys username, phoneNumber, nickname, pushStatus and
                            // headPic.
                            if (info != null) {
                                Utils.savaData(RegisterTwoActivity.this, "username",
                                        info.getUsername());
                                Utils.savaData(RegisterTwoActivity.this, "phoneNumber",
                                        info.getPhoneNumber());
                                Utils.savaData(RegisterTwoActivity.this, "nickname",
                                        info.getNickname());
                                Utils.savaIntData(RegisterTwoActivity.this,
                                        "pushStatus",
                                        info.getPushStatus());
                                Utils.savaData(RegisterTwoActivity.this, "headPic", info.getHeadPic());

                            }
                            // Routing runs even when info is null. setPushConfig is requested
                            // right after, alongside the baby list request rather than after its
                            // answer.
                            getBabyList();
                            if (info != null && -1 == info.getPushStatus()) {
                                setPushConfig();
                            }
                        }
                    }
                });
                                            } else {
                                                // A failed registration closes the dialog without a
                                                // message, leaving both fields as entered.
                                                dissmissProgressDialog();
                                            }
                                        }
                                    });

                        } catch (RuntimeException e) {
                            // If registerUser throws, the progress dialog stays visible because
                            // this catch does not dismiss it.
                            Log.d("Regster User Error", "", e);

                        }
                    }
                }
            }
        });
        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same request as onCreate, but with the progress dialog and toast; the
                // button stays disabled until the countdown finishes.
                sendMsg(true);

            }
        });


        pwdTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only opacity changes here; the button stays clickable, and the click handler
                // does its own checks. Example: "abc123" with any code entered gives 1.0, and
                // "abc12" gives 0.4. The code field has no watcher, so typing the code later does
                // not update the button until the password changes.
                if (s.length()>=6&&validCodeText.getText().length()!=0){
                    regBtn.setAlpha(1.0f);
                }else {
                    regBtn.setAlpha(0.4f);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                String pwd = pwdTextEdit.getText().toString();

                // The meter is recomputed from the full text after every edit.
                getPasswordStrength(weakBtn, inBtn, strongBtn, tipTextView, pwd);
            }
        });

        //初始化 设置密码是否可见
        pwdTextEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Starts in hidden mode with the closed-eye image, and the cursor is placed at the end of
        // the text.
        eyePicBtn.setImageBitmap( BitmapFactory.decodeResource(
                getResources(), R.mipmap.icon_eyes_close_3));
        pwdTextEdit.setSelection(pwdTextEdit.getText().length());
        eyesPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the view's tag being "show" or "hidden" beforehand. Each click flips
                // the tag, the input type and the image together, and puts the cursor back at the
                // end.
                if (eyesPicBtn.getTag().toString().equals("show")) {
                    pwdTextEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    eyePicBtn.setImageBitmap( BitmapFactory.decodeResource(
                            getResources(), R.mipmap.icon_eyes_close_3));
                    pwdTextEdit.setSelection(pwdTextEdit.getText().length());
                    eyesPicBtn.setTag("hidden");
                } else if (eyesPicBtn.getTag().toString().equals("hidden")) {
                    pwdTextEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    eyePicBtn.setImageBitmap( BitmapFactory.decodeResource(
                            getResources(), R.mipmap.icon_eyes_3));
                    pwdTextEdit.setSelection(pwdTextEdit.getText().length());
                    eyesPicBtn.setTag("show");
                }
            }
        });
    }

    /**
     * Lights the bars cumulatively: weak lights one bar, average lights weak and average, and
     * strong lights all three, with the tip text following. Bars that light up get a white
     * background.
     */
    public void getPasswordStrength(TextView weakImg, TextView avgImg, TextView strongImg, TextView tip, String
            pwdStr) {
        // Lengths outside 6 to 16, the same bounds the submit handler enforces, dim all bars and
        // clear the tip. Example: a 5-character password shows no strength at all.
        if (pwdStr.length() < 6 || pwdStr.length() > 16) {
            strongImg.setAlpha(0.4f);
            avgImg.setAlpha(0.4f);
            weakImg.setAlpha(0.4f);
            tip.setText("");
            return;
        }

        // Any level other than the three handled below leaves the bars as they were.
        PasswordStrength.Safelevel mSafelevel = PasswordStrength.GetPwdSecurityLevel(pwdStr);

        if (mSafelevel == PasswordStrength.Safelevel.WEAK) {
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
    }

    /**
     * The progress dialog and toast appear only when showTip is true. The countdown starts right
     * after the request is sent, without waiting for its answer.
     */
    public void sendMsg(final boolean showTip) {
        if (showTip)
            showProgressDialog(R.layout.common_progressdialog_layout);

        String phone_number = mobile;
        UserModuleProxy.getInstance().sendValidCode(phone_number, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                // The tip is set whenever the callback runs, without checking msg.what.
                String send_msg_info = MessageFormat.format(getString(R.string.send_msg_info), mobile);
                msgTip.setText(send_msg_info);
                if (showTip) {
                    Toast.makeText(RegisterTwoActivity.this, send_msg_info, Toast.LENGTH_SHORT).show();
                    dissmissProgressDialog();
                }
            }
        });
        // The button is disabled at once, so it cannot be tapped before the first tick.
        smsBtn.setEnabled(false);
        // Sixty seconds in one-second steps.
        intervalTimer(60 * 1000, 1000);
    }

    public void intervalTimer(long allTime, long stepTime) {
        // Each call builds a new timer that is only held in this local variable.
        CountDownTimer timer = new CountDownTimer(allTime, stepTime) {
            @Override
            public void onFinish() {
                smsBtn.setText(MessageFormat.format(getResources()
                        .getString(R.string.send_msg), ""));
                smsBtn.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds use whole-number division: with 59500 ms left, the label shows "(59)".
                // onFinish formats the same string with an empty suffix and re-enables the button.
                smsBtn.setText(MessageFormat.format(getResources()
                        .getString(R.string.send_msg), "(" + millisUntilFinished / 1000 + ")"));
                smsBtn.setEnabled(false);

            }
        };
        timer.start();
    }

    /**
     * Called after login when the stored push status is -1. The arguments are fixed values, and
     * the success branch does nothing, so the user sees no outcome.
     */
    public void setPushConfig() {
        try {
            UserModuleProxy.getInstance().setPushConfig(1, "capture.wav", "yyyy-MM-dd HH:mm:SS", "ANDROID_JPUSH",
                    "zh_CN", new NewHandler(this) {
                        @Override
                        public void handleBusiness(Message message) {
                            if (message.what == HandleMessageCode.HMC_SUCCESS) {

                            }
                        }
                    });
        } catch (RuntimeException e) {
            // Only a RuntimeException thrown while starting the request is caught and printed.
            e.printStackTrace();
        }
    }

}
