/*
 * Keeps update listeners in five registries: a list that every plain notifyDataChanged call
 * broadcasts to, and four maps keyed by action name, action id, interface class and tag, each
 * reached only by its matching notifyDataChanged overload. Keyed notifications build a fresh empty
 * StoreUpdateEvent. As an ActionListener it listens to every action but does nothing in any
 * callback. The view controller is only stored and returned.
 */
package com.lorreno.controller.store;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.viewcontroller.BaseViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储器基类，当任务Action执行时，通知存储器来执行数据更新
 * 
 * @see {@link Store}
 */
public class BaseStore implements ActionListener {

	/**
	 * the listeners which listen to update
	 */
	private List<StoreUpdateListener> mStoreUpdateListeners = new ArrayList<StoreUpdateListener>();

	/**
	 * Each keyed map holds one listener per key, so registering a second listener under the same
	 * key replaces the first.
	 */
	private Map<String, StoreUpdateListener> mStoreUpdateListenersWithActionName = new HashMap<String, StoreUpdateListener>();
	private SparseArray<StoreUpdateListener> mStoreUpdateListenersWithActionId = new SparseArray<StoreUpdateListener>();
	private Map<Class<?>, StoreUpdateListener> mStoreUpdateListenersWithInterface = new HashMap<Class<?>, StoreUpdateListener>();
	private Map<String, StoreUpdateListener> mStoreUpdateListenersWithTag = new HashMap<String, StoreUpdateListener>();

	private BaseViewController mController;
	
	public BaseStore() {
	}
	
	public BaseStore(BaseViewController controller) {
		this();
		this.mController = controller;
	}
	
	public void setViewController(BaseViewController controller){
		mController = controller;
	}
	
	public BaseViewController getViewController(){
		return mController;
	}


	/**
	 * add a listener which listen to update
	 * 
	 * @param listener
	 */
	public void addStoreUpdateListener(StoreUpdateListener listener) {
		// Null and repeated registrations are ignored, so a listener receives each broadcast once.
		if (null != listener && !mStoreUpdateListeners.contains(listener)) {
			mStoreUpdateListeners.add(listener);
		}
	}

	/**
	 * remove the listener which listen to update
	 * 
	 * @param listener
	 */
	public void removeStoreUpdateListener(StoreUpdateListener listener) {
		if (null != listener) {
			mStoreUpdateListeners.remove(listener);
		}
	}

	public void addStoreUpdateListenerForTag(String tag,
			StoreUpdateListener listener) {
		mStoreUpdateListenersWithTag.put(tag, listener);
	}

	/**
	 * A call with a literal null matches both removeStoreUpdateListener overloads and does not
	 * compile; null or empty tags are ignored here and in notifyDataChanged(String), so a listener
	 * put under such a tag cannot be reached through them.
	 */
	public void removeStoreUpdateListener(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			mStoreUpdateListenersWithTag.remove(tag);
		}
	}

	public void addStoreUpdateListenerForAction(String actionName,
			StoreUpdateListener l) {
		mStoreUpdateListenersWithActionName.put(actionName, l);
	}

	public void addStoreUpdateListenerForAction(int actionId,
			StoreUpdateListener l) {
		mStoreUpdateListenersWithActionId.put(actionId, l);
	}

	public void addStoreUpdateListenerForInteface(Class<?> interfaceCls,
			StoreUpdateListener l) {
		mStoreUpdateListenersWithInterface.put(interfaceCls, l);
	}

	/**
	 * notify the change of the stored data
	 * 
	 * @param event
	 */
	public void notifyDataChanged(StoreUpdateEvent event) {
		// Listeners run in the order they were added; adding or removing one from inside onUpdate
		// changes the ArrayList during iteration and throws ConcurrentModificationException.
		for (StoreUpdateListener storeListener : mStoreUpdateListeners) {
			storeListener.onUpdate(event);
		}
	}

	public void notifyDataChanged() {
		notifyDataChanged(new StoreUpdateEvent());
	}

	public void notifyDataChanged(Action action) {
		StoreUpdateListener l = null;
		// A non-zero id takes precedence and the name is never consulted: an action with id 7 and
		// name "load" reaches only the listener registered for 7, even when none is. A null action
		// throws NullPointerException.
		if (action.getActionId() != 0) {
			l = mStoreUpdateListenersWithActionId.get(action.getActionId());
		} else if (!TextUtils.isEmpty(action.getActionName())) {
			l = mStoreUpdateListenersWithActionName.get(action.getActionName());
		}

		if (null != l) {
			l.onUpdate(new StoreUpdateEvent());
		}
	}

	public void notifyDataChanged(String tag) {
		StoreUpdateListener l = null;
		if (!TextUtils.isEmpty(tag)) {
			l = mStoreUpdateListenersWithTag.get(tag);
		}
		if (null != l) {
			l.onUpdate(new StoreUpdateEvent());
		}
	}

	public void notifyDataChanged(Class<?> interfaceCls) {
		StoreUpdateListener l = null;
		if (null != interfaceCls) {
			l = mStoreUpdateListenersWithInterface.get(interfaceCls);
		}
		if (null != l) {
			l.onUpdate(new StoreUpdateEvent());
		}
	}

	@Override
	public boolean isListening(Action action) {
		return true;
	}

	@Override
	public boolean onWillHandle(Action action) {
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
	public boolean onException(Action action, Exception exception) {
		return false;
	}
}
