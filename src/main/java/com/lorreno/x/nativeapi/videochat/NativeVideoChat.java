/*
 * Defines the numeric tables of a natively implemented chat session (reason codes, session states
 * and signalling message types) and declares the native entry points that act on it, several of
 * which take a ChatReqParams. The native side keeps its context in the field inherited from
 * NativeBase. Both public callbacks have empty bodies here, so they do nothing unless a subclass
 * overrides them. getReasonTips maps a reason code to a display string that includes its number.
 */
package com.lorreno.x.nativeapi.videochat;

import com.lorreno.x.nativeapi.NativeBase;

public class NativeVideoChat extends NativeBase{
	/**
	 * Local reason codes; the gaps (4, and 7 to 15) have no constant here and so get no tip.
	 */
	public static final int ReasonType_Butt = 0;
	public static final int ReasonType_SendFailed = 1;
	public static final int ReasonType_Busy = 2;
	public static final int ReasonType_Refuse = 3;
	public static final int ReasonType_InviteTimeout = 5;
	public static final int ReasonType_Hangup = 6;
    public static final int ReasonType_WaitingRoomTimeout = 16;
   	public static final int ReasonType_EnterRoom = 17;
   	public static final int ReasonType_LeaveRoom = 18;
   	
   	
	/**
	 * Bit 16 marks a reason as reported by the remote side; each remote constant below is the
	 * local code ORed with it, e.g. Busy 2 | 0x10000 = 0x10002 = 65538, the number shown in
	 * getReasonTips.
	 */
	public static final int ReasonType_RemoteMsk =     0x10000;
	public static final int ReasonType_BusyRemote = ReasonType_Busy|ReasonType_RemoteMsk;
	public static final int ReasonType_RefuseRemote = ReasonType_Refuse|ReasonType_RemoteMsk;
	public static final int ReasonType_InviteTimeoutRemote = ReasonType_InviteTimeout|ReasonType_RemoteMsk;
	public static final int ReasonType_HangupRemote = ReasonType_Hangup|ReasonType_RemoteMsk;
	public static final int ReasonType_WaitingRoomTimeoutRemote = ReasonType_WaitingRoomTimeout|ReasonType_RemoteMsk;
	public static final int ReasonType_EnterRemote = ReasonType_EnterRoom|ReasonType_RemoteMsk;
	public static final int ReasonType_LeaveRemote = ReasonType_LeaveRoom|ReasonType_RemoteMsk;

	/***软件层定义的挂断原因*****/
	public static final int REASONTYPE_USERDEFINED_START = 0x100;
	/**
	 * User-defined reasons count up from the start value: sleep 0x101, busy 0x102, remote not
	 * online 0x103, poor network 0x104, all inside the range that ends at 0x1FF.
	 */
	public static final int REASONTYPE_SLEEP_MODE = REASONTYPE_USERDEFINED_START+1;
	public static final int REASONTYPE_BUSY_MODE = REASONTYPE_SLEEP_MODE+1;
	public static final int REASONTYPE_REMOTE_USER_ISNOT_ONLINE = REASONTYPE_BUSY_MODE+1;
	public static final int REASONTYPE_NET_IS_POOR = REASONTYPE_REMOTE_USER_ISNOT_ONLINE+1;
	public static final int REASONTYPE_USERDEFINED_END = 0x1FF;
	/**
	 * These add the mask instead of ORing it; because every user-defined value is below 0x10000
	 * the result is the same, e.g. 0x10000 + 0x101 = 0x10101.
	 */
	public static final int REASONTYPE_SLEEP_MODE_REMOTE = ReasonType_RemoteMsk+REASONTYPE_SLEEP_MODE;
	public static final int REASONTYPE_BUSY_MODE_REMOTE = ReasonType_RemoteMsk+REASONTYPE_BUSY_MODE;
	public static final int REASONTYPE_NET_IS_POOR_REMOTE = ReasonType_RemoteMsk+REASONTYPE_NET_IS_POOR;

	public static final int Session_STATE_IDLE = 0;
   //正在呼叫(主动调用invite接口后的状态)
	public static final int Session_STATE_DIALING = 1;
   //正在接听(IncomingDelegate回调函数中通知ChatSession对象处于该状态)
	public static final int Session_STATE_INCOMING = 2;
 //通话中(主动调用Answer接口后的状态)
	public static final int Session_STATE_ACTIVE = 3;
	public static final int RESENDTIMES = 2;
	
