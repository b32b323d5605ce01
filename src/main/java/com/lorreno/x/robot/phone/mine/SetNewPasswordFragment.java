/*
 * Runs a screen where the user types a new password twice, sees a six-segment strength meter, and
 * hands the checked input to a subclass's submit. The static factory checks that the given class
 * descends from this one, builds it by reflection and stores the user number and check code in its
 * arguments. onCreateView inflates the layout and then runs the setup steps in a fixed order. A
 * click on submit validates both fields before calling submit, and a listener on mLoginController
 * sends the user to LoginActivity once the login action has been handled.
 */
package com.lorreno.x.robot.phone.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorreno.controller.ViewController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.x.robot.dhcommonlib.util.PasswordStrength;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.robot.phone.view.PasswordEyeEditText;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * 设置新密码Fragment
 *         submit(String mUsernum, String password, String checkCode)为抽象方法
 */
public abstract class SetNewPasswordFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Created in init() before any listener is added; the login-action listener from
	 * addAutoLoginActionListener is registered on it.
	 */
	protected ViewController mLoginController;
	/**
	 * Filled from the "USERNUM" argument in initData, the last setup step, and passed unchanged to
	 * submit.
	 */
	private String mUsernum;
	private Button mBtnSubmit;
	protected PasswordEyeEditText mTvNewPassword;
	protected PasswordEyeEditText mTvSurePassword;
	private CommonTitle commonTitle;
	/**
	 * strong1 to strong6 are the meter segments, lit from the left by getPasswordStrength.
	 */
	private TextView strong1;
	private TextView strong2;
	private TextView strong3;
	private TextView strong4;
	private TextView strong5;
    private TextView strong6;

	/**
	 * Argument key for the check code, which is read back from the arguments at click time, not
	 * cached.
	 */
	protected static final String CHECK_CODEKEY = "check_code_key";

	/**
	 * Throws ClassInvalidException for a class outside the hierarchy. If newInstance fails, for
	 * example because there is no accessible no-argument constructor, the exception is swallowed
	 * and null is returned, so callers must handle null.
	 */
	public static SetNewPasswordFragment  getSetNewPasswordFragment(String usernum, String check_code_key, Class clazz){
		// checkClassValid starts from the superclass, so passing SetNewPasswordFragment.class
		// itself is rejected.
		if(!checkClassValid(clazz))
		{
			throw new ClassInvalidException("必须为SetNewPassword子类");
		}
		Bundle bundle = new Bundle();
		bundle.putString("USERNUM", usernum);
		bundle.putString(CHECK_CODEKEY, check_code_key);
		SetNewPasswordFragment result = null;
		try
		{
			result = (SetNewPasswordFragment) clazz.newInstance();
		}
		catch (IllegalAccessException  | java.lang.InstantiationException e)
		{

		}
		if(null != result)
		{
			result.setArguments(bundle);
		}
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment's returned view is attached by the framework.
		View rootView = inflater.inflate(R.layout.fragment_reset_password_final, container, false);
		init(rootView);

		return rootView;
	}

	/**
	 * The order matters: the controller must exist before initListener registers on it, and
	 * initView must find commonTitle and mBtnSubmit before listeners are set on them.
	 */
	private void init(View rootView) {
		init();
		initView(rootView);
		initListener();
		initData();
	}

	private void init() {
		mLoginController = new ViewController();
	}

	private void addAutoLoginActionListener() {

		// Reacts only to actions named "lorreno.action.login.ACTION_LOGIN"; the loading indicator
		// shown in onWillHandle is dismissed in onHandled.
		mLoginController.addActionListener(new DefaultActionListener(){
			@Override
			public boolean isListening(Action action) {
				return TextUtils.equals("lorreno.action.login.ACTION_LOGIN", action.getActionName());
			}


			@Override
			public boolean onWillHandle(Action action) {
				showLoading();
				return false;
			}

			@Override
			public boolean onHandled(Action action) {
				dissmissLoading();
				// An error leads to a plain LoginActivity launch; success adds the relogining
				// extra.
				if(action.hasError()){
					gotoLoginActivity(false);
				}else{
					gotoLoginActivity(true);
				}
				return true;
			}
		});
	}

	private void initData() {
		// Relies on arguments set by the factory; without them getArguments() is null and this
		// line throws.
		mUsernum = getArguments().getString("USERNUM");
	}

	protected  void initView(View rootView){
		mTvNewPassword = (PasswordEyeEditText) rootView.findViewById(R.id.reset_password_new_passwored);
		mTvSurePassword = (PasswordEyeEditText)rootView.findViewById(R.id.reset_password_ensure_passwored);
		mTvNewPassword.requestFocus();

		mBtnSubmit = (Button) rootView.findViewById(R.id.reset_password_submit);
		// Stays disabled until the text watchers see both fields pass the length check.
		mBtnSubmit.setEnabled(false);

		strong1 = (TextView) rootView.findViewById(R.id.strong1);
		strong2 = (TextView) rootView.findViewById(R.id.strong2);
		strong3 = (TextView) rootView.findViewById(R.id.strong3);
		strong4 = (TextView) rootView.findViewById(R.id.strong4);
		strong5 = (TextView) rootView.findViewById(R.id.strong5);
        strong6 = (TextView) rootView.findViewById(R.id.strong6);

		commonTitle = (CommonTitle) rootView.findViewById(R.id.common_title);
		commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
		commonTitle.setBackgroundColor(Color.WHITE);
		commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);

		configPasswordInput();
	}

	private void initListener(){
	    commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onCommonTitleClick(int which) {
				// 1: 左侧返回按钮
				if(CommonTitle.LEFT_ID == which && null != getActivity()){
		    		getActivity().onBackPressed();
		    	}
			}
		});
	    mBtnSubmit.setOnClickListener(this);
	    addAutoLoginActionListener();
	}

	/**
	 * 获得密码强度
	 */
	protected void getPasswordStrength(String strPassWord) {
		// Only lengths 8 to 32 are rated; anything else, including empty text, grays all six
		// segments.
		if (!TextUtils.isEmpty(strPassWord) && strPassWord.length() >= 8
				&& strPassWord.length() <= 32) {
			PasswordStrength.Safelevel mSafelevel = PasswordStrength.getPasswordSafelevel(strPassWord);
			if (mSafelevel == PasswordStrength.Safelevel.NULL) {

				strong1.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong2.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong3.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong4.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
                strong5.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
                strong6.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			} else if (mSafelevel == PasswordStrength.Safelevel.WEAK) {
				// WEAK lights two of six segments, AVERAGE four and STRONG all six, so a
				// 10-character password rated AVERAGE shows four middle bars and two gray ones.
				strong1.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_low);
				strong2.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_low);
				strong3.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong4.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
                strong5.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
                strong6.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			} else if (mSafelevel == PasswordStrength.Safelevel.AVERAGE) {
				strong1.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_middle);
				strong2.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_middle);
				strong3.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_middle);
				strong4.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_middle);
                strong5.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
                strong6.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			} else if (mSafelevel == PasswordStrength.Safelevel.STRONG) {
				strong1.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
				strong2.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
				strong3.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
				strong4.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
                strong5.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
                strong6.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
			}

		} else {

			// Reached for out-of-range length, e.g. a 7-character or 33-character entry.
			strong1.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			strong2.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			strong3.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			strong4.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
            strong5.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
            strong6.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
		}
	}

	private void configPasswordInput(){
		setPasswordInputFilter();
		addTextWatchListener(mTvNewPassword);
		addTextWatchListener(mTvSurePassword);
	}

	private void setPasswordInputFilter() {
	}

	/**
	 * The same kind of watcher goes on both fields. onTextChanged always reads both fields, so the
	 * button reflects the pair, while afterTextChanged rates the text of whichever field was
	 * edited, so typing in the confirmation field redraws the meter from that text.
	 */
	private void addTextWatchListener(PasswordEyeEditText tv){
		tv.addTextWatchListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button is enabled only when both inputs pass isLengthEnough with 8; a change
				// to either field re-evaluates both.
				if(PasswordStrength.isLengthEnough(mTvNewPassword.getInputText().toString(), 8) &&
				   PasswordStrength.isLengthEnough(mTvSurePassword.getInputText().toString(), 8)){
					mBtnSubmit.setEnabled(true);
				}else{
					mBtnSubmit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				getPasswordStrength(s.toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_password_submit:
			String mPassword = mTvNewPassword.getInputText();
			String mEnsurePassword = mTvSurePassword.getInputText();
			// Taken from the arguments on every click, so it is null if the factory was not used.
			String checkCode = getArguments().getString(CHECK_CODEKEY);
			processPassword(mPassword, mEnsurePassword, checkCode);
			break;

		default:
			break;
		}
	}

	private void processPassword(String mPassword, String mEnsurePassword, String checkCode)
	{
		// submit runs only when every rule in checkPassword passes; otherwise a toast has already
		// been shown.
		if(checkPassword(mPassword, mEnsurePassword))
		{
			submit(mUsernum, mPassword, checkCode);
		}
	}

	/**
	 * Rules run in order and the first failure shows its toast and returns false. Empty,
	 * Chinese-text and 8 to 32 length checks apply to the first field only, the character-types
	 * check applies to both, and equality is tested last. For example, "abc" stops at the length
	 * rule and never reaches the equality test.
	 */
	private boolean checkPassword(String password, String ensurePassword){
		if(TextUtils.isEmpty(password)){
		    toast(R.string.mine_user_info_new_password_not_null);
			return false;
		}
		else if (Utils.isChinese(password))
		{
			toast(R.string.register_key_chinese_error);
			return false;
		}
		else if (password.length() < 8)
		{
			toast(R.string.register_key_less_six_error);
			return false;
		}
		else if (password.length() > 32)
		{
			toast(R.string.register_key_more_lager_error);
			return  false;
		}
		else if((!PasswordStrength.isPasswordMultiTypes(password)) || (!PasswordStrength.isPasswordMultiTypes(ensurePassword)))
		{
			toast(R.string.common_input_password_tip);
			return false;
		}
		else if(!TextUtils.equals(password, ensurePassword)){
			toast(R.string.mine_user_info_password_twice);
			return false;
		}

		return true;
	}

	public static boolean checkClassValid(Class clazz){
		boolean result = false;
		// A null clazz throws here; an interface has a null superclass, so the loop is skipped and
		// false is returned.
		Class classsuper = clazz.getSuperclass();

		while (null != classsuper)
		{
			if(classsuper == SetNewPasswordFragment.class)
			{
				result = true;
				break;
			}
			classsuper = classsuper.getSuperclass();
		}

		return result;
	}

    /**
     * Unchecked, so callers of the factory need not declare or catch it.
     */
    static class ClassInvalidException extends RuntimeException
    {
        ClassInvalidException(String exception)
        {
            super(exception);
        }
    }

    /**
     * With no network a toast is shown and LoginActivity opens without extras. With network,
     * isLogin true adds "relogining" as true, and false opens it plainly. Every branch finishes
     * the host activity.
     */
    protected void gotoLoginActivity(boolean isLogin){
		if(!Utils.isNetworkAvailable(getActivity()))
		{
			toast(R.string.common_network_connect_fail);
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
		}
		else if(isLogin){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("relogining", (true));
			startActivity(intent);
			getActivity().finish();
		}
        else
        {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
		}
	}

	/**
	 * Receives the user number from the arguments, the new password that passed checkPassword, and
	 * the check code read at click time.
	 */
	protected abstract void submit(String mUsernum, String password, String checkCode);
}
