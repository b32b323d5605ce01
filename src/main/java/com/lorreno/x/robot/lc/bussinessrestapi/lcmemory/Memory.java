/*
 * Contract for a memory: init and unInit hooks, registering and looking up managers by interface
 * class, and clearing every manager.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.lcmemory;

public interface Memory
{
    void init();

    void unInit();

    <T extends Manager> void addManager(Class<T> interfaceCls, Manager manager);

    <T extends Manager> T getManager(Class<T> interfaceCls);

    void clearMemory();
}
