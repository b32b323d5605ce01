/*
 * Registry of Manager instances keyed by the fully qualified name of their interface class.
 * addManager stores a manager under that key and hands it the memory's configuration if it extends
 * AbstractManager; getManager looks it up by the same key and casts it; clearMemory calls clear on
 * every registered manager.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.lcmemory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractMemory
    implements Memory
{
    private MemoryConfiguration mMemoryConfiguration;

    public AbstractMemory()
    {
        initVariable();
    }

    public AbstractMemory(MemoryConfiguration configuration)
    {
        mMemoryConfiguration = configuration;
        initVariable();
    }

    /**
     * Affects only managers added afterwards; managers already registered keep the configuration
     * they were given.
     */
    public void setConfiguration(MemoryConfiguration configuration)
    {
        mMemoryConfiguration = configuration;
    }

    private Map<String, Manager> mCommonManagerMap;

    private void initVariable()
    {
        mCommonManagerMap = new HashMap<String, Manager>();
    }

    @Override
    public <T extends Manager> void addManager(Class<T> interfaceCls, Manager manager)
    {
        String interfaceClassName = interfaceCls.getName();
        // A second manager for an interface already present is not stored and the first one stays,
        // yet the second still receives the configuration.
        if (!mCommonManagerMap.containsKey(interfaceClassName))
        {
            mCommonManagerMap.put(interfaceClassName, manager);
        }

        // inject configuration
        if (manager instanceof AbstractManager)
        {
            ((AbstractManager)manager).setConfiguration(mMemoryConfiguration);
        }
    }

    @Override
    public <T extends Manager> T getManager(Class<T> interfaceCls)
    {
        return getCommonManager(interfaceCls);

    }

    private <T> T getCommonManager(Class<T> interfaceCls)
    {
        String interfaceClassName = interfaceCls.getName();
        // Stays null when nothing is registered under the interface name.
        T manager = null;
        if (mCommonManagerMap.containsKey(interfaceClassName))
        {
            manager = (T)mCommonManagerMap.get(interfaceClassName);
        }
        return manager;
    }

    @Override
    public void clearMemory()
    {
        Collection<Manager> managerSet = mCommonManagerMap.values();
        for(Manager manager : managerSet)
        {
            manager.clear();
        }
    }
}
