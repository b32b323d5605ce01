// Stand-in for Tencent IM: a message of the stand-in TIMManager (elements, sender, state).
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    public enum Status { Sending, SendSucc, SendFail }

    private static final AtomicLong sNextId = new AtomicLong(1);

    private final List<TIMElem> elements = new ArrayList<>();
    private final String msgId = String.valueOf(sNextId.getAndIncrement());
    private String sender = "";
    private boolean self;
    private boolean read;
    private Status status = Status.Sending;
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMConversation conversation;

    public void addElement(TIMElem elem) {
        elements.add(elem);
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public Status status() {
        return status;
    }

    /** Seconds. */
    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    // Set by the stand-in as the message is sent or delivered.
    void setSent(String sender, boolean self, TIMConversation conversation) {
        this.sender = sender;
        this.self = self;
        this.conversation = conversation;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    void setRead() {
        read = true;
    }

    /** The copy the receiving side gets: same elements and sender, its own state. */
    TIMMessage copyForReceiver(boolean self, TIMConversation conversation) {
        TIMMessage m = new TIMMessage();
        m.elements.addAll(elements);
        m.setSent(sender, self, conversation);
        m.status = Status.SendSucc;
        return m;
    }
}
