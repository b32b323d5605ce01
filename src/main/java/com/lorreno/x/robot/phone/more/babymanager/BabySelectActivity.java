/*
 * Edits one short text value, a baby's name or relation, and hands it back to the caller. The
 * caller can prefill the field with the "name" extra, and a non-empty "male" extra switches the
 * title from name to relation. Confirming returns result code 1 with the text under "name"; the
 * back arrow finishes without a result.
 */
package com.lorreno.x.robot.phone.more.babymanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

/**
 * @function 宝宝姓名/关系编辑
 */

public class BabySelectActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private EditText content;
    private Button sure;
    /**
     * Overwritten in onCreate by the "name" extra, which is null when the caller sends none.
     */
    String babyname = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifynickactivity);
        // Read before initView, which needs it to prefill the field.
        babyname = getIntent().getStringExtra("name");
        initView();
        initLinstener();
        initData();

    }


    void initView() {
        back = (ImageView) findViewById(R.id.title_img_left);
        title = (TextView) findViewById(R.id.title_name);
        content = (EditText) findViewById(R.id.contents);
        // Set before the prefill, so a longer name passed in is also cut to 11 characters.
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        if(babyname!=null){
            content.setText(babyname);
        }
        sure = (Button) findViewById(R.id.sures);
    }

    void initLinstener() {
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
            }

        });
    }

    void initData() {
        String cc = getIntent().getStringExtra("male");
        if(!TextUtils.isEmpty(cc)){
            title.setText("宝宝关系");
        }else {
            title.setText("宝宝姓名");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_left:
                // No setResult here, so the caller gets RESULT_CANCELED and a null Intent.
                finish();
                break;
            case R.id.sures:
                // Result code 1 is returned even when the text is empty; callers read the value
                // from the "name" extra.
                setResult(1,new Intent().putExtra("name",content.getText().toString()));
                finish();
                break;
        }
    }

}
