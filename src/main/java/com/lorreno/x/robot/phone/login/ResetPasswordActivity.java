/*
 * Password-reset screen whose fragment stack starts with PhoneResetPasswordOneFragment, created
 * with true.
 */
package com.lorreno.x.robot.phone.login;

import com.lorreno.x.robot.phone.base.BaseFragment;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends ReplaceFragmentActivity {

    @Override
    protected BaseFragment initFragment() {
        return new PhoneResetPasswordOneFragment(true);
    }

}
