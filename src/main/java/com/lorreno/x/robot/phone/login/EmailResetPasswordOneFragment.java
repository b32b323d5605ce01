/*
 * Handles password reset by e-mail. It hides the agreement area, titles the screen as forgotten
 * password and links to the phone reset screen. After a successful send it shows a code-check
 * fragment that continues to ForgetPasswordCheckPhoneValidCodeFragment, and unlike registration
 * the account must already exist.
 */
package com.lorreno.x.robot.phone.login;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.CheckValidCodeFragment;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * 重置密码用邮箱第一步
 */
@SuppressLint("ValidFragment")
public class EmailResetPasswordOneFragment extends BaseGetValidCodeByEmailFragment
{
    public EmailResetPasswordOneFragment() {

    }

    public EmailResetPasswordOneFragment(boolean isRegister){
        this.isRegister = isRegister;
    }

    @Override
    protected void initView(View view)
    {
        super.initView(view);
        
        // The agreement area is hidden, but the base initView already ticked the box, so next
        // depends only on "@" in the text.
        view.findViewById(R.id.register_agreement_content_ll).setVisibility(View.GONE);
        updateResetWayBtn();
        initCommonTitle(view);
    }
    
    private void updateResetWayBtn()
    {
        mBtnRegisterWay.setText(R.string.reset_password_from_phone);

        if (emailTabText != null)
            emailTabText.setVisibility(View.VISIBLE);

        // Keeps the other three compound drawables and replaces only the left icon.
        Drawable[] drawables = mBtnRegisterWay.getCompoundDrawables();
        if (drawables != null) {
            mBtnRegisterWay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.mine_icon_phoneadd),
                    drawables[1], drawables[2], drawables[3]);
        } else {
            mBtnRegisterWay.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.mine_icon_phoneadd), null, null, null);
        }

        mBtnRegisterWay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current isRegister value on to the phone reset screen.
                replace(new PhoneResetPasswordOneFragment(isRegister));
            }
        });
        
    }
    @Override
    protected void processValidCodeSuccess(String usernum)
    {

        // Hands over the account and the class of the next step.
        show(CheckValidCodeFragment.getCheckValidCodeFragment(usernum,ForgetPasswordCheckPhoneValidCodeFragment.class));
    }

    @Override
    protected boolean checkUserExistsInfoValid(UserExistsInfo userExistsInfo)
    {

        // An unknown account shows a toast and stops the flow; any existing account continues to
        // sendValidCode.
        if(!userExistsInfo.isExists())
        {
            toast(R.string.userInfo_not_exist);
            return false;
        }
        return true;
    }
    
    private void initCommonTitle(View view)
    {
        CommonTitle commonTitle = (CommonTitle)view.findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.forget_forget_password);
    }

}
