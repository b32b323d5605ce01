/*
 * On the main thread, calls onHandled on each of the action's listeners whose isListening returns
 * true, in list order.
 */
package com.lorreno.controller.action.handler;

import com.lorreno.controller.action.AbstractAction;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;

import java.util.List;

public class OnHandleCallBackMission extends ActionUICallBackMisson {

	public OnHandleCallBackMission(Action action) {
		super(action);
	}

	@Override
	public void execute() {

		// Actions that are not AbstractAction expose no listener list, so nothing is called for
		// them.
		if (getAction() instanceof AbstractAction) {
			AbstractAction action = (AbstractAction) getAction();
			List<ActionListener> listeners = action.getActionListeners();
			for (ActionListener actionListener : listeners) {
				if (actionListener.isListening(getAction())) {
					actionListener.onHandled(getAction());
				}
			}
		}

	}

}
