/*
 * Specializes the valid-code fragment for phone numbers. The input field takes digits only, up to
 * 11 characters, and the next button is enabled once 11 are typed. The number must pass two Utils
 * checks before the base class checks the account, and a successful send goes straight to
 * processValidCodeSuccess.
 */
package com.lorreno.x.robot.phone.login;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;

public abstract class BaseGetValidCodeByPhoneFragment extends BaseGetValidCodeFragment
{

    @Override
    protected void initView(View view)
    {
        super.initView(view);
        
        register_phone_number.setHint(R.string.please_input_phone_number);      
        limitInputTypeAndSetFilter();
    }


    @Override
    protected boolean checkInput(String input)
    {

        return checkPhonenumber(input);
    }
    
    @Override
    protected void sendValidCodeSuccess(String usernum)
    {

        processValidCodeSuccess(usernum);
    }
    
    @Override
    protected boolean isNextEnable(String input)
    {
        // With the 11-character filter, ">= 11" means exactly 11, so "1380013800" (10 digits)
        // keeps the button off.
        return !TextUtils.isEmpty(input) && input.length() >= 11;
    }
    
    /**
     * 检测手机号
     */
    private boolean checkPhonenumber(String phonenumber) {
        boolean bCheck = false;
        if (null != phonenumber) {
            if (phonenumber.length() == 0) {
                toast(R.string.please_input_phone_number);
            } else {
                if (Utils.checkPhone2(phonenumber) && Utils.checkMobile(phonenumber)) {

                    bCheck = true;
                } else {

                    toast(R.string.please_input_right_phone_type);
                    // Emptying the field also makes the base text watcher disable the next button
                    // again.
                    clearInput();
                }
            }
        }
        return bCheck;
    }
    
    /**
     * 限制输入框并设置过滤器
     */
    private void limitInputTypeAndSetFilter()
    {

        register_phone_number.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        // Replaces any filters the field already had, so the length limit is the only filter.
        InputFilter nameFilter = new InputFilter.LengthFilter(11);
        register_phone_number.setFilters(new InputFilter[]{nameFilter});
    }
}
