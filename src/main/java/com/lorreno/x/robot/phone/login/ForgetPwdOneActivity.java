/*
 * First step of password recovery: it takes a phone number, checks it locally, asks the user
 * service whether the account exists and, only if it does, requests an SMS code. Each asynchronous
 * reply arrives in a NewHandler's handleBusiness, and the handlers are chained so the code request
 * starts only after a successful existence check. On success it opens ForgetPwdTwoActivity with
 * the number under the extra key PhoneNumBer. Each reply branch dismisses the progress dialog
 * shown on tap.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

public class ForgetPwdOneActivity extends BaseFragmentActivity {
    private EditText mEd_forgetpwd1;
    /**
     * Set on each tap, and read by the nested handlers, so it holds the number entered at the most
     * recent tap.
     */
    private String PhoneNumBer;
    private Button mforgetpwd1_confirm_btn;
    private  ImageView mforgetpwd_icon_1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpasswordone);
        mforgetpwd1_confirm_btn = (Button) findViewById(R.id.forgetpwd1_confirm_btn);
        mforgetpwd_icon_1 = (ImageView) findViewById(R.id.forgetpwd_icon_1);
        mEd_forgetpwd1 = (EditText)findViewById(R.id.Ed_forgetpwd1);
        mforgetpwd_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mforgetpwd1_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog appears before validation, so both local rejection branches below
                // must dismiss it themselves.
                showProgressDialog(R.layout.common_progressdialog_layout);
                PhoneNumBer=mEd_forgetpwd1.getText().toString();

                // An empty field is caught first, so an empty string gets the enter-number toast
                // and never reaches the server.
                if ("".equals(PhoneNumBer)) {
                    toast(R.string.please_input_phonenumber);
                    dissmissProgressDialog();
                } else if (!Utils.checkMobile(PhoneNumBer)) {
                    toast(R.string.mobile_error);
                    dissmissProgressDialog();
                } else {
                    try {
                        UserModuleProxy.getInstance().IsUserExists(ForgetPwdOneActivity.this.PhoneNumBer, new NewHandler(ForgetPwdOneActivity.this) {
                            @Override
                            public void handleBusiness(Message msg) {
                                // On success msg.obj holds a UserExistsInfo. Any other what code
                                // leads to the try-later toast.
                                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                    Log.d("23918", "PhoneNumBer");
                                    final UserExistsInfo userExistsInfo = (UserExistsInfo) msg.obj;
                                    if (userExistsInfo.isExists()) {
                                        // The code is requested only for an existing account,
                                        // which is why this call is nested in the first handler.
                                        UserModuleProxy.getInstance().sendValidCode(PhoneNumBer,new NewHandler(ForgetPwdOneActivity.this) {
                                            @Override
                                            public void handleBusiness(Message msg) {
                                                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                                    Log.d("23918", "PhoneNumBer");
                                                    Intent Myintent = new Intent();
                                                    Myintent.setClass(ForgetPwdOneActivity.this, ForgetPwdTwoActivity.class);
                                                    // The next screen reads the number back under this
                                                    // exact key, so the key string must match in both
                                                    // activities.
                                                    Myintent.putExtra("PhoneNumBer", PhoneNumBer);
                                                    toast(R.string.forget_messge_send);
                                                    startActivity(Myintent);
                                                    // This activity is not finished, so going back from
                                                    // the next screen returns here with the number still
                                                    // entered.
                                                    dissmissProgressDialog();
                                                }else{
                                                    toast(R.string.forget_messge_later);
                                                    dissmissProgressDialog();
                                                }
                                            }
                                        });
                                    }else{

                                        Toast.makeText(ForgetPwdOneActivity.this, getString(R.string.forget_phone_error), Toast.LENGTH_SHORT).show();
                                        dissmissProgressDialog();
                                    }
                                }else{
                                    toast(R.string.forget_messge_later);
                                    dissmissProgressDialog();
                                }
                            }
                        });
                    } catch (RuntimeException e) {
                        // Only a RuntimeException thrown synchronously while starting the request
                        // lands here; failures reported later come through the handler.
                        e.printStackTrace();
                    }
                }
            }
        });
        mEd_forgetpwd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button fades to half opacity when the field is empty but still accepts taps,
                // and the empty check in the click handler covers that case.
                if (s.length()>=1) {
                    mforgetpwd1_confirm_btn.setAlpha(1.0f);
                }else{
                    mforgetpwd1_confirm_btn.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
