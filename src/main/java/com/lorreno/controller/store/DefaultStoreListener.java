/*
 * No-op StoreListener: isListening returns false, so Store.notifyDataChanged(Action) passes over
 * it unless a subclass overrides it; the other callbacks return false or do nothing.
 */
package com.lorreno.controller.store;

import com.lorreno.controller.action.Action;

public class DefaultStoreListener implements StoreListener {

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
	public void onUpdate(StoreUpdateEvent event) {
		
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
