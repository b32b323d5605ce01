package com.lorreno.x.nativeapi.videochat;

/**
 * Describes a signalling message the native call layer asks the app to send (msgSendCallBack):
 * its type (NativeVideoChat.MsgType_*), the room and the peer it concerns.
 */
public class ChatMessage {
    private int msgType;
    private int roomID;
    private String clientID;

    /**
     * Leaves msgType and roomID at 0 and clientID null; with no setters, only the full constructor
     * gives a filled-in message.
     */
    public ChatMessage() {
    }

    public ChatMessage(int msgType, int roomID, String clientID) {
        this.msgType = msgType;
        this.roomID = roomID;
        this.clientID = clientID;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getRoomID() {
        return roomID;
    }

    public String getClientID() {
        return clientID;
    }

    @Override
    public String toString() {
        return "ChatMessage [msgType=" + msgType + ", roomID=" + roomID + ", clientID=" + clientID + "]";
    }
}
