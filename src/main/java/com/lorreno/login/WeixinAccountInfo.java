/*
 * Holds the result of validating a Weixin account: its login id, a token and whether this is the
 * first login.
 */
package com.lorreno.login;

public class WeixinAccountInfo {
	private String mLoginId;
	private boolean mIsFirstLogin;
	private String mToken;
	private String mTokenType;

	public WeixinAccountInfo(String loginID, String token, boolean isFirstLogin ) {
		mLoginId = loginID;
		mToken = token;
		mIsFirstLogin = isFirstLogin;
	}

	public boolean isFirstLogin(){
		return mIsFirstLogin;
	}

	public String getAccount(){
		// Prefixes the id, so login id abc gives account weixin/abc.
		return "weixin/" + mLoginId;
	}

	public String getToken(){
		return mToken;
	}
	public String getTokenType(){
		return mTokenType;
	}

}
