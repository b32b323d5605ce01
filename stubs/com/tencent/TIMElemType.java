// Stand-in for Tencent IM: kind of message element; only custom (app-defined bytes) is used.
package com.tencent;

public enum TIMElemType {
    Custom
}
