/*
 * On the main thread, passes the stored exception to onException on each of the action's listeners
 * whose isListening returns true.
 */
package com.lorreno.controller.action.handler;

import com.lorreno.controller.action.AbstractAction;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;

import java.util.List;

public class OnExeptionCallBackMission extends ActionUICallBackMisson {

	/**
	 * Exception caught from the handler, handed unchanged to every listening listener.
	 */
	private Exception mException;

	public OnExeptionCallBackMission(Action action, Exception e) {
		super(action);
		this.mException = e;
	}

	@Override
	public void execute() {

		// Actions that are not AbstractAction expose no listener list, so nothing is called.
		if (getAction() instanceof AbstractAction) {
			AbstractAction action = (AbstractAction) getAction();
			List<ActionListener> listeners = action.getActionListeners();
			for (ActionListener actionListener : listeners) {
				if (actionListener.isListening(getAction())) {
					actionListener.onException(getAction(), mException);
				}
			}
		}

	}

}
