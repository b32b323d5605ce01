/*
 * Final step of binding an email or phone number to the user's account, after the verification
 * code has been checked. It sets the title from the "USERNUM" argument, then sends the account and
 * code to UserModuleProxy's bind call. The result comes back through an XHandler message. On a
 * successful bind it notifies the host activity if that activity implements IBindUnBindAccount.
 */
package com.lorreno.x.robot.phone.mine.personalmanager;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.CheckValidCodeFragment;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;

public class BindCheckValidCodeFragment extends CheckValidCodeFragment {

    /**
     * Set in onAttach only when the host implements the interface; otherwise it stays null and a
     * successful bind only shows a toast.
     */
    private IBindUnBindAccount mBindUnBindAcount;
    @Override
    protected void initView(View container) {
        super.initView(container);
        String usernum = getArguments().getString("USERNUM");
        CommonTitle commonTitle = (CommonTitle)container.findViewById(R.id.common_title);
        // isUsernumEmail is inherited; when it accepts the number the title reads bind email,
        // otherwise bind phone.
        if(isUsernumEmail(usernum)) {
            commonTitle.setCommonTitleText(R.string.personal_bind_email);
        }else {
            commonTitle.setCommonTitleText(R.string.personal_bind_phone);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof IBindUnBindAccount) {
            mBindUnBindAcount = (IBindUnBindAccount)activity;
        }
    }

    @Override
    public void checkValidCodeSuccess(final String usernum, final String checkCode) {
        bindUser(usernum, checkCode);
    }

    private void bindUser(final String account, final String checkCode) {
        // Passes true, the same flag later reported to the host as optType.
        UserModuleProxy.getInstance().bindUnBindAccount(true, account, checkCode, new XHandler(){

            @Override
            public void handleBusiness(Message msg) {
                if(msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // On HMC_SUCCESS the handler expects msg.obj to be a Boolean; false means the
                    // server refused the bind.
                    boolean bindResult = (Boolean) msg.obj;
                    if(bindResult) {
                        BindCheckValidCodeFragment.this.toast(R.string.psersonal_bind_success);
                        if(mBindUnBindAcount != null) {
                            mBindUnBindAcount.bindUnBindAccountSuccess(true, account, checkCode);
                        }
                    }else {
                        BindCheckValidCodeFragment.this.toast(R.string.personal_bind_fail);
                    }
                }else {
                    // On any other message code, msg.arg1 is looked up in APICodeInfo to get the
                    // toast text.
                    BindCheckValidCodeFragment.this.toast(new APICodeInfo().get(msg.arg1));
                }
            }
            
        });
    }

}
