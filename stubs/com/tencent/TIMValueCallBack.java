// Stand-in for Tencent IM: result of an asynchronous call that gives a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T result);
}
