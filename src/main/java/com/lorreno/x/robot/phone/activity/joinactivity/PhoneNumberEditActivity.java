/*
 * Lets the user type a phone number and hands it back to the calling activity. The edit field
 * reports format checks through a PhoneNumberInputListener, which dims and disables the confirm
 * button while the input is wrong and restores it when it is right. On a confirm click the text is
 * checked again before it is returned. The title bar's left icon behaves like the back key.
 */
package com.lorreno.x.robot.phone.activity.joinactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.login.CommonClearEditText;
import com.lorreno.x.ui.widget.CommonTitle;

public class PhoneNumberEditActivity extends BaseFragmentActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {

    public static final String TAG = "50339" + PhoneNumberEditActivity.class.getSimpleName();

    private CommonTitle commonTitle;
    private CommonClearEditText phoneNumberEditText;
    private Button sure;

    public static final int GET_PHONE_NUMBER = 1;
    /**
     * Result code set when a number is returned. It is 2, not RESULT_OK, so callers must compare
     * against this constant.
     */
    public static final int RESULT_PHONE_NUMBER = 2;
    public static final String RESULT_KEY_PHONE_NUMBER = "result_key_phone_number";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
        setContentView(R.layout.phone_number_edit_activity_layout);
        // initView must run after setContentView, because its findViewById calls need the inflated
        // layout.
        initView();
    }

    private void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setBackgroundColor(Color.WHITE);
        commonTitle.setCommonTitleText(R.string.personal_phone);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));

        phoneNumberEditText = (CommonClearEditText) findViewById(R.id.phoneNumberEditText);
        sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        // The listener is a field initializer, so it already exists here; instance initializers
        // run before onCreate.
        phoneNumberEditText.setPhoneNumberInputListener(phoneNumberInputListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure) {
            LogUtil.d(TAG, "you click sure to modify phoneNumber " + phoneNumberEditText.getText());
            // This check does not rely on the button state. A null text or any length other than
            // 11 characters only shows a toast, so 10 digits keeps the activity open.
            if (phoneNumberEditText.getText() == null || phoneNumberEditText.getText().length() != 11) {
                toast(R.string.please_input_right_phone_type);
            } else {
                Intent intent = new Intent();
                intent.putExtra(RESULT_KEY_PHONE_NUMBER, phoneNumberEditText.getText().toString());
                // The number travels under RESULT_KEY_PHONE_NUMBER as a String built from the
                // field's text.
                setResult(RESULT_PHONE_NUMBER, intent);
                finish();
            }
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        LogUtil.d(TAG, "onCommonTitleClick id : " + id);
        // 1 is the left back icon of the title bar
        if (id == CommonTitle.LEFT_ID) {
            onBackPressed();
        }
    }

    private CommonClearEditText.PhoneNumberInputListener phoneNumberInputListener = new CommonClearEditText.PhoneNumberInputListener() {

        @Override
        public void onPhoneNumberFormatError() {
            LogUtil.d(TAG, "onPhoneNumberFormatError");
            // sure is only assigned in initView, so a callback fired before that finds it null and
            // changes nothing.
            if (sure != null) {
                sure.setAlpha(0.5f);
                sure.setEnabled(false);
            }
        }

        @Override
        public void onPhoneNUmberFormatCorrect() {
            LogUtil.d(TAG, "onPhoneNUmberFormatCorrect");
            if (sure != null) {
                sure.setAlpha(1f);
                sure.setEnabled(true);
            }
        }
    };
}
