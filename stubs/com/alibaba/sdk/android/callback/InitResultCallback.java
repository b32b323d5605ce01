// Stand-in for Alibaba's SDK: result of AlibabaSDK.asyncInit (main thread).
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
