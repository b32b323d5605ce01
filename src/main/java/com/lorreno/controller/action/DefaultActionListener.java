/*
 * No-op ActionListener to subclass: isListening returns false, so the callback missions skip every
 * other method until a subclass overrides it to return true.
 */
package com.lorreno.controller.action;

public class DefaultActionListener implements ActionListener {

	@Override
	public boolean isListening(Action action) {
		return false;
	}

	@Override
	public boolean onHandled(Action action) {
		return false;
	}

	@Override
	public boolean onCancelled(Action action) {
		return false;
	}


	@Override
	public boolean onWillHandle(Action action) {
		return false;
	}


	@Override
	public boolean onException(Action action, Exception exception) {
		return false;
	}
}
