/*
 * Connects a native video chat engine, loaded through JNI, to IM one-to-one custom messages.
 * Custom elements that arrive are passed to the engine with _pushMessage. Bytes the engine wants
 * to send come back through msgSendCallBack and go out via sendMessage. Session state changes from
 * eventCallBack are forwarded to a service. For state 2, the caller is matched to a device and the
 * incoming-call screen is shown. A phone-state listener hangs up the session when a system call
 * rings or goes off-hook. It shows the incoming screen again once the line is idle. init creates
 * the engine and unInit destroys it, and getSessionState reads the engine only between the two.
 */
package com.lorreno.x.robot.phone.videochat.avcontrollers;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorreno.x.nativeapi.videochat.ChatEventInfo;
import com.lorreno.x.nativeapi.videochat.ChatMessage;
import com.lorreno.x.nativeapi.videochat.ChatReqParams;
import com.lorreno.x.nativeapi.videochat.NativeVideoChat;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.videochat.utils.VideoChatLog;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 会话管理类，获取sessionState，发送自定义消息
 */
public class XChatManager extends NativeVideoChat {


    private static final String TAG = "25341-" + XChatManager.class.getSimpleName();
    /**
     * Server time difference last passed to the engine; checkSetParameter compares fresh readings
     * against it.
     */
    private long mServerTimeDiff = 0;
    private Context mContext;
    /**
     * -1 means no room is recorded. dial and session state 2 set it, and state 0 resets it.
     */
    private int mCurrentRoomID = -1;
    private ChatEventInfo mCurrentChatEventInfo;
    /**
     * Peer set by a successful dial or an incoming state 2; state 0 does not clear it.
     */
    private String mDstClientID;
    private QavsdkControl mQavsdkControl;

    private boolean hasSystemPhoneCall = false; //是否有系统通话
    /**
     * Guards getSessionState, so the engine is read only after _create and before _destroy.
     */
    private boolean init = false; //底层是否初始化

