/*
 * Turns the codes from CommonErrorCode and ErrorCodeConvertor into Android string resources.
 * getErrorTipResId picks a resource id by code, and getErrorTipStr resolves that id through a
 * Context.
 */
package com.lorreno.business;

import android.content.Context;

public class ErrorCodeTipUtil {
	/**
	 * Login codes are this base plus an offset, which places them well above the negative common
	 * codes.
	 */
	public static final int LOGIN_ERROR_BASE = 1000;

	public static String getErrorTipStr(Context context, int errorCode) {

		// Without a Context no resource can be resolved, so an empty string is returned.
		if (context == null) {
			return "";
		}

		return context.getString(getErrorTipResId(context, errorCode), context);
	}

	public static int getErrorTipResId(Context context, int errorCode) {
		// Default for any unlisted code, e.g. 1001.
		int tipStrResId = R.string.bec_common_tip;
		switch (errorCode) {
		// 默认提示
		case CommonErrorCode.ERROR_BAD_REQUEST:
		case CommonErrorCode.ERROR_SERVER_ERROR:
		case CommonErrorCode.ERROR_SERVICE_UNAVAILABLE:
		case CommonErrorCode.ERROR_NOT_FOUND:
		case CommonErrorCode.ERROR_NULL_POINT:
		case CommonErrorCode.ERROR_UNKNOWN:
			tipStrResId = R.string.bec_common_tip;
			break;
		// 超时
		case CommonErrorCode.ERROR_TIME_OUT:
			tipStrResId = R.string.bec_common_timeout;
			break;
		// 无权限
		case CommonErrorCode.ERROR_FORBIDDEN:
			tipStrResId = R.string.bec_common_forbidden;
			break;
		// 前置条件错误
		case CommonErrorCode.ERROR_PRECONDITION_FAILED:
			tipStrResId = R.string.bec_common_precondition_failed;
			break;
		// 认证失败
		case CommonErrorCode.ERROR_UNAUTHORIZED:
			tipStrResId = R.string.bec_common_auth_error;
			break;
		// Offsets 18, 17, 19 and 20 are what ErrorCodeConvertor produces for business numbers 1100
		// to 1103, so each gets its matching RestAPI string.
		case LOGIN_ERROR_BASE + 18:
			tipStrResId = R.string.RestAPI_1100;
			break;
		case LOGIN_ERROR_BASE + 17:
			tipStrResId = R.string.RestAPI_1101;
			break;
		case LOGIN_ERROR_BASE + 19:
			tipStrResId = R.string.RestAPI_1102;
			break;
		case LOGIN_ERROR_BASE + 20:
			tipStrResId = R.string.RestAPI_1103;
			break;
		case LOGIN_ERROR_BASE + 21:
			tipStrResId = R.string.RestAPI_1110;
			break;
		case LOGIN_ERROR_BASE + 22:
			tipStrResId = R.string.RestAPI_8888;
			break;
		case CommonErrorCode.ERROR_CONNECT_UNUSUAL:
			tipStrResId = R.string.common_tip_network_unusual;
			break;
		default:
			tipStrResId = R.string.bec_common_tip;
			break;

		}

		return tipStrResId;
	}
}
