package com.lorreno.cache;

import android.content.Context;

/**
 * Cache facade
 */
public class LCCache {
    /**
     * init must run before any other call, otherwise getCacheManager dereferences a null builder.
     */
    private static CacheManagerBuilder mCacheManagerBuilder;
    private static CacheManager mCacheManager;

    /**
     * init cache with context
     */
    public static void init(Context context) {
        mCacheManagerBuilder = new CacheManagerBuilder().setContext(context);
    }

    /**
     * Double-checked lazy creation of a single shared manager; calling init again after this has
     * no effect on it.
     */
    private static CacheManager getCacheManager() {
        if (mCacheManager == null) {
            // Locks on the CacheManager interface class, so any other code locking that class
            // contends with this.
            synchronized (CacheManager.class) {
                if (mCacheManager == null) {
                    mCacheManager = mCacheManagerBuilder.build();
                }
            }
        }
        return mCacheManager;
    }

    /**
     * create Cache by the name
     *
     * @param alias cache alias
     */
    public static Cache createCache(String alias) {
        return getCacheManager().createCache(alias);
    }

    /**
     * create Cache by the name
     *
     * @param alias              cache alias
     * @param cacheConfiguration cache configuration
     */
    public static Cache createCache(String alias, CacheConfig cacheConfiguration) {
        return getCacheManager().createCache(alias, cacheConfiguration);
    }

    /**
     * get Cache by name
     *
     * @return Cache
     */
    public static Cache getCache(String alias) {
        return getCacheManager().getCache(alias);
    }

    /**
     * remove Cache with the name specified
     */
    public static void removeCache(String alias) {
        getCacheManager().removeCache(alias);
    }

    /**
     * close cache manager
     */
    public static void close() {
        getCacheManager().close();
    }
}
