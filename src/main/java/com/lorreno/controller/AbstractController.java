/*
 * Base for controllers that own a list of action handlers and a list of action listeners;
 * subclasses supply post, dispatch and the listener callbacks. canHandle asks the handlers in
 * order and stops at the first that accepts. Both getters return the live lists, so callers see
 * later additions and can change them.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionDispatcher;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.handler.AbstractActionHandler;
import com.lorreno.controller.action.handler.ActionHanderAdapter;
import com.lorreno.controller.action.handler.ActionHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractController implements Controller, ActionDispatcher, ActionListener {
    private List<AbstractActionHandler> mActionHandlers = new ArrayList<>();
    private List<ActionListener> mActionListeners = new ArrayList<>();

    public void addActionHandler(ActionHandler actionHandler) {
        // Handlers of the abstract base type are added once, judged by equals; any other handler
        // is wrapped in a new adapter with no duplicate check.
        if (actionHandler instanceof AbstractActionHandler) {
            if (!mActionHandlers.contains(actionHandler)) {
                mActionHandlers.add((AbstractActionHandler) actionHandler);
            }
        } else {
            mActionHandlers.add(new ActionHanderAdapter(actionHandler));
        }
    }

    public List<AbstractActionHandler> getActionHandlers() {
        return mActionHandlers;
    }

    public void addActionListener(ActionListener actionListener) {
        // Inserting at index 0 puts the newest listener first when dispatchers iterate the list.
        mActionListeners.add(0, actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
        mActionListeners.remove(actionListener);
    }

    public List<ActionListener> getActionListeners() {
        return mActionListeners;
    }

    public boolean canHandle(Action action) {
        List<AbstractActionHandler> actionHandlers = getActionHandlers();
        boolean isHandle = false;
        for (ActionHandler actionHandler : actionHandlers) {
            if (actionHandler.canHandle(action)) {
                isHandle = true;
                break;
            }
        }
        return isHandle;
    }
}
