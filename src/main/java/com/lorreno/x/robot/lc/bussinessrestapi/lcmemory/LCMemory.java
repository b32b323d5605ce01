/*
 * Static entry point over a single ApplicationMemory: init stores the configuration, creates the
 * memory through the configuration's factory and sets the configuration on it before calling its
 * init. getManager needs init to have run first, since the memory is null until then; clearMemory
 * simply does nothing before init.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.lcmemory;

public class LCMemory {
    private static ApplicationMemory mApplicationMemory;
    private static MemoryConfiguration mMemoryConfiguration;

    public static void init(MemoryConfiguration configuration) {
        mMemoryConfiguration = configuration;

        mApplicationMemory = configuration.getApplicationMemoryFactory().createApplicationMemory();
        mApplicationMemory.setConfiguration(configuration);

        mApplicationMemory.init();

    }

    public static <T extends Manager> T getManager(Class<T> interfaceCls) {
        return mApplicationMemory.getManager(interfaceCls);

    }

    public static void clearMemory() {
        if (mApplicationMemory != null) {
            mApplicationMemory.clearMemory();
        }
    }
}
