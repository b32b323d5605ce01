/*
 * Base for managers that need the MemoryConfiguration; AbstractMemory.addManager sets it when the
 * manager is registered, and it stays null until then.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.lcmemory;

public abstract class AbstractManager
    implements Manager
{
    private MemoryConfiguration memoryConfiguration;

    public MemoryConfiguration getConfiguration()
    {
        return memoryConfiguration;
    }
    
    public void setConfiguration(MemoryConfiguration configuration)
    {
        this.memoryConfiguration = configuration;
    }
}
