/*
 * Declares Weixin authorization: authorize starts the request, and results later fed to
 * recvWXAPIResponseCode or recvWXAPIErrorCode end in AuthorizationListener callbacks.
 */
package com.lorreno.login;

import com.lorreno.business.Service;

public interface WeiXinService extends Service{
	public static interface AuthorizationListener{
		void onAuthorizeSuccess(String openID, String accessToken);
		void onAuthorizeError(int errorCode);
	}
	
	public boolean authorize(AuthorizationListener listener);
	public void recvWXAPIResponseCode(String code);
	public void recvWXAPIErrorCode(int errorCode);
}
