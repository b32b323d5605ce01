package com.lorreno.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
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

    private static final String ACTION_ECHO = "test.action.ECHO";

    @Test
    public void postedActionReachesBusinessHandlerAndListener() throws Exception {
        final BusinessController business = new BusinessController();
        business.addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_ECHO.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The handler upper-cases the first argument; the assertion expects "HELLO" from
                // "hello".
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
        // The factory is set before init, which gets the finished configuration.
        LCController.init(configuration);

        Store store = new Store();
        LCController.addStore("test", store);
        // A one-element array lets the anonymous listener hand the action back to the test.
        final Action[] handled = new Action[1];
        store.addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return ACTION_ECHO.equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                handled[0] = action;
                return true;
            }
        });

        store.post(new ActionBuilder().actionName(ACTION_ECHO).args("hello").build());

        // Under Robolectric, main-looper tasks run only when idled. The loop drains them every 10
        // ms while the IO thread works, giving up after 5 s.
        long deadline = System.currentTimeMillis() + 5000;
        while (handled[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The message tells a missing callback apart from a wrong result.
        assertNotNull("onHandled not called", handled[0]);
        assertEquals("HELLO", handled[0].getStringResult());
    }
}
