// Stand-in for Tencent IM: kind of conversation; only one-to-one is used.
package com.tencent;

public enum TIMConversationType {
    C2C
}
