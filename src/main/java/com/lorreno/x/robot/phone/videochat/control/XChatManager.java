/*
 * Connects a native video-chat engine, reached through the inherited underscore-prefixed calls, to
 * an IM SDK that carries its signalling. Bytes the engine wants to send arrive in msgSendCallBack
 * and go out as custom C2C IM messages, while custom elements of incoming IM messages are pushed
 * back into the engine. The engine is created and configured when the start-context-complete
 * broadcast reports success, and destroyed on failure or on the close-context broadcast.
 * Session-state changes reported by the engine become a service intent plus broadcasts or an
 * incoming-call activity. mCurrentRoomID and mServerTimeDiff are shared across these paths, and
 * release() undoes what the constructor registers.
 */
package com.lorreno.x.robot.phone.videochat.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.util.Log;

import com.lorreno.x.nativeapi.videochat.ChatEventInfo;
import com.lorreno.x.nativeapi.videochat.ChatMessage;
import com.lorreno.x.nativeapi.videochat.ChatReqParams;
import com.lorreno.x.nativeapi.videochat.NativeVideoChat;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.videochat.VideoChatInit;
import com.lorreno.x.robot.phone.videochat.VideoChatUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * @className XChatManager
 * @package com.lorreno.x.robot.phone.videochat.control
 * @description: VideoChatJNI调用实现类
 */

public class XChatManager extends NativeVideoChat{
    private static final String TAG = "25341" + XChatManager.class.getSimpleName();
    private Context mContext;

    private QavsdkControl mQavsdkControl;
    /**
     * Room of the current call, or -1 when there is none; set by dial and by incoming state 2,
     * reset on idle state 0, and passed to the engine by enterRoom.
     */
    private int mCurrentRoomID = -1;

    static {
        // The shared C++ runtime is loaded before the chat library so its symbols are already
        // present when the chat library loads.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("JniNativeApi_chat");
    }

