/*
 * Carries the arguments passed to the native invite, answer and hangup calls: a session id, a
 * reason code and a destination client id, each readable and changeable through getters and
 * setters.
 */
package com.lorreno.x.nativeapi.videochat;

public class ChatReqParams {
    private int sessionid;
    /**
     * Only the two-argument constructor keeps this default, 0x100 (the first user-defined reason);
     * the three-argument constructor overwrites it.
     */
    private int reasontype = NativeVideoChat.REASONTYPE_USERDEFINED_START;
    private String dstClientID;
    
    public ChatReqParams(int sessionid,int reasontype, String dstClientID) {
		this.sessionid = sessionid;
		this.reasontype=reasontype;
		this.dstClientID = dstClientID;
	}
    
	public ChatReqParams(int sessionid,String dstClientID) {
		this.sessionid = sessionid;
		this.dstClientID = dstClientID;
	}

	public int getSessionid() {
		return sessionid;
	}
	public void setSsionid(int sessionid) {
		this.sessionid = sessionid;
	}
	public String getDstClientID() {
		return dstClientID;
	}
	public void setDstClientID(String dstClientID) {
		this.dstClientID = dstClientID;
	}
	public int getReasontype() {
		return reasontype;
	}
	public void setReasontype(int reasontype) {
		this.reasontype = reasontype;
	}

	@Override
	public String toString() {
		return "ChatReqParams [sessionid=" + sessionid + ", reasontype=" + reasontype + ", dstClientID=" + dstClientID + "]";
	}

	
	
}
