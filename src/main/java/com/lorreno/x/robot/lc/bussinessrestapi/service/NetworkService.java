package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;

/**
 * Tells the upload services whether the phone has a network before they send anything.
 */
public interface NetworkService extends Service {
    /**
     * Gives the state at this moment only, so ask again before each send.
     */
    boolean isNetworkConnected();
}
