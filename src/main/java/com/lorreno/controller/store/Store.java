/*
 * Puts a store in front of a ViewController that it creates and registers itself with as an action
 * listener. post, addActionHandler and the action-listener methods forward to that controller.
 * Update listeners live in a broadcast list and in maps keyed by action name, id, interface class
 * and tag. StoreListeners are kept in their own list and also registered with the controller.
 * notifyDataChanged(Action) updates the keyed listener and then the first StoreListener that
 * reports it is listening. The lifecycle callbacks do nothing.
 */
package com.lorreno.controller.store;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lorreno.controller.Controller;
import com.lorreno.controller.UILivecycle;
import com.lorreno.controller.ViewController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.handler.ActionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个存储器包含一个Viewcontroller，它监听ViewController所执行的Action，并对其进行处理。当需要通知存储器时，可以向其发送Action。
 * 对于一个存储器使用者而言，可以把存储器当做是ViewController。
 */
public class Store implements UILivecycle, Controller, ActionListener {
    
	/**
	 * Created at field initialisation, before the constructor body, so the constructor can
	 * register this store with it.
	 */
	private ViewController mViewController = new ViewController();
	
	
	/**
	 * the listeners which listen to update
	 */
	private List<StoreUpdateListener> mStoreUpdateListeners = new ArrayList<StoreUpdateListener>();

	private Map<String, StoreUpdateListener> mStoreUpdateListenersWithActionName = new HashMap<String, StoreUpdateListener>();
	private SparseArray<StoreUpdateListener> mStoreUpdateListenersWithActionId = new SparseArray<StoreUpdateListener>();
	private Map<Class<?>, StoreUpdateListener> mStoreUpdateListenersWithInterface = new HashMap<Class<?>, StoreUpdateListener>();
	private Map<String, StoreUpdateListener> mStoreUpdateListenersWithTag = new HashMap<String, StoreUpdateListener>();
	
	/**
	 * Kept in insertion order, which decides which listener the Action overload of
	 * notifyDataChanged picks.
	 */
	private List<StoreListener> mStoreListeners = new ArrayList<StoreListener>();


	public Store() {
		mViewController.addActionListener(this);
	}

	public ViewController getViewController(){
		return mViewController;
	}
	
	  /**
     * add a listener which listen to update
     * @param listener
     */
    public void addStoreUpdateListener(StoreUpdateListener listener) {
    	if (null != listener && !mStoreUpdateListeners.contains(listener)) {
			mStoreUpdateListeners.add(listener);
		}
    }
    
    /**
     * remove the listener which listen to update
     * @param listener
     */
    public void removeStoreUpdateListener(StoreUpdateListener listener) {
    	if (null != listener) {
			mStoreUpdateListeners.remove(listener);
		}
    }
    
    /**
     * Null or empty tags are ignored by removeStoreUpdateListener(String) and
     * notifyDataChanged(String), so a listener stored under one can be neither notified nor
     * removed through them.
     */
    public void addStoreUpdateListenerForTag(String tag , StoreUpdateListener listener){
		mStoreUpdateListenersWithTag.put(tag, listener);
	}
	
	public void removeStoreUpdateListener(String tag){
		if (!TextUtils.isEmpty(tag)) {
			mStoreUpdateListenersWithTag.remove(tag);
		}
	}
    
    
    public void addStoreUpdateListenerForAction(String actionName, StoreUpdateListener l){
		mStoreUpdateListenersWithActionName.put(actionName, l);
	}
	
	public void addStoreUpdateListenerForAction(int actionId, StoreUpdateListener l){
		mStoreUpdateListenersWithActionId.put(actionId, l);
	}

	public void addStoreUpdateListenerForInteface(Class<?> interfaceCls, StoreUpdateListener l){
		mStoreUpdateListenersWithInterface.put(interfaceCls, l);
	}
    
    
	 /**
     * notify the change of the stored data
     * @param event
     */
    public void notifyDataChanged(StoreUpdateEvent event) {
    	// Adding or removing a listener from inside onUpdate changes the ArrayList during
    	// iteration and throws ConcurrentModificationException.
    	for (StoreUpdateListener storeListener: mStoreUpdateListeners) {
			storeListener.onUpdate(event);
		}
    }
    
    public void notifyDataChanged(){
    	notifyDataChanged(new StoreUpdateEvent());
	}
	
    public void notifyDataChanged(Action action){
		StoreUpdateListener l = null;
		// A non-zero id wins and the name is ignored: id 3 with name "save" looks up only id 3. A
		// null action throws NullPointerException.
		if(action.getActionId() != 0){
			l = mStoreUpdateListenersWithActionId.get(action.getActionId());
		}else if(!TextUtils.isEmpty(action.getActionName())){
			l = mStoreUpdateListenersWithActionName.get(action.getActionName());
		}
		
		if(null != l){
			l.onUpdate(new StoreUpdateEvent());
		}
		// only the first store listener listening to this action is updated
		for (StoreListener storeListener : mStoreListeners) {
			// The first StoreListener added that reports true gets the event; later ones are not
			// asked.
			if (storeListener.isListening(action)) {
				storeListener.onUpdate(new StoreUpdateEvent());
				break;
			}
		}
	}

	public void notifyDataChanged(String tag){
		StoreUpdateListener l = null;
		if(!TextUtils.isEmpty(tag)){
			l = mStoreUpdateListenersWithTag.get(tag);
		}
		if(null != l){
			l.onUpdate(new StoreUpdateEvent());
		}
	}
	
	public void notifyDataChanged(Class<?> interfaceCls){
		StoreUpdateListener l = null;
		if(null != interfaceCls){
			l = mStoreUpdateListenersWithInterface.get(interfaceCls);
		}
		if(null != l){
			l.onUpdate(new StoreUpdateEvent());
		}
	}
	
    
	@Override
	public boolean isListening(Action action) {
		return true;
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

	public void addActionListener(ActionListener l){
		getViewController().addActionListener(l);
	}
	
	/**
	 * Forwards to removeActionListener on the view controller.
	 */
	public void removeActionListener(ActionListener l){
		getViewController().removeActionListener(l);
	}
	
	public void addStoreListener(StoreListener storeListener){
		// Only the store's own list is guarded against duplicates; the controller registration on
		// the next line runs on every call.
		if (!mStoreListeners.contains(storeListener)) {
			mStoreListeners.add(storeListener);
		}
		getViewController().addActionListener(storeListener);
	}

	public void removeStoreListener(StoreListener storeListener){
		// Removes from both the store list and the controller so it gets neither updates nor
		// action callbacks.
		mStoreListeners.remove(storeListener);
		getViewController().removeActionListener(storeListener);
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
	
	@Override
	public void post(Action action) {
		// The store adds no handling of its own; whatever the view controller does with the action
		// applies.
		getViewController().post(action);
	}

	public void addActionHandler(ActionHandler actionHandler) {
		getViewController().addActionHandler(actionHandler);
	}
}
