/*
 * Carries one flag saying whether a tab has a new message.
 */
package com.lorreno.x.robot.phone.rear.event;

public class RearTabNewEvent {
	private boolean hasTabNewMessage;

	public boolean isHasTabNewMessage() {
		return hasTabNewMessage;
	}

	public void setHasTabNewMessage(boolean hasTabNewMessage) {
		this.hasTabNewMessage = hasTabNewMessage;
	}
}
