/*
 * Keeps caches by alias in one map, creating each one lazily under the app cache directory and
 * returning that same instance on later calls. Every method locks the instance, and getCache may
 * call createCache while holding the lock, which Java's reentrant monitors allow.
 */
package com.lorreno.cache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CacheManagerImpl implements CacheManager {
    private Context mContext;
    private Map<String, Cache> mCaches;

    public CacheManagerImpl(Context context) {
        mContext = context;
        mCaches = new HashMap<>();
    }

    @Override
    public synchronized Cache createCache(String alias) {
        if (!mCaches.containsKey(alias)) {
            // Each alias gets its own subdirectory, e.g. alias "images" maps to <cacheDir>/images;
            // a Context left null by the builder fails here, not at construction.
            File cacheDir = new File(mContext.getCacheDir(), alias);
            mCaches.put(alias, ACache.newACache(cacheDir));
        }
        return mCaches.get(alias);
    }

    @Override
    public synchronized Cache createCache(String alias, CacheConfig cacheConfiguration) {
        // An alias that already exists keeps its first cache, so a config passed on a later call
        // is ignored.
        if (!mCaches.containsKey(alias)) {
            File cacheDir = new File(mContext.getCacheDir(), alias);
            mCaches.put(alias, ACache.newACache(cacheDir, cacheConfiguration));
        }
        return mCaches.get(alias);
    }

    @Override
    public synchronized Cache getCache(String alias) {
        if (!mCaches.containsKey(alias)) {
            createCache(alias);
        }
        return mCaches.get(alias);
    }

    @Override
    public synchronized void removeCache(String alias) {
        // Only drops the map entry; a later getCache builds a fresh cache over the same directory.
        mCaches.remove(alias);
    }

    @Override
    public synchronized void close() {
        mCaches.clear();
    }
}
