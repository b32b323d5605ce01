package com.lorreno.cache;

/**
 * Fluent settings holder; each setter returns this so calls can be chained before passing it to
 * createCache.
 */
public class CacheConfig {
    //time to live of entry in cache
    private long mTimeToLiveExpiration = 0;
    //the max number of entries in cache
    private int mSizeOfMaxEntries;
    //the max memory to memory cache
    private long mSizeOfMaxMemory;
    //whether enable disk cache
    private boolean mDiskEnabled = true;

    /**
     * No range check is made here, so a negative or zero value is stored as given.
     */
    public CacheConfig setTimeToLiveExpiration(long timeToLiveExpiration) {
        mTimeToLiveExpiration = timeToLiveExpiration;
        return this;
    }

    public CacheConfig setSizeOfMaxEntries(int sizeOfMaxEntries) {
        mSizeOfMaxEntries = sizeOfMaxEntries;
        return this;
    }

    public CacheConfig setSizeOfMaxMemory(long sizeOfMaxMemory) {
        mSizeOfMaxMemory = sizeOfMaxMemory;
        return this;
    }

    public CacheConfig setDiskEnable(boolean diskEnabled) {
        mDiskEnabled = diskEnabled;
        return this;
    }

    public long getTimeToLiveExpiration() {
        return mTimeToLiveExpiration;
    }

    public int getSizeOfMaxEntries() {
        return mSizeOfMaxEntries;
    }

    public long getSizeOfMaxMemory() {
        return mSizeOfMaxMemory;
    }

    public boolean isDiskEnabled() {
        return mDiskEnabled;
    }
}
