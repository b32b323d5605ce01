/*
 * Lets the user change their password. It reads the old, new and confirm fields and validates them
 * in a fixed order, stopping at the first failing check. It then compares the old password with
 * the value saved under "password". On a match it sends the lowercase MD5 hash of the new password
 * through modifyUserInfo, logs in again with the saved username and that hash, shows a success
 * toast and finishes. A text watcher on the new-password field dims or lights the confirm button
 * and redraws the three strength indicators as the user types.
 */
package com.lorreno.x.robot.phone.more.usermanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.dhcommonlib.util.PasswordStrength;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;

/**
 * 修改密码
 */
public class ChangePasswordAcitivity extends BaseFragmentActivity {

    private EditText mOldPassword;
    private EditText mtt_newpassword;
    private EditText mtt_confirmpassword;
    private TextView mChangePassword_weakBtn;
    private TextView mChangePassword_inBtn;
    private TextView mChangePassword_strongBtn;
    private TextView mChangePassword_tip;
    private Button ChangePassword_confirm_btn;
    // 返回按钮
    private ImageView miv_ChangePassword_return;

    // 填写的密码的所有属性
    private String oldpwd;
    /**
     * These three hold the field contents read on the latest confirm click; they are overwritten
     * on every click.
     */
    private String confirmpwd;
    private String pwd;
    private String PhoneNumBer;

    /**
     * changePassword takes parameters with these same names, which shadow these fields inside it;
     * the click handler passes null literals, not these fields.
     */
    private String nickname = null;

