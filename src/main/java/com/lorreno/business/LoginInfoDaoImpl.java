/*
 * Keeps the last login time and user id in memory and persists them through PreferencesHelper for
 * the configured Context.
 */
package com.lorreno.business;

import android.content.Context;

import com.lorreno.access.AbstractDao;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;

public class LoginInfoDaoImpl extends AbstractDao implements LoginInfoDao{
	
	private long mUserId;
	private long mLastLoginTime;
	
	@Override
	public void load() {
		// Needs the accessor to have set the configuration first, as getDao does before calling
		// load.
		Context context = getConfiguration().getApplicationContext();
		mLastLoginTime = PreferencesHelper.getInstance(context).getLong("USER_LAST_LOGINTIME_HELP");
		PreferencesHelper.getInstance(context).getLong("USER_ID");
		
	}

	@Override
	public void save() {
		Context context = getConfiguration().getApplicationContext();
		
		PreferencesHelper.getInstance(context).set("USER_LAST_LOGINTIME_HELP", mLastLoginTime);
		PreferencesHelper.getInstance(context).set("USER_ID", mUserId);
	}

	@Override
	public long getLastLoginTime() {
		return mLastLoginTime;
	}

	@Override
	public void saveLoginInfo(long userId, long lastLoginTime) {
		mUserId = userId;
		mLastLoginTime = lastLoginTime;
		// Writes immediately, so each call persists both values.
		this.save();
	}
	
	
	

}
