/*
 * Mid-level controller that dispatches an action to its own first accepting handler, else to its
 * children in order. Before dispatch it attaches those of its own listeners that are listening,
 * and itself when it handles or listens. Its post does not dispatch locally: it always hands the
 * action to LCController, which routes it down from the application controller.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.AbstractAction;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.handler.AbstractActionHandler;
import com.lorreno.controller.action.handler.ActionHandler;
import com.lorreno.controller.action.handler.OnWillHandleCallBackMission;

import java.util.List;

public class BusinessController extends BusController {
    @Override
    public void post(Action action) {
        // Requires LCController.init to have run; the action reaches this controller again only if
        // it is among the application controller's children.
        LCController.post(action);
    }

    @Override
    public boolean dispatchAction(Action action) {
        boolean isHandled = false;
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
                // The will-handle mission starts before the handler gets the action, and the break
                // limits handling to one handler.
                new OnWillHandleCallBackMission(action).start();
                actionHandler.dispatchAction(action);
                isHandled = true;
                break;
            }
        }
        return isHandled;
    }

    /**
     * For ActionListeners(Action Handler), binders then can receive the callback.
     */
    private void addActionListenerToAction(Action action) {
        if (!(action instanceof AbstractAction)) {
            return;
        }
        AbstractAction abstractAction = (AbstractAction) action;
        // Unlike ApplicationController, listeners come from this controller's own list, not from
        // view controllers.
        List<ActionListener> actionListeners = getActionListeners();
        for (ActionListener actionListener : actionListeners) {
            if (actionListener.isListening(action)) {
                abstractAction.addActionListener(actionListener);
            }
        }
        List<AbstractActionHandler> actionHandlers = getActionHandlers();
        for (ActionHandler actionHandler : actionHandlers) {
            if (actionHandler.canHandle(action)) {
                abstractAction.addActionListener(this);
                break;
            }
        }
        // isListening returns false unless a subclass overrides it.
        if (isListening(action)) {
            abstractAction.addActionListener(this);
        }

    }

    private boolean dispatchActionToChildController(Action action) {
        boolean isHandled = false;
        List<AbstractController> controllers = getControllers();
        for (AbstractController controller : controllers) {
            if (controller.dispatchAction(action)) {
                isHandled = true;
                break;
            }
        }
        return isHandled;
    }
}
