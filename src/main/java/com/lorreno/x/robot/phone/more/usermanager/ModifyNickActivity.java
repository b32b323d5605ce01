/*
 * Edits the user's nickname. The field is pre-filled from the "nickName" extra and capped at 16
 * characters. The confirm button sends the text through modifyUserInfo. When the reply is a
 * success whose Boolean payload is true, the screen returns result code 1 with the new name in the
 * "name" extra, which PersonalActivity reads for request code 1.
 */
package com.lorreno.x.robot.phone.more.usermanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;

public class ModifyNickActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 编辑框
     **/
    private EditText content;
    private ImageView back;
    private TextView title;
    private Button sures;
    private ImageView title_img;

    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifynickactivity);
        // Must be read before initView, because initView uses it to pre-fill the field.
        nickName = getIntent().getStringExtra("nickName");
        initView();
        initLinstener();
        // title_img is only assigned inside initView, so this line has to come after it.
        title_img.setVisibility(View.GONE);
        initData();
    }

    void initView() {
        back = (ImageView) findViewById(R.id.title_img_left);
        title = (TextView) findViewById(R.id.title_name);
        content = (EditText) findViewById(R.id.contents);
        // 限制content的字数
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        if (nickName != null) {
            content.setText(nickName);
        }
        sures = (Button) findViewById(R.id.sures);
        title_img = (ImageView) findViewById(R.id.title_img_right);
    }


    void initLinstener() {
        back.setOnClickListener(this);
        sures.setOnClickListener(this);

        /**
         *
         * 编辑框变化监听
         */
        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void initData() {
        title.setText("昵称修改");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_left:
                finish();
                break;
            case R.id.sures:
                modifynick();
                break;
            default:
                break;
        }
    }

    void modifynick() {

        // The field's current text at the moment of the click is what gets sent as the new
        // nickname.
        UserModuleProxy.getInstance().modifyUserInfo(content.getText().toString(), "", new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // msg.obj is cast to Boolean, so a success reply carrying false leaves the
                    // screen open with no message.
                    int result = (Boolean) msg.obj ? 1 : 0;
                    if (1 == result) {
                        // Result code 1 and the "name" extra are what
                        // PersonalActivity.onActivityResult expects for request code 1; it saves
                        // the value under "nickname".
                        setResult(1, new Intent().putExtra("name", content.getText().toString()));
                        finish();
                    }
                }
            }
        });


    }
}
