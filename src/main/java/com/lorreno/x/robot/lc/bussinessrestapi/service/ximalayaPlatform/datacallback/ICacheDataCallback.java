package com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback;

/**
 *  Describe: 回调一次数据
 **/
public interface ICacheDataCallback<T> {
    /**
     * 回调本地数据
     * @param localData 本地数据
     */
    void onReceivedData(T localData);
    /**
     * Called when the cached data could not be delivered; it carries no error code, unlike
     * IServiceDataCallback.onError.
     */
    void onReceiveDataError();
}
