/*
 * Store that links itself to a view controller and passes action callbacks on to its own
 * listeners. However the view controller arrives, through a constructor or through
 * setViewController, the store adds itself to that controller's store list. That list is how
 * ViewControllerEx.dipatchToStore reaches the store. Action callbacks and data-change notices each
 * go only to the first listener whose isListening accepts the action. The lifecycle hooks are
 * empty, left for subclasses to fill.
 */
package com.lorreno.controller.store;

import com.lorreno.controller.UILivecycle;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.viewcontroller.BaseViewController;

import java.util.ArrayList;
import java.util.List;

public class StoreEx extends BaseStore implements UILivecycle {
	List<ActionListener> mActionListeners = new ArrayList<ActionListener>();
	List<StoreListener> mStoreListeners = new ArrayList<StoreListener>();

	/**
	 * Asks the overridable createViewController for a controller. The default returns null, which
	 * leaves the store unbound until setViewController is called.
	 */
	public StoreEx() {
		BaseViewController vc = createViewController();

		if (vc != null) {
			setViewController(vc);
		}
	}

	public StoreEx(BaseViewController viewController) {
		super(viewController);

		// BaseViewController.addStore skips a store that is already listed, so registering more
		// than once still leaves a single entry.
		if (viewController != null) {
			viewController.addStore(this);
		}
	}

	@Override
	public void setViewController(BaseViewController viewController) {
		super.setViewController(viewController);

		if (viewController != null) {
			viewController.addStore(this);
		}
	}

	public void addActionListener(ActionListener listener) {
		if (listener == null) {
			return;
		}

		mActionListeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {

		if (listener == null) {
			return;
		}

		mActionListeners.remove(listener);
	}

	protected List<ActionListener> getActionListeners() {
		return mActionListeners;
	}

	/**
	 * Needs a bound view controller, because getViewController() is dereferenced. The listener is
	 * also registered as an action listener on that controller, and a listener already in the list
	 * is skipped.
	 */
	public void addStoreListener(StoreListener listener) {

		if (listener == null || mStoreListeners.contains(listener)) {
			return;
		}

		getViewController().addActionListener(listener);
		mStoreListeners.add(listener);
	}

	@Override
	public void notifyDataChanged(Action action) {
		super.notifyDataChanged(action);

		for (StoreListener storeListener : mStoreListeners) {
			if (storeListener.isListening(action)) {
				storeListener.onUpdate(new StoreUpdateEvent());
				break;
			}
		}
	}

	@Override
	public boolean onWillHandle(Action action) {
		boolean isHandled = false;
		for (ActionListener actionListener : mActionListeners) {
			if (actionListener.isListening(action)) {
				actionListener.onWillHandle(action);
				isHandled = true;
				break;
			}
		}

		return isHandled;
	}

	@Override
	public boolean onHandled(Action action) {
		boolean isHandled = false;
		for (ActionListener actionListener : mActionListeners) {
			if (actionListener.isListening(action)) {
				actionListener.onHandled(action);
				isHandled = true;
				break;
			}
		}

		return isHandled;
	}

	@Override
	public boolean onCancelled(Action action) {
		boolean isHandled = false;
		for (ActionListener actionListener : mActionListeners) {
			if (actionListener.isListening(action)) {
				actionListener.onCancelled(action);
				isHandled = true;
				break;
			}
		}

		return isHandled;
	}

	public BaseViewController createViewController() {
		return null;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onActivityCreated() {

	}

	
}
