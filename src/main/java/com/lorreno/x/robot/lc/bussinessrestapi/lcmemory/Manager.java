/*
 * Contract each registered manager meets: clear drops its state when the memory is cleared.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.lcmemory;

public interface Manager {
    void clear();
}
