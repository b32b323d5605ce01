// Stand-in for Tencent IM: told when this account is taken offline.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();
}
