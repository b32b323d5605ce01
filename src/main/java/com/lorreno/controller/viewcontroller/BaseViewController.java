/*
 * Base view controller holding three lists: child controllers, stores and action listeners. Every
 * callback and dispatch method here returns false and post does nothing, so this class only keeps
 * registrations. ViewControllerEx overrides post, dispatchAction and onHandled to walk these
 * lists. The getters return the live lists, so callers iterate over and change the same objects
 * the controller uses.
 */
package com.lorreno.controller.viewcontroller;

import com.lorreno.controller.Controller;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionDispatcher;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.store.BaseStore;

import java.util.ArrayList;
import java.util.List;

public class BaseViewController implements Controller, ActionListener,
        ActionDispatcher {
    private List<Controller> mControllers = new ArrayList<Controller>();
    private List<BaseStore> mStores = new ArrayList<BaseStore>();
    private List<ActionListener> mActionListeners = new ArrayList<ActionListener>();

    /**
     * Controllers and action listeners are appended without a duplicate check. A listener added
     * twice is therefore called twice wherever ViewControllerEx walks every accepting listener.
     */
    public void addController(Controller controller) {
        mControllers.add(controller);
    }

    public void removeController(Controller controller) {
        mControllers.remove(controller);
    }

    public List<Controller> getControllers() {
        return mControllers;
    }

    public void addActionListener(ActionListener actionListener) {
        mActionListeners.add(actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
        mActionListeners.remove(actionListener);
    }

    public List<ActionListener> getActionListeners() {
        return mActionListeners;
    }

    public void addStore(BaseStore store) {
        // Unlike controllers and listeners, stores are kept unique, so repeated addStore calls
        // from StoreEx leave one entry.
        if (!mStores.contains(store)) {
            mStores.add(store);
        }
    }

    public void removeStore(BaseStore store) {
        mStores.remove(store);
    }

    public List<BaseStore> getStores() {
        return mStores;
    }

    @Override
    public boolean onException(Action action, Exception exception) {
        return false;
    }

    @Override
    public boolean isListening(Action action) {
        return false;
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
    public boolean dispatchAction(Action action) {
        return false;
    }

    @Override
    public void post(Action action) {
    }
}
