/*
 * Specializes the valid-code fragment for e-mail accounts. It restricts the shared input field to
 * an e-mail character set and enables the next button once the text holds an "@". The full address
 * must pass validation before the base class checks the account, and a successful send is passed
 * straight to processValidCodeSuccess.
 */
package com.lorreno.x.robot.phone.login;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.InputFilterName;

public abstract class BaseGetValidCodeByEmailFragment extends BaseGetValidCodeFragment
{

    @Override
    protected void initView(View view)
    {
        super.initView(view);
        
        register_phone_number.setHint(R.string.register_please_input_email);
        register_phone_number.setInputType(InputType.TYPE_CLASS_TEXT);

        setFilter();
    }

    @Override
    protected boolean checkInput(String input)
    {
        return checkEmail(input);
    }

    @Override
    protected void sendValidCodeSuccess(String usernum)
    {
        processValidCodeSuccess(usernum);
    }
    
    /**
     * A null value returns false with no message. An empty string prompts for an e-mail, and a
     * string failing Utils.checkEmail prompts for a correct format.
     */
    private boolean checkEmail(String email) {
        boolean bCheck = false;
        if (null != email) {

            if (TextUtils.isEmpty(email)) {
                toast(R.string.register_please_input_email);
            } else {
                if (Utils.checkEmail(email)) {
                    bCheck = true;
                } else {
                    toast(R.string.please_input_right_email_type);
                }
            }
        }
        return bCheck;
    }
    private void setFilter()
    {
        
        // Allows only letters, digits, hyphen, underscore, "@" and dot. Setting the array below
        // replaces any filters the field had before.
        InputFilter nameFilter = new InputFilterName("^[a-zA-Z0-9\\-\\_\\@\\.]+$");
        register_phone_number.setFilters(new InputFilter[]{nameFilter});
    }

    @Override
    protected boolean isNextEnable(String input)
    {
        return input.contains("@");
    }
    
}
