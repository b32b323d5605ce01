/*
 * Static entry point: init builds and initializes the application controller from the
 * configuration's factory and creates the store manager, and every other method delegates to those
 * two. Calling any other method before init fails on a null field.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.store.Store;
import com.lorreno.controller.store.StoreManager;

public class LCController {
    public static final String TAG = "LCAndroid.LCController";

    private static ControllerConfiguration mControllerConfiguration;
    private static ApplicationController mApplicationController;
    private static StoreManager mStoreManager;

    public static void init(ControllerConfiguration configuration) {
        mControllerConfiguration = configuration;
        // A second init replaces both the controller and the store manager, dropping earlier
        // registrations.
        mApplicationController = mControllerConfiguration.getApplicationControllerFactory()
                .createApplicationController();
        mApplicationController.init();
        mStoreManager = new StoreManager();
    }

    public static void post(Action action) {
        mApplicationController.post(action);
    }

    /**
     * A store's view controller joins the application controller's children, so actions posted
     * there can reach it; removeStore undoes both steps.
     */
    public static void addStore(String groupName, Store store) {
        mStoreManager.addStore(groupName, store);
        mApplicationController.addController(store.getViewController());
    }

    public static void addViewController(ViewController viewController) {
        mApplicationController.addController(viewController);
    }

    public static void removeViewController(ViewController viewController) {
        mApplicationController.removeController(viewController);
    }

    public static void removeStore(Store store) {
        mStoreManager.remove(store);
        mApplicationController.removeController(store.getViewController());
    }

    public static Store getStore(String name) {
        return mStoreManager.getStore(name);
    }
}
