/*
 * Collects a new phone number and returns it to the caller once it has been checked. The confirm
 * button is enabled only while the field has text. On confirm the format is checked,
 * UserModuleProxy is asked whether the number is already registered, and, if it is not, a
 * validation code is requested and AppIdActivity is opened with the number. When AppIdActivity
 * comes back with any data Intent, this activity hands the number to its own caller with result
 * code 1 and closes.
 */
package com.lorreno.x.robot.phone.more.usermanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;

public class PhoneNumActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title,tips;
    private EditText content;
    private Button sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonenumactivity);
        // initView must run first: initLinstener and initData both dereference the view fields it
        // assigns, so any other order would throw a NullPointerException.
        initView();
        initLinstener();
        initData();
    }

    void initView(){
        back=(ImageView)findViewById(R.id.title_img_left);
        title=(TextView)findViewById(R.id.title_name);
        tips=(TextView)findViewById(R.id.tips);
        content=(EditText)findViewById(R.id.content);
        sure=(Button)findViewById(R.id.sure);


    }
    void initLinstener(){
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button at full opacity, even whitespace only,
                // since TextUtils.isEmpty only checks length. Clearing the field disables the
                // button and dims it to half, which is the same state initData sets.
                if (!TextUtils.isEmpty(s.toString())){
                    sure.setEnabled(true);
                    sure.setAlpha(1f);
                }else {
                    sure.setEnabled(false);
                    sure.setAlpha(0.5f);
                }
            }
        });
    }
    void initData(){
        title.setText("更改手机号");
        // The button starts disabled because the field is empty when the screen opens, and
        // afterTextChanged only fires after the first edit.
        sure.setEnabled(false);
        sure.setAlpha(0.5f);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.sure:
                // The number is accepted when either Utils check returns true. Otherwise a toast
                // is shown and no network request is made.
                if (Utils.checkMobile(content.getText()
                        .toString())||Utils.checkPhone2(content.getText()
                        .toString())){
                    checkUserExist();
                }else {
                    toast(R.string.mobile_error);
                }
                break;
            case R.id.title_img_left:
                finish();
                break;
        }

    }

    void checkUserExist(){
        // The handler dismisses the progress dialog whatever the result. Only a success message
        // whose UserExistsInfo reports isExists false continues to the code request. A non-success
        // code ends without any message to the user.
        showProgressDialog(R.layout.common_progressdialog_layout);
        UserModuleProxy.getInstance().IsUserExists(content.getText().toString(), new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (msg.what==HandleMessageCode.HMC_SUCCESS){
                    boolean isExists=((UserExistsInfo)msg.obj).isExists();
                    if (isExists){
                        toast("该手机号已经注册");
                    }else {
                        getValidCodeToPhone();
                    }
                }
            }
        });
    }
    void getValidCodeToPhone(){
        // No progress dialog is shown for this call. On success the number is read from the field
        // again at callback time and passed as the "phone" extra with request code 1. A
        // non-success message does nothing.
        UserModuleProxy.getInstance().sendValidCode(content.getText().toString(), new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what==HandleMessageCode.HMC_SUCCESS){
                    startActivityForResult(new Intent(PhoneNumActivity.this,AppIdActivity.class)
                    .putExtra("phone",content.getText().toString()),1);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result Intent counts as confirmation, whatever the requestCode or
        // resultCode. The number returned is re-read from the field, not taken from data.
        if (data!=null){
            setResult(1,new Intent()
                    .putExtra("phone",content.getText().toString()));
            finish();
        }
    }
}
