/*
 * Carries one flag telling subscribers whether a new activity message is waiting.
 */
package com.lorreno.x.robot.phone.rear.event;

public class RearActivityEvent {

	private boolean hasNewActivityMessage;

	public boolean isHasNewActivityMessage() {
		return hasNewActivityMessage;
	}

	public void setHasNewActivityMessage(boolean hasNewSystemMessage) {
		this.hasNewActivityMessage = hasNewSystemMessage;
	}
	
}
