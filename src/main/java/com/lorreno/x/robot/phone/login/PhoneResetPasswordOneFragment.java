/*
 * Phone-number step of the forgot-password flow, built on BaseGetValidCodeByPhoneFragment. The
 * base view is reused, but the title is changed, the agreement row is hidden and the switch button
 * is relabelled so that it opens EmailResetPasswordOneFragment with the same isRegister flag. It
 * overrides the base class hooks so that only an existing account passes the check. After that,
 * the entered number is handed to a code-check fragment targeting
 * ForgetPasswordCheckPhoneValidCodeFragment.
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
 * The lint suppression is needed because the class also has a non-default constructor that stores
 * isRegister.
 */
@SuppressLint("ValidFragment")
public class PhoneResetPasswordOneFragment extends BaseGetValidCodeByPhoneFragment {

	public PhoneResetPasswordOneFragment() {
	}

	public PhoneResetPasswordOneFragment(boolean isRegister) {
		this.isRegister = isRegister;
	}

	@Override
	protected void initView(View view) {
		// super.initView must run first, since mBtnRegisterWay and emailTabText are read
		// afterwards in initResetWayBtn.
		super.initView(view);
		initCommonTitle(view);
		View register_agreement_content_ll = view.findViewById(R.id.register_agreement_content_ll);
		// The agreement row only matters when registering, so it is hidden in the reset flow.
		register_agreement_content_ll.setVisibility(View.GONE);
		initResetWayBtn();
	}

	private void initResetWayBtn() {
		mBtnRegisterWay.setText(R.string.reset_password_from_email);
		if (emailTabText != null) {
			emailTabText.setVisibility(View.GONE);
		}
		// getCompoundDrawables gives the left, top, right and bottom drawables in that order. Only
		// index 0 is replaced with the message icon, and the other three are kept.
		Drawable[] drawables = mBtnRegisterWay.getCompoundDrawables();
		if (drawables != null) {
			mBtnRegisterWay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.mine_icon_messageadd), drawables[1], drawables[2], drawables[3]);
		} else {
			mBtnRegisterWay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.mine_icon_messageadd), null, null, null);
		}
		mBtnRegisterWay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current isRegister on, so the e-mail reset screen keeps the same
				// mode.
				replace(new EmailResetPasswordOneFragment(isRegister));
			}
		});
	}

	@Override
	protected void processValidCodeSuccess(String usernum) {
		// Opens the shared code-check screen for usernum and names
		// ForgetPasswordCheckPhoneValidCodeFragment as the class it uses.
		show(CheckValidCodeFragment.getCheckValidCodeFragment(usernum, ForgetPasswordCheckPhoneValidCodeFragment.class));
	}

	@Override
	protected boolean checkUserExistsInfoValid(UserExistsInfo userExistsInfo) {
		boolean ret = true;
		// Reset is the inverse of registration. An unknown account is rejected with a toast, and
		// any existing one returns true.
		if (!userExistsInfo.isExists()) {
			ret = false;
			toast(R.string.userInfo_not_exist);
		}
		return ret;
	}

	private void initCommonTitle(View view) {
		CommonTitle commonTitle = (CommonTitle) view.findViewById(R.id.common_title);
		commonTitle.setCommonTitleText(R.string.forget_forget_password);
	}
}
