/*
 * Contract for a service with an id and an init/uninit lifecycle.
 */
package com.lorreno.business;

public interface Service {
    long getServiceId();

    boolean init();

    void uninit();
}
