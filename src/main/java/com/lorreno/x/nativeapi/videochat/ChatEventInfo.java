package com.lorreno.x.nativeapi.videochat;

import java.io.Serializable;

/**
 * Session event handed from the native call layer to eventCallBack: the session moved from
 * oldState to state (NativeVideoChat.Session_STATE_*) for the given reason (ReasonType_*) in a
 * room with a peer. Sent on to the call screen in an intent, hence Serializable.
 */
public class ChatEventInfo implements Serializable {
    /**
     * Kept fixed because instances travel serialized in intents, and the sending and reading sides
     * must agree on this value.
     */
    private static final long serialVersionUID = 1L;

    private int state;
    private int oldState;
    private int reason;
    private int roomID;
    private String clientID;
    private boolean changeFlag;

    /**
     * Leaves every number at 0, clientID null and changeFlag false; there are no setters, so such
     * an event cannot be filled in later.
     */
    public ChatEventInfo() {
    }

    /**
     * Fields are only set here; an event does not change after it is built.
     */
    public ChatEventInfo(int state, int oldState, int reason, int roomID, String clientID, boolean changeFlag) {
        this.state = state;
        this.oldState = oldState;
        this.reason = reason;
        this.roomID = roomID;
        this.clientID = clientID;
        this.changeFlag = changeFlag;
    }

    public int getState() {
        return state;
    }

    public int getOldState() {
        return oldState;
    }

    public int getReason() {
        return reason;
    }

    public int getRoomID() {
        return roomID;
    }

    public String getClientID() {
        return clientID;
    }

    /**
     * Whether the state actually changed with this event.
     */
    public boolean isChangeFlag() {
        return changeFlag;
    }

    @Override
    public String toString() {
        return "ChatEventInfo [state=" + state + ", oldState=" + oldState + ", reason=" + reason
                + ", roomID=" + roomID + ", clientID=" + clientID + ", changeFlag=" + changeFlag + "]";
    }
}
