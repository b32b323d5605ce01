/*
 * Verification-code check step of the forgotten-password flow. It titles the screen, and once the
 * code is accepted it shows a new-password fragment given the account, the code and
 * ResetPasswordFragment.class.
 */
package com.lorreno.x.robot.phone.login;

import android.view.View;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.CheckValidCodeFragment;
import com.lorreno.x.robot.phone.mine.SetNewPasswordFragment;
import com.lorreno.x.ui.widget.CommonTitle;

public class ForgetPasswordCheckPhoneValidCodeFragment extends CheckValidCodeFragment
{
     public ForgetPasswordCheckPhoneValidCodeFragment(){
         // Sets the inherited isRegister flag to true.
         isRegister = true;
     }
    @Override
    protected void initView(View view)
    {
        super.initView(view);
         CommonTitle commonTitle = (CommonTitle)view.findViewById(R.id.common_title);
        initCommonTitle(commonTitle);
    }

    @Override
    public void checkValidCodeSuccess(String usernum, String checkCode) {
        show(SetNewPasswordFragment.getSetNewPasswordFragment(usernum,checkCode,ResetPasswordFragment.class));
    }
    private void initCommonTitle(CommonTitle commonTitle)
    {

        commonTitle.setCommonTitleText(R.string.forget_forget_password);
    }

}
