/*
 * Callback that StoreEx.notifyDataChanged invokes on the first listener accepting the changed
 * action.
 */
package com.lorreno.controller.store;

public interface StoreUpdateListener {
	void onUpdate(StoreUpdateEvent event);
}
