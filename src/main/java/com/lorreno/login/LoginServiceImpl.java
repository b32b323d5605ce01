/*
 * Wraps a login protocol service and an account DAO into login, auto-login, Weixin validation,
 * registration and password-reset operations. init must run first to fetch both collaborators,
 * since every other method dereferences them. Successful password or Weixin logins store account,
 * token and token type through the DAO, which canAutoLogin and autoLogin later read back. Methods
 * returning int catch LoginException and return its errorCode, while login, loginWithMD5,
 * autoLogin and verifyValidCode let it propagate.
 */
package com.lorreno.login;

import android.text.TextUtils;

import com.lorreno.access.LCAccess;
import com.lorreno.business.AbstractService;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;

public class LoginServiceImpl extends AbstractService implements LoginService {

	private LoginProtocolService mLoginProtocolService;
	/**
	 * Holds the last successful Weixin validation; it stays null until validateWeixinAccount
	 * succeeds, and isWeixinAccountFirstLogin reads it.
	 */
	private WeixinAccountInfo mWeixinAccountInfo = null;
	private AccountDao mAccountDao;
	
	
	/**
	 * True only when both the stored account and token are non-empty (TextUtils.isEmpty treats
	 * null as empty), which is the pair autoLogin sends to the protocol service.
	 */
	@Override
	public boolean canAutoLogin() {
		String account = mAccountDao.getAccount();
		String accountToken = mAccountDao.getToken();
			
		return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(accountToken);
	}

	@Override
	public boolean isWeixinAccount(){
		String currentAccount = mAccountDao.getAccount();
		// Weixin accounts are recognised only by this substring in the stored account name.
		return currentAccount.contains("weixin");
	}
	
	@Override
	public void login(String account, String psw) throws LoginException {
		// The plain password becomes an MD5 digest here, so loginWithMD5 and the server only see
		// the hashed form; registerAccount and resetPassword hash the same way, so registered and
		// login credentials match.
		String md5Psw = MD5Helper.encodeToLowerCase(psw);
		loginWithMD5(account, md5Psw);
	}
	@Override
	public void loginWithMD5(String account, String md5Psw) throws LoginException {
		boolean loginResult = mLoginProtocolService.login(account, md5Psw);
		// On a false result nothing is saved and no exception is raised, so the previously stored
		// account and token stay as they were.
		if(loginResult){
			String token = mLoginProtocolService.getToken();
			String tokenType = mLoginProtocolService.getTokenType();
			mAccountDao.saveAccount(account, token, tokenType);
		}
	}
	
	@Override
	public void autoLogin() throws LoginException {
		// Expiry is checked first; when expired, the stored token is never sent and the caller
		// must fall back to a full login.
		if(mLoginProtocolService.isLoginTimeExpire()){
			throw new LoginException(LoginErrorCode.ERROR_LOGIN_TIME_EXPIRED);
		}else{
			
			String account = mAccountDao.getAccount();
			String oldToken = mAccountDao.getToken();
			String tokenType = mAccountDao.getTokenType();
			mLoginProtocolService.autoLogin(account, oldToken, tokenType);
			
		}

	}
	
	@Override
	public int logout() {
		int ret = LoginErrorCode.OK;
		try {
			mLoginProtocolService.logout();
			// Local token fields are blanked only after the remote logout returns; if it throws,
			// they are kept and the exception's error code is returned.
			mAccountDao.setToken("", "");
		} catch (LoginException e) {
			e.printStackTrace();
			ret = e.errorCode;
		}
		return ret;
	}

	@Override
	public int validateWeixinAccount(String WXOpenId, String WXAccessToken) {
		// Starts as FAILED so that a null result without an exception still reports failure.
		int ret = LoginErrorCode.FAILED;
		try {
			WeixinAccountInfo weixinAccount = mLoginProtocolService.validateWeixinAccount(WXOpenId, WXAccessToken);
			if(weixinAccount != null){
				ret = LoginErrorCode.OK;
				mWeixinAccountInfo = weixinAccount;
				mAccountDao.saveAccount(mWeixinAccountInfo.getAccount(), mWeixinAccountInfo.getToken(), mWeixinAccountInfo.getTokenType());
			}
		} catch (LoginException e) {
			e.printStackTrace();
			ret = e.errorCode;
		}
		return ret;
	}

	@Override
	public boolean isWeixinAccountFirstLogin() {
		if(mWeixinAccountInfo != null){
			return mWeixinAccountInfo.isFirstLogin();
		}
		return false;
	}

	@Override
	public String getAccount() {
		return mAccountDao.getAccount();
	}

	@Override
	public String getPassword() {
		// Returns the stored token, not a password; the plain password is never stored by this
		// class.
		return mAccountDao.getToken();
	}

	@Override
	public int requestValidCodeForRegisterAccount(String account){
		int retCode = LoginErrorCode.OK;
		try {
			// Registration requires the account to be absent, while
			// requestValidCodeForForgetPassword applies the opposite check before making the same
			// code request.
			boolean isAccountExist = mLoginProtocolService.isAccountExist(account);
			if(isAccountExist){
				retCode = LoginErrorCode.ERROR_ACCOUNT_ALREADY_EXISTED;
			}else{
				mLoginProtocolService.requestValidCode(account);
			}
		} catch (LoginException e) {
			e.printStackTrace();
			retCode = e.errorCode;
		}
		return retCode;
	}
	
	@Override
	public int requestValidCodeForForgetPassword(String account){
		int retCode = LoginErrorCode.OK;
		try {
			boolean isAccountExist = mLoginProtocolService.isAccountExist(account);
			if(!isAccountExist){
				retCode = LoginErrorCode.ERROR_ACCOUNT_IS_NOT_EXISTED;
			}else{
				mLoginProtocolService.requestValidCode(account);
			}
		} catch (LoginException e) {
			e.printStackTrace();
			retCode = e.errorCode;
		}
		return retCode;
	}
	
	@Override
	public int requestValidCode(String account) {
		int retCode = LoginErrorCode.OK;
		try {
			mLoginProtocolService.requestValidCode(account);
		} catch (LoginException e) {
			e.printStackTrace();
			retCode = e.errorCode;
		}
		return retCode;
	}
	
	@Override
	public boolean verifyValidCode(String account, String validCode) throws LoginException {
		return mLoginProtocolService.verifyValidCode(account, validCode);
	}
	
	@Override
	public int registerAccount(String account, String newPassword, String validCode, String nickName) {
		int retCode = LoginErrorCode.OK;
		String md5Psw = MD5Helper.encodeToLowerCase(newPassword);
		try {
			mLoginProtocolService.registerAccount(account, md5Psw, validCode, nickName);
		} catch (LoginException e) {
			e.printStackTrace();
			retCode = e.errorCode;
		}
		return retCode;
	}
	
	@Override
	public int resetPassword(String account, String newPassword, String validCode) {
		int retCode = LoginErrorCode.OK;
		String md5Psw = MD5Helper.encodeToLowerCase(newPassword);
		try {
			mLoginProtocolService.resetPassword(account, md5Psw, validCode);
		} catch (LoginException e) {
			e.printStackTrace();
			retCode = e.errorCode;
		}
		return retCode;
	}

	@Override
	public long getServiceId() {
		// Always reports a service id of zero.
		return 0;
	}
	
	@Override
	public boolean init() {
		// Both collaborators stay null until this runs, so any earlier call to another method
		// fails.
		mLoginProtocolService = getServer().getService(LoginProtocolService.class);
		mAccountDao = LCAccess.getDao(AccountDao.class);
		return true;
	}

	@Override
	public void uninit() {
		
	}


}
