/*
 * Leaf controller that dispatches an action only to its own handlers, never to children. post
 * tries those first; if none accepts, an action with a non-empty name is forwarded to
 * LCController, while one with a null or empty name is dropped. All listener callbacks return
 * false until a subclass overrides them.
 */
package com.lorreno.controller;

import android.text.TextUtils;

import com.lorreno.controller.action.AbstractAction;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.handler.AbstractActionHandler;
import com.lorreno.controller.action.handler.ActionHandler;
import com.lorreno.controller.action.handler.OnWillHandleCallBackMission;

import java.util.List;

public class ViewController extends AbstractController {

    @Override
    public void post(Action action) {
        // Example: a ViewController with no handlers receives an action named "load";
        // dispatchAction returns false and the action goes to the application controller, which
        // may dispatch it back to this controller as a child.
        if (!dispatchAction(action)) {
            if (!TextUtils.isEmpty(action.getActionName())) {
                LCController.post(action);
            }
        }
    }

    @Override
    public boolean dispatchAction(Action action) {
        boolean isHandled = false;
        // Listeners are attached even when no handler accepts, before post decides whether to
        // forward.
        addActionListenerToAction(action);
        List<AbstractActionHandler> actionHandlers = getActionHandlers();
        for (AbstractActionHandler actionHandler : actionHandlers) {
            if (actionHandler.canHandle(action)) {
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
        // isListening returns false here, so this step adds the controller only in subclasses that
        // override it.
        if (isListening(action)) {
            abstractAction.addActionListener(this);
        }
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
