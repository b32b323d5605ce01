/*
 * Wraps an existing ActionHandler so it can be dispatched. canHandle and handle delegate to the
 * wrapped handler, so constructing with null makes both throw NullPointerException.
 */
package com.lorreno.controller.action.handler;

import com.lorreno.controller.action.Action;
import com.lorreno.thread.LCThread;
import com.lorreno.thread.mission.MissionMode;

public class ActionHanderAdapter extends AbstractActionHandler {
	
	private ActionHandler mActionHandler;
	
	public ActionHanderAdapter(ActionHandler mActionHandler){
		this.mActionHandler = mActionHandler;
	}

	@Override
	public boolean canHandle(Action action) {
		return mActionHandler.canHandle(action);
	}

	@Override
	public boolean handle(Action action) {
		return mActionHandler.handle(action);
	}

	@Override
	public boolean dispatchAction(Action action) {
		// Passing this, not the wrapped handler, makes the mission call handle here, which
		// delegates; the mission is posted in CurrentThread mode.
		HandleActionMission mission = new HandleActionMission(action ,this);
		LCThread.getDefault().postMission(mission, MissionMode.CurrentThread);
		return true;
	}
}