    public XChatManager(Context context) {
        mContext = context;
        mQavsdkControl = QavsdkControl.getInstance();
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is registered here, so call-state callbacks can arrive before init.
        // getSessionState returns 0 until then.
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Refreshes the device list asynchronously, then shows the incoming-call activity for the
     * first device whose chat ID equals clientID. If no device matches, nothing is shown. If the
     * refresh fails, the call is hung up with reason 259 for 401/403. For any other failure, a
     * toast is shown and reason 260 is used.
     */
    private void ShowInComingCall(final String clientID,final int roomID) {
        DeviceModuleProxy.getInstance().AsynRefreshAllRobotList(false, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    ArrayList<DeviceInfo> DeviceInfos = DeviceModuleProxy.getInstance().getAllDeviceList();
                    for (DeviceInfo deviceInfo : DeviceInfos) {
                        VideoChatLog.d(TAG, "ShowInComingCall clientID = " + clientID + " deviceInfo = " + deviceInfo);
                        if (TextUtils.equals(clientID, deviceInfo.getChatId())) {
                            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from
                            // a non-Activity context.
                            mContext.startActivity(new Intent("com.lorreno.x.robot.phone.intent.incomingcall")
                                    .putExtra("device_id", deviceInfo.getDeviceId())
                                    .putExtra("baby_id", deviceInfo.getBabyId())
                                    .putExtra("roomId", roomID)
                                    .putExtra("chatId", clientID)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            break;
                        }
                    }
                } else {
                    VideoChatLog.w(TAG, "getAllRobotList errorcode: " + msg.what + " msg.arg1:" + msg.arg1);
                    if (msg.arg1 == 403
                            || msg.arg1 == 401) {
                        hangup(roomID, clientID, 259);
                    } else {
                        Toast.makeText(mContext, R.string.common_network_connect_fail, Toast.LENGTH_SHORT).show();
                        hangup(roomID, clientID, 260);
                    }

                }
            }
        });
    }

    /**
     * Needs the self identifier to be known already. The server time difference is cast to int
     * before it is passed to _setParameter, and that value is also the one checkSetParameter
     * compares against later.
     */
    public void init() {
        mServerTimeDiff = TIMManager.getInstance().getServerTimeDiff();
        String selfIdentifier = mQavsdkControl.getSelfIdentifier();

        initIMListener();
        VideoChatLog.d(TAG, "serverTimeDiff:" + mServerTimeDiff + "  selfIdentifier:" + selfIdentifier);
        _create();
        _setParameter((int) mServerTimeDiff, selfIdentifier, 2);
        init = true;
    }

    public void unInit() {
        // The native engine is destroyed before the message listener is removed and before init is
        // cleared.
        _destroy();
        TIMManager.getInstance().removeMessageListener(mTimMessageListener);
        init = false;
    }

    private void sendEvent(int sessionState) {
        VideoChatLog.i(TAG, "sendEvent sessionState = " + sessionState);
        Intent intent = new Intent("com.lorreno.x.robot.phone.intent.sessionstatechange")
                .setPackage("com.lorreno.x.robot.phone")
                .putExtra("sessionstate", sessionState);
        // Delivered with startService to the app's own package. The state goes in the sessionstate
        // extra.
        mContext.startService(intent);
    }

    static {
        // Loaded in the class initializer, so the native methods resolve before any instance
        // exists.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("JniNativeApi_chat");
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            VideoChatLog.d(TAG, "onCallStateChanged state = " + state + " mDstClientID = " + mDstClientID + " mCurrentRoomID = " + mCurrentRoomID);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // When the system call ends, an incoming session still at state 2 has its
                    // screen shown again. eventCallBack skipped showing it while the call was
                    // active.
                    hasSystemPhoneCall = false;
                    if (getSessionState() == 2) {
                        ShowInComingCall(mDstClientID,mCurrentRoomID);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    // A ringing or active system call ends any non-zero session, using the
                    // recorded room and peer. Without a recorded peer, nothing is hung up.
                    hasSystemPhoneCall = true;
                    if (getSessionState() != 0) {
                        if (!TextUtils.isEmpty(mDstClientID)) {
                            hangup(mCurrentRoomID, mDstClientID);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the parameters again only when the server time difference has drifted by more than 10.
     * Example: stored 100, now 105, nothing changes. Stored 100, now 112, since 112 > 110, 112 is
     * stored and sent.
     */
    private void checkSetParameter() {
        String selfIdentifier = mQavsdkControl.getSelfIdentifier();
        long serverTimeDiff = TIMManager.getInstance().getServerTimeDiff();
        VideoChatLog.d(TAG, "checkSetParameter() mServerTimeDiff:" + mServerTimeDiff + " serverTimeDiff:" + serverTimeDiff);
        if (mServerTimeDiff > serverTimeDiff + 10 || mServerTimeDiff < serverTimeDiff - 10) {
            mServerTimeDiff = serverTimeDiff;
            _setParameter((int) mServerTimeDiff, selfIdentifier, 2);
        }
    }

    private void initIMListener() {
        TIMManager.getInstance().addMessageListener(mTimMessageListener);
    }

    private TIMMessageListener mTimMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> timMessagelist) {
            if (timMessagelist == null || timMessagelist.size() == 0) {
                return false;
            }
            for (int i = 0; i < timMessagelist.size(); i++) {
                TIMMessage currMsg = timMessagelist.get(i);
                currMsg.getConversation().setReadMessage(currMsg);
                VideoChatLog.d(TAG, "onNewMessages getMsgId() = " + currMsg.getMsgId() + " getSender() = " + currMsg.getSender() + " isRead() = " + currMsg.isRead() + " isSelf() = "
                        + currMsg.isSelf() + " status() = " + currMsg.status() + " timestamp() = " + currMsg.timestamp());
                for (int j = 0; j < currMsg.getElementCount(); j++) {
                    if (currMsg.getElement(j) == null) {
                        continue;
                    }
                    TIMElem elem = currMsg.getElement(j);
                    TIMElemType elemType = elem.getType();
                    if (elemType == TIMElemType.Custom) {
                        checkSetParameter();
                        TIMCustomElem customElem = (TIMCustomElem) elem;
                        _pushMessage(customElem.getData());
                    }
                }
            }
            return false;
        }
    };


    @Override
    public void eventCallBack(ChatEventInfo chatEventInfo) {
        super.eventCallBack(chatEventInfo);
        VideoChatLog.d(TAG,  "eventCallBack chatEventInfo = " + chatEventInfo);
        if (chatEventInfo == null) {
            VideoChatLog.w(TAG, "eventCallBack chatEventInfo == null");
            return;
        }
        int envetState = chatEventInfo.getState();
        boolean changeFlags = chatEventInfo.isChangeFlag();
        mCurrentChatEventInfo = chatEventInfo;

        if (changeFlags) {
            sendEvent(envetState);
            switch (envetState) {
                case 0:
                    // State 0 broadcasts the idle action with the event and clears the recorded
                    // room.
                    mContext.sendBroadcast(new Intent("com.lorreno.x.robot.phone.Session_STATE_IDLE").putExtra("friend_Info", chatEventInfo));
                    mCurrentRoomID = -1;
                    break;
                case 2:
                    // State 2 records the room and peer first, so the idle handler can show the
                    // screen later if a system call is active now.
                    mCurrentRoomID = chatEventInfo.getRoomID();
                    mDstClientID = chatEventInfo.getClientID();
                    if (!hasSystemPhoneCall) {
                        ShowInComingCall(mDstClientID,mCurrentRoomID);
                    }
                    break;
                case 3:
                    mContext.sendBroadcast(new Intent("com.lorreno.x.robot.phone.Session_STATE_ACTIVE").putExtra("friend_Info", chatEventInfo));
                    break;
            }
        }
    }

    @Override
    public void msgSendCallBack(byte[] pMsg, String dstClientID, ChatMessage chatMessage) {
        super.msgSendCallBack(pMsg, dstClientID, chatMessage);
        VideoChatLog.d(TAG, "msgSendCallBack dstClientID :" + dstClientID);
        sendMessage(dstClientID, pMsg, chatMessage);
    }

    /**
     * A null chatId returns -1 without calling the engine. The room, the peer and refreshed
     * parameters are recorded only when _invite returns 0.
     */
    public synchronized int dial(int roomID, String chatId) {
        ChatReqParams chatReqParam = new ChatReqParams(roomID, chatId);
        VideoChatLog.d(TAG, "dial chatReqParam:" + chatReqParam);
        int result;
        if (chatId == null) {
            result = -1;
            VideoChatLog.w(TAG, "clientID == NULL");
        } else {
            result = _invite(chatReqParam);
            if (result == 0) {
                mDstClientID = chatId;
                mCurrentRoomID = roomID;
                checkSetParameter();
            }
        }
        return result;
    }

    /**
     * Unlike dial, accept records no room or peer; eventCallBack sets them at state 2.
     */
    public int accept(int roomID, String clientID) {
        ChatReqParams chatReqParam = new ChatReqParams(roomID, clientID);
        VideoChatLog.d(TAG, "accept chatReqParam:" + chatReqParam);
        return _answer(chatReqParam);
    }

    public int hangup() {
        VideoChatLog.d(TAG, "hangup mCurrentRoomID:" + mCurrentRoomID + " mDstClientID:" + mDstClientID);
        // Hangs up only when a room and a peer are recorded. The params carry mDstClientID.
        if (mCurrentRoomID != -1 && !TextUtils.isEmpty(mDstClientID)) {
            ChatReqParams chatReqParam = new ChatReqParams(mCurrentRoomID, mDstClientID);
            VideoChatLog.d(TAG, "hangup chatReqParam:" + chatReqParam);
            return _hangup(chatReqParam);
        }
        return -1;
    }

    /**
     * A recorded room takes precedence over a different roomID, while clientID is always kept.
     * Example: recorded 7 and roomID 9 give params (7, clientID). With nothing recorded (-1), the
     * params are (9, clientID).
     */
    public int hangup(int roomID, String clientID) {
        ChatReqParams chatReqParam;
        if (mCurrentRoomID != -1 && roomID != mCurrentRoomID) {
            chatReqParam = new ChatReqParams(mCurrentRoomID, clientID);
        } else {
            chatReqParam = new ChatReqParams(roomID, clientID);
        }
        VideoChatLog.d(TAG, "hangup chatReqParam:" + chatReqParam);
        return _hangup(chatReqParam);
    }

    /**
     * Same room choice as the two-argument hangup, with reasonType added to the params.
     */
    public int hangup(int roomID, String clientID, int reasonType) {
        ChatReqParams chatReqParam;
        if (mCurrentRoomID != -1 && roomID != mCurrentRoomID) {
            chatReqParam = new ChatReqParams(mCurrentRoomID, reasonType, clientID);
        } else {
            chatReqParam = new ChatReqParams(roomID, reasonType, clientID);
        }
        VideoChatLog.d(TAG, "hangup chatReqParam:" + chatReqParam);
        return _hangup(chatReqParam);
    }

    /**
     * Always uses the recorded room, which is -1 if none is recorded.
     */
    public int enterRoom(String clientid, boolean inFlag) {
        VideoChatLog.d(TAG, "enterRoom mCurrentRoomID:" + mCurrentRoomID + " clientid:" + clientid + " flag:" + inFlag);
        return _dealRoomInfo(mCurrentRoomID, clientid, inFlag);
    }

    /**
     * Returns 0 before init and after unInit, without touching the engine.
     */
    public int getSessionState() {
        int sessionState = 0;
        if (init) {
            sessionState = _getSessionState();
            VideoChatLog.d(TAG, "getSessionState sessionState : " + sessionState);
        }
        return sessionState;
    }

    /**
     * A null or empty destination is dropped. Otherwise the bytes are wrapped in one custom
     * element, with its description set to the destination, and sent one-to-one.
     */
    public void sendMessage(final String dstClientID, final byte[] pMsg, final ChatMessage chatMessage) {
        VideoChatLog.d(TAG, "sendMessage dstClientID = " + dstClientID + " chatMessage = " + chatMessage);
        if (dstClientID == null || ("").equals(dstClientID)) {
            VideoChatLog.w(TAG, "sendMessage dstClientID == NULL ");
            return;
        }
        final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, dstClientID);
        final TIMMessage msg = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(pMsg);
        customElem.setDesc(dstClientID);
        msg.addElement(customElem);
        VideoChatLog.d(TAG, "sendMessage msgid = " + msg.getMsgId());
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage result) {
                VideoChatLog.d(TAG, "sendMessage success" );
            }

            @Override
            public void onError(int arg0, String arg1) {
                VideoChatLog.w(TAG, "sendMessage onError arg0 = " + arg0 + " arg1 = " + arg1 + " msgID =" + msg.getMsgId());
                // With 6011 or 20003, the session is hung up with reason 259 only if chatMessage
                // is present and the state is 1, and nothing is resent. With 20002 or 6206, the IM
                // login is restarted through VideoChatControl. With any other code, the engine is
                // asked to resend.
                if (arg0 == 6011 || arg0 == 20003) {
                    if (chatMessage != null && getSessionState() == 1) {
                        hangup(chatMessage.getRoomID(), chatMessage.getClientID(), 259);
                    }
                    return;
                }
                if (arg0 == 20002 || arg0 == 6206) {
                    VideoChatControl.getInstance().unInitChat();
                } else {
                    _reSend(dstClientID, pMsg);
                }
            }

        });
    }

}
