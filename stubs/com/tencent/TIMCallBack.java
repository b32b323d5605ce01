// Stand-in for Tencent IM: result of an asynchronous call without a value (login, logout).
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
