package com.lorreno.controller;

import com.lorreno.controller.action.Action;

/**
 * Controller posts action to application controller.
 */
public interface Controller {
    /**
     * Implementations decide whether to handle locally or forward to the root.
     */
    void post(Action action);
}
