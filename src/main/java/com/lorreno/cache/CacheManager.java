package com.lorreno.cache;

/**
 * Cache Manager
 */
public interface CacheManager {

    /**
     * create Cache by the name
     *
     * @param alias cache alias
     */
    Cache createCache(String alias);

    /**
     * create Cache by the name
     *
     * @param alias              cache alias
     * @param cacheConfiguration cache configuration
     */
    Cache createCache(String alias, CacheConfig cacheConfiguration);

    /**
     * get Cache by name
     *
     * @return Cache
     */
    Cache getCache(String name);

    /**
     * remove Cache with the name specified
     */
    void removeCache(String alias);

    /**
     * close cache manager
     */
    void close();
}
