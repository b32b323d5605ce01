/*
 * Confirms a phone binding with a verification code that was sent by SMS to the number passed as
 * the "phone" extra. Pressing sure sends the number and typed code to
 * UserModuleProxy.bindUnBindAccount and finishes with result 1 on success. A Handler countdown
 * starting at 60 keeps resend disabled until it reaches zero, and typing any code stops the
 * countdown and enables both buttons. A successful resend restarts the countdown. onCreate runs
 * initView first because the other steps use its views, and initHandler runs last so the first
 * tick comes after the initial disabled state is set.
 */
package com.lorreno.x.robot.phone.more.usermanager;

import android.os.Bundle;
import android.os.Handler;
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

public class AppIdActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ImageView back;
    private TextView title;
    private TextView tips;
    private EditText content;
    private TextView resend;
    private Button sure;

    private String numPhone = "";
    private TextView count;
    /**
     * Seconds left before resend is enabled. A value of 0 also means no countdown is running,
     * because the handler stops rescheduling once it sees 0.
     */
    private int countInt = 60;

    /**
     * Runs the countdown with messages whose what is 1, re-posted every 1000 ms.
     */
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appiddactivity);

        initView();
        initLinstener();
        initData();
        initHandler();
    }

    /**
     * 功能描述：初始化控件
     */
    void initView(){
        back = (ImageView)findViewById(R.id.title_img_left);
        title = (TextView)findViewById(R.id.title_name);

        tips = (TextView) findViewById(R.id.tips);
        content = (EditText) findViewById(R.id.content);
        sure = (Button)findViewById(R.id.sure);
        resend = (TextView)findViewById(R.id.resend);
        count = (TextView) findViewById(R.id.count);
    }

    void initHandler(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each tick lowers the count and shows it; from 60, the first immediate tick shows
                // (59). At 0 the text is cleared and resend is enabled. One more tick is still
                // queued, and when it finds 0 it ends the chain.
                if(countInt > 0){
                    countInt -- ;
                    count.setText("("+countInt+")");
                    if(countInt == 0){
                        count.setText("");
                        resend.setEnabled(true);
                    }
                    mHandler.sendEmptyMessageDelayed(1,1000);
                }
            }
        };
        mHandler.sendEmptyMessage(1);
    }


    /**
     * 功能描述：设置监听
     */
    void initLinstener(){
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        resend.setOnClickListener(this);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Any typed code ends the countdown: pending ticks are removed and countInt is set
                // to 0 so any tick still delivered does nothing. Then sure and resend become
                // usable.
                if(!TextUtils.isEmpty(editable.toString())){
                    count.setVisibility(View.GONE);
                    mHandler.removeMessages(1);
                    countInt = 0;
                    sure.setEnabled(true);
                    sure.setAlpha(1);
                    resend.setEnabled(true);
                    resend.setTextColor(AppIdActivity.this.getResources().getColor(R.color.gray_v));
                    resend.setText("重获验证码");
                }else {
                    // An empty code disables both sure and resend, whatever state the countdown is
                    // in.
                    sure.setEnabled(false);
                    sure.setAlpha((float) 0.5);
                    resend.setEnabled(false);
                    resend.setTextColor(AppIdActivity.this.getResources().getColor(R.color.gray));
                }
            }
        });
    }

    void initData(){
        title.setText("绑定手机");
        // Starting state: sure is disabled and dimmed to half alpha, and resend is gray and
        // disabled until the countdown or typed text enables it.
        sure.setEnabled(false);
        sure.setAlpha((float) 0.5);
        // numPhone comes from the starting Intent and is reused by both the bind call and resend.
        numPhone = getIntent().getStringExtra("phone");
        tips.setText("验证码短信已发送至手机"+numPhone);
        count.setTextColor(AppIdActivity.this.getResources().getColor(R.color.gray));
        resend.setEnabled(false);
        resend.setTextColor(AppIdActivity.this.getResources().getColor(R.color.gray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
                modifyPhoneNum();
                break;
            case R.id.resend:
                getValidCodeToPhone(numPhone);
                break;
            case R.id.title_img_left:
                // The back icon finishes without calling setResult, unlike a successful bind,
                // which sets 1.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：修改手机号
     */
    void modifyPhoneNum(){
        UserModuleProxy.getInstance().bindUnBindAccount(true, numPhone, content.getText().toString().toString(), new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                // Only a success message whose obj is Boolean true closes the screen with result
                // 1. A false or failed result leaves the screen as it is.
                if(msg.what == HandleMessageCode.HMC_SUCCESS){
                    // msg.obj holds the Boolean outcome of the bind.
                    int result = (Boolean) msg.obj ? 1 : 0;
                    if(1 == result){
                        setResult(1);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 功能描述：重新获取验证码
     */
    void getValidCodeToPhone(String phone){
        UserModuleProxy.getInstance().sendValidCode(phone, new NewHandler(this){

            @Override
            public void handleBusiness(Message msg) {
                // On a true result the countdown restarts from 60: count is shown again and resend
                // stays disabled until the next zero or until text is typed.
                if(msg.what == HandleMessageCode.HMC_SUCCESS){
                    int result = (Boolean) msg.obj ? 1 : 0;
                    if(1 == result){
                        countInt = 60;
                        count.setVisibility(View.VISIBLE);
                        resend.setText("重新获取");
                        resend.setEnabled(false);
                        resend.setTextColor(AppIdActivity.this.getResources().getColor(R.color.gray));
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        });
    }
}
