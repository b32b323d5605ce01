/*
 * Joins ActionHandler and ActionDispatcher so one object both dispatches and handles actions.
 */
package com.lorreno.controller.action.handler;

import com.lorreno.controller.action.ActionDispatcher;

public abstract class AbstractActionHandler implements ActionHandler ,ActionDispatcher {

}
