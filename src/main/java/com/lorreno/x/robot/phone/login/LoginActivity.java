/*
 * Shows the account/password login screen and opens MainActivity once the user is signed in. That
 * happens straight away when the activity is started with the isautologin or relogining flag, or
 * after a login Action posted to a ViewController succeeds. A button tap and the keyboard's Done
 * or Enter key all go through the same click handler, which stores the trimmed name and password
 * in fields that login() and the Action listener later read. A receiver registered in onCreate and
 * unregistered in onDestroy lets a broadcast change and persist the REST server host while this
 * screen exists. Back ends the whole process.
 */
package com.lorreno.x.robot.phone.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telberen.client.TelberenClientEnvironment;
import com.lorreno.business.ErrorCodeTipUtil;
import com.lorreno.controller.ViewController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.main.MainActivity;
import com.lorreno.x.robot.phone.push.AliPush;
import com.lorreno.x.robot.phone.videochat.avcontrollers.VideoChatControl;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseFragmentActivity {
    private static final String TAG = "50340" + LoginActivity.class.getSimpleName();
    private ViewController mLoginController;
    private Button login_login_btn;// 登录按钮
    private EditText login_username;// 用户名
    private EditText login_userpassword;// 密码
    private TextView login_forget_pwd, login_reg_new_user;// 忘记密码，新用户注册
    private boolean isAutoLogin = false;
    /**
     * Set by the login button handler just before login() runs; the Action listener reads userName
     * again for the analytics sign-in, so it holds the name of the attempt in flight.
     */
    String userName;
    String userPwd;
    /**
     * Taken from each new intent's relogining extra; true skips the form and opens MainActivity.
     */
    private boolean reLogining = false;
    /**
     * login to main activity request code
     */
    private static final int loginToMainRequestCode = 1001;
    private BroadcastReceiver mServiceIPBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the setServiceIp action with a non-empty x_ip extra is acted on; the host is
            // applied to the REST environment at once and also saved under the server_ip
            // preference key.
            if (intent != null && TextUtils.equals(intent.getAction(), "com.lorreno.x.robot.setServiceIp")) {
                if (!TextUtils.isEmpty(intent.getStringExtra("x_ip"))) {
                    Toast.makeText(context, "接收到您设置的IP，请放心使用，么么哒！",Toast.LENGTH_SHORT).show();
                    RestSDKEnviroment.getInstance().setHOST(intent.getStringExtra("x_ip"));
                    PreferencesHelper.getInstance(context).set("server_ip",intent.getStringExtra("x_ip"));
                };
            };
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        mLoginController = new ViewController();
        mLoginController.addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                // This name must stay equal to the one login() puts on its Action, or login
                // results never reach this listener.
                return "lorreno.action.login.ACTION_LOGIN".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // Skipped entirely while finishing, so no toast or navigation happens for a screen
                // that is already leaving.
                if (!isFinishing()) {
                    dissmissLoading();
                    if (!action.hasError()) {
                        MobclickAgent.onProfileSignIn(userName);
                        LogUtil.d("Login success");
                        toast(R.string.login_success);
                        // Chat is initialised before navigating, the same as on the auto-login
                        // path.
                        VideoChatControl.getInstance().initChat();
                        startMainActivity();
                    } else {
                        int code = action.getErrorCode();
                        // An error code of 0 leaves the typed password in place and shows no tip;
                        // any other code clears the password and shows the tip ErrorCodeTipUtil
                        // maps it to.
                        if (code != 0) {
                            login_userpassword.setText("");
                            toast(ErrorCodeTipUtil.getErrorTipResId(LoginActivity.this, code));
                        }
                    }
                }
                return true;
            }
        });

        //准备登录

        if (getIntent().hasExtra("isautologin")) {
            isAutoLogin = getIntent().getBooleanExtra("isautologin", false);
            // The flag is reset on the activity's own intent because startMainActivity forwards
            // that same intent, so MainActivity receives isautologin=false.
            getIntent().putExtra("isautologin", false);
            Log.d(TAG, "isAutoLogin = " + isAutoLogin);
        }


        // Auto-login goes straight to MainActivity, but finish() there does not end onCreate, so
        // the views, listeners and IP receiver below are still set up, and onDestroy relies on
        // that registration when it unregisters.
        if (isAutoLogin) {
            isAutoLogin = false;
            //自动登录
            LogUtil.d("50339", "isAutoLogin : " + isAutoLogin + " then video chat is inited ");
            VideoChatControl.getInstance().initChat();
            startMainActivity();
        }else{
            if(getIntent().hasExtra("goto_adpage") && getIntent().hasExtra("adpage_url")){
                boolean goToAdPage = getIntent().getBooleanExtra("goto_adpage",false);
                String adPageUrl = getIntent().getStringExtra("adpage_url");
                LogUtil.d("50339"," login activity initData goToAdPage : "+goToAdPage);
                // Without auto-login, an intent carrying both ad-page extras with goto_adpage true
                // opens adpage_url through an ACTION_VIEW intent.
                if (goToAdPage) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(adPageUrl);
                    LogUtil.d("50339"," login activity adPageUrl :"+adPageUrl+" \n uri : "+content_url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        }

        // initView must run before the listeners below, because it assigns the view fields they
        // use.
        initView();
        initData();
        login_login_btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                userName = login_username.getText().toString().trim();
                userPwd = login_userpassword.getText().toString().trim();

                // The minimum of 6 is checked on the untrimmed field while userPwd is trimmed; for
                // example "abc12 " passes with length 6, and "abc12" is what gets sent.
                if (login_userpassword.getText().toString().length() < 6) {
                    toast(R.string.RestAPI_8888);
                } else {
                    login();
                }
            }
        });

        login_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The button is enabled at full opacity only when both fields are non-empty;
                // clearing either one dims it to 0.4 alpha and disables it. The password watcher
                // below mirrors this with the fields swapped.
                if (arg0.length() > 0 && login_userpassword.getText().toString().length() > 0) {
                    login_login_btn.setAlpha(1);
                    login_login_btn.setEnabled(true);
                } else {
                    login_login_btn.setAlpha((float) 0.4);
                    login_login_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        login_userpassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (arg0.length() > 0 && login_username.getText().toString().length() > 0) {
                    login_login_btn.setAlpha(1);
                    login_login_btn.setEnabled(true);
                } else {
                    login_login_btn.setAlpha((float) 0.4);
                    login_login_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        login_userpassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the soft keyboard hides the keyboard and goes through performClick, so
                // the same length check and login() run as for a tap.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    login_login_btn.performClick();// 触发登录按钮
                    return true;
                }
                return false;
            }
        });

        login_userpassword.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hardware Enter is handled on ACTION_DOWN only, so one key press gives one click,
                // not one for down and one for up.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {// 表示按下回车键

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    login_login_btn.performClick();// 触发登录按钮
                    return true;
                }
                return false;
            }
        });

        // Registered on every onCreate, including the auto-login path, which matches the
        // unconditional unregister in onDestroy.
        registerSetServiceIPBoradcastReceiver();

        // Runs last, so the saved account is filled in after the username watcher is attached and
        // the watcher updates the button state.
        initUserName();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the one in startMainActivity, see this
        // intent's extras.
        setIntent(intent);
        initUserName();
        reLogining = intent.getBooleanExtra("relogining", false);
        if (reLogining) {
            startMainActivity();
        }
    }


    private void initData() {
    }

    private void initView() {

        login_login_btn = (Button) findViewById(R.id.login_login);
        login_username = (android.widget.EditText) findViewById(R.id.login_username);
        login_userpassword = (android.widget.EditText) findViewById(R.id.login_password);
        login_forget_pwd = (TextView) findViewById(R.id.login_forget_pwd);
        login_reg_new_user = (TextView) findViewById(R.id.login_reg_new_user);
        // The forgot-password and register links each open their own activity and leave this
        // screen in place.
        login_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
            }
        });
        login_reg_new_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

    }

    private void initUserName() {
        // Fills the username from the account saved under preference.ACCOUNT; this also fires the
        // username watcher.
        login_username.setText(PreferencesHelper.getInstance(this).getString("preference.ACCOUNT"));
    }

    //登录
    private void login() {
        // The checks run in order. A rapid repeat click is ignored silently, no network shows a
        // connection toast, and an empty push id shows login_fail without sending anything. Only
        // when all three pass is the loading indicator shown and the push id set on the client
        // environment before the Action is posted. The result arrives in the listener set up in
        // onCreate, which dismisses the indicator.
        if(!Utils.isFastDoubleClick()) {
            if (!Utils.isNetworkAvailable(LoginActivity.this)) {
                toast(R.string.common_network_connect_fail);
            } else {
                /** 阿里云推送id */
                String clientPushId = AliPush.getPushId();
                if (!TextUtils.isEmpty(clientPushId)) {
                    showLoading();
                    TelberenClientEnvironment.setClientPushId(clientPushId);
                    Action action = new ActionBuilder()
                            .actionName("lorreno.action.login.ACTION_LOGIN")
                            .stringArg("account", userName)
                            .stringArg("password", this.userPwd)
                            .build();
                    mLoginController.post(action);
                } else {
                    toast(R.string.login_fail);
                }
            }
        }
    }

    //暂时没有用
    private void realLogin(String name, String pwd) {
        showLoading();
        UserModuleProxy.getInstance().login(name, pwd, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The loading indicator is dismissed before the isFinishing check, so it is
                // cleared on every outcome.
                dissmissLoading();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    MobclickAgent.onProfileSignIn(name);
                    if(!isFinishing()){
                        // Saves the account, access token and token type under the same preference
                        // keys that LoginService reads for token login.
                        PreferencesHelper.getInstance(LoginActivity.this).set(
                                "preference.ACCOUNT", name);
                        String accessToken = UserModuleImpl.getInstance().getAccessToken();
                        String tokenType = UserModuleImpl.getInstance().getTokenType();
                        PreferencesHelper.getInstance(LoginActivity.this).set(
                                "preference.ACCESSTOKEN", accessToken);
                        PreferencesHelper.getInstance(LoginActivity.this).set(
                                "preference.TOKENTYPE", tokenType);
                        LogUtil.d("Login success");
                        toast(R.string.login_success);
                        VideoChatControl.getInstance().initChat();
                        startMainActivity();
                    }
                } else {
                    login_userpassword.setText("");
                    // On failure the message comes from APICodeInfo for the code in msg.arg1; this
                    // branch runs even while finishing.
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }

    /**
     * start main activity
     */
    private void startMainActivity() {
        // Reuses the incoming intent, retargeted with setClass, so every extra it carries,
        // including the ad-page ones, reaches MainActivity; finish() then removes the login
        // screen.
        Intent intent = getIntent();
        if(getIntent().hasExtra("goto_adpage") && getIntent().hasExtra("adpage_url")){
            boolean goToAdPage = getIntent().getBooleanExtra("goto_adpage",false);
            String adPageUrl = getIntent().getStringExtra("adpage_url");
            intent.putExtra("goto_adpage", goToAdPage);
            intent.putExtra("adpage_url", adPageUrl);
        }
        intent.setClass(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to a previous screen; it exits the app.
        exitApp();
    }

    /**
     * 退出程序
     */
    private void exitApp() {
        LogUtil.i(TAG, "Exit app!");
        /*
        clear data
         */
        LCRobotPhoneApplication.getApplication().clearApp();
        // App data is cleared before this; on API 21+ finishAndRemoveTask also drops the task, and
        // System.exit then ends the process.
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        }else{
            this.finish();
        }
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy; this pairs with the registration made on every
        // onCreate.
        unregisterReceiver(mServiceIPBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 注册设置，服务器IP广播
     */
    public void registerSetServiceIPBoradcastReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorreno.x.robot.setServiceIp");
        // On API 33+ the receiver is registered as not exported, so broadcasts from other apps are
        // not delivered to it; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mServiceIPBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mServiceIPBroadcastReceiver, filter);
        }
    }

}
