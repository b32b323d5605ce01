/*
 * Email screen of the bind flow: the inherited code-request logic runs, and then
 * BindCheckValidCodeFragment is shown to verify the code. The title is set for email binding and
 * the register-way button is hidden.
 */
package com.lorreno.x.robot.phone.mine.personalmanager;

import android.view.View;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.CheckValidCodeFragment;
import com.lorreno.x.robot.phone.login.BaseGetValidCodeByEmailFragment;
import com.lorreno.x.ui.widget.CommonTitle;

public class BindEmailGetValidCodeFragment extends BaseGetValidCodeByEmailFragment {

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        ((CommonTitle) contentView.findViewById(R.id.common_title)).setCommonTitleText(R.string.personal_bind_email);
        contentView.findViewById(R.id.register_way_btn).setVisibility(View.GONE);
    }

    @Override
    protected void processValidCodeSuccess(String usernum) {
        show(CheckValidCodeFragment.getCheckValidCodeFragment(usernum, BindCheckValidCodeFragment.class));
    }

    @Override
    protected boolean checkUserExistsInfoValid(UserExistsInfo userExistsInfo) {
        // An email that already exists is refused with a toast, since it is already bound;
        // returning false stops the code request.
        if(userExistsInfo.isExists()) {
            toast(R.string.personal_email_is_bind);
            return false;
        }
        return true;
    }
}
