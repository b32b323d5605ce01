/*
 * Entry activity for registration that hosts PhoneaRegisterOneFragment with isRegister set to
 * true.
 */
package com.lorreno.x.robot.phone.login;

import com.lorreno.x.robot.phone.base.BaseFragment;

public class RegisterActivity extends ReplaceFragmentActivity {

    @Override
    protected BaseFragment initFragment() {
        return new PhoneaRegisterOneFragment(true);
    }
}
