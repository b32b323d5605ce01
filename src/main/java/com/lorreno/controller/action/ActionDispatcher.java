/*
 * Single-method contract that dispatches an Action and reports a boolean outcome.
 */
package com.lorreno.controller.action;

public interface ActionDispatcher {
    boolean dispatchAction(Action action);
}
