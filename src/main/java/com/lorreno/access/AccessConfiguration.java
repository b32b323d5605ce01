/*
 * Plain holder passed to LCAccess.init: the factory that builds the ApplicationAccessor, and the
 * Android Context that Dao implementations such as LoginInfoDaoImpl read preferences through.
 */
package com.lorreno.access;

import android.content.Context;

public class AccessConfiguration {
	private ApplicationAccessorFactory mApplicationServerFactory;
	
	private Context mContext;
	
	public void setApplicationServerFactory(ApplicationAccessorFactory server) {
		this.mApplicationServerFactory = server;
	}
	
	public ApplicationAccessorFactory getApplicationServerFactory() {
		return mApplicationServerFactory;
	}
	
	public void setApplicationContext(Context context) {
		mContext = context;
	}
	public Context getApplicationContext() {
		return mContext;
	}

}
