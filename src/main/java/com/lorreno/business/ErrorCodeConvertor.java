/*
 * Maps a business error number to one code: 1 to 9, 11 and 12 become CommonErrorCode values, a few
 * known login numbers become LOGIN_ERROR_BASE offsets, and everything else becomes
 * LOGIN_ERROR_BASE + 1.
 */
package com.lorreno.business;

public class ErrorCodeConvertor {
	public static int convertBusinessErrorCode2LoginErrorCode(
			int businessErrorCode) {
		// Starts at 1022; only 1111 and 1112 leave it unchanged, since default overwrites it with
		// 1001.
		int errorCode = ErrorCodeTipUtil.LOGIN_ERROR_BASE + 22;
		switch (businessErrorCode) {
		case 1:
			errorCode = CommonErrorCode.ERROR_UNKNOWN;
			break;
		case 2:
			errorCode = CommonErrorCode.ERROR_BAD_REQUEST;
			break;
		case 3:
			errorCode = CommonErrorCode.ERROR_UNAUTHORIZED;
			break;
		case 4:
			errorCode = CommonErrorCode.ERROR_FORBIDDEN;
			break;
		case 5:
			errorCode = CommonErrorCode.ERROR_NOT_FOUND;
			break;
		case 6:
			errorCode = CommonErrorCode.ERROR_PRECONDITION_FAILED;
			break;
		case 7:
			errorCode = CommonErrorCode.ERROR_SERVER_ERROR;
			break;
		case 8:
			errorCode = CommonErrorCode.ERROR_SERVICE_UNAVAILABLE;
			break;
		case 9:
			errorCode = CommonErrorCode.ERROR_NULL_POINT;
			break;
		case 11:
			errorCode = CommonErrorCode.ERROR_TIME_OUT;
			break;
		case 12:
			errorCode = CommonErrorCode.ERROR_CONNECT_UNUSUAL;
			break;
		// For example 1100 becomes 1018, which ErrorCodeTipUtil maps to the RestAPI_1100 string.
		case 1100:
			errorCode = ErrorCodeTipUtil.LOGIN_ERROR_BASE + 18;
			break;
		case 1101:
			errorCode = ErrorCodeTipUtil.LOGIN_ERROR_BASE + 17;
			break;
		case 1102:
			errorCode = ErrorCodeTipUtil.LOGIN_ERROR_BASE + 19;
			break;
		case 1103:
			errorCode = ErrorCodeTipUtil.LOGIN_ERROR_BASE + 20;
			break;
		case 1111:
		case 1112:
			// keeps the initial value
			break;
		case 2008:
			errorCode = ErrorCodeTipUtil.LOGIN_ERROR_BASE + 10;
			break;
		case 2015:
			errorCode = ErrorCodeTipUtil.LOGIN_ERROR_BASE + 11;
			break;
		// Covers 10 and any other unlisted number, e.g. 500 becomes 1001.
		default:
			errorCode = ErrorCodeTipUtil.LOGIN_ERROR_BASE + 1;
			break;
		}
		return errorCode;
	}
	

}
