package com.lorreno.cache;

import java.io.Serializable;

/**
 * Key-value store where values must be Serializable on the way in but come back as plain Object.
 */
public interface Cache {

    /**
     * whether put the value to Cache
     */
    boolean put(String key, Serializable value);

    /**
     * get the cached value from Cache
     */
    Object get(String key);

    /**
     * remove the value from Cache and return it
     */
    Object remove(String key);

    /**
     * clear all the values of Cache
     */
    void clear();
}
