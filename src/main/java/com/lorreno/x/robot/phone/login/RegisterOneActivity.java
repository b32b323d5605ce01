/*
 * Runs the first registration screen, where the user enters a phone number and accepts an
 * agreement before a verification code is requested. A text watcher and the checkbox listener
 * together enable the next button, at full opacity, only while the number has more than ten
 * characters and the box is ticked. A click shows a progress dialog, checks the number locally,
 * asks the server whether it is already registered and, if not, requests an SMS code. Only when
 * that request succeeds does it open RegisterTwoActivity, with the number passed under the
 * "PhoneNumBer" extra.
 */
package com.lorreno.x.robot.phone.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

public class RegisterOneActivity extends BaseFragmentActivity {
    private CheckBox btnRule;
    private EditText mEd_Reg1;
    private ImageView mReg_icon;
    private Button mReg__btn;
    private TextView mtv_agreenment;

    /**
     * Mirrors the checkbox state and is written by its change listener; the click handler reads
     * btnRule.isChecked() directly instead.
     */
    private boolean ischeck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeractivityone);
        mReg_icon = (ImageView) findViewById(R.id.Reg_icon);
        mEd_Reg1 = (EditText) findViewById(R.id.Ed_Reg1);
        mReg__btn = (Button) findViewById(R.id.Reg__btn);
        btnRule = (CheckBox) findViewById(R.id.btnRule);
        mtv_agreenment = (TextView) findViewById(R.id.tv_agreenment);
        // Unchecking disables the button only when the number is long enough to have enabled it;
        // with ten or fewer characters the button state is left to the text watcher. The checkbox
        // icon is swapped by hand in both branches.
        btnRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ischeck = isChecked;
                if (!isChecked) {
                    if (mEd_Reg1.getText().toString().length() >10){
                        mReg__btn.setEnabled(false);
                        mReg__btn.setAlpha(0.5f);
                    }
                    btnRule.setButtonDrawable(getResources().getDrawable(R.mipmap.icon_check_normal_3));
                }else{
                    if (mEd_Reg1.getText().toString().length() >10){
                        mReg__btn.setEnabled(true);
                        mReg__btn.setAlpha(1.0f);
                    }
                    btnRule.setButtonDrawable(getResources().getDrawable(R.mipmap.icon_checked_3));
                }
            }
        });
        // The back icon just closes this screen; nothing entered here is kept.
        mReg_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mReg__btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before any check; the rejection paths below and the server
                // callbacks dismiss it again.
                showProgressDialog(R.layout.common_progressdialog_layout);
                final String mobile = RegisterOneActivity.this.mEd_Reg1.getText().toString();
                // An empty number only triggers a toast and does not return, so it still runs
                // through the format checks below.
                if (mobile.length() == 0) {
                    toast("请输入手机号！");
                }
                // Both Utils checks must pass before any server request is made.
                if (Utils.checkPhone2(mobile) && Utils.checkMobile(mobile)) {
                    /**
                     * 调用rest sdk 获取后台是否注册验证
                     */
                    if (!btnRule.isChecked()) {
                        // Reached when the agreement box is unticked at click time; the dialog is
                        // closed here because no request is sent.
                        toast(R.string.reg_rule_error);
                        dissmissProgressDialog();
                    } else {
                        try {
                            // The check runs asynchronously; the result arrives in handleBusiness,
                            // with msg.what as the status and, on success, a UserExistsInfo in
                            // msg.obj.
                            UserModuleProxy.getInstance().IsUserExists(mobile, new NewHandler(RegisterOneActivity.this) {
                                @Override
                                public void handleBusiness(Message msg) {
                                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                        Log.d("23918", "PhoneNumBer");
                                        UserExistsInfo userExistsInfo = (UserExistsInfo) msg.obj;
                                        // A number that already exists ends the flow with an error
                                        // toast; only an unknown number goes on to get an SMS
                                        // code.
                                        if (userExistsInfo.isExists()) {
                                            dissmissProgressDialog();
                                            toast(R.string.register_phone_error);
                                        } else {
                                            // The code is requested for the final local mobile
                                            // captured at click time, so later edits to the field
                                            // do not change it.
                                            UserModuleProxy.getInstance().sendValidCode(mobile, new NewHandler(RegisterOneActivity.this) {
                                                @Override
                                                public void handleBusiness(Message msg) {
                                                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                                        Log.d("23918", "PhoneNumBer");
                                                        dissmissProgressDialog();
                                                        toast(R.string.forget_messge_send);
                                                        toast(R.string.messge_getting);
                                                        // This screen is not finished, so going back from
                                                        // step two returns here. The extra key must match
                                                        // the one RegisterTwoActivity reads in onCreate.
                                                        Intent mIntent = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
                                                        mIntent.putExtra("PhoneNumBer", mobile);
                                                        startActivity(mIntent);
                                                    }else {
                                                        dissmissProgressDialog();
                                                        toast(R.string.forget_messge_later);
                                                    }

                                                }
                                            });
                                        }
                                    } else {
                                        // A failed existence check closes the dialog without any
                                        // message.
                                        dissmissProgressDialog();
                                    }
                                }
                            });
                        } catch (RuntimeException e) {
                            // Only a RuntimeException thrown while starting the request is caught;
                            // it is printed and the flow stops there.
                            e.printStackTrace();
                        }
                    }
                } else {
                    toast(R.string.mobile_error);
                    dissmissProgressDialog();
                }
            }
        });

        mtv_agreenment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                startActivity(new Intent(RegisterOneActivity.this, AgreenmentActivity.class));
            }
        });
        mEd_Reg1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Example: with ten characters the button stays disabled at half opacity; typing
                // an eleventh enables it, but only if the agreement box is already ticked.
                if (s.length()>10&&btnRule.isChecked()){
                    mReg__btn.setEnabled(true);
                    mReg__btn.setAlpha(1.0f);
                }else {
                    mReg__btn.setAlpha(0.5f);
                    mReg__btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });
    }
}
