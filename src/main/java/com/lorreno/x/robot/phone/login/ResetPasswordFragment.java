/*
 * Reset-password step of the set-new-password screen. It retitles the screen and the submit
 * button, and turns submit into a reset action posted through the inherited login controller. A
 * listener for that action shows loading while it runs. On success it posts a login action with
 * the same account and new password. On failure it shows a network or server message and clears
 * both password fields.
 */
package com.lorreno.x.robot.phone.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.mine.SetNewPasswordFragment;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * 重置密码第二步
 */
public class ResetPasswordFragment extends SetNewPasswordFragment {

    @Override
    protected void initView(View view) {
        super.initView(view);
        CommonTitle commonTitle = (CommonTitle) view.findViewById(R.id.common_title);
        initCommonTitle(commonTitle);
        Button mBtnSubmit = (Button) view.findViewById(R.id.reset_password_submit);
        initSubmitBtn(mBtnSubmit);
        // The listener is added while the view is built, before any submit can post the action it
        // watches.
        addResetPasswordActionListener();
    }

    @Override
    protected void submit(String phoneNumberOrEmail, String newpassword, String checkCode) {
        // Account, new password and code travel as string args; onHandled reads the account and
        // password back from the same action.
        mLoginController.post(new ActionBuilder().actionName("lorreno.action.login.ACTION_RESET_PASSWORD")
                .stringArg("account", phoneNumberOrEmail)
                .stringArg("password", newpassword)
                .stringArg("valid_code", checkCode)
                .build());
    }

    private void initCommonTitle(CommonTitle commonTitle) {
        commonTitle.setCommonTitleText(R.string.forget_forget_password);
    }

    private void initSubmitBtn(Button submitBtn) {
        // The button may be absent from the layout, so null is skipped.
        if (submitBtn != null) {
            submitBtn.setText(R.string.common_submit);
        }
    }

    private void addResetPasswordActionListener() {
        mLoginController.addActionListener(new DefaultActionListener(){
            @Override
            public boolean isListening(Action action) {
                // Matches only the reset action by name.
                return TextUtils.equals("lorreno.action.login.ACTION_RESET_PASSWORD", action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                // Loading is shown before the action runs and dismissed in onHandled.
                showLoading();
                return false;
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                if (!action.hasError()) {
                    toast(R.string.reset_password_success);

                    String phoneNumberOrEmail = action.getStringArg("account");
                    String password = action.getStringArg("password");
                    // Logs in right away with the account and new password.
                    mLoginController.post(new ActionBuilder().actionName("lorreno.action.login.ACTION_LOGIN").stringArg("account", phoneNumberOrEmail).stringArg("password", password).build());
                } else {
                    // Without network, the generic connection message is shown; otherwise the
                    // error code is mapped to text by APICodeInfo.
                    if (!Utils.isNetworkAvailable(LCRobotPhoneApplication.getApplication())) {
                        toast(R.string.common_network_connect_fail);
                    } else {
                        toast(new APICodeInfo().get(action.getErrorCode()));
                    }

                    // Both fields are emptied, so the user has to type the new password again.
                    mTvSurePassword.clearText();
                    mTvNewPassword.clearText();
                }

                return true;
            }
        });
    }
}
