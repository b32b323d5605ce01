// Stand-in for Tencent AV: result of an asynchronous AV call; result 0 is success.
package com.tencent.av.sdk;

public interface AVCallback {
    void onComplete(int result, String errInfo);
}
