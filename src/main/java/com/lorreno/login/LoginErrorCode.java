/*
 * Defines the integer result codes shared across login: 0 for success and failures offset from a
 * base of 1000, grouped by Weixin authorization, account login and verification-code sending.
 * Callers compare these ints directly; for example WeiXinServiceImpl reports
 * ERROR_WEIXIN_IS_NOT_INSTALLED, which is 1000 + 13 = 1013.
 */
package com.lorreno.login;

public class LoginErrorCode {

	/**
	 * Every failure code is derived from this base, so changing it changes every failure value at
	 * once while OK stays 0.
	 */
	private static final int LOGIN_ERROR_BASE = 1000;
	
	public static final int OK = 0;
	public static final int FAILED = LOGIN_ERROR_BASE + 1;
	
	//微信错误代码
	public static final int ERROR_WEIXIN_COMM = LOGIN_ERROR_BASE + 2;
	public static final int ERROR_WEIXIN_USER_CANCEL = LOGIN_ERROR_BASE + 3;
	public static final int ERROR_WEIXIN_SENT_FAILED = LOGIN_ERROR_BASE + 4;
	public static final int ERROR_WEIXIN_AUTH_DENIED = LOGIN_ERROR_BASE + 5;
	public static final int ERROR_WEIXIN_UNSUPPORT = LOGIN_ERROR_BASE + 6;
	public static final int ERROR_WEIXIN_BAN = LOGIN_ERROR_BASE + 7;
	/**
	 * Offsets are not in declaration order across groups (13 to 15 here, 9 to 12 and 16 to 22
	 * below), so check every group for a clash before adding a code.
	 */
	public static final int ERROR_WEIXIN_IS_NOT_INSTALLED = LOGIN_ERROR_BASE + 13;
	public static final int ERROR_WEIXIN_VERSION_IS_LOW = LOGIN_ERROR_BASE + 14;
	public static final int ERROR_WEIXIN_GET_ACCESS_TOKEN_FAILED = LOGIN_ERROR_BASE + 15;
	
	//登录错误代码
	public static final int ERROR_ACCOUNT_IS_NOT_EXISTED = LOGIN_ERROR_BASE + 9;
	public static final int ERROR_ACCOUNT_FREEZE_LOGIN = LOGIN_ERROR_BASE + 10;
	public static final int ERROR_UNAUTHORIZED = LOGIN_ERROR_BASE + 11;
	public static final int ERROR_PASSWORD_IS_WRONG = LOGIN_ERROR_BASE + 12;
	public static final int ERROR_LOGIN_TIME_EXPIRED = LOGIN_ERROR_BASE + 16;
	public static final int ERROR_ACCOUNT_ALREADY_EXISTED = LOGIN_ERROR_BASE + 18;
	public static final int ERROR_VALID_CODE_NOT_MATCH = LOGIN_ERROR_BASE + 19;
	public static final int ERROR_PHONE_ALREADY_REGISTERED = LOGIN_ERROR_BASE + 17;
	public static final int ERROR_ACCOUNT_OR_PASSWORD_WRONG = LOGIN_ERROR_BASE + 22;

	//发送验证码错误
	public static final int ERROR_SEND_VALID_CODE_FAIL = LOGIN_ERROR_BASE + 20;
	public static final int ERROR_SEND_VALID_CODE_FREQUENT = LOGIN_ERROR_BASE + 21;
	public static final int ERROR_SEND_VALID_UPPER_LIMIT = LOGIN_ERROR_BASE + 23;
	
}
