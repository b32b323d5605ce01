/*
 * Pool contract: obtain returns an instance and recycle hands one back.
 */
package com.lorreno.controller;

public interface CachePool<T> {
    T obtain();

    void recycle(T obj);
}
