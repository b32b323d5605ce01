/*
 * First step of a forgotten-password flow by phone number. The confirm button stays half
 * transparent and disabled until the field has text. A click trims and validates the number,
 * debounces, checks the network and asks whether the account exists. Only for an existing account
 * does a second call request a code, and on a true result ForgetPasswordStepTwoActivity opens with
 * the number under "USERNUM".
 */
package com.lorreno.x.robot.phone.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;

public class ForgetPasswordStepOneActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "50340" + ForgetPasswordStepOneActivity.class.getSimpleName();
    
    /**
     * 标题栏
     */
    private CommonTitle commonTitle;

    private EditText forgetPassword_username;
    /**
     * 确定按钮
     */
    private Button forgetPassword_sure;
    
    /**
     * Set on each confirm click. The nested callbacks read this field when they run, not a copy.
     */
    String userName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_forget_password_step_one);
        initView();
        initListener();
    }
    
    private void initView() {
        commonTitle = (CommonTitle)findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.forget_forget_password);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int id) {

                switch (id) {
                // left (back) icon
                case CommonTitle.LEFT_ID:
                    finish();
                    break;

                default:
                    break;
                }
            }
        });
        
        forgetPassword_username = (EditText)findViewById(R.id.forgetPassword_username);
        forgetPassword_sure = (Button)findViewById(R.id.forgetPassword_sure);
        // Half alpha plus disabled marks the button inactive; the text watcher restores full
        // alpha.
        forgetPassword_sure.setAlpha(0.5f);
        forgetPassword_sure.setEnabled(false);
        
        forgetPassword_username.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, even a space, enables the button; the trimmed check in onClick
                // catches blank input.
                if (s.length() >= 1) {
                    forgetPassword_sure.setAlpha(1.0f);
                    forgetPassword_sure.setEnabled(true);
                } else {
                    forgetPassword_sure.setAlpha(0.5f);
                    forgetPassword_sure.setEnabled(false);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
    }
    
    private void initListener() {
        forgetPassword_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.forgetPassword_sure:
            // Trimming means " 13800138000 " is checked as "13800138000".
            userName = forgetPassword_username.getText().toString().trim();

            if( TextUtils.isEmpty(userName) )
            {
                toast(R.string.please_input_phone_number);
            } else if ( !Utils.checkPhone2(userName) || !Utils.checkMobile(userName) )
            {

                // Clearing the field also disables the button through the text watcher.
                toast(R.string.please_input_right_phone_type);
                forgetPassword_username.setText("");
            } else
            {

                // A fast repeat click does nothing.
                if ( Utils.isFastDoubleClick())
                {

                } else if (!Utils.isNetworkAvailable(this)) {
                    toast(R.string.common_network_connect_fail);
                } else {
                    UserModuleProxy.getInstance().IsUserExists(userName,new XHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                    // 返回成功
                                    if(!ForgetPasswordStepOneActivity.this.isFinishing()) {
                                        UserExistsInfo userExistsInfo = (UserExistsInfo) msg.obj;
                                        // An unknown account only shows a toast; no loading was
                                        // shown on this path, so none is dismissed.
                                        if(!userExistsInfo.isExists()){
                                            toast(R.string.userInfo_not_exist);

                                        }else{
                                            // Loading covers only the code request and is
                                            // dismissed in both branches of its callback.
                                            showLoading();
                                            UserModuleProxy.getInstance().sendValidCode(userName,new XHandler() {
                                                        @Override
                                                        public void handleBusiness(Message msg) {
                                                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                                                dissmissLoading();
                                                                if(!ForgetPasswordStepOneActivity.this.isFinishing()) {
                                                                    // msg.obj is cast to Boolean; a false result leaves
                                                                    // the user on this screen without a message.
                                                                    boolean result = (Boolean)msg.obj;
                                                                    if (result) {
                                                                        toast(R.string.send_validcode_success);
                                                                        Intent registerIntent = new Intent(ForgetPasswordStepOneActivity.this, ForgetPasswordStepTwoActivity.class);
                                                                        registerIntent.putExtra("USERNUM", userName);
                                                                        startActivity(registerIntent);
                                                                    }
                                                                }

                                                            } else {
                                                                dissmissLoading();
                                                                toast(new APICodeInfo().get(msg.arg1));
                                                            }

                                                        }

                                                    });

                                        }

                                    }


                                } else {

                                    // A failed existence check shows the API code from msg.arg1.
                                    toast(new APICodeInfo().get(msg.arg1));
                                }
                        }
                    });

                }
            }
            break;
        default:
            break;
        }
    }
}
