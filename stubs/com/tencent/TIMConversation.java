// Stand-in for Tencent IM: a one-to-one conversation with a peer of the stand-in TIMManager.
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    String getPeer() {
        return peer;
    }

    /** Sends through the stand-in TIMManager; the result comes on the main thread. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager.getInstance().send(this, msg, callBack);
    }

    /** Marks the message (and so this conversation up to it) as read. */
    public void setReadMessage(TIMMessage msg) {
        // Only msg itself is flagged read here, unlike the real SDK, which marks the conversation
        // read up to it.
        if (msg != null) {
            msg.setRead();
        }
    }
}
