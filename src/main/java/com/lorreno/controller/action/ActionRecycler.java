/*
 * Hands an action to ActionImpl's recycler; any other Action type throws ClassCastException.
 */
package com.lorreno.controller.action;

public class ActionRecycler {
    public static void recycler(Action action) {
        ActionImpl.Recycler.recycle((ActionImpl) action);
    }
}
