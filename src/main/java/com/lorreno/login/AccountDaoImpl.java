/*
 * Keeps account, token and token type in memory and copies them to and from preferences through
 * PreferencesHelper, under the keys in LoginConstants. load fills the fields. Every setter updates
 * the fields and then calls save, which writes all three values together.
 */
package com.lorreno.login;

import android.content.Context;

import com.lorreno.access.AbstractDao;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;

public class AccountDaoImpl extends AbstractDao implements AccountDao {
	private String mAccount;
	
	private String mToken;
	
	private String mTokenType;	// 标识mToken是什么类型
	
	@Override
	public void load() {
		final Context context = getConfiguration().getApplicationContext();
		mAccount = PreferencesHelper.getInstance(context).getString(LoginConstants.PREFERENCE_ACCOUNT);
		mToken = PreferencesHelper.getInstance(context).getString(LoginConstants.ACCESSTOKEN);
		mTokenType = PreferencesHelper.getInstance(context).getString(LoginConstants.TOKENTYPE);
	}

	@Override
	public void save() {
		final Context context = getConfiguration().getApplicationContext();
		PreferencesHelper.getInstance(context).set(LoginConstants.PREFERENCE_ACCOUNT, mAccount);
		PreferencesHelper.getInstance(context).set(LoginConstants.ACCESSTOKEN, mToken);
		PreferencesHelper.getInstance(context).set(LoginConstants.TOKENTYPE, mTokenType);
	}
	
	@Override
	public String getAccount() {
		return mAccount;
	}

	@Override
	public String getToken() {
		return mToken;
	}
	
	@Override
	public String getTokenType() {
		return mTokenType;
	}
	
	@Override
	public void saveAccount(String account, String token, String tokenType) {
		mAccount = account;
		mToken = token;
		mTokenType = tokenType;
		save();
	}
	
	@Override
	public void setToken(String token, String tokenType) {
		mToken = token;
		mTokenType = tokenType;
		save();
	}

	/**
	 * Blanks all three fields and writes them, so a later load reads empty values instead of the
	 * old account.
	 */
	@Override
	public void clear() {
		mAccount = "";
		mToken = "";
		mTokenType = "";
		save();
	}
	
	@Override
	public void clearPassword() {
		mToken = "";
		mTokenType = "";
		save();
	}

}
