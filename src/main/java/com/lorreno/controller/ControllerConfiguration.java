/*
 * Holds the factory that LCController.init uses to build the application controller; it must be
 * set before init, or init throws a NullPointerException.
 */
package com.lorreno.controller;

public class ControllerConfiguration {
    private ApplicationControllerFactory mApplicationControllerFactory;

    public ApplicationControllerFactory getApplicationControllerFactory() {
        return mApplicationControllerFactory;
    }

    public void setApplicationControllerFactory(ApplicationControllerFactory applicationControllerFactory) {
        this.mApplicationControllerFactory = applicationControllerFactory;
    }
}
