/*
 * Runs one action through its handler as a mission and reports the outcome to the action's
 * listeners on the main thread. execute calls handle, and an exception thrown there becomes an
 * OnExeptionCallBackMission; onComplete posts an OnHandleCallBackMission and onCancel posts an
 * OnCancelCallBackMission, each in MainThread mode before the superclass step.
 */
package com.lorreno.controller.action.handler;

import com.lorreno.controller.action.AbstractAction;
import com.lorreno.controller.action.Action;
import com.lorreno.thread.LCThread;
import com.lorreno.thread.mission.AbstractMission;
import com.lorreno.thread.mission.MissionMode;

public class HandleActionMission extends AbstractMission {

	private Action mAction;

	private ActionHandler mActionHandler;

	public HandleActionMission(Action action, ActionHandler actionHandler) {
		super();
		this.mAction = action;
		this.mActionHandler = actionHandler;
		// Only AbstractAction instances get a link back to this mission; other Action types are
		// still handled but keep no reference to it.
		if (action instanceof AbstractAction) {
			((AbstractAction) action).setMission(this);
		}
	}

	public Action getAction() {
		return mAction;
	}

	@Override
	public void execute() {
		try {
			this.mActionHandler.handle(mAction);
		} catch (Exception e) {
			OnExeptionCallBackMission onExeptionCallBackMission = new OnExeptionCallBackMission(
					mAction, e);
			LCThread.getDefault().postMission(onExeptionCallBackMission,
					MissionMode.MainThread);
		}
	}

	@Override
	public void onComplete() {
		OnHandleCallBackMission mission = new OnHandleCallBackMission(mAction);
		LCThread.getDefault().postMission(mission, MissionMode.MainThread);
		super.onComplete();
	}
	
	

	@Override
	public void onCancel() {
		OnCancelCallBackMission mission = new OnCancelCallBackMission(mAction);
		LCThread.getDefault().postMission(mission, MissionMode.MainThread);
		super.onCancel();
	}

}
