/*
 * Lets the user enter either a phone number or an email address and returns it to the calling
 * activity. The caller picks the mode through an int extra, and every check reads that extra again
 * from the launching intent. initView, initLinstener and initData run in that order in onCreate,
 * so the views exist before the listeners and the mode-specific setup use them. A text watcher
 * enables the confirm button once the input looks plausible. In phone mode a contacts picker can
 * fill the field. Confirming runs CheckInputUtil and, if that passes, finishes with the text in
 * the "USERNUM" extra.
 */
package com.lorreno.x.robot.phone.mine.familymanager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.util.CheckInputUtil;

public class SelectUsernumActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "25341-" + SelectUsernumActivity.class.getSimpleName();

	/**
	 * Request code for the contacts picker that this screen launches itself; onActivityResult
	 * matches on it.
	 */
	public static final int REQUEST_FAMILY_SELECT_PHONE_NUMBER = 5001;

	private ImageView mBackImageView;
	private ImageView mChoicePhoneImageView;
	private EditText mContentEt;
	private Button mSureButton;
	private TextView mTitleName;

	/**
	 * Intent extra key holding INPUTPHONENUMBER or INPUTEMAIL.
	 */
	private static final String INPUTTYPE = "inputType";

	public static final int INPUTPHONENUMBER = 0;
	public static final int INPUTEMAIL = 1;

	/**
	 * The caller receives the entered text under "USERNUM" in its own onActivityResult for
	 * requestCode.
	 */
	public static void startSelectUsernumActivity(Activity act, int inputType,
			int requestCode) {
		Intent intent = new Intent();
		intent.putExtra(INPUTTYPE, inputType);
		intent.setClass(act, SelectUsernumActivity.class);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mine_family_add_family_set_phonenum_activity);

		initView();
		initLinstener();
		initData();
	}

	void initView() {
		mBackImageView = (ImageView) findViewById(R.id.img_back);
		mTitleName = (TextView) findViewById(R.id.tx_title_name);
		mTitleName.setTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
		mChoicePhoneImageView = (ImageView) findViewById(R.id.choice_phone);
		mContentEt = (EditText) findViewById(R.id.content);
		mSureButton = (Button) findViewById(R.id.sure);
		// The confirm button starts disabled and grey until the text watcher sees usable input.
		mSureButton.setEnabled(false);
		mSureButton.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);
	}

	void initLinstener() {
		mBackImageView.setOnClickListener(this);
		mChoicePhoneImageView.setOnClickListener(this);
		mSureButton.setOnClickListener(this);
		mContentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enabling depends only on length or an "@", so the stricter CheckInputUtil checks
				// still run when the button is clicked.
				if (isInputPhonenumber()) {
					// Together with the 11-character length filter, this enables the button only
					// at exactly 11 characters, for example "13800138000".
					if (s.length() >= 11) {
						mSureButton.setEnabled(true);
						mSureButton.setBackgroundResource(R.drawable.common_btn_shape_solid);
					} else {
						mSureButton.setEnabled(false);
						mSureButton.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);
					}
				} else if (isInputEmail()) {
					// Any text containing "@", even "a@", enables the button here.
					if (s.toString().contains("@")) {
						mSureButton.setEnabled(true);
						mSureButton.setBackgroundResource(R.drawable.common_btn_shape_solid);
					} else {
						mSureButton.setEnabled(false);
						mSureButton.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);
					}
				}
			}
		});
	}

	void initData() {
		// A missing extra counts as phone mode; any value other than 0 or 1 matches neither
		// branch, so the button is never enabled.
		if (isInputPhonenumber()) {
			mTitleName.setText(R.string.personal_phone);
			mChoicePhoneImageView.setVisibility(View.VISIBLE);
			findViewById(R.id.mine_family_input_split).setVisibility(View.VISIBLE);
			mContentEt.setHint(R.string.mine_family_add_phone_number_tips);
			mContentEt.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The length filter also caps text put in by setText, including numbers from the
			// contacts picker.
			mContentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		} else if (isInputEmail()) {
			mTitleName.setText(R.string.common_email);
			mChoicePhoneImageView.setVisibility(View.GONE);
			findViewById(R.id.mine_family_input_split).setVisibility(View.GONE);
			mContentEt.setHint(R.string.mine_family_please_input_email);
			mContentEt.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		mContentEt.requestFocus();
		// This runs after requestFocus and the input type are set, so the button is reset to
		// disabled however the views were set up.
		mSureButton.setEnabled(false);
		mSureButton.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);
	}

	private boolean isInputPhonenumber() {
		return (getIntent().getIntExtra(INPUTTYPE, INPUTPHONENUMBER) == INPUTPHONENUMBER);
	}

	private boolean isInputEmail() {
		return (getIntent().getIntExtra(INPUTTYPE, INPUTPHONENUMBER) == INPUTEMAIL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.choice_phone:
			// Opens the system contacts list; the chosen contact comes back to onActivityResult
			// under REQUEST_FAMILY_SELECT_PHONE_NUMBER.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, REQUEST_FAMILY_SELECT_PHONE_NUMBER);

			break;
		case R.id.sure:
			String input = mContentEt.getText().toString();
			// Email mode is checked first. An empty or wrongly formatted input shows a toast and
			// returns without setting a result; any other check state falls through.
			if (isInputEmail()) {
				int errorState = CheckInputUtil.checkEmail(input);
				switch (errorState) {
				case CheckInputUtil.INPUT_EMPTY:
					toast(R.string.mine_family_add_select_email_not_null);
					return;
				case CheckInputUtil.INPUT_WRONG_FORMAT:
					toast(R.string.please_input_right_email_type);
					return;
				default:
					break;
				}
			} else if (isInputPhonenumber()) {
				int errorState = CheckInputUtil.checkPhonenumber(input);
				switch (errorState) {
				case CheckInputUtil.INPUT_EMPTY:
					toast(R.string.mine_family_add_select_phonenub_isnull);
					return;
				case CheckInputUtil.INPUT_WRONG_FORMAT:
					toast(R.string.please_input_right_phone_type);
					return;
				default:
					break;
				}
			}
			
			// The text is returned as typed, without trimming; leaving through the back image
			// instead returns no result.
			setResult(RESULT_OK, new Intent().putExtra("USERNUM", mContentEt.getText().toString()));
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "onActivityResult requestCode = " + requestCode + " resultCode=" + resultCode);
		switch (requestCode) {
		case REQUEST_FAMILY_SELECT_PHONE_NUMBER:
			if (resultCode == RESULT_OK) {
				// The returned URI points at the picked contact; the cursor is moved to its first
				// row before the phone number is read.
				Uri contactData = data.getData();
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String num = getContactPhone(cursor);
				// Spaces are removed in getContactPhone and dashes here, so "138-0013 8000"
				// becomes "13800138000"; setText then runs the text watcher and enables the
				// button.
				mContentEt.setText(num.replaceAll("-", ""));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns an empty string when the contact has no phone number or its phone query finds no
	 * rows.
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + "=?", new String[] { contactId }, null);
			if (phone.moveToFirst()) {
				// Each row overwrites result, so a contact with several numbers yields the last
				// row's number.
				while (!phone.isAfterLast()) {
					int index = phone.getColumnIndex(Phone.NUMBER);
					int typeindex = phone.getColumnIndex(Phone.TYPE);
					phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					result = phoneNumber;
					phone.moveToNext();
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return removeAllSpace(result);
	}

	/**
	 * Strips every space, and turns null into an empty string so callers can chain replaceAll
	 * safely.
	 */
	private String removeAllSpace(String str) {
		String tmpstr = "";
		if (str != null) {
			tmpstr = str.replace(" ", "");
		}
		return tmpstr;
	}
}
