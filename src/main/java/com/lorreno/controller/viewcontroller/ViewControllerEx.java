/*
 * View controller that routes a posted action through listeners, a chain of action handlers,
 * stores and child controllers. post first calls onWillHandle on every accepting listener. Then
 * dispatchAction lets the first handler whose canHandle is true run the action, and stores and
 * listeners hear of completion through onHandled. Last, actions with a non-empty name are passed
 * to each child controller's post.
 */
package com.lorreno.controller.viewcontroller;

import android.text.TextUtils;

import com.lorreno.controller.Controller;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.store.BaseStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewControllerEx extends BaseViewController implements Serializable {

    public interface ActionHandler {
        /**
         * 判断action处理器是否可以处理给定的action
         */
        boolean canHandle(Action action);

        /**
         * 处理给定的action，内部会根据handler的实现不同来判断当前的处理方式是同步还是异步。
         */
        boolean handle(Action action);
    }

    public class SyncHandler implements ActionHandler, Serializable {

        @Override
        public boolean canHandle(Action action) {
            return false;
        }

        @Override
        public boolean handle(Action action) {
            return false;
        }
    }

    public class AsyncHandler implements ActionHandler, Serializable {

        @Override
        public boolean canHandle(Action action) {
            return false;
        }

        @Override
        public boolean handle(Action action) {
            return false;
        }
    }

    /**
     * Handlers are checked in insertion order. The first one that accepts an action wins, so an
     * earlier, broader handler hides later ones.
     */
    private List<ActionHandler> mActionHandlers = new ArrayList<ActionHandler>();

    public void addActionHandler(ActionHandler actionHandler) {
        mActionHandlers.add(actionHandler);
    }

    @Override
    public void post(Action action) {
        for (ActionListener actionListener : getActionListeners()) {
            if (actionListener.isListening(action)) {
                actionListener.onWillHandle(action);
            }
        }

        dispatchAction(action);

        // Unnamed actions stay with this controller. Named ones are posted again to every child,
        // which then runs its own listeners and handlers.
        if (!TextUtils.isEmpty(action.getActionName())) {
            for (Controller controller : getControllers()) {
                controller.post(action);
            }
        }

        super.post(action);
    }

    @Override
    public boolean dispatchAction(Action action) {
        boolean isHandled = false;	// 控制器链中，是否有对象处理当前action

        for (ActionHandler actionHandler : mActionHandlers) {
            if (actionHandler.canHandle(action)) {
                actionHandler.handle(action);

                // Only a SyncHandler gets onHandled called right here; for any other handler type
                // this method does not call onHandled.
                if (actionHandler instanceof ViewControllerEx.SyncHandler) {
                    onHandled(action);
                }

                isHandled = true;
                break;
            }
        }

        // When no handler matches, the action still counts as finished, so stores and listeners
        // are told at once.
        if (!isHandled) {
            onHandled(action);
        }

        // The base implementation returns false, so this result says nothing about whether a
        // handler ran.
        return super.dispatchAction(action);
    }

    @Override
    public boolean onHandled(Action action) {
        dipatchToStore(action);
        dipatchToActionListener(action);

        return super.onHandled(action);
    }

    protected void dipatchToStore(Action action) {
        for (BaseStore store : getStores()) {
            if (store.isListening(action)) {
                store.onHandled(action);
            }
        }
    }

    protected void dipatchToActionListener(Action action) {
        for (ActionListener actionListener : getActionListeners()) {
            if (actionListener.isListening(action)) {
                actionListener.onHandled(action);
            }
        }
    }

}
