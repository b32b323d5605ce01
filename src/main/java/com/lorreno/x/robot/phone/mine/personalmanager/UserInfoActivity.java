/*
 * Shows the signed-in user's profile (avatar, nickname, bound phone and email) and lets the user
 * change the avatar and nickname or start a password change. Every screen value comes from the
 * UserInfo cached by UserModuleCacheManager, and each edit goes through UserModuleProxy with an
 * XHandler callback that hides the loading indicator and toasts the outcome. The avatar flow is a
 * chain of activity results: camera (20000) or gallery (20001), then the system crop (20002)
 * writing into the file behind phoneCamearUri, then a Base64 upload. Nickname edits return from
 * EditTextActivity under 800, and a password change first checks the old password in a dialog
 * before opening ModifyPasswordActivity.
 */
package com.lorreno.x.robot.phone.mine.personalmanager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.BitmapHelper;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.InputFilterLength;
import com.lorreno.x.robot.phone.common.SelectPicModeDialog;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mine.babymanager.EditTextActivity;
import com.lorreno.x.robot.phone.util.UserUtil;
import com.lorreno.x.ui.widget.CommonTitle;

import java.io.File;
import java.io.IOException;

public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener,CommonTitle.OnTitleClickListener, SelectPicModeDialog.OnItemClickListener {
	/** TAG */
	private static final String TAG = "50349" + UserInfoActivity.class.getSimpleName();
	/**UI factory*/
	private ImageView image_headImg;
	private RelativeLayout personal_nickname_relative,personal_change_password_relative;
	private TextView nickNameText,mPhoneAccount,mEmailAccount;
	/**
	 * File Uri shared by the camera launch, the gallery branch and the crop result; it stays null
	 * until one of those sets it, and a camera or crop result that finds it null only shows a
	 * failure toast.
	 */
	private Uri phoneCamearUri;
	private CommonTitle commonTitle;
	/**
	 * Created only in initData when cached UserInfo exists; otherwise it stays null and tapping
	 * the avatar does nothing.
	 */
	private SelectPicModeDialog selectPicModeDialog = null;

	/**
	 * Rebuilt on each showInputOldPasswordDialog call; the cancel and confirm cases in onClick
	 * dereference it, so they rely on the dialog having been shown.
	 */
	private Dialog mPasswordInputDialog;
	private EditText mOldPasswordEt;

	/**
	 * Bind results are recognised in onActivityResult by this value, 1.
	 */
	private static final  int STARTBINDREQUESTCODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_activity_user_info);
		// initView must run first, because initData and initListener dereference the views it
		// looks up.
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		commonTitle.setOnTitleClickListener(this);
		image_headImg.setOnClickListener(this);
		personal_change_password_relative.setOnClickListener(this);
		personal_nickname_relative.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so a nickname changed elsewhere in the cache
		// shows on return; an empty cached nickname leaves the current text.
		UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
		if(userInfo != null){
			String nickname = userInfo.getNickname();
			LogUtil.d(TAG,"nickname" + nickname);
			if(!TextUtils.isEmpty(nickname)) {
				nickNameText.setText(nickname);
			}
		}
	}

	private void initData() {
		UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
		if(userInfo != null) {
			updateBindView(userInfo);
			// The intent's old nickname is used only when the cached nickname is empty.
			String oldNickname = getIntent().getStringExtra("Key_Mine_OldNickName");
			String nickname = userInfo.getNickname();
			LogUtil.d(TAG,"nickname" + nickname);
			if(!TextUtils.isEmpty(nickname)) {
				nickNameText.setText(nickname);
			}else if(!TextUtils.isEmpty(oldNickname)){
				nickNameText.setText(oldNickname);
			}
			String headImg = userInfo.getHeadPic();
			if(!TextUtils.isEmpty(headImg)) {
				// Loads the avatar URL as a circle, with the default user image as fallback.
				ImageLoaderHelper.getInstance().GlideCircleImageLoader(getApplicationContext(), headImg, image_headImg, R.mipmap.common_user_default);
			}
			LogUtil.d(TAG, "取出的值:" + headImg);
			commonTitle.setCommonTitleText(R.string.personal_title);
			selectPicModeDialog = SelectPicModeDialog.newInstance(false);
			selectPicModeDialog.setOnItemClickListener(this);
		}
	}

	private void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.user_info_common_title);
		commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
		commonTitle.setBackgroundColor(Color.WHITE);
		commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
		image_headImg = (ImageView) findViewById(R.id.personal_image_headimag);
		personal_nickname_relative = (RelativeLayout) findViewById(R.id.personal_rl_nick_name);
		nickNameText = (TextView) findViewById(R.id.mine_tv_nickname);
		// Clears any layout text so no name shows until initData or onStart fills it in.
		nickNameText.setText("");
		personal_change_password_relative = (RelativeLayout) findViewById(R.id.personal_rl_change_password);

		mPhoneAccount = (TextView) findViewById(R.id.personal_user_info_phone_account_num);
		mEmailAccount = (TextView) findViewById(R.id.personal_user_info_email_account_num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.personal_image_headimag:
				changeHeadImage();
				break;
			case R.id.personal_rl_nick_name:
				// Opens the text editor in mode 2 with the current nickname as hint; the result
				// returns under request code 800. The cached UserInfo is read here without a null
				// check.
				Intent intent=new Intent(UserInfoActivity.this, EditTextActivity.class);
				intent.putExtra("baby_manage_mode", 2);
				intent.putExtra("baby_manage_hint",UserModuleCacheManager.getInstance().getUserInfo().getNickname());
				startActivityForResult(intent, 800);
				break;
			// Phone and email rows get this listener only in resetAccountView; the two calls
			// differ only in their last argument.
			case R.id.personal_user_info_phone:
				BindUserActivity.startBindUserActivity(UserInfoActivity.this, 1, 1);
				break;
			case R.id.personal_user_info_email:
				BindUserActivity.startBindUserActivity(UserInfoActivity.this, 1, 0);
				break;
			case R.id.personal_rl_change_password:
				showInputOldPasswordDialog();
				break;
			// These ids belong to the old-password dialog, whose buttons also use this activity as
			// listener.
			case R.id.input_old_pass_cancle:
				mPasswordInputDialog.dismiss();
				break;
			case R.id.input_old_pass_sure:
				checkOldPassword(mOldPasswordEt.getText().toString().trim());
				break;
			default:
				break;
		}
	}

	/**
	 * Skips rapid repeat taps and offline use, hashes the typed password to lower-case MD5 and
	 * sends it with the account name stored in preferences. The verifying request runs only when
	 * the hash is non-empty.
	 */
	private void checkOldPassword(String oldPass){
		if(Utils.isFastDoubleClick()){
			return;
		}
		if(!Utils.isNetworkAvailable(this)){
			toast(R.string.common_network_connect_fail);
			return;
		}

		String MD5newPassword= MD5Helper.encodeToLowerCase(oldPass);
		if (!TextUtils.isEmpty(MD5newPassword)) {
			showLoading();
			String userName = PreferencesHelper.getInstance(this).getString("preference.ACCOUNT");
			UserModuleProxy.getInstance().checkOldPassword(userName, MD5newPassword, new XHandler() {
				@Override
				public void handleBusiness(Message msg) {
					// The loading indicator is hidden before the finishing check, so it is cleared
					// even when the screen is closing.
					dissmissLoading();
					if (isFinishing()) {
						return;
					}
					if (msg.what == HandleMessageCode.HMC_SUCCESS)
					{
						Boolean result = (Boolean)msg.obj;
						// On a true result the token and token type held by UserModuleImpl are
						// copied to preferences before ModifyPasswordActivity opens, and the early
						// return keeps the input intact.
						if (result)
						{
							mPasswordInputDialog.dismiss();

							// 保存token信息
							String accessToken = UserModuleImpl.getInstance().getAccessToken();
							String tokenType = UserModuleImpl.getInstance().getTokenType();
							PreferencesHelper.getInstance(UserInfoActivity.this).set("preference.ACCESSTOKEN", accessToken);
							PreferencesHelper.getInstance(UserInfoActivity.this).set("preference.TOKENTYPE", tokenType);

							Intent intent = new Intent(UserInfoActivity.this, ModifyPasswordActivity.class);
							startActivity(intent);
							return;
						}else {
							toast(R.string.mine_user_info_password_check_fial);
						}
					} else {
						// Maps the error code in msg.arg1 to a message.
						toast(new APICodeInfo().get(msg.arg1));
					}

					// Reached on a false result or an error: the field is emptied so the user
					// retypes.
					mOldPasswordEt.setText("");
				}
			});
		}

	}

	private void changeHeadImage() {
		if(selectPicModeDialog != null){
			selectPicModeDialog.show(getSupportFragmentManager(),"SelectPicModeDialog");
		}
	}

	/**
	 * Uploads a Base64 avatar with empty nickname and second fields; on success msg.obj is the new
	 * image URL, which is drawn at once and reported to the caller through RESULT_OK.
	 */
	private void modifyUserInfo(String headPicBinaryBase64) {
		if(TextUtils.isEmpty(headPicBinaryBase64)){
			return;
		}

		if(Utils.isFastDoubleClick()){
			return;
		}
		if(!Utils.isNetworkAvailable(this)){
			toast(R.string.common_network_connect_fail);
			return;
		}

        showLoading();

		boolean fileTooBig = false;
		if (null != headPicBinaryBase64) {
			Log.w("25837", "modifyUserInfo headPicBinaryBase64 size=" + headPicBinaryBase64.length());
			// The threshold counts Base64 characters; since Base64 uses 4 characters per 3 bytes,
			// 230400 characters is 172800 bytes of image data. The flag only chooses the toast
			// when the server reports arg1 == -1.
			if (headPicBinaryBase64.length() > 230400) {
				fileTooBig = true;
			}
		}
		final boolean fileTooBigFinal = fileTooBig;

        // An empty URL on success leaves the loading dismissed but shows no toast and changes no
        // image.
        UserModuleProxy.getInstance().modifyUserInfo("", "", headPicBinaryBase64,new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
            	if(isFinishing()) return;
            	dissmissLoading();
            	if(msg.what == HandleMessageCode.HMC_SUCCESS){
            		String headPicUrl = (String)msg.obj;
					if (!TextUtils.isEmpty(headPicUrl)) {
						LogUtil.d(TAG, "头像图片网址：" + headPicUrl);

						setResult(RESULT_OK);
						toast(R.string.common_upload_success);
						ImageLoaderHelper.getInstance().GlideCircleImageLoader(getApplicationContext(),headPicUrl,image_headImg,R.mipmap.common_user_default);
					}
            	}else{
					if (msg.arg1 == -1 && fileTooBigFinal) {
						toast(R.string.user_info_photo_submit_failed);
					} else {
						toast(new APICodeInfo().get(msg.arg1));
					}
            	}
            }

        });
	}

	/**
	 * Submits a new nickname with the same guards as the avatar upload. On success the label is
	 * set from the cache, not from newNickName, so it shows whatever the cache holds after the
	 * call.
	 */
	private void asyncModifyUserInfo(String newNickName) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		if (!Utils.isNetworkAvailable(this)) {
			toast(R.string.common_network_connect_fail);
			return;
		}
		showLoading();
		UserModuleProxy.getInstance().modifyUserInfo(newNickName, "",
				new XHandler() {
					@Override
					public void handleBusiness(Message msg) {
						dissmissLoading();
						if (isFinishing()) {
							return;
						}
						if (msg.what == HandleMessageCode.HMC_SUCCESS) {
							Boolean result = (Boolean) msg.obj;
							if (result) {
								UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
								LogUtil.d(TAG, "User nick name:" + userInfo.getNickname());
								nickNameText.setText(userInfo.getNickname());
								toast(R.string.user_info_nickname_submit_success);
							} else {
								toast(R.string.user_info_nickname_submit_failed);
							}
						} else {
							toast(new APICodeInfo().get(msg.arg1));
						}
					}

				});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera photo is cropped in place: the captured file is both source and output.
		if (requestCode == 20000 && resultCode == RESULT_OK) {
			if(phoneCamearUri != null) {
				startPhotoZoom(phoneCamearUri, phoneCamearUri);
			}else{
				toast(R.string.common_set_photo_failed);
			}
		}

		if(requestCode == 20002 && resultCode == RESULT_OK) {
			if(phoneCamearUri != null) {
				LogUtil.d(TAG, "uri: " + phoneCamearUri.getPath());
				// Reads the cropped file by path and encodes it before upload.
				String headPicBinaryBase64 = BitmapHelper.bitmapToBase64(BitmapHelper.getLocalBitmap(phoneCamearUri.getPath()),100);
				// 保存头像操作
				modifyUserInfo(headPicBinaryBase64);
			}else{
				LogUtil.w(TAG, "No Uri!!");
				toast(R.string.common_set_photo_failed);
			}
		}else if(requestCode == 20001 && resultCode == RESULT_OK) {
			// A gallery pick is cropped into the app's capture file, which is created if absent; a
			// createNewFile failure is only logged and the crop is still started.
			Uri uri =  data.getData();
			if (uri != null) {
				String path = Utils.getCapturePath(this, "Photo", "UserPhoto");
				File file = new File(path);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						LogUtil.e(TAG, e.getMessage(), e);
					}
				}
				phoneCamearUri = Uri.fromFile(file);

				startPhotoZoom(uri, phoneCamearUri);
			}else{
				LogUtil.w(TAG, "Uri is null!");
				toast(R.string.common_set_photo_failed);
			}
		}
		// Submits only a non-empty, changed name: with cached "Tom" and returned "Tom", only a
		// warning is logged.
		if(requestCode == 800 && resultCode == RESULT_OK) {
			LogUtil.d(TAG, "Edit user nick name succeed, only local!");
			if (data != null) {
				UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
				LogUtil.d(TAG, "User old nick name is:" + userInfo.getNickname());
				String name = data.getStringExtra("baby_manage_result");
				LogUtil.d(TAG, "User new name is: " + name);
				if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, userInfo.getNickname())) {
					asyncModifyUserInfo(name);
				} else {
					LogUtil.w(TAG, "User name Modified is empty or same!");
				}
			} else {
				LogUtil.e(TAG, "Result data is null!");
				toast(R.string.user_info_nickname_submit_failed);
			}
		}

		if (requestCode == STARTBINDREQUESTCODE && resultCode == RESULT_OK)
		{
			// The returned account is classed by UserUtil.isUsernumByEmail and written into the
			// cached UserInfo as email or phone, then the rows are redrawn.
			String bindAccount = data.getStringExtra("USERNUM");
			UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
			if(UserUtil.isUsernumByEmail(bindAccount))
			{
				userInfo.setEmail(bindAccount);
			}else{
				userInfo.setPhoneNumber(bindAccount);
			}
			updateBindView(userInfo);
		}
	}

	/**
	 * Starts the system crop with a square 1:1 frame and 240x240 output; with return-data false
	 * the JPEG is written to resultUri, and the result arrives as 20002.
	 */
	private void startPhotoZoom(Uri srcUri, Uri resultUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");// srcUri是已经选择的图片Uri
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 240);// 输出图片大小
		intent.putExtra("outputY", 240);
		intent.putExtra("noFaceDetection", true);//去除人脸识别 //true:no face detection
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);// 支持缩放
		intent.putExtra("scaleUpIfNeeded",true);// 支持放大
		intent.putExtra("output", resultUri);// 将剪切的图片保存到目标Uri中
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 20002);
	}


	@Override
	public void onCommonTitleClick(int id) {
		switch (id){
			// The left title icon acts as back and reports RESULT_OK to the caller.
			case CommonTitle.LEFT_ID:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed(){
        super.onBackPressed();
		setResult(RESULT_OK);
        finish();
	}

	/**
	 * The device-camera option has no action on this screen.
	 */
	@Override
	public void fromDeviceCameraClick() {

	}

	/**
	 * Creates the capture file if needed and passes its Uri as output, so the camera writes the
	 * full photo there; the result arrives as 20000 and is read from phoneCamearUri.
	 */
	@Override
	public void fromPhoneCameraClick() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		String path = Utils.getCapturePath(this, "Photo", "UserPhoto");
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		phoneCamearUri = Uri.fromFile(file);
		intent.putExtra("output", phoneCamearUri);

		startActivityForResult(intent,
				20000);
	}

	@Override
	public void fromPhoneListClick() {
		// Picks an image from external media; the result under 20001 carries the chosen Uri in its
		// data.
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent,
				20001);
	}

	/**
	 * Puts both rows in the unbound state, with "not bound" text, visible arrows and click
	 * listeners; updateBindView then overrides whichever accounts are bound.
	 */
	private void resetAccountView() {
		// 邮箱
		findViewById(R.id.personal_user_info_email).setOnClickListener(this);
		// 手机号
		findViewById(R.id.personal_user_info_phone).setOnClickListener(this);

		mPhoneAccount.setText(R.string.personal_mine_not_bind);
		mEmailAccount
				.setText(R.string.personal_mine_not_bind);
		findViewById(R.id.personal_user_info_email_arrow).setVisibility(
				View.VISIBLE);
		findViewById(R.id.personal_user_info_phone_arrow).setVisibility(
				View.VISIBLE);
	}

	/**
	 * 绑定信息
	 */
	private void updateBindView(UserInfo userInfo) {
		resetAccountView();

		if (null != userInfo) {
			if (!TextUtils.isEmpty(userInfo.getEmail())) {
				mEmailAccount.setText(userInfo
								.getEmail());
				findViewById(R.id.personal_user_info_email).setEnabled(false);
				findViewById(R.id.personal_user_info_email_arrow).setVisibility(
						View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(userInfo.getPhoneNumber())) {
				mPhoneAccount.setText(userInfo.getPhoneNumber());
				findViewById(R.id.personal_user_info_phone).setEnabled(false);
				findViewById(R.id.personal_user_info_phone_arrow).setVisibility(
						View.INVISIBLE);
			}
		}
	}

	/**
	 * Inflates a fresh dialog each time, replacing mOldPasswordEt; confirm starts dimmed and
	 * disabled.
	 */
	private void showInputOldPasswordDialog() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.mine_user_input_old_password_dialog_layout, null);

		final Button buttonSure = (Button) view.findViewById(R.id.input_old_pass_sure);
		buttonSure.setAlpha(0.5f);
		buttonSure.setEnabled(false);
		buttonSure.setOnClickListener(this);
		view.findViewById(R.id.input_old_pass_cancle).setOnClickListener(this);

		mOldPasswordEt = (EditText) view.findViewById(R.id.et_input_old_password);
		mOldPasswordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Confirm is enabled only when InputFilterLength counts more than 1: one character
				// keeps alpha 0.5 and disabled, two give full alpha and enabled.
				if (InputFilterLength.getCharSequenceLength(s) > 1) {
					buttonSure.setAlpha(1.0f);
					buttonSure.setEnabled(true);
				} else {
					buttonSure.setAlpha(0.5f);
					buttonSure.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Uses the custom dialog style and centres the window vertically with zero offsets.
		mPasswordInputDialog = new Dialog(this, R.style.custom_dialog);
		mPasswordInputDialog.setContentView(view);
		Window dialogWindow = mPasswordInputDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);

		mPasswordInputDialog.show();

	}

}
