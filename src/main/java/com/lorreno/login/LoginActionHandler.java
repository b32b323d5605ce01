/*
 * Claims actions named LoginController.ACTION_LOGIN. handle looks up the LoginService, reads the
 * action's first two positional string arguments and returns true.
 */
package com.lorreno.login;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.IOHandler;

public class LoginActionHandler extends IOHandler {

	@Override
	public boolean canHandle(Action action) {
		return LoginController.ACTION_LOGIN.equals(action.getActionName());
	}

	@Override
	public boolean handle(Action action) {
		LoginService loginService = LCBusiness.getService(LoginService.class);
		action.getStringArg(0);
		action.getStringArg(1);
		
		return true;
	}

}
