/*
 * Lets a signed-in user set a new password. Both input fields share one text watcher, which
 * enables the submit button and redraws a six-bar strength meter, and the submit click runs local
 * checks before sending the change. Once the server accepts the MD5 hash of the new password, the
 * activity logs in again with the stored account name and the plain new password. It then saves
 * the returned access token and token type to preferences and closes. Each network failure is
 * reported with a toast, and the title's back icon closes the screen without changes.
 */
package com.lorreno.x.robot.phone.mine.personalmanager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.dhcommonlib.util.PasswordStrength;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.login.CommonClearEditText;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * The activity is its own title, click and text listener, so this one instance handles every event
 * on the screen.
 */
public class ModifyPasswordActivity extends BaseFragmentActivity implements
		CommonTitle.OnTitleClickListener,View.OnClickListener,TextWatcher{
	private CommonTitle commonTitle_modify;
	private CommonClearEditText edittext_new_password,edittext_new_password_twice;
	private Button submitPassword_btn;
	/**
	 * These are the six meter bars, filled from left to right according to the strength level of
	 * the first field.
	 */
	private TextView strong1,strong2,strong3,strong4,strong5,strong6;
	private static final String TAG = "50349" + ModifyPasswordActivity.class.getName();
	/**
	 * Holds the first field's text as last read by the submit check, and stays null until the
	 * first submit.
	 */
	private String newPassword=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_activity_modify_password);
		initView();
	}
	/**
	 * Both password fields are given this activity as their watcher, so typing in either one
	 * re-runs the button and meter updates.
	 */
	private void initView() {
		commonTitle_modify = (CommonTitle)findViewById(R.id.modify_password_common_title);
		commonTitle_modify.setOnTitleClickListener(this);
		commonTitle_modify.setCommonTitleText(R.string.personal_change_password);
		commonTitle_modify.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
		commonTitle_modify.setLeftIcon(R.mipmap.bar_icon_back_red);
		commonTitle_modify.setBackgroundColor(Color.WHITE);
		edittext_new_password = (CommonClearEditText)findViewById(R.id.change_password_edittext_new);
		edittext_new_password.addTextChangedListener(this);
		edittext_new_password_twice = (CommonClearEditText)findViewById(R.id.change_password_edittext_submit);
		edittext_new_password_twice.addTextChangedListener(this);
		strong1=(TextView)findViewById(R.id.strong1);
		strong2=(TextView)findViewById(R.id.strong2);
		strong3=(TextView)findViewById(R.id.strong3);
		strong4=(TextView)findViewById(R.id.strong4);
		strong5=(TextView)findViewById(R.id.strong5);
		strong6=(TextView)findViewById(R.id.strong6);
		// The button starts disabled, and only onTextChanged turns it on.
		submitPassword_btn = (Button)findViewById(R.id.mine_change_password_Button_submit);
		submitPassword_btn.setOnClickListener(this);
		//默认禁用
		submitPassword_btn.setEnabled(false);
	}
	@Override
	public void onCommonTitleClick(int id) {
		switch (id) {
		case CommonTitle.LEFT_ID:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_change_password_Button_submit:
			decideNewPassword();
			break;

		default:
			break;
		}
	}
	//密码检查
	private void decideNewPassword(){
		// Checks run in a fixed order and stop at the first failure: Chinese characters, empty,
		// under 8, over 32, mixed character types in both fields, then equality. For example, a
		// 40-character entry fails the over-32 check and keeps its text, while a 6-character one
		// is cleared.
		newPassword = edittext_new_password.getText().toString();
		String newPassword_twice = edittext_new_password_twice.getText().toString();
		if (Utils.isChinese(newPassword)) {
			toast(R.string.mine_user_info_password_type_chinese);
			edittext_new_password.setText("");
			return;
		} else if (TextUtils.isEmpty(newPassword)) {
			toast(R.string.mine_user_info_new_password_not_null);
			return;
		}else if (newPassword.length()< 8) {
			toast(R.string.mine_user_info_password_length_min);
			edittext_new_password.setText("");
			return;
		}else if (newPassword.length()>32){
			toast(R.string.mine_user_info_password_length_max);
			return;
		}
		// Both fields must pass the character-type rule on their own, and this runs before the two
		// fields are compared for a match.
		if (!(PasswordStrength.isPasswordMultiTypes(newPassword)&&PasswordStrength.isPasswordMultiTypes(newPassword_twice))){
			toast(R.string.common_input_password_tip);
			return;
		}
		// On a mismatch only the second field is cleared, so the user retypes just the
		// confirmation.
		if (!TextUtils.equals(newPassword, newPassword_twice)) {
			toast(R.string.mine_user_info_password_twice);
			edittext_new_password_twice.setText("");
			return;
		} 

		submitNewPassword(newPassword);

	}
	//网络修改密码
	final private void submitNewPassword(final String password) {
		// Rapid repeated taps are ignored, so one click sends one request.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		if (!Utils.isNetworkAvailable(this)) {
			toast(R.string.common_network_connect_fail);
		} else {
			showLoading();
			// The update call receives only the lowercase MD5 of the password, and its first
			// argument is null.
			final String MD5newPassword = MD5Helper.encodeToLowerCase(password);
			if (!TextUtils.isEmpty(MD5newPassword)) {
				UserModuleProxy.getInstance().modifyUserInfo(null, MD5newPassword, new XHandler() {
					@Override
					public void handleBusiness(Message msg) {
						dissmissLoading();
						// The callback may arrive after the user has left. The loading indicator
						// is dismissed first, and the result is then dropped if the activity is
						// finishing.
						if (isFinishing()) {
							return;
						}
						if (msg.what == HandleMessageCode.HMC_SUCCESS) {
							// On success the payload is a Boolean verdict from the server, and
							// false means the request went through but the change was refused.
							boolean result = (Boolean)msg.obj;
							if (result) {
								// The plain password, not its hash, is passed on to the login
								// call.
								loginUser(password);
							} else {//上传MD5后台返回为false
								toast(R.string.mine_user_info_password_upload_fial);
							}
						} else {//上传MD5错误码返回错误
							// On error, arg1 carries an API code, which APICodeInfo turns into the
							// message shown.
							toast(new APICodeInfo().get(msg.arg1));
						}
					}
				});
			}
		}

	}
	//用新密码重新登录并保存令牌
	private void loginUser(final String newPassword) {
		// Showing the indicator is posted to the UI thread, so it works whichever thread calls
		// this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoading();
			}
		});
		// The account name saved under preference.ACCOUNT is reused for the new login. If none is
		// stored, no login is attempted.
		String oldUserName = PreferencesHelper.getInstance(getApplicationContext()).getString("preference.ACCOUNT");
		if (TextUtils.isEmpty(oldUserName)) {
			return;
		}
		if (!Utils.isNetworkAvailable(this)) {
			toast(R.string.common_network_connect_fail);
		} else {
			Log.d("50349====", "userName"+oldUserName);
			UserModuleProxy.getInstance().login(oldUserName, newPassword, new XHandler() {

				@Override
				public void handleBusiness(Message msg) {
					dissmissLoading();
					if (isFinishing()) {
						return;
					}
					if (msg.what == HandleMessageCode.HMC_SUCCESS) {
						// A success message can still carry a null UserInfo, which is treated as a
						// failed login.
						UserInfo userInfo = (UserInfo) msg.obj;

						if (userInfo == null) {
							toast(R.string.mine_user_info_password_login_fail);
							
						} else {
							LogUtil.d(TAG, "userinfo" + userInfo.toString());
							// The new session's token and type are read from the user module after
							// login and saved under preference keys, so later requests use them.
							String accessToken = UserModuleImpl.getInstance().getAccessToken();
							String tokenType = UserModuleImpl.getInstance().getTokenType();
							
							PreferencesHelper.getInstance(ModifyPasswordActivity.this).set("preference.ACCESSTOKEN", accessToken);
							PreferencesHelper.getInstance(ModifyPasswordActivity.this).set("preference.TOKENTYPE", tokenType);
							toast(R.string.mine_user_info_password_success);
							// The screen closes only after the new token is stored, so leaving
							// this way means the password and session are both updated.
							finish();
						}
					} else {
						toast(new APICodeInfo().get(msg.arg1));
					}
				}

			});
		}
	
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Submit is enabled once each field holds at least 8 characters by the PasswordStrength
		// length test. The full rules are checked only on click, so an over-long entry still
		// enables the button.
		if (PasswordStrength.isLengthEnough(edittext_new_password.getText().toString(), 8)&&PasswordStrength.isLengthEnough(edittext_new_password_twice.getText().toString(), 8)) {
			submitPassword_btn.setEnabled(true);
		}else {
			submitPassword_btn.setEnabled(false);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit of either field, but the meter always reflects only the first
		// field.
		getPasswordStrength();
	
	}
	private void getPasswordStrength () {
		String newPasswordString = edittext_new_password.getText().toString();
		// Only lengths from 8 to 32 get a rating. Anything else, including an empty field, shows
		// all six bars gray.
		if (!TextUtils.isEmpty(newPasswordString) && newPasswordString.length() >= 8 && newPasswordString.length() <=32){
			//算法获取强度等级
			PasswordStrength.Safelevel mSafelevel = PasswordStrength.getPasswordSafelevel(newPasswordString);
			// Bars light up by level: none for NULL, two low bars for WEAK, four middle bars for
			// AVERAGE, and all six high bars for STRONG.
			if(mSafelevel == PasswordStrength.Safelevel.NULL){
				strong1.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong2.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong3.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong4.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong5.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong6.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			}else if(mSafelevel == PasswordStrength.Safelevel.WEAK){
				strong1.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_low);
				strong2.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_low);
				strong3.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong4.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong5.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong6.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			}else if(mSafelevel == PasswordStrength.Safelevel.AVERAGE){
				strong1.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_middle);
				strong2.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_middle);
				strong3.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_middle);
				strong4.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_middle);
				strong5.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
				strong6.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			}else if(mSafelevel == PasswordStrength.Safelevel.STRONG){
				strong1.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
				strong2.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
				strong3.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
				strong4.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
				strong5.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
				strong6.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_high);
			}
		}else{
			strong1.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			strong2.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			strong3.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			strong4.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			strong5.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
			strong6.setBackgroundResource(R.mipmap.mine_pic_passworkstrength_gray);
		}
	  }

}
