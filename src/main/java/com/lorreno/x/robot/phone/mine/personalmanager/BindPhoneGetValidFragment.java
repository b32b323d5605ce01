/*
 * Phone-number screen of the bind flow, mirroring the email variant. It changes the title, hides
 * the register-way button, refuses numbers that already exist, and shows
 * BindCheckValidCodeFragment once a code has been sent.
 */
package com.lorreno.x.robot.phone.mine.personalmanager;

import android.annotation.SuppressLint;
import android.view.View;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.CheckValidCodeFragment;
import com.lorreno.x.robot.phone.login.BaseGetValidCodeByPhoneFragment;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * The lint suppression covers the non-default constructor below.
 */
@SuppressLint("ValidFragment")
public class BindPhoneGetValidFragment extends BaseGetValidCodeByPhoneFragment {
    
    /**
     * The framework needs this public no-argument constructor to recreate the fragment; in that
     * case isRegister keeps whatever value the base class gives it.
     */
    public BindPhoneGetValidFragment() {
        
    }
    
    /**
     * BindUserActivity passes false here.
     */
    public BindPhoneGetValidFragment(boolean isRegister){
        this.isRegister = isRegister;
    }

    @Override
    protected void initView(View container) {
        super.initView(container);
        ((CommonTitle) container.findViewById(R.id.common_title)).setCommonTitleText(R.string.personal_bind_phone);
        container.findViewById(R.id.register_way_btn).setVisibility(View.GONE);
    }

    @Override
    protected void processValidCodeSuccess(String usernum) {
        show(CheckValidCodeFragment.getCheckValidCodeFragment(usernum, BindCheckValidCodeFragment.class));
    }

    @Override
    protected boolean checkUserExistsInfoValid(UserExistsInfo userExistsInfo) {
        if(userExistsInfo.isExists()) {
            toast(R.string.personal_phonenum_is_bind);
            return false;
        }
        return true;
    }

}
