/*
 * Final step of registration, reusing SetNewPasswordFragment's password screen. submit builds a
 * REGISTER_ACCOUNT action with a derived default nickname and posts it to mLoginController. A
 * listener added in initView reacts to that same action name. It shows loading before handling,
 * and on success it logs an analytics event by account type and posts a LOGIN action with the same
 * credentials. On failure it shows a network or API error toast and clears both password fields.
 * The action name and the account and password keys must match between submit and the listener.
 */
package com.lorreno.x.robot.phone.login;

import android.text.TextUtils;
import android.view.View;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.mine.SetNewPasswordFragment;
import com.lorreno.x.robot.phone.util.UserUtil;
import com.lorreno.x.ui.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

public class RegisterSetNewPasswordFragment extends SetNewPasswordFragment {
	@Override
    protected void initView(View view) {
        super.initView(view);
        CommonTitle commonTitle = (CommonTitle) view.findViewById(R.id.common_title);
        initCommonTitle(commonTitle);
        // The listener must be registered here, before any submit, or the register result would
        // not be handled.
        initActionListener();
    }
	
	private void initCommonTitle(CommonTitle commonTitle) {
    	commonTitle.setCommonTitleText(R.string.register);
    }

    @Override
    protected void submit(String login, String password, String validcode) {
        // Default nickname: random for e-mail accounts, last six characters of the phone number otherwise
        String nickRandom = login;
        if (UserUtil.isUsernumByEmail(login)) {
            // E-mail accounts get an "E" prefix followed by the string from
            // Utils.generageRondomString(5).
            nickRandom = "E" + Utils.generageRondomString(5);
        } else {
            // Logins of six characters or fewer keep the whole login as the nickname. For example,
            // "12345678901" (11 chars) gives substring(5, 11) = "678901".
            if (login.length() > 6) {
                nickRandom = login.substring(login.length() - 6, login.length());
            }
        }
        mLoginController.post(new ActionBuilder()
                .actionName("lorreno.action.login.ACTION_REGISTER_ACCOUNT")
                .stringArg("account", login)
                .stringArg("password", password)
                .stringArg("nick_name", nickRandom)
                .stringArg("valid_code", validcode)
                .build());
    }
    
    private void initActionListener() {
    	addRegisterActionListener();
    }
    private void addRegisterActionListener() {
    	mLoginController.addActionListener(new DefaultActionListener() {

            @Override
            public boolean isListening(Action action) {
                // This must be the same literal that submit posts, or the listener ignores the
                // register result.
                return TextUtils.equals("lorreno.action.login.ACTION_REGISTER_ACCOUNT", action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
            	showLoading();
            	return false;
            }
            
            @Override
            public boolean onHandled(Action action) {
            	dissmissLoading();
                if (!action.hasError()) {
                	toast(R.string.register_success);

                    // The credentials are read back from the finished action's own args, which
                    // were set in submit, so no fragment state is needed for the automatic login.
                    String account = action.getStringArg("account");
                    if (UserUtil.isUsernumByEmail(account)) {
                        MobclickAgent.onEvent(getActivity(), "MobClick_Youxianzhuce");
                    } else {
                        MobclickAgent.onEvent(getActivity(), "MobClick_Shoujizhuce");
                    }

                    String password = action.getStringArg("password");
                    mLoginController.post(new ActionBuilder()
                            .actionName("lorreno.action.login.ACTION_LOGIN")
                            .stringArg("account", account)
                            .stringArg("password", password)
                            .build());
                } else {
                    // A missing network connection is reported first. Otherwise the error code is
                    // mapped to a message through APICodeInfo.
                    if (!Utils.isNetworkAvailable(LCRobotPhoneApplication.getApplication())) {
                        toast(R.string.common_network_connect_fail);
                    } else {
                        APICodeInfo apiCodeInfo = new APICodeInfo();
                        toast(apiCodeInfo.get(action.getErrorCode()));
                    }
                    // Both password inputs are cleared after any failure, so the user must type
                    // them again.
                    mTvSurePassword.clearText();
                    mTvNewPassword.clearText();
                }
                return true;
            }
        });
    }
}
