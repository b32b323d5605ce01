/*
 * Tests action routing in the controller framework under Robolectric. echoStore builds a new
 * configuration whose root controller holds one business controller with an IO handler that
 * upper-cases argument 0, passes it to LCController.init and adds a store. Each dispatch test
 * attaches recorder listeners, posts an echo action from the store, then calls waitFor until a
 * recorder's slot is filled and checks the result or which listeners were reached. The last test
 * checks that a param taken after ActionParam.Recycler.recycle comes back with no arg, string or
 * extras.
 */
package com.lorreno.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.ActionParam;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.controller.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A store posts an action it cannot handle; the root passes it to the business controller whose
 * handler runs on the IO thread, and the store's listener gets onHandled on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionDispatchTest {

    /**
     * The handler's canHandle and the recorder's isListening both match on this name, so only echo
     * actions reach either of them.
     */
    private static final String ACTION_ECHO = "test.action.ECHO";

    /** Sets up a root with a business controller that upper-cases arg 0, and a store under it. */
    private static Store echoStore() {
        final BusinessController business = new BusinessController();
        business.addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_ECHO.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // With args("hello") the result is "HELLO", which the first test asserts through
                // getStringResult.
                action.setResult(action.getStringArg(0).toUpperCase());
                return true;
            }
        });
        ControllerConfiguration configuration = new ControllerConfiguration();
        configuration.setApplicationControllerFactory(new ApplicationControllerFactory() {
            @Override
            public ApplicationController createApplicationController() {
                ApplicationController root = new ApplicationController();
                root.addController(business);
                return root;
            }
        });
        // Every echoStore call runs init, so each dispatch test sets up LCController with its own
        // business controller before it adds its store.
        LCController.init(configuration);

        Store store = new Store();
        LCController.addStore("test", store);
        return store;
    }

    /** A listener that keeps the echo action it was told about in seen[0]. */
    private static DefaultActionListener recorder(final Action[] seen) {
        // seen is a one-element array so that the anonymous listener can hand the action back to
        // the test; the slot stays null until onHandled runs.
        return new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return ACTION_ECHO.equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                seen[0] = action;
                return true;
            }
        };
    }

    private static void waitFor(Action[] handled) throws InterruptedException {
        // Polls for at most 5000 ms. On timeout it returns without error, and the caller's
        // assertNotNull reports the failure.
        long deadline = System.currentTimeMillis() + 5000;
        while (handled[0] == null && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs onHandled callbacks queued for the main thread. The 10
            // ms sleep gives the handler's thread time to finish between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postedActionReachesBusinessHandlerAndListener() throws Exception {
        Store store = echoStore();
        final Action[] handled = new Action[1];
        store.addActionListener(recorder(handled));

        store.post(new ActionBuilder().actionName(ACTION_ECHO).args("hello").build());

        waitFor(handled);
        assertNotNull("onHandled not called", handled[0]);
        assertEquals("HELLO", handled[0].getStringResult());
    }

    /** A screen that removes its listener when torn down is not called back any more. */
    @Test
    public void removedListenerIsNotCalledBack() throws Exception {
        Store store = echoStore();
        Action[] removedSaw = new Action[1];
        DefaultActionListener removed = recorder(removedSaw);
        store.addActionListener(removed);
        // The listener is added and then removed before the post, so the recorder writing to
        // removedSaw must never fire.
        store.removeActionListener(removed);
        Action[] handled = new Action[1];
        // This second recorder is what waitFor waits on. Once it has fired, the action has been
        // handled, so a removedSaw that is still null shows the removed listener was skipped.
        store.addActionListener(recorder(handled));

        store.post(new ActionBuilder().actionName(ACTION_ECHO).args("hello").build());

        waitFor(handled);
        assertNotNull("onHandled not called", handled[0]);
        assertNull("removed listener was called back", removedSaw[0]);
    }

    /** A param recycled and taken again starts empty. */
    @Test
    public void recycledParamStartsEmpty() {
        ActionParam used = ActionParam.Creator.createActionParamWithArgs("hello");
        used.putString("key", "old");
        used.setExtras(new Bundle());
        // The param had an arg, a string and extras set before recycling, so createActionParam
        // below shows whether those values were cleared.
        ActionParam.Recycler.recycle(used);

        ActionParam param = ActionParam.Creator.createActionParam();
        assertNull(param.getArg(0));
        assertNull(param.getString("key"));
        assertNull(param.getExtras());
    }
}
