package com.lorreno.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps up to maxSize recycled objects of one class. obtain hands one back, or null when none is
 * kept, so the caller creates a new one.
 */
public class DefaultCachePool<T> implements CachePool<T> {
    private final Class<T> mClass;
    private final int mMaxSize;
    private final List<T> mPool;

    public DefaultCachePool(Class<T> clz, int maxSize) {
        mClass = clz;
        mMaxSize = maxSize;
        mPool = new ArrayList<T>(maxSize);
    }

    @Override
    public synchronized T obtain() {
        int size = mPool.size();
        // Takes from the end, so the last recycled object comes out first and no elements shift.
        return size > 0 ? mPool.remove(size - 1) : null;
    }

    /**
     * Objects beyond the pool size, of another class, or already in the pool are dropped.
     */
    @Override
    public synchronized void recycle(T obj) {
        // With a maxSize of 0 or less, nothing is ever kept.
        if (obj == null || !mClass.isInstance(obj) || mPool.size() >= mMaxSize) {
            return;
        }
        // Compares by identity, so distinct objects that are equal can both be pooled.
        for (T pooled : mPool) {
            if (pooled == obj) {
                return;
            }
        }
        mPool.add(obj);
    }
}
