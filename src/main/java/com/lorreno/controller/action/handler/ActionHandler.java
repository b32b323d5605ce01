package com.lorreno.controller.action.handler;

import com.lorreno.controller.action.Action;

/**
 * Contract for code that processes an action once it has been dispatched.
 */
public interface ActionHandler {
	
	/**
	 * handle the action
	 * @param action
	 * @return true if we have handle the action,else return false
	 */
	boolean handle(Action action);
	

	/**
	 * whether we can handle this action or not
	 * @return true means -we can handle this action,this is only decided by the action itself
	 */
	boolean canHandle(Action action);

}
