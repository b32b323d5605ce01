/*
 * Single-method contract that checks an Action and returns a boolean verdict.
 */
package com.lorreno.controller.action;

public interface ActionFilter {

    boolean filter(Action action);
}