    public XChatManager(Context context) {
        super();
        mContext = context;
        // Only a starting value; the receiver and checkSetParameter fetch the control again before
        // each use.
        mQavsdkControl = VideoChatInit.getInstance(mContext).getQavsdkControl();
        initIMListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorreno.x.robot.phone.ACTION_START_CONTEXT_COMPLETE");
        filter.addAction("com.lorreno.x.robot.phone.ACTION_CLOSE_CONTEXT_COMPLETE");
        // The receiver and the IM listener stay registered until release() is called, so each
        // instance needs exactly one release(); a second unregisterReceiver on the same receiver
        // throws IllegalArgumentException.
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    public void release() {
        TIMManager.getInstance().removeMessageListener(mTimMessageListener);
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "VideoChat BroadcastReceiver action :" + action);
            // Refreshed on every broadcast so the branches below act on the control current at
            // that moment.
            mQavsdkControl = VideoChatInit.getInstance(mContext).getQavsdkControl();
            if (action.equals("com.lorreno.x.robot.phone.ACTION_START_CONTEXT_COMPLETE")) {
                // A missing extra defaults to 0 and is therefore treated as success.
                int loginErrorCode = intent.getIntExtra("av_error_result", 0);
                if (loginErrorCode == 0) {
                    if (mQavsdkControl == null) {
                        Log.e(TAG, "VideoChat mQavsdkControl == NULL");
                    } else {
                        // Cached so checkSetParameter can later detect drift; the engine receives
                        // it cast to int.
                        mServerTimeDiff = TIMManager.getInstance().getServerTimeDiff();
                        String selfIdentifier = mQavsdkControl.getSelfIdentifier();
                        Log.d(TAG, "VideoChat serverTimeDiff:" + mServerTimeDiff
                                + "  selfIdentifier:" + selfIdentifier);
                        // The engine must exist before parameters are set, hence _create strictly
                        // before _setParameter.
                        _create();
                        _setParameter((int) mServerTimeDiff, selfIdentifier, 2);
                    }
                } else {
                    // Any nonzero login error tears the engine down instead of creating it.
                    _destroy();
                }
            } else if (action.equals("com.lorreno.x.robot.phone.ACTION_CLOSE_CONTEXT_COMPLETE")) {
                // Clears the control's stop-context flag before the engine is destroyed.
                mQavsdkControl.setIsInStopContext(false);
                _destroy();
            }
        }
    };

    /**
     * @description: 发送会话状态
     * @params: [sessionState]
     */
    private void sendEvent(int sessionState) {
        Log.d(TAG, "sendEvent sessionState = " + sessionState);
        // Delivered to a service in this package via startService rather than broadcast, so the
        // service receives every state change.
        Intent intent = new Intent(VideoChatUtil.ACTION_VIDEOCHAT_SESSIONSTATE_CHANGE).setPackage("com.lorreno.x.robot.phone").putExtra("sessionstate", sessionState);
        mContext.startService(intent);
    }

    // 收到新消息的的时候，判断是否与时间同步一致
    private void checkSetParameter() {
        mQavsdkControl = VideoChatInit.getInstance(mContext).getQavsdkControl();
        String selfIdentifier = mQavsdkControl.getSelfIdentifier();
        long serverTimeDiff = TIMManager.getInstance().getServerTimeDiff();
        Log.d(TAG, "checkSetParameter() mServerTimeDiff:" + mServerTimeDiff
                + " serverTimeDiff:" + serverTimeDiff);
        // Resends only when the cached offset differs by more than 10 from the SDK's; e.g. cached
        // 100 and current 110 is left alone, but current 111 gives 100 < 101, so 111 is cached and
        // sent.
        if (mServerTimeDiff > serverTimeDiff + 10 || mServerTimeDiff < serverTimeDiff - 10) {
            mServerTimeDiff = serverTimeDiff;
            _setParameter((int) mServerTimeDiff, selfIdentifier, 2);
        }
    }

    /**
     * Offset last passed to the engine; stays 0 until the first successful start-context-complete
     * broadcast.
     */
    private long mServerTimeDiff = 0;

    /**
     * @description: 注册IM消息监听
     * @params: []
     */
    private void initIMListener() {
        TIMManager.getInstance().addMessageListener(mTimMessageListener);
    }

    /**
     * @description: IM消息监听
     */
    private TIMMessageListener mTimMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> timMessagelist) {

            if (timMessagelist != null && timMessagelist.size() != 0) {
                for (int i = 0; i < timMessagelist.size(); i++) {
                    TIMMessage currMsg = timMessagelist.get(i);

                    // Each message is marked read in its own conversation before its elements are
                    // examined.
                    currMsg.getConversation().setReadMessage(currMsg);

                    Log.d(TAG, "VideoChat onNewMessages getMsgId() = " + currMsg.getMsgId() + " getSender() = " + currMsg.getSender() + " isRead() = " + currMsg.isRead() + " isSelf() = " + currMsg.isSelf() + " status() = " + currMsg.status() + " timestamp() = " + currMsg.timestamp());
                    // Every element is logged, but only custom elements reach the engine; text or
                    // other types are ignored.
                    for (int j = 0; j < currMsg.getElementCount(); j++) {
                        if (currMsg.getElement(j) != null) {
                            TIMElem elem = currMsg.getElement(j);
                            TIMElemType type = elem.getType();
                            Log.d(TAG, "VideoChat onNewMessages type " + type);
                            if (type == TIMElemType.Custom) {
                                // The offset is re-checked before each push so the engine has the
                                // current server time offset when it parses the payload.
                                checkSetParameter();
                                TIMCustomElem timCustomElem = (TIMCustomElem) elem;
                                _pushMessage(timCustomElem.getData());
                            }
                        }
                    }

                }
            }
            // Returning false leaves the messages unconsumed, so other registered listeners still
            // receive them.
            return false;
        }
    };

    /**
     * @description: 会话事件回调
     * @params: [chatEventInfo]
     */
    @Override
    public void eventCallBack(final ChatEventInfo chatEventInfo) {
        super.eventCallBack(chatEventInfo);
        Log.d(TAG, "VideoChat:eventCallBack chatEventInfo = " + chatEventInfo);
        if (chatEventInfo == null) {
            Log.w(TAG, "eventCallBack chatEventInfo == null");
            return;
        }
        int envetState = chatEventInfo.getState();
        boolean changeFlags = chatEventInfo.isChangeFlag();
        // Events whose changeFlag is false are only logged; nothing is sent or broadcast for them.
        if (changeFlags) {
            // Sent for every changed state, including states the switch below does not handle.
            sendEvent(envetState);
            switch (envetState) {
                //空闲状态
                case 0:
                    mContext.sendBroadcast(new Intent(
                            VideoChatUtil.ACTION_VIDEOCHAT_Session_STATE_IDLE).putExtra("friend_Info", chatEventInfo));
                    // Reset after the broadcast, so a later enterRoom without a new call passes
                    // -1.
                    mCurrentRoomID = -1;
                    break;
                // 来电状态
                case 2:
                    // Recorded before the asynchronous robot lookup so enterRoom and the call
                    // screen can rely on it right away.
                    mCurrentRoomID = chatEventInfo.getRoomID();
                    //获取绑定的摄像头的信息
                    BabyModuleProxy.getInstance().getAllRobotList(new NewHandler(mContext) {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                                List<RobotInfo> mRobotInfoList = (List<RobotInfo>) msg.obj;
                                for (RobotInfo robotInfo : mRobotInfoList) {
                                    if (chatEventInfo.getClientID().equals(robotInfo.getChatId())) {
                                        // FLAG_ACTIVITY_NEW_TASK is needed because mContext is not
                                        // necessarily an Activity.
                                        mContext.startActivity(new Intent(
                                                VideoChatUtil.ACTION_VIDEOCHAT_IMCOMINGCALL)
                                                .putExtra("robotInfo", robotInfo)
                                                .putExtra("roomId", chatEventInfo.getRoomID())
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        // Stops at the first robot whose chatId matches, so at
                                        // most one call screen is started.
                                        break;
                                    }
                                }
                            }else{
                                Log.w(TAG,"getAllRobotList errorcode: "+msg.what);
                                // 获取设备列表失败时，只用对方的chatId构造RobotInfo，来电界面仍可打开
                                RobotInfo robotInfo = new RobotInfo();
                                robotInfo.setChatId(chatEventInfo.getClientID());
                                mContext.startActivity(new Intent(VideoChatUtil.ACTION_VIDEOCHAT_IMCOMINGCALL).putExtra("robotInfo", robotInfo).putExtra("roomId", chatEventInfo.getRoomID()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                    });
                    break;
                // 连接状态（接听后）
                case 3:
                    // State 3 only broadcasts; the room ID was already recorded at state 2 or in
                    // dial.
                    mContext.sendBroadcast(new Intent(
                            VideoChatUtil.ACTION_VIDEOCHAT_Session_STATE_ACTIVE).putExtra("friend_Info", chatEventInfo));
                    break;
                default:
                    break;
            }
        }

    }

    // 发送消息回调，通过IM转发给对方
    @Override
    public void msgSendCallBack(byte[] pMsg, String dstClientID, ChatMessage chatMessage) {
        super.msgSendCallBack(pMsg, dstClientID, chatMessage);
        Log.d(TAG, "VideoChat msgSendCallBack dstClientID :" + dstClientID);
        // The engine's outgoing bytes go through the same IM path as any other sendMessage call,
        // with chatMessage kept for failure handling.
        sendMessage(dstClientID, pMsg, chatMessage);
    }

    // 主动呼叫对方
    public synchronized int dial(int roomID, String clientID) {
        ChatReqParams chatReqParams = new ChatReqParams(roomID, clientID);
        Log.d(TAG, "VideoChat dial chatReqParam:" + chatReqParams);
        if (clientID == null) {
            Log.d(TAG, "clientID == NULL");
            return -1;
        } else {
            mCurrentRoomID = roomID;
            checkSetParameter();
            return _invite(chatReqParams);
        }
    }

    // 接受对方视频连接
    public int accept(int roomID, String clientID) {
        ChatReqParams chatReqParams = new ChatReqParams(roomID, clientID);
        Log.d(TAG, "VideoChat accept chatReqParam:" + chatReqParams);
        // Does not update mCurrentRoomID; it relies on the value stored when the incoming state 2
        // arrived.
        return _answer(chatReqParams);
    }

    // 挂断视频
    public int hangup(int roomID, String clientID) {
        ChatReqParams chatReqParams = new ChatReqParams(roomID, clientID);
        Log.d(TAG, "VideoChat hangup chatReqParam:" + chatReqParams);
        return _hangup(chatReqParams);
    }

    //主动挂断
    public int hangup(int roomID, String clientID, int hangupReason) {
        // Uses the constructor that carries a hangup reason; sendMessage's failure path calls this
        // overload.
        ChatReqParams chatReqParams = new ChatReqParams(roomID, hangupReason, clientID);
        Log.d(TAG, "VideoChat hangup chatReqParam:" + chatReqParams);
        return _hangup(chatReqParams);
    }

    // 拉流
    public int enterRoom(String clientid, boolean flag) {
        Log.d(TAG, "VideoChat enterRoom mCurrentRoomID:" + mCurrentRoomID + " clientid:" + clientid + " flag:" + flag);
        // The room ID comes from mCurrentRoomID, not from the caller.
        return _dealRoomInfo(mCurrentRoomID, clientid, flag);
    }

    /**
     * @method: getSessionState
     * @description: 获取会话状态
     * @return: int
     */
    public int getSessionState() {
        int sessionState = _getSessionState();
        Log.d(TAG, "VideoChat getSessionState sessionState : " + sessionState);
        return sessionState;
    }

    public void sendMessage(final String dstClientID, final byte[] pMsg, final ChatMessage chatMessage) {
        Log.d(TAG, "VideoChat:sendMessage dstClientID = " + dstClientID + " chatMessage = " + chatMessage);
        // A null or empty destination sends nothing and only logs a warning.
        if (dstClientID != null && !"".equals(dstClientID)) {
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, dstClientID);    //获取会话扩展实例
            final TIMMessage msg = new TIMMessage();        //创建消息对象
            TIMCustomElem e = new TIMCustomElem();                        //添加消息内容
            e.setData(pMsg);                   //自定义 byte[]
            // The destination ID is also stored as the element's description.
            e.setDesc(dstClientID);

            msg.addElement(e);
            Log.d(TAG, "VideoChat msgid = " + msg.getMsgId());
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int arg0, String arg1) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    Log.d(TAG, "VideoChat onError arg0 = " + arg0 + " arg1 = " + arg1 + " msgID =" + msg.getMsgId());
                    // For codes 6011 or 20003 the bytes are not resent; the call is hung up only
                    // when chatMessage is present and the session state is 1. Every other error
                    // code hands the same bytes back to the engine through _reSend.
                    if (arg0 == 6011 || arg0 == 20003) {
                        if (chatMessage != null && getSessionState() == 1) {
                            //用户不在线或用户已经下线等情况下，主端挂断连接
                            hangup(chatMessage.getRoomID(), chatMessage.getClientID(), 259);
                        }
                    } else
                        _reSend(dstClientID, pMsg);
                }

                @Override
                public void onSuccess(TIMMessage arg0) {//发送消息成功
                    Log.d(TAG, "VideoChat sendMessage success");
                }
            });
        } else {
            Log.w(TAG, "VideoChat:sendMessage dstClientID == NULL ");
        }
    }

}
