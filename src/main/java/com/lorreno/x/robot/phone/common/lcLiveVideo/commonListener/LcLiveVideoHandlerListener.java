/*
 * Callback for an asynchronous request, receiving either a typed response or an integer error
 * code.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.commonListener;

public interface LcLiveVideoHandlerListener<T> {
    void onSuccess(T response);
    void onException(int code);
}
