/*
 * Business controller that turns login-related actions into LoginService calls. The constructor
 * registers one IOHandler per action name, and dispatch picks the first whose canHandle matches.
 * Each handler reads named or positional arguments from the action, calls the service and writes
 * failures back with setErrorCode. The login and auto-login handlers also store an error
 * description when a LoginException is thrown. Every handler returns true even on failure, so
 * callers must check the error code rather than the return value. WeiXin authorization callbacks
 * post actions that loop back into these handlers.
 */
package com.lorreno.login;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.handler.IOHandler;

public class LoginController extends BusinessController implements
		WeiXinService.AuthorizationListener {

	public static final String ACTION_REQUEST_VALID_CODE = "lorreno.action.ACTION_REQUEST_VALID_CODE";

	public static final String ACTION_REQUEST_VALID_CODE_FOR_REGISTER = "lorreno.action.login.ACTION_REQUEST_VALID_CODE_FOR_REGISTER";

	public static final String ACTION_REQUEST_VALID_CODE_FOR_FORGET_PASSWORD = "lorreno.action.login.ACTION_REQUEST_VALID_CODE_FOR_FORGET_PASSWORD";

	public static final String ACTION_REGISTER_ACCOUNT = "lorreno.action.login.ACTION_REGISTER_ACCOUNT";

	public static final String ACTION_RESET_PASSWORD = "lorreno.action.login.ACTION_RESET_PASSWORD";

	public static final String ACTION_VERIFY_VALID_CODE = "lorreno.action.login.ACTION_VERIFY_VALID_CODE";

	public static final String ACTION_LOGIN = "lorreno.action.login.ACTION_LOGIN";
	
	public static final String ACTION_LOGOUT = "lorreno.action.login.ACTION_LOGOUT";

	public static final String ACTION_AUTO_LOGIN = "lorreno.action.login.ACTION_AUTO_LOGIN";

	public static final String ACTION_WEIXIN_AUTHORIZATION = "weixin.action.login.ACTION_WEIXIN_AUTHORIZATION";
	public static final String ACTION_WEIXIN_AUTHORIZATION_SUCCESS = "weixin.action.login.ACTION_WEIXIN_AUTHORIZATION_SUCCESS";
	public static final String ACTION_WEIXIN_AUTHORIZATION_FAILED = "weixin.action.login.ACTION_WEIXIN_AUTHORIZATION_FAILED";
	public static final String ACTION_BIND_WEIXIN_WITH_PHONE = "lorreno.action.login.ACTION_BIND_WEIXIN_WITH_PHONE";
	public static final String ACTION_VALID_WEIXIN_ACCOUNT = "lorreno.action.login.ACTION_VALID_WEIXIN_ACCOUNT";

	/**
	 * Argument and result keys shared by the code that posts actions and by the handlers.
	 * K_IS_PSW_MD5 is visible only inside the package and is set here when a login is posted again
	 * with a password marked as MD5.
	 */
	public static final String K_ACCOUNT = "account";
	public static final String K_PASSWORD = "password";
	static final String K_IS_PSW_MD5 = "password_is_md5";
	public static final String K_VALID_CODE = "valid_code";
	public static final String K_NICK_NAME = "nick_name";
	public static final String K_ERROR_DESC = "error_description";
	public static final String K_IS_REGISTER = "is_register";

	/**
	 * Handler order would matter only if two canHandle checks overlapped. Here each one matches a
	 * distinct action name.
	 */
	public LoginController() {
		addActionHandler(new IOHandler() {

			@Override
			public boolean canHandle(Action action) {
				return ACTION_LOGIN.equals(action.getActionName());
			}

			@Override
			public boolean handle(Action action) {
				LoginService instance = LCBusiness
						.getService(LoginService.class);
				String account = action.getStringArg(K_ACCOUNT);
				String password = action.getStringArg(K_PASSWORD);
				boolean isMd5 = action.getBooleanArg(K_IS_PSW_MD5);
				int code = LoginErrorCode.OK;
				try {
					// The MD5 flag picks the service call. When it is true, as in the WeiXin login
					// posted again below, loginWithMD5 is used; otherwise the password goes to
					// login.
					if (isMd5) {
						instance.loginWithMD5(account, password);
					}else {
						instance.login(account, password);
					}
				} catch (LoginException e) {
					code = e.errorCode;
					action.putStringResult(K_ERROR_DESC, e.errorDescription);
					e.printStackTrace();
				}
				// The error code is set only on failure, so a successful action keeps whatever
				// code it was built with.
				if (code != LoginErrorCode.OK) {
					action.setErrorCode(code);
				}
				return true;
			}
		});

		addActionHandler(new IOHandler() {
			@Override
			public boolean canHandle(Action action) {
				return ACTION_AUTO_LOGIN.equals(action.getActionName());
			}

			@Override
			public boolean handle(Action action) {
				LoginService instance = LCBusiness
						.getService(LoginService.class);
				int code = LoginErrorCode.OK;
				try {
					// Takes no arguments from the action. Failures are recorded the same way as in
					// the login handler.
					instance.autoLogin();
				} catch (LoginException e) {
					code = e.errorCode;
					action.putStringResult(K_ERROR_DESC, e.errorDescription);
					e.printStackTrace();
				}
				if (code != LoginErrorCode.OK) {
					action.setErrorCode(code);
				}
				return true;
			}
		});
		
		addActionHandler(new IOHandler() {
			
			@Override
			public boolean canHandle(Action action) {
				return ACTION_LOGOUT.equals(action.getActionName());
			}
			
			@Override
			public boolean handle(Action action) {
				LoginService instance = LCBusiness
						.getService(LoginService.class);
				
				// logout reports failure through its return code rather than an exception, so no
				// description is stored.
				int code = instance.logout();
				if (code != LoginErrorCode.OK) {
					action.setErrorCode(code);
				}
				return true;
			}
		});

		addActionHandler(new IOHandler() {

			@Override
			public boolean canHandle(Action action) {
				return ACTION_VALID_WEIXIN_ACCOUNT.equals(action
						.getActionName());
			}

			@Override
			public boolean handle(Action action) {
				LoginService service = LCBusiness
						.getService(LoginService.class);
				action.getBooleanResult();
				// Positional arguments 0 and 1 are the openId and the accessToken, in the order
				// onAuthorizeSuccess passes them to args.
				String openId = action.getStringArg(0);
				String accessToken = action.getStringArg(1);
				int errorCode = service.validateWeixinAccount(openId,
						accessToken);
				// An error code of 0 means the WeiXin account was accepted. Any other value is
				// copied to the action.
				if (errorCode == 0) {
					boolean isFirstLogin = service.isWeixinAccountFirstLogin();
					// A first WeiXin sign-in posts ACTION_BIND_WEIXIN_WITH_PHONE with no
					// arguments. Otherwise the stored account and password are posted as
					// ACTION_LOGIN with the MD5 flag set, and the login handler above then runs
					// it.
					if (isFirstLogin) {
						Action action1 = new ActionBuilder()
								.actionName(ACTION_BIND_WEIXIN_WITH_PHONE)
								.build();
						// Qualified with LoginController.this so the new action goes through this
						// controller's post and reaches its listeners and handlers again.
						LoginController.this.post(action1);
					} else {
						String account = service.getAccount();
						String password = service.getPassword();
						Action action2 = new ActionBuilder()
								.actionName(ACTION_LOGIN)
								.stringArg(K_ACCOUNT, account)
								.stringArg(K_PASSWORD, password)
								.booleanArg(K_IS_PSW_MD5, true)
								.build();
						LoginController.this.post(action2);
					}
				}else {
					action.setErrorCode(errorCode);
				}

				return true;
			}
		});

		addActionHandler(new IOHandler() {

			@Override
			public boolean canHandle(Action action) {
				return ACTION_REQUEST_VALID_CODE_FOR_REGISTER
						.equals(action.getActionName());
			}

			@Override
			public boolean handle(Action action) {
				LoginService instance = LCBusiness
						.getService(LoginService.class);
				String account = action.getStringArg(K_ACCOUNT);
				int code = instance.requestValidCodeForRegisterAccount(account);
				if (code != LoginErrorCode.OK) {
					action.setErrorCode(code);
				}
				return true;

			}
		});
		
		addActionHandler(new IOHandler() {
			
			@Override
			public boolean canHandle(Action action) {
				return ACTION_REQUEST_VALID_CODE.equals(action.getActionName());
			}
			
			@Override
			public boolean handle(Action action) {
				LoginService instance = LCBusiness.getService(LoginService.class);
				String account = action.getStringArg(K_ACCOUNT);
				int code = instance.requestValidCode(account);
				if (code != LoginErrorCode.OK) {
					action.setErrorCode(code);
				}
				return true;
			}
		});

		addActionHandler(new IOHandler() {

			@Override
			public boolean canHandle(Action action) {
				return ACTION_REQUEST_VALID_CODE_FOR_FORGET_PASSWORD
						.equals(action.getActionName());
			}

			@Override
			public boolean handle(Action action) {
				LoginService instance = LCBusiness
						.getService(LoginService.class);
				String account = action.getStringArg(K_ACCOUNT);
				int code = instance
						.requestValidCodeForForgetPassword(account);
				if (code != LoginErrorCode.OK) {
					action.setErrorCode(code);
				}
				return true;
			}
		});

		addActionHandler(new IOHandler() {

			@Override
			public boolean canHandle(Action action) {
				return ACTION_VERIFY_VALID_CODE.equals(action.getActionName());
			}

			@Override
			public boolean handle(Action action) {
				LoginService instance = LCBusiness
						.getService(LoginService.class);
				String account = action.getStringArg(K_ACCOUNT);
				String validCode = action.getStringArg(K_VALID_CODE);
				try {
					// The verification outcome becomes the action's result. On a LoginException
					// only the code is set, with no K_ERROR_DESC description.
					action.setResult(instance.verifyValidCode(account, validCode));
				} catch (LoginException e) {
					e.printStackTrace();
					action.setErrorCode(e.errorCode);
				}
				return true;
			}
		});

		addActionHandler(new IOHandler() {

			@Override
			public boolean canHandle(Action action) {
				return ACTION_REGISTER_ACCOUNT.equals(action.getActionName());
			}

			@Override
			public boolean handle(Action action) {
				LoginService instance = LCBusiness
						.getService(LoginService.class);
				String account = action.getStringArg(K_ACCOUNT);
				String password = action.getStringArg(K_PASSWORD);
				String validCode = action.getStringArg(K_VALID_CODE);
				String nickName = action.getStringArg(K_NICK_NAME);
				// Registration reads account, password, valid code and nick name, all by key, and
				// passes on whatever getStringArg returns for each.
				int code = instance.registerAccount(account, password,
						validCode, nickName);
				if (code != LoginErrorCode.OK) {
					action.setErrorCode(code);
				}
				return true;
			}
		});

		addActionHandler(new IOHandler() {

			@Override
			public boolean canHandle(Action action) {
				return ACTION_RESET_PASSWORD.equals(action.getActionName());
			}

			@Override
			public boolean handle(Action action) {
				LoginService instance = LCBusiness
						.getService(LoginService.class);
				String account = action.getStringArg(K_ACCOUNT);
				String password = action.getStringArg(K_PASSWORD);
				String validCode = action.getStringArg(K_VALID_CODE);
				// Reset takes the account, the new password and the valid code; the nick name key
				// is not read here.
				int code = instance
						.resetPassword(account, password, validCode);
				if (code != LoginErrorCode.OK) {
					action.setErrorCode(code);
				}
				return true;
			}
		});

	}

	@Override
	public void onAuthorizeSuccess(String openId, String accessToken) {
		Action action = new ActionBuilder()
				.actionName(ACTION_WEIXIN_AUTHORIZATION_SUCCESS).build();
		post(action);
		Action action2 = new ActionBuilder()
				.actionName(ACTION_VALID_WEIXIN_ACCOUNT)
				.args(openId, accessToken).build();
		post(action2);
	}

	@Override
	public void onAuthorizeError(int errorCode) {
		Action action = new ActionBuilder()
				.actionName(ACTION_WEIXIN_AUTHORIZATION_FAILED)
				.args(errorCode).build();
		post(action);
	}
}
