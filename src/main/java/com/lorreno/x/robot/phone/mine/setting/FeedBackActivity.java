/*
 * Collects feedback text and posts it to the server. A text watcher enables and colours the submit
 * button only while the text is 1 to 400 characters long. A tap then passes a double-click check
 * and a network check, shows a loading indicator and calls UserModuleProxy.postFeedBack. The reply
 * arrives in an XHandler that hides the indicator. On success it clears the text and closes the
 * screen; otherwise it shows an error toast.
 */
package com.lorreno.x.robot.phone.mine.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;

public class FeedBackActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher, CommonTitle.OnTitleClickListener {

    private Button      btnSubmit;
    private EditText    editText;
    private CommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_feed_back);
        initView();
        initData();
        initListener();
    }

    private void initData()
    {
    }

    private void initListener()
    {
        btnSubmit.setOnClickListener(this);
        editText.addTextChangedListener(this);
        commonTitle.setOnTitleClickListener(this);
    }

    private void initView()
    {
        btnSubmit = (Button) findViewById(R.id.feedback_btn_submit);
        editText = (EditText) findViewById(R.id.feedback_edittext);
        commonTitle = (CommonTitle) findViewById(R.id.feedback_common_title);
        commonTitle.setCommonTitleText(R.string.feedback_title);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setBackgroundColor(Color.WHITE);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        // The button starts grey and disabled because the box starts empty; onTextChanged switches
        // it from then on.
        btnSubmit.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);
        btnSubmit.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.feedback_btn_submit:
                // The button is enabled only for non-empty text, but the text is checked again
                // here before sending.
                if(!TextUtils.isEmpty(editText.getText().toString()))
                {
                        //提交feedback
                        submitFeedback(editText.getText().toString());
                }
                break;
        }
    }

    private void submitFeedback(String content) {
        // A quick repeat tap is dropped silently, before the network check or any toast.
        if (Utils.isFastDoubleClick())return;
        if(!Utils.isNetworkAvailable(this))
        {
            toast(R.string.common_network_connect_fail);
            return;
        }
        showLoading();
        UserModuleProxy.getInstance().postFeedBack(content, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The indicator is hidden before the finishing check, so it is removed even when
                // the screen is already closing.
                dissmissLoading();
                if(isFinishing())return;
                // 1: request succeeded
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        toast(R.string.feedback_submit_success);
                        if (editText != null) {
                            editText.getText().clear();
                        }
                        finish();
                    } else {
                        toast(R.string.feedback_submit_fail);
                    }
                } else {
                    // On any other code, arg1 carries an API error code that APICodeInfo maps to
                    // the message shown.
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // At 400 characters the button is enabled. At 401 it is disabled and a toast warns about
        // the length. At 0 it is disabled without a toast. The toast repeats on each change while
        // the text stays over 400.
        if(s.length() > 0 && s.length()<401)
        {
            btnSubmit.setEnabled(true);
            btnSubmit.setBackgroundResource(R.drawable.common_btn_shape_solid);
        }else if(s.length() > 400)
        {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);
            toast(R.string.feedback_editText_more);
        }else{
            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id)
        {
            // left title button
            case CommonTitle.LEFT_ID:
                finish();
                break;
        }
    }
}
