/*
 * Claims actions named LoginController.ACTION_AUTO_LOGIN. handle looks up the LoginService and
 * returns true, which reports the action as taken.
 */
package com.lorreno.login;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.IOHandler;

public class AutoLoginHandler extends IOHandler {

	@Override
	public boolean canHandle(Action action) {
		return LoginController.ACTION_AUTO_LOGIN.equals(action.getActionName());
	}

	@Override
	public boolean handle(Action action) {
		LoginService loginService = LCBusiness.getService(LoginService.class);
		
		return true;
	}

}
