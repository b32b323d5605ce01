/*
 * Declares the login protocol as calls that report failure by throwing LoginException, whose
 * errorCode field can carry a code. Login takes an already MD5-hashed password, and the
 * verification-code, registration and reset calls all take the account the code belongs to.
 */
package com.lorreno.login;

import com.lorreno.business.Service;

public interface LoginProtocolService extends Service{ 
	
	public boolean login(String account, String md5Password) throws LoginException;
	public void autoLogin(String account, String oldToken, String tokenType) throws LoginException;
	public void logout() throws LoginException;
	/**
	 * Turns a Weixin open id and access token, such as those delivered to
	 * WeiXinService.AuthorizationListener, into the account details used for login.
	 */
	public WeixinAccountInfo validateWeixinAccount(String WXOpenId, String WXAccessToken) throws LoginException;
	public String getToken();
	public String getTokenType();
	public boolean isLoginTimeExpire();
	
	public boolean isAccountExist(String account) throws LoginException;
	
	//获取验证码 --for 忘记密码 + 注册
	public void requestValidCode(String account) throws LoginException;
	
	//验证验证码是否正确 --for 忘记密码 + 注册
	public boolean verifyValidCode(String account, String validCode) throws LoginException;
	
	//注册账号 --for 注册
	public void registerAccount(String account, String newPassword, String validCode, String nickName) throws LoginException;
	
	//重置账号密码 --for 忘记密码
	public void resetPassword(String account, String newPassword, String validCode) throws LoginException;
}
