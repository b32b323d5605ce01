/*
 * Handles registration by e-mail. It titles the screen, shows the e-mail label and turns the
 * switch button into a link to phone registration. After a successful send it shows the code-check
 * fragment for the account, and an existing account blocks the flow.
 */
package com.lorreno.x.robot.phone.login;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * 邮箱注册第一步
 */
@SuppressLint("ValidFragment")
public class EmailRegisterOneFragment extends BaseGetValidCodeByEmailFragment
{
    public EmailRegisterOneFragment(){

    }
     /**
      * The no-argument constructor leaves isRegister false; this one sets it before the view is
      * built.
      */
     public EmailRegisterOneFragment(boolean isRegister){
        this.isRegister = isRegister;
    }
    @Override
    protected void initView(View view)
    {
        super.initView(view);

        initCommonTitle(view);

        initRegisterWayBtn();
    }
    private void initRegisterWayBtn()
    {
        mBtnRegisterWay.setText(R.string.register_by_phone);

        if (emailTabText != null)
            emailTabText.setVisibility(View.VISIBLE);

        // Keeps the top, right and bottom compound drawables and replaces only the left one with
        // the phone icon.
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
                // Swaps in phone registration with register mode on.
                replace(new PhoneaRegisterOneFragment(true));
            }
        });
    }

    private void initCommonTitle(View view)
    {
        CommonTitle commonTitle = (CommonTitle)view.findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.register);
    }

    @Override
    protected void processValidCodeSuccess(String usernum)
    {

        show(RegisterUserCheckValidCodeFragment.getRegisterUserCheckValidCodeFragment(usernum));
    }

    /**
     * Null info returns false silently. An existing account shows a toast and returns false, and
     * only an account that does not exist returns true.
     */
    @Override
    protected boolean checkUserExistsInfoValid(UserExistsInfo userExistsInfo)
    {

        boolean isUserExist = false;
        if(userExistsInfo!=null)
        {
            if(userExistsInfo.isExists())
            {
                toast(R.string.userInfo_isExist);
                return false;
            } else{
                return true; // valid
            }
        }
            return isUserExist;

    }

    @Override
    protected boolean isNextEnable(String input)
    {
        // Adds the check-box state to the "@" test; the base text watcher checks the box too, so
        // both must hold.
        return super.isNextEnable(input) && item_check_or_not.isSelected();
    }
}
