/*
 * Negative error codes running from -1 to -11; being negative keeps them apart from the login
 * codes built on ErrorCodeTipUtil.LOGIN_ERROR_BASE, which ErrorCodeConvertor and ErrorCodeTipUtil
 * both switch over.
 */
package com.lorreno.business;

public class CommonErrorCode {
	/**未知异常**/
	public static final int ERROR_UNKNOWN = -1;
	/**请求的参数错误**/
	public static final int ERROR_BAD_REQUEST = -2;
	/**未经授权**/
	public static final int ERROR_UNAUTHORIZED = -3;
	/**无权限**/
	public static final int ERROR_FORBIDDEN = -4;
	/**请求的资源不存在 **/
	public static final int ERROR_NOT_FOUND = -5;
	/**前置条件错误**/
	public static final int ERROR_PRECONDITION_FAILED = -6;
	/**服务器错误**/
	public static final int ERROR_SERVER_ERROR = -7;
	/**服务不可用**/
	public static final int ERROR_SERVICE_UNAVAILABLE = -8;
	/**NULL POINT**/
	public static final int ERROR_NULL_POINT = -9;
	/**访问超时**/
	public static final int ERROR_TIME_OUT = -10;
	/**链接异常**/
	public static final int ERROR_CONNECT_UNUSUAL = -11;
	
}