    private String headPicBinaryBase64 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.acitivity_changepassword);

        mOldPassword = (EditText) findViewById(R.id.OldPassword);
        mtt_newpassword = (EditText) findViewById(R.id.tt_newpassword);
        mtt_confirmpassword = (EditText) findViewById(R.id.tt_confirmpassword);
        mChangePassword_weakBtn = (TextView) findViewById(R.id.ChangePassword_weakBtn);
        mChangePassword_inBtn = (TextView) findViewById(R.id.ChangePassword_inBtn);
        mChangePassword_strongBtn = (TextView) findViewById(R.id.ChangePassword_strongBtn);
        mChangePassword_tip = (TextView) findViewById(R.id.ChangePassword_tip);
        ChangePassword_confirm_btn = (Button) findViewById(R.id.ChangePassword_confirm_btn);
        miv_ChangePassword_return = (ImageView) findViewById(R.id.iv_ChangePassword_return);
        // 返回按钮点击事件
        miv_ChangePassword_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordAcitivity.this.finish();
            }
        });

        // 修改密码验证事件。
        ChangePassword_confirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 原密码
                oldpwd = mOldPassword.getText().toString();
                // 新密码
                pwd = mtt_newpassword.getText().toString();

                // 2次密码
                confirmpwd = mtt_confirmpassword.getText().toString();

                // 首先判断原密码是否符合要求
                if (Utils.isChinese(oldpwd)) {
                    toast(R.string.key_chinese_error);
                } else if (oldpwd.length() == 0) {
                    toast("请输入原密码！");
                } else if (oldpwd.length() < 6) {
                    toast("原密码不能小于6位数！");
                } else if (oldpwd.length() > 16) {
                    toast("原密码不能超过16位数！");
                }else if(Utils.isChinese(pwd)){
                    toast(R.string.key_chinese_error);
                } else if (pwd.length() == 0) {
                    toast("请输入新密码。");
                } else if (pwd.length() < 6) {
                    toast(R.string.key_less_six_error);
                } else if (pwd.length() > 16) {
                    toast(R.string.key_more_lager_error);
                } else if (confirmpwd.length() == 0) {
                    toast("请输入确认密码！");
                } else if (confirmpwd.length() < 6) {
                    toast("确认密码不能小于6位数！");
                } else {
                    if (confirmpwd.length() > 16) {
                        toast("");
                    }
                    if (pwd.length() > 16) {
                        toast(R.string.key_more_lager_error);
                    } else if (!mtt_confirmpassword.getText().toString()
                            .equals(mtt_newpassword.getText().toString())) {
                        toast("2次密码输入的不一致！");
                    } else if (TextUtils.isEmpty(mtt_confirmpassword.getText()
                            .toString())) {
                        toast(R.string.key_less_six_error);
                    } else {

                        Intent intent = ChangePasswordAcitivity.this.getIntent();
                        intent.getExtras();
                        // The "phoneNumber" extra is put on the intent by PersonalActivity when it
                        // opens this screen.
                        PhoneNumBer = intent.getStringExtra("phoneNumber");

                        // 调用修改密码
                        changePassword(null,
                                MD5Helper.encodeToLowerCase(pwd), null);

                    }
                }

            }
        });

        /**
         * 输入框文字监听
         */
        mtt_newpassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Changes appearance only: clicks on the button are still accepted when it is at
                // 0.5 alpha, and are then stopped by the validation chain.
                if (s.length() >= 1) {
                    ChangePassword_confirm_btn.setAlpha(1f);
                } else {
                    ChangePassword_confirm_btn.setAlpha(0.5f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the indicators from the full field text after every edit.
                getPasswordStrength(mChangePassword_weakBtn, mChangePassword_inBtn, mChangePassword_strongBtn, mChangePassword_tip, mtt_newpassword.getText().toString());
            }
        });

    }

    /**
     * 显示密码的强弱度
     *
     * @param weakImg   弱度
     * @param avgImg    中度
     * @param strongImg 强度
     * @param tip       强度提示文字
     * @param pwdStr    密码
     */
    public void getPasswordStrength(TextView weakImg, TextView avgImg, TextView strongImg, TextView tip, String pwdStr) {
        // Outside the accepted 6–16 range, all three indicators are dimmed to 0.4 and the tip is
        // cleared. For example, a 5-character password lights nothing.
        if (pwdStr.length() < 6 || pwdStr.length() > 16) {
            strongImg.setAlpha(0.4f);
            avgImg.setAlpha(0.4f);
            weakImg.setAlpha(0.4f);
            tip.setText("");
        } else {
            // A level other than the three handled below leaves the views exactly as they were.
            PasswordStrength.Safelevel mSafelevel = PasswordStrength.GetPwdSecurityLevel(pwdStr);
            if (mSafelevel == PasswordStrength.Safelevel.WEAK) {
                // 弱的时候
                weakImg.setBackgroundResource(R.color.white);
                tip.setText(R.string.weak_tip);
                weakImg.setAlpha(1f);
                strongImg.setAlpha(0.4f);
                avgImg.setAlpha(0.4f);
            } else if (mSafelevel == PasswordStrength.Safelevel.AVERAGE) {

                // 中度
                avgImg.setBackgroundResource(R.color.white);
                weakImg.setBackgroundResource(R.color.white);
                tip.setText(R.string.in_tip);
                strongImg.setAlpha(0.4f);
                avgImg.setAlpha(1f);
                weakImg.setAlpha(1f);
            } else if (mSafelevel == PasswordStrength.Safelevel.STRONG) {

                // 强度
                strongImg.setBackgroundResource(R.color.white);
                avgImg.setBackgroundResource(R.color.white);
                weakImg.setBackgroundResource(R.color.white);
                tip.setText(R.string.strong_tip);
                strongImg.setAlpha(1f);
                avgImg.setAlpha(1f);
                weakImg.setAlpha(1f);
            }
        }
    }

    /**
     * 密码修改接口方法
     *
     * @param nickname             nickname昵称
     * @param password             password密码
     * @param headPicBinaryBase64 headPicBinaryBase64
     */
    public void changePassword(String nickname, String password,
                               String headPicBinaryBase64) {
        try {

            // The non-empty test runs first so a blank field fails before the comparison. The old
            // password is compared as typed against the locally saved "password" value, not
            // against the hash.
            if (!TextUtils.isEmpty(mOldPassword.getText())
                    && Utils.getStringData(this, "password", "").equals(mOldPassword.getText().toString())) {

                // This dialog is dismissed by whichever handler runs next; each handler calls
                // dissmissProgressDialog first.
                showProgressDialog(R.layout.common_progressdialog_layout);
                UserModuleProxy.getInstance().modifyUserInfo(nickname, password,
                        headPicBinaryBase64, new NewHandler(this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissProgressDialog();
                        // If the modify call fails, the dialog is dismissed and no toast is shown.
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            Log.d("23918", "PhoneNumBer");
                            // Logs in again with the saved username and the same hashed password
                            // that was just set. Only a successful login shows the success toast
                            // and finishes; a failed login leaves the screen open with no message.
                            UserModuleProxy.getInstance().login(Utils.getStringData(ChangePasswordAcitivity.this, "username", ""), password, RestSDKEnviroment
                                    .getInstance().getHOST(), new NewHandler(ChangePasswordAcitivity.this) {
                                @Override
                                public void handleBusiness(Message msg) {
                                    dissmissProgressDialog();
                                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                        toast(R.string.ResetPassword_succes);
                                        finish();
                                    }
                                }
                            });
                        }
                    }

                });
            } else {
                // A wrong old password clears all three fields, so the user must retype
                // everything.
                toast("原密码不正确");
                mOldPassword.setText("");
                mtt_newpassword.setText("");
                mtt_confirmpassword.setText("");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
