/*
 * Base for missions that carry one action and run on the main thread: start posts this mission in
 * MainThread mode, and execute is empty for subclasses to fill.
 */
package com.lorreno.controller.action.handler;

import com.lorreno.controller.action.Action;
import com.lorreno.thread.LCThread;
import com.lorreno.thread.mission.AbstractMission;
import com.lorreno.thread.mission.MissionMode;

public class ActionUICallBackMisson extends AbstractMission {
	
    private Action mAction;
    
    public ActionUICallBackMisson(Action action){
    	this.mAction = action;
    }

	public Action getAction() {
		return mAction;
	}

	@Override
	public void execute() {
	
	}
	
	public void start(){
		LCThread.getDefault().postMission(this, MissionMode.MainThread);
	}

}
