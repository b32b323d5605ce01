/*
 * Declares the app-facing login service. Unlike LoginProtocolService, most of its calls return int
 * results instead of throwing, while the login variants, autoLogin and code verification still
 * throw LoginException.
 */
package com.lorreno.login;

import com.lorreno.business.Service;

public interface LoginService extends Service {
	public boolean canAutoLogin();
	public void login(String userName, String password) throws LoginException;
	/**
	 * Variant of login for a password that has already been MD5-hashed.
	 */
	public void loginWithMD5(String account, String md5Psw) throws LoginException;
	public void autoLogin() throws LoginException;
	public int logout();
	public int validateWeixinAccount(String WXOpenId, String WXAccessToken);
	public boolean isWeixinAccountFirstLogin();
	public boolean isWeixinAccount();
	public String getAccount();
	public String getPassword();
	
	//获取忘记密码，手机已注册的务必验证码
	public int requestValidCodeForForgetPassword(String account);
	public int requestValidCodeForRegisterAccount(String account);
	
	public int requestValidCode(String account);
	
	//验证验证码是否正确
	public boolean verifyValidCode(String account, String validCode) throws LoginException;
	
	//注册账号
	public int registerAccount(String account, String newPassword, String validCode, String nickName);
	
	//重置账号密码
	public int resetPassword(String account, String newPassword, String validCode);
	
	
}
