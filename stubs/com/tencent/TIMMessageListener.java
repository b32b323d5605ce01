// Stand-in for Tencent IM: receives the messages the stand-in TIMManager delivers (main thread).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** True stops the messages from going to the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> messages);
}
