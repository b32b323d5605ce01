/*
 * Implements login, registration, code checks and password reset. Login goes to UserModuleImpl,
 * and the rest goes to a PlatformService taken from the server. Each BusinessException becomes a
 * LoginException whose code comes from ErrorCodeConvertor and whose message is the exception's
 * description. The token and token type from the last successful login are kept in fields for
 * getToken and getTokenType.
 */
package com.lorreno.business;

import com.lorreno.login.LoginException;
import com.lorreno.login.LoginProtocolService;
import com.lorreno.login.WeixinAccountInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;

public class LoginProtocolServiceImpl extends AbstractService implements LoginProtocolService {

	/**
	 * Set in init from the owning server, so every method using it requires init to have run,
	 * which AbstractServer does right after setServer.
	 */
	private PlatformService mPlatformService;
	
	private String mToken;
	private String mTokenType;
	
	@Override
	public boolean init() {
		mPlatformService = getServer().getService(PlatformService.class);
		return true;
	}

	@Override
	public void uninit() {

	}

	@Override
	public boolean login(String account, String md5Psw) throws LoginException {
		try {
			// If login throws, the fields keep their previous token values.
			UserModuleImpl.getInstance().login(account, md5Psw);
			
			mToken = UserModuleImpl.getInstance().getAccessToken();
			mTokenType = UserModuleImpl.getInstance().getTokenType();
			return true;
		} catch (BusinessException e) {
			e.printStackTrace();
			// E.g. business error 1100 arrives as a LoginException with code 1018.
			throw new LoginException(ErrorCodeConvertor.convertBusinessErrorCode2LoginErrorCode(e.errorCode), e.errorDescription);
		}
	}

	@Override
	public void autoLogin(String account, String token, String tokenType)
			throws LoginException {
		try {
			// UserModuleImpl takes the token type before the token, unlike this method's
			// parameters.
			UserModuleImpl.getInstance().loginByToken(account, tokenType, token);
			
			// The supplied values are stored only after loginByToken returns without throwing.
			mToken = token;
			mTokenType = tokenType;
		} catch (BusinessException e) {
			e.printStackTrace();
			throw new LoginException(ErrorCodeConvertor.convertBusinessErrorCode2LoginErrorCode(e.errorCode), e.errorDescription);
		}
	}

	@Override
	public WeixinAccountInfo validateWeixinAccount(String openId,
			String accessToken) throws LoginException {
		/***** TODO: 微信登录尚未实现 *******/
		return null;
	}

	@Override
	public String getToken() {
		return mToken;
	}

	@Override
	public String getTokenType() {
		return mTokenType;
	}

	@Override
	public boolean isLoginTimeExpire() {
		/*** TODO: 尚未实现 ******/
		return false;
	}

	@Override
	public void requestValidCode(String account) throws LoginException {
		try {
			mPlatformService.requestValidCode(account);
		} catch (BusinessException e) {
			// Unlike login, these paths rethrow without printing the stack trace.
			throw new LoginException(ErrorCodeConvertor.convertBusinessErrorCode2LoginErrorCode(e.errorCode), e.errorDescription);
		}
	}

	@Override
	public boolean verifyValidCode(String account, String validCode)
			throws LoginException {
		try {
			return mPlatformService.verifyValidCode(account, validCode);
		} catch (BusinessException e) {
			throw new LoginException(ErrorCodeConvertor.convertBusinessErrorCode2LoginErrorCode(e.errorCode), e.errorDescription);
		}
	}

	@Override
	public void registerAccount(String account, String password,
			String validCode, String nickName) throws LoginException {
		try {
			// Any account containing @ is treated as an email and all others register as phone
			// numbers, e.g. a@b goes to registerEmail and 12345 to registerPhone; a null account
			// throws NullPointerException, which the catch does not convert.
			boolean bemail = account.contains("@");
			
			if(bemail) {
				mPlatformService.registerEmail(account, password, validCode, nickName);
			}
			else {
				mPlatformService.registerPhone(account, password, validCode, nickName);
			}
			
		} catch (BusinessException e) {
			throw new LoginException(ErrorCodeConvertor.convertBusinessErrorCode2LoginErrorCode(e.errorCode), e.errorDescription);
		}
	}

	@Override
	public boolean isAccountExist(String account) throws LoginException {
		try {
			return mPlatformService.isAccountExisted(account);
		} catch (BusinessException e) {
			throw new LoginException(ErrorCodeConvertor.convertBusinessErrorCode2LoginErrorCode(e.errorCode), e.errorDescription);
		}
	}

	@Override
	public void logout() throws LoginException {
		try {
			mPlatformService.logout();
		} catch (BusinessException e) {
			throw new LoginException(ErrorCodeConvertor.convertBusinessErrorCode2LoginErrorCode(e.errorCode), e.errorDescription);
		}
	}

	@Override
	public void resetPassword(String account, String newPassword,
			String validCode) throws LoginException {
		try {
			mPlatformService.resetPassword(account, newPassword, validCode);
			// Runs only if resetPassword did not throw; a failure here still surfaces as
			// LoginException even though the reset call already succeeded.
			mPlatformService.setAuth(account, newPassword);
		} catch (BusinessException e) {
			throw new LoginException(ErrorCodeConvertor.convertBusinessErrorCode2LoginErrorCode(e.errorCode), e.errorDescription);
		}
	}

}
