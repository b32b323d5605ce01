package com.lorreno.x.robot.lc.bussinessrestapi.lcmemory;

import android.content.Context;

/**
 * Handed to LCMemory.init and from there to every manager: where the application memory comes from
 * and the application context the managers may read.
 */
public class MemoryConfiguration {
    private ApplicationMemoryFactory mApplicationMemoryFactory;

    /**
     * Stored as given and handed to every manager, so pass the application context here rather
     * than a shorter-lived one.
     */
    private Context mContext;

    public void setApplicationMemoryFactory(ApplicationMemoryFactory factory) {
        this.mApplicationMemoryFactory = factory;
    }

    public ApplicationMemoryFactory getApplicationMemoryFactory() {
        return mApplicationMemoryFactory;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
