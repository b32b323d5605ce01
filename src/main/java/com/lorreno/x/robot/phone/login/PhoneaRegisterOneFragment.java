/*
 * Phone-number step of registration, reusing BaseGetValidCodeByPhoneFragment. It sets the title to
 * register and turns the switch button into a jump to e-mail registration. The account check
 * passes only for a number that is not yet registered. The Next button stays disabled until the
 * agreement checkbox is selected. When the base class reports success,
 * RegisterUserCheckValidCodeFragment is shown for the entered number.
 */
package com.lorreno.x.robot.phone.login;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.ui.widget.CommonTitle;

@SuppressLint("ValidFragment")
public class PhoneaRegisterOneFragment extends BaseGetValidCodeByPhoneFragment {

	public PhoneaRegisterOneFragment() {
	}

	public PhoneaRegisterOneFragment(boolean isRegister) {
		this.isRegister = isRegister;
	}
	@Override
	protected void initView(View view) {
		super.initView(view);
		initCommonTitle(view);
		initRegisterWayBtn();
	}

	private void initRegisterWayBtn() {
		mBtnRegisterWay.setText(R.string.register_by_email);
        if (emailTabText != null) {
            emailTabText.setVisibility(View.GONE);
        }
		// Only the left drawable is swapped for the message icon. The top, right and bottom
		// drawables are carried over from indices 1 to 3.
		Drawable[] drawables = mBtnRegisterWay.getCompoundDrawables();
		if (drawables != null) {
			mBtnRegisterWay.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.mipmap.mine_icon_messageadd), drawables[1],
					drawables[2], drawables[3]);
		} else {
			mBtnRegisterWay.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.mipmap.mine_icon_messageadd), null, null, null);
		}

		mBtnRegisterWay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Always opens e-mail registration with true, whatever this fragment's isRegister
				// holds.
				replace(new EmailRegisterOneFragment(true));
			}
		});
	}

	private void initCommonTitle(View view) {
		CommonTitle commonTitle = (CommonTitle) view.findViewById(R.id.common_title);
		commonTitle.setCommonTitleText(R.string.register);
	}

	@Override
	protected void processValidCodeSuccess(String usernum) {
		show(RegisterUserCheckValidCodeFragment.getRegisterUserCheckValidCodeFragment(usernum));

	}

	@Override
	protected boolean checkUserExistsInfoValid(UserExistsInfo userExistsInfo) {
		// Starts as false, so a null info rejects silently with no toast.
		boolean ret = false;

		if (userExistsInfo != null) {
			if (userExistsInfo.isExists()) {
				// An account that already exists cannot register again, so it shows a toast and
				// keeps ret false.
				toast(R.string.userInfo_isExist);
			} else {
				ret = true;
			}
		}

		return ret;
	}

	@Override
	protected boolean isNextEnable(String username) {
		// Both conditions are needed. For example, a valid number with item_check_or_not
		// unselected still returns false.
		return super.isNextEnable(username) && item_check_or_not.isSelected();
	}
}
