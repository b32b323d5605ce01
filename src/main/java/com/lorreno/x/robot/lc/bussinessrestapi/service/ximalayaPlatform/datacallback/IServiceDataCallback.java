/*
 * Callback for freshly fetched data: onSuccess carries the result, while onError carries an
 * integer code and a message.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback;

public interface IServiceDataCallback<T> {
    /**
     * 成功获得最新数据
     * @param serviceData
     */
    void onSuccess(T serviceData);

    void onError(int errorCode, String errorMsg);

}
