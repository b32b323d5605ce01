/*
 * Controller that holds child controllers in insertion order, skipping duplicates by equals, and
 * otherwise does nothing: dispatch, post and every listener callback are no-ops that return false.
 * Subclasses override these to route actions; a plain instance never handles or listens to an
 * action.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.Action;

import java.util.ArrayList;
import java.util.List;

public class BusController extends AbstractController {
    private List<AbstractController> mControllers = new ArrayList<>();

    public void addController(AbstractController controller) {
        if (!mControllers.contains(controller)) {
            mControllers.add(controller);
        }
    }

    public void removeController(AbstractController controller) {
        mControllers.remove(controller);
    }

    /**
     * Returns the live list, which subclasses iterate to dispatch to children.
     */
    public List<AbstractController> getControllers() {
        return mControllers;
    }

    @Override
    public boolean dispatchAction(Action action) {
        return false;
    }

    @Override
    public void post(Action action) {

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
    public boolean onException(Action action, Exception e) {
        return false;
    }

}
