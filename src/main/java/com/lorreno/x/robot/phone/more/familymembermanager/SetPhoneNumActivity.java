/*
 * Gets a phone number from the user, either typed or picked from the device contacts, and returns
 * it to the caller. The confirm button is enabled only while the field has text. On confirm the
 * number must be exactly 11 characters long, and it is then returned as the "phoneNum" extra with
 * RESULT_OK. Picking a contact starts ACTION_PICK with request code 1; onActivityResult reads the
 * chosen contact, and getContactPhone looks up its phone rows to fill the field.
 * getValidCodeToPhone asks UserModuleProxy to send a validation code to the entered number and
 * returns the same result when the call succeeds.
 */
package com.lorreno.x.robot.phone.more.familymembermanager;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;

public class SetPhoneNumActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView title;
	private TextView tips;
	private ImageView choice_phone;
	private EditText content;
	private Button sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_num);
		initView();
		initLinstener();
		// initData disables the button at start, because afterTextChanged only runs once the text
		// changes.
		initData();
	}

	void initView() {
		back = (ImageView) findViewById(R.id.title_img_left);
		title = (TextView) findViewById(R.id.title_name);
		tips = (TextView) findViewById(R.id.tips);
		choice_phone = (ImageView) findViewById(R.id.choice_phone);
		content = (EditText) findViewById(R.id.content);
		sure = (Button) findViewById(R.id.sure);
	}

	void initLinstener() {
		back.setOnClickListener(this);
		choice_phone.setOnClickListener(this);
		sure.setOnClickListener(this);
		content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only emptiness is tested here; the length rule is applied on confirm.
				if( !TextUtils.isEmpty(s.toString())){
					sure.setEnabled(true);
					sure.setAlpha(1.0f);
				}else{
					sure.setEnabled(false);
					sure.setAlpha(0.5f);
				}
			}
		});

	}

	void initData() {
		title.setText("手机号码");
		sure.setEnabled(false);
		sure.setAlpha(0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img_left:
			finish();
			break;
		case R.id.choice_phone:
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 is the one onActivityResult handles in case 1.
			startActivityForResult(intent, 1);
			break;
		
		case R.id.sure:
			if(content.getText().toString().length()==0){
				Toast.makeText(this, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
			}else if(content.getText().toString().length() < 11 || content.getText().toString().length() > 11){
				Toast.makeText(this, "手机号码位数不正确!", Toast.LENGTH_SHORT).show();
			}else {
				setResult(RESULT_OK,new Intent().putExtra("phoneNum", content.getText().toString()));
				finish();
			}
			break;

		}

	}
	
	void getValidCodeToPhone(){
		UserModuleProxy.getInstance().sendValidCode(content.getText().toString(), new NewHandler(this) {
			@Override
			public void handleBusiness(Message msg) {
				if(msg.what ==HandleMessageCode.HMC_SUCCESS){
					// The result is the text in the field at the moment the reply arrives.
					setResult(RESULT_OK,new Intent().putExtra("phoneNum", content.getText().toString()));
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Uri uri2 = data.getData();
				// The picked contact's URI points to a single contact row, and moveToFirst
				// positions the cursor on it for getContactPhone.
				Cursor cursor2 = managedQuery(uri2, null, null, null, null);
				cursor2.moveToFirst();
				String num = getContactPhone(cursor2);
				content.setText(num);

			}
			break;

		}

	}

	private String getContactPhone(Cursor cursor) {
		// Phone rows are queried only when HAS_PHONE_NUMBER is greater than 0; otherwise the empty
		// string is returned.
		int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null,null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					// Each row overwrites result, so a contact with several numbers yields the
					// last one returned.
					result = phoneNumber;
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return result;
	}

}
