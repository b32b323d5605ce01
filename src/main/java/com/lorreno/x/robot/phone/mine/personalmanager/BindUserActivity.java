/*
 * Hosts the bind flow and picks the first fragment from the bind-type extra: email or phone. It
 * implements IBindUnBindAccount, so BindCheckValidCodeFragment can report success, and it then
 * finishes with the account for the caller.
 */
package com.lorreno.x.robot.phone.mine.personalmanager;

import android.app.Activity;
import android.content.Intent;

import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.login.ReplaceFragmentActivity;

public class BindUserActivity extends ReplaceFragmentActivity implements IBindUnBindAccount{

	private static final String BIND_ACCOUNT_TYPE = "Bind_Account_Type";

	public static final int BIND_EMAIL = 0;
    public static final int BIND_PHONE = 1;
    
    public static void startBindUserActivity(Activity act, int requestCode, int bindtype) {
    	Intent intent = new Intent();
    	intent.putExtra(BIND_ACCOUNT_TYPE, bindtype);
        intent.setClass(act, BindUserActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseFragment initFragment() {
    	// A missing extra defaults to binding email.
    	int bindType = getIntent().getIntExtra(BIND_ACCOUNT_TYPE, BIND_EMAIL);
    	if(bindType == BIND_EMAIL) {
    		return new BindEmailGetValidCodeFragment();
    	}else if(bindType == BIND_PHONE){
    		return new BindPhoneGetValidFragment(false);
    	}
        // Any bind type other than BIND_EMAIL or BIND_PHONE yields no fragment.
        return null;
    }

	@Override
	public void bindUnBindAccountSuccess(boolean optType, String account, String accountType) {
		// Returns the account under "USERNUM" and the third callback argument under
		// "Account_type", with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("USERNUM", account);
		intent.putExtra("Account_type", accountType);
		setResult(RESULT_OK,intent);
		finish();
	}

}
