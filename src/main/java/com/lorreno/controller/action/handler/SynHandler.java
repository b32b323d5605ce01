/*
 * dispatchAction wraps the action in a HandleActionMission bound to this handler and posts it in
 * CurrentThread mode, returning true; canHandle and handle here return false.
 */
package com.lorreno.controller.action.handler;

import com.lorreno.controller.action.Action;
import com.lorreno.thread.LCThread;
import com.lorreno.thread.mission.MissionMode;

public class SynHandler extends AbstractActionHandler {

	@Override
	public boolean dispatchAction(Action action) {
		HandleActionMission mission = new HandleActionMission(action ,this);
		LCThread.getDefault().postMission(mission, MissionMode.CurrentThread);
		return true;
	}

	@Override
	public boolean canHandle(Action action) {
		return false;
	}

	@Override
	public boolean handle(Action action) {
		return false;
	}

}
