/*
 * Mirrors standard HTTP status numbers 200 to 503 as int constants, with two extra values outside
 * HTTP. 3000 is a permission code, and the trailing comment gives -1 as a request timeout.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.common;

public final class HttpCode {
	public static final int SC_OK = 200;
	public static final int Bad_Request = 400;
	public static final int Unauthorized = 401;
	public static final int Forbidden = 403;
	public static final int Not_Found = 404;
	public static final int Precondition_Failed = 412;
	public static final int Internal_Server_Error = 500;
	public static final int Service_Unavailable = 503;
	public static final int NO_PERMISSION = 3000;
	public static final int Timeout = -1;// 请求超时(url为空,server没响应,响应了但是读取网络返回的流超时)
}
