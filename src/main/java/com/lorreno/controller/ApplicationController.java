/*
 * Root controller: it tries its own action handlers first, then each child controller in order,
 * and stops at the first that takes the action. View controllers are also tracked in a second
 * list, so their listeners can be attached to every action before dispatch. post falls back to a
 * main-thread callback mission when nothing handled the action.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.AbstractAction;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.handler.AbstractActionHandler;
import com.lorreno.controller.action.handler.ActionHandler;
import com.lorreno.controller.action.handler.OnHandleCallBackMission;
import com.lorreno.controller.action.handler.OnWillHandleCallBackMission;
import com.lorreno.thread.LCThread;
import com.lorreno.thread.mission.MissionMode;

import java.util.ArrayList;
import java.util.List;

public class ApplicationController extends BusController {
    /**
     * Subset of the child controllers that are ViewControllers; addController and removeController
     * keep it in step with the parent's list.
     */
    List<ViewController> mViewControllers = new ArrayList<>();

    public void init() {
    }

    public void uninit() {
    }

    @Override
    public void post(Action action) {
        // When neither a handler nor a child accepts the action, an OnHandleCallBackMission for it
        // is posted with MainThread mode instead.
        if (!dispatchAction(action)) {
            OnHandleCallBackMission mission = new OnHandleCallBackMission(action);
            LCThread.getDefault().postMission(mission, MissionMode.MainThread);
        }
    }

    @Override
    public void addController(AbstractController controller) {
        if (controller instanceof ViewController) {
            if (!mViewControllers.contains(controller)) {
                mViewControllers.add((ViewController) controller);
            }
        }
        super.addController(controller);
    }

    @Override
    public void removeController(AbstractController controller) {
        if (controller instanceof ViewController) {
            mViewControllers.remove(controller);
        }
        super.removeController(controller);
    }

    @Override
    public boolean dispatchAction(Action action) {
        boolean isHandled = false;
        // Listeners are attached before dispatch, so they are in place when handling starts.
        addActionListenerToAction(action);
        if (dispatchActionToActionHandler(action)) {
            isHandled = true;
        } else if (dispatchActionToChildController(action)) {
            isHandled = true;
        }
        return isHandled;
    }

    private boolean dispatchActionToActionHandler(Action action) {
        List<AbstractActionHandler> actionHandlers = getActionHandlers();
        boolean isHandled = false;
        for (AbstractActionHandler actionHandler : actionHandlers) {
            if (actionHandler.canHandle(action)) {
                // Only the first accepting handler runs; the will-handle mission is started before
                // the handler receives the action.
                new OnWillHandleCallBackMission(action).start();
                actionHandler.dispatchAction(action);
                isHandled = true;
                break;
            }
        }
        return isHandled;
    }

    private boolean dispatchActionToChildController(Action action) {
        boolean isHandled = false;
        List<AbstractController> controllers = getControllers();
        for (AbstractController controller : controllers) {
            // A child's true result ends the search; children are tried in insertion order, e.g. a
            // ViewController added first wins over a later BusinessController for the same action.
            if (controller.dispatchAction(action)) {
                isHandled = true;
                break;
            }
        }
        return isHandled;
    }

    /**
     * For ActionListeners(View Controller, Action Handler), binders then can receive the callback.
     */
    private void addActionListenerToAction(Action action) {
        if (!(action instanceof AbstractAction)) {
            return;
        }
        AbstractAction abstractAction = (AbstractAction) action;
        for (ViewController viewController : mViewControllers) {
            List<ActionListener> actionListeners = viewController.getActionListeners();
            for (ActionListener actionListener : actionListeners) {
                if (actionListener.isListening(action)) {
                    abstractAction.addActionListener(actionListener);
                }
            }
        }
        List<AbstractActionHandler> actionHandlers = getActionHandlers();
        for (ActionHandler actionHandler : actionHandlers) {
            // The controller registers itself as listener once if any of its own handlers accepts
            // the action; BusController's isListening returns false, so the next check adds it
            // only when a subclass overrides that method.
            if (actionHandler.canHandle(action)) {
                abstractAction.addActionListener(this);
                break;
            }
        }
        if (isListening(action)) {
            abstractAction.addActionListener(this);
        }
    }
}
