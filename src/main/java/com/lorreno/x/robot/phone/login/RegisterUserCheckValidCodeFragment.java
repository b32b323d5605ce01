/*
 * Registration variant of the code-check screen. It carries the number in its arguments, sets the
 * inherited register flag and the register title, and on a correct code opens the new-password
 * screen built with RegisterSetNewPasswordFragment.
 */
package com.lorreno.x.robot.phone.login;

import android.os.Bundle;
import android.view.View;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.CheckValidCodeFragment;
import com.lorreno.x.robot.phone.mine.SetNewPasswordFragment;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * 注册验证手机号界面
 */
public class RegisterUserCheckValidCodeFragment extends CheckValidCodeFragment {

    /**
     * Stores the number under "USERNUM" in the arguments.
     */
    public static RegisterUserCheckValidCodeFragment getRegisterUserCheckValidCodeFragment(String usernum) {
        Bundle args = new Bundle();
        args.putString("USERNUM", usernum);
        RegisterUserCheckValidCodeFragment fragment = new RegisterUserCheckValidCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public RegisterUserCheckValidCodeFragment() {
        // Marks the inherited flow as registration.
        isRegister = true;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        CommonTitle commonTitle = (CommonTitle) view.findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.register);
    }

    @Override
    public void checkValidCodeSuccess(String phoneNumberOrEmail, String checkCode) {
        // Passes on the number and the checked code, naming RegisterSetNewPasswordFragment as the
        // class to build.
        show(SetNewPasswordFragment.getSetNewPasswordFragment(phoneNumberOrEmail, checkCode, RegisterSetNewPasswordFragment.class));
    }
}
