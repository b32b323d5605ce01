/*
 * Lets the user type feedback and send it through UserModuleProxy, closing the screen once the
 * server confirms. onCreate fills the view fields, wires the back arrow and submit button to this
 * activity, then sets the title and attaches a text watcher. The submit button fades while the box
 * is empty and turns opaque once it holds text. Submit sends only non-empty text, and the reply
 * arrives as a Message on a NewHandler built with this activity. Only an HMC_SUCCESS reply whose
 * Boolean is true shows the success toast and finishes.
 */
package com.lorreno.x.robot.phone.more.setttings;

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

import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;

public class FeedBackActivity extends BaseFragmentActivity implements View.OnClickListener {

     private ImageView back ;
    private TextView title ;
    private Button submit_btn ;
    private EditText content ;
    private ImageView title_Img ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbackactivit);
        getSupportActionBar().hide();
        initView() ;
        initLinstener() ;
        title_Img = (ImageView)findViewById(R.id.title_img_right) ;
        initData() ;
    }

    void initView() {
        back = (ImageView)findViewById(R.id.title_img_left) ;
        title = (TextView)findViewById(R.id.title_name) ;
        submit_btn = (Button)findViewById(R.id.submit_btn) ;
        content = (EditText)findViewById(R.id.content) ;
        title_Img = (ImageView)findViewById(R.id.title_img_right) ;
        // Only onTextChanged acts here: the button's alpha follows whether the box holds any
        // characters, 1.0 with text and 0.5 when cleared.
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if( charSequence.length() > 0 ) {
                    submit_btn.setAlpha(1.0f);
                } else {
                    submit_btn.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    void initLinstener() {
        back.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    void initData() {
        title.setText(getResources().getString(R.string.Feedback));
         // This is a second watcher on the same box. TextView calls its watchers in the order they
         // were added, so after each change this one runs last, and its alpha (1 with text, 0.4
         // when empty) is the value the button keeps.
         content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if( charSequence.length() > 0 ) {
                    submit_btn.setAlpha(1f);
                } else {
                    submit_btn.setAlpha(0.4f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        }) ;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_left :
                finish();
                break ;
            case R.id.submit_btn:
                // The alpha change is only visual and the button still takes clicks, so this check
                // is what keeps empty text from being sent. Text made only of spaces still passes,
                // because isEmpty tests length alone.
                if( !TextUtils.isEmpty(content.getText().toString()) ) {
                    postFeedback(content.getText().toString()) ;
                }
                break ;
        }
    }

    /**
     * This method returns without waiting. The toast and finish happen later, when the proxy
     * passes its reply to handleBusiness.
     */
    void postFeedback(String content) {
        UserModuleProxy.getInstance().postFeedBack(content, new NewHandler(this){

            @Override
            public void handleBusiness(Message msg) {
                switch (msg.what) {
                    case HandleMessageCode.HMC_SUCCESS:
                        // msg.obj is unboxed from Boolean. true maps to 1 and closes the screen;
                        // false maps to 0 and leaves it open with no message. Any what code other
                        // than HMC_SUCCESS is ignored.
                        final int result = (Boolean)msg.obj ? 1 : 0;
                        if( 1 == result) {
                            toast("信息反馈成功");
                            finish();
                        }
                        break;
                }
            }
        });
    }
}
