/*
 * Abstract IServiceDataCallback that can also carry an ICacheDataCallback for a second type C, so
 * one object holds both the live-data and the cached-data callbacks. The cached-data callback
 * stays null until setCacheDataCallback is called.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback;

/**
 *  Describe: 携带数据回调类
 **/
public abstract class ServiceDataCallback<T, C> implements IServiceDataCallback<T> {
    private ICacheDataCallback<C> cacheDataCallback;

    public void setCacheDataCallback(ICacheDataCallback<C> cacheDataCallback) {
        this.cacheDataCallback = cacheDataCallback;
    }

    public ICacheDataCallback<C> getCacheDataCallback() {
        return cacheDataCallback;
    }
}