	/**
	 * 通话信令
	 */
	public static final int MsgType_Invite = 1;
	public static final int MsgType_InviteRsp = 2;
	public static final int MsgType_Answer = 3;
	public static final int MsgType_Hangup = 4;
	public static final int MsgType_Room = 16;
	
    /**
     * Returns an empty string for any code without a case, which includes all user-defined reasons
     * (0x100 to 0x1FF) and their remote forms.
     */
    public String getReasonTips(int reason){
		String tips = "";
		switch (reason) {
		case ReasonType_Butt:				// 0; // 默认
			tips="code :0(默认)";
			break;
		case ReasonType_SendFailed:			// 1; // 发送失败
			tips="code :1(发送失败)";
			break;
		case ReasonType_Busy:				// 2; // 本地忙
			tips="code :2(本地忙)";
			break;
		case ReasonType_Refuse:				// 3; // 本地拒绝
			tips="code :3(本地拒绝)";
			break;
		case ReasonType_InviteTimeout:		// 5; // 本地超时
			tips="code :5(本地超时)";
			break;
		case ReasonType_Hangup:				// 6; // 本地挂断
			tips="code :6(本地挂断)";
			break;
		case ReasonType_WaitingRoomTimeout:	// 16; // 等待房间超时
			tips="code :16(等待房间超时)";
			break;
		case ReasonType_EnterRoom:			// 17;//自己进入房间
			tips="code :17自己进入房间";
			break;
		case ReasonType_LeaveRoom:			// 18;//自己离开房间
			tips="code :18自己离开房间";
			break;
			
		// Remote cases match the mask-combined values, so the decimal in each tip is the local
		// code plus 65536, e.g. Refuse 3 gives 65539.
		case ReasonType_BusyRemote:			//65538//对方忙，正在通话中
			tips="code :65538(对方忙，正在通话中)";
		break;
		case ReasonType_RefuseRemote:		// 0x10003 //对方拒绝
			tips="code :65539(对方拒绝)";
		break;
		case ReasonType_InviteTimeoutRemote://0x10005 //对方超时(对方无应答)
			tips="code :65541(对方超时(对方无应答))";
		break;
		case ReasonType_HangupRemote:		//0x10006 对方挂断
			tips="code :65542(对方挂断)";
		break;
		case ReasonType_WaitingRoomTimeoutRemote://0x10010//对方等待房间超时
			tips="code :65552(对方等待房间超时)";
		break;
		case ReasonType_EnterRemote:		// 0x10011// 对方进入房间
			tips="code :65553( 对方进入房间)";
		break;
		case ReasonType_LeaveRemote:		// 0x10012//对方离开房间
			tips="code :65554对方离开房间";
		break;
		
		
		
		
		}
		return tips;
    }
	
	
	
	/**
	 * 创建并初始化语音通话管理类
	 * 
	 * @return int 返回0表示成功， 否则失败的错误码
	 */
	protected native int _create();

	/**
	 * 销毁语音通话管理类
	 * 
	 * @return int 返回0表示成功， 否则失败的错误码
	 */
	protected native int _destroy();

	protected native int _setParameter(int parameterId, String msgJson, int extendLength);

	/**
	 * 从APP取出消息，通知给ChatSession对象。
	 * 
	 * @param msg
	 *            - 消息体
	 * @return int 返回0表示成功， 否则失败的错误码
	 */
	protected native int _pushMessage(byte[] msg);

	/**
	 * 主动发起一个voice calling
	 * 
	 * @return int 返回0表示成功，否则失败的错误码
	 */
	protected native int _invite(ChatReqParams reqParams);

	/**
	 * 接听voice calling
	 * 
	 * @return int 返回0表示成功，否则失败的错误码
	 */
	protected native int _answer(ChatReqParams reqParams);

	/**
	 * 挂断voice calling
	 * 
	 * @return int 返回0表示成功，否则失败的错误码
	 */
	protected native int _hangup(ChatReqParams reqParams);

	/**
	 * 处理会议房间信息
	 */
	protected native int _dealRoomInfo(int roomType,String roomOwnerId, boolean isSupportHid);
	
	/**
	 * 重新尝试invite、answer 、
	 */
	protected native int _reSend(String clientId, byte[] msgJson) ;


	/**
	 * 获取语音会话状态
	 */
	protected native int _getSessionState();
	
	/**
	 * 外部获取消息体调用
	 */
	public void msgSendCallBack(byte pMsg[], String dstClientID,ChatMessage chatMsg)  {
	}
	
	/**
	 * 事件回调给外部从语音管理类
	 */
	public void eventCallBack(ChatEventInfo chatEventInfo) {
	}
}
