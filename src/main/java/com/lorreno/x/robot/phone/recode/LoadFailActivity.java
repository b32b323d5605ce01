/*
 * Offers a retry after a failed load by logging in again with the stored username and password.
 * Tapping the rl layout sends the user to LoginActivity when either credential is missing;
 * otherwise it calls login. login shows a progress dialog and, on success, returns RESULT_OK to
 * the caller and closes. On failure it shows a toast and stays open for another tap.
 */
package com.lorreno.x.robot.phone.recode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;
import com.lorreno.x.robot.phone.login.LoginActivity;

public class LoadFailActivity extends Activity implements View.OnClickListener{

	private RelativeLayout rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadfailactivity);
		initView();
		initLinstener();
		initData();
	}
	
	void initView(){
		rl=(RelativeLayout)findViewById(R.id.rl);
	}
	
	void initLinstener(){
		rl.setOnClickListener(this);
	}
	
	void initData(){
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl:
			String userName = Utils.getStringData(this, "username", "");
			String pwd = Utils.getStringData(this, "password", "");
			// A missing stored value comes back as the "" default, so if either one is absent the
			// user goes to the login screen instead.
			if(userName.equals("") || pwd.equals("")){
				startLoginActivity();
            }else{
            	login(userName, pwd);
            }
			
			break;

		default:
			break;
		}
		
	}
	
	private void startLoginActivity() {
		Intent i = new Intent();
		i.setClass(this, LoginActivity.class);
		startActivity(i);
		// finish removes this screen, so going back from the login screen does not return here.
		finish();
	}
	ProgressDialog mProgressDialog;
	public void showProgressDialog(int id) {
		// Creates a new dialog on each call; only the latest one is held for dismissal.
		mProgressDialog = new ProgressDialog(this, R.style.wait_dialog);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		mProgressDialog.setContentView(id);
	}
	private void login(String userName, String pwd) {
		showProgressDialog(R.layout.common_progressdialog_layout);
		UserModuleProxy.getInstance().login(userName, pwd,
                RestSDKEnviroment.getInstance().getHOST(),
                new BaseHandler() {
			@Override
			public void handleBusiness(Message msg) {
				// The null check and the caught exception let the result handling below still run
				// if dismiss fails.
				if (mProgressDialog != null) {
					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {
					}
				}

				if (msg.what == HandleMessageCode.HMC_SUCCESS) {
					
					setResult(Activity.RESULT_OK,new Intent());
					finish();
				} else {
					Toast.makeText(LoadFailActivity.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
}
