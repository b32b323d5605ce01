// Stand-in for the video chat signalling library (JniNativeApi_chat) behind NativeVideoChat, as a
// Robolectric shadow: the native side is not served, so under Robolectric its methods run here.
// Each NativeVideoChat object is one side of a call with one session: idle, dialing, incoming or
// active. The signalling goes out through the object's msgSendCallBack (the app sends it over
// IM) and comes in through _pushMessage (what IM delivered), as small JSON messages: invite,
// invite answer (the callee rings), answer, hang up (with its reason) and room (entered or left
// the call's AV room). Each state change is reported, on the main thread, to eventCallBack:
// - dial (_invite): idle -> dialing; the callee's answer makes it active, its hang up or refusal
//   ends the call with the callee's reason (reason | ReasonType_RemoteMsk);
// - an invite coming in: idle -> incoming (busy sides refuse it with ReasonType_Busy);
//   _answer makes it active;
// - _hangup ends any session: a ringing call is refused (ReasonType_Refuse), others hung up
//   (ReasonType_Hangup) unless the caller names a reason of its own (0x101 ... 0x1FF);
// - a call nobody answers ends after 60 s (ReasonType_InviteTimeout);
// - _dealRoomInfo during a call tells the peer this side entered or left the AV room; failing
//   to enter ends the call (ReasonType_LeaveRoom).
// Messages not meant for this side (another receiver, room or peer) are ignored; a message is
// sent again at most RESENDTIMES times.
package com.lorreno.x.nativeapi.videochat;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@Implements(NativeVideoChat.class)
public class ShadowNativeVideoChat {

    /**
     * Sixty seconds for the callee to answer.
     */
    private static final long INVITE_TIMEOUT_MS = 60 * 1000;

    @RealObject
    private NativeVideoChat realObject;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Resend counts, keyed by receiver plus message text.
     */
    private final Map<String, Integer> resent = new HashMap<String, Integer>();
    private boolean created;
    /**
     * This side's id from _setParameter. Messages whose "to" differs from it are ignored.
     */
    private String self = "";
    private int state = NativeVideoChat.Session_STATE_IDLE;
    /**
     * -1 while no session has a room.
     */
    private int room = -1;
    private String peer;

    private final Runnable inviteTimeout = new Runnable() {
        @Override
        public void run() {
            // Acts only while still ringing. Answering or ending the call also removes this
            // callback.
            if (state == NativeVideoChat.Session_STATE_DIALING || state == NativeVideoChat.Session_STATE_INCOMING) {
                // Sent before going idle, while room and peer still name the call.
                send(NativeVideoChat.MsgType_Hangup, NativeVideoChat.ReasonType_InviteTimeout, null);
                change(NativeVideoChat.Session_STATE_IDLE, NativeVideoChat.ReasonType_InviteTimeout);
            }
        }
    };

    @Implementation
    protected int _create() {
        created = true;
        // Resets the session but keeps this side's id and the resend counts.
        state = NativeVideoChat.Session_STATE_IDLE;
        room = -1;
        peer = null;
        return 0;
    }

    @Implementation
    protected int _destroy() {
        // Drops a pending timeout so it cannot fire after destroy.
        main.removeCallbacks(inviteTimeout);
        created = false;
        state = NativeVideoChat.Session_STATE_IDLE;
        return 0;
    }

    /** Takes the server time difference (unused: messages carry no deadlines) and this side's id. */
    @Implementation
    protected int _setParameter(int parameterId, String msgJson, int extendLength) {
        if (!created) {
            return -1;
        }
        // parameterId and extendLength are ignored; msgJson is taken whole as this side's id.
        self = msgJson == null ? "" : msgJson;
        return 0;
    }

    @Implementation
    protected int _getSessionState() {
        return state;
    }

    @Implementation
    protected int _invite(ChatReqParams reqParams) {
        // Also refused when not created or when no callee is named.
        if (!created || state != NativeVideoChat.Session_STATE_IDLE || reqParams.getDstClientID() == null) {
            return NativeVideoChat.ReasonType_Busy;
        }
        // The session id serves as the room.
        room = reqParams.getSessionid();
        peer = reqParams.getDstClientID();
        send(NativeVideoChat.MsgType_Invite, 0, null);
        // Changes that end nothing carry ReasonType_Butt.
        change(NativeVideoChat.Session_STATE_DIALING, NativeVideoChat.ReasonType_Butt);
        main.postDelayed(inviteTimeout, INVITE_TIMEOUT_MS);
        return 0;
    }

    @Implementation
    protected int _answer(ChatReqParams reqParams) {
        // Only an incoming call can be answered.
        if (state != NativeVideoChat.Session_STATE_INCOMING) {
            return -1;
        }
        main.removeCallbacks(inviteTimeout);
        send(NativeVideoChat.MsgType_Answer, 0, null);
        change(NativeVideoChat.Session_STATE_ACTIVE, NativeVideoChat.ReasonType_Butt);
        return 0;
    }

    /** Ends the session with its own peer, whatever peer the parameters name. */
    @Implementation
    protected int _hangup(ChatReqParams reqParams) {
        if (state == NativeVideoChat.Session_STATE_IDLE) {
            return -1;
        }
        int reason = reqParams.getReasontype();
        // The caller's reason is kept only within the user-defined range. Otherwise a ringing call
        // is refused and any other is hung up.
        if (reason <= NativeVideoChat.REASONTYPE_USERDEFINED_START || reason > NativeVideoChat.REASONTYPE_USERDEFINED_END) {
            reason = state == NativeVideoChat.Session_STATE_INCOMING ? NativeVideoChat.ReasonType_Refuse
                    : NativeVideoChat.ReasonType_Hangup;
        }
        // Both calls post to the main handler in order, so the peer's message goes out before this
        // side's event.
        send(NativeVideoChat.MsgType_Hangup, reason, null);
        change(NativeVideoChat.Session_STATE_IDLE, reason);
        return 0;
    }

    /** roomType is the room, roomOwnerId this side; isSupportHid whether it is in the room. */
    @Implementation
    protected int _dealRoomInfo(int roomType, String roomOwnerId, boolean isSupportHid) {
        // Only the active call's own room counts.
        if (state != NativeVideoChat.Session_STATE_ACTIVE || roomType != room) {
            return -1;
        }
        send(NativeVideoChat.MsgType_Room, isSupportHid ? NativeVideoChat.ReasonType_EnterRoom
                : NativeVideoChat.ReasonType_LeaveRoom, null);
        // Leaving the room ends the call here; entering keeps it active.
        if (!isSupportHid) {
            change(NativeVideoChat.Session_STATE_IDLE, NativeVideoChat.ReasonType_LeaveRoom);
        }
        return 0;
    }

    @Implementation
    protected int _reSend(String clientId, byte[] msgJson) {
        // The same bytes to another receiver count separately.
        String key = clientId + new String(msgJson, StandardCharsets.UTF_8);
        int times = resent.containsKey(key) ? resent.get(key) : 0;
        if (times >= NativeVideoChat.RESENDTIMES) {
            return -1;
        }
        resent.put(key, times + 1);
        // Resent messages carry no ChatMessage.
        deliver(msgJson, clientId, null);
        return 0;
    }

    @Implementation
    protected int _pushMessage(byte[] msg) {
        JSONObject m;
        try {
            m = new JSONObject(new String(msg, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return -1;
        }
        String from = m.optString("from");
        int msgRoom = m.optInt("room", -1);
        // Ignored when not created or addressed to another side.
        if (!created || !self.equals(m.optString("to"))) {
            return -1;
        }
        int type = m.optInt("type");
        if (type == NativeVideoChat.MsgType_Invite) {
            // The busy reply goes to the inviter in the invite's room, and the current session is
            // left alone.
            if (state != NativeVideoChat.Session_STATE_IDLE) {
                send(NativeVideoChat.MsgType_Hangup, NativeVideoChat.ReasonType_Busy, new Object[]{msgRoom, from});
                return 0;
            }
            room = msgRoom;
            peer = from;
            send(NativeVideoChat.MsgType_InviteRsp, 0, null);
            change(NativeVideoChat.Session_STATE_INCOMING, NativeVideoChat.ReasonType_Butt);
            main.postDelayed(inviteTimeout, INVITE_TIMEOUT_MS);
            return 0;
        }
        // Apart from invites, only messages from the current peer in the current room count.
        if (state == NativeVideoChat.Session_STATE_IDLE || msgRoom != room || !from.equals(peer)) {
            return -1;
        }
        // An answer counts only while dialing; a repeated one is ignored but still returns 0.
        if (type == NativeVideoChat.MsgType_Answer && state == NativeVideoChat.Session_STATE_DIALING) {
            main.removeCallbacks(inviteTimeout);
            change(NativeVideoChat.Session_STATE_ACTIVE, NativeVideoChat.ReasonType_Butt);
        } else if (type == NativeVideoChat.MsgType_Hangup) {
            // The peer's reason is OR'ed with RemoteMsk, so the listener can tell a remote end.
            change(NativeVideoChat.Session_STATE_IDLE, m.optInt("reason") | NativeVideoChat.ReasonType_RemoteMsk);
        } else if (type == NativeVideoChat.MsgType_Room && m.optInt("reason") == NativeVideoChat.ReasonType_LeaveRoom) {
            // The peer leaving the room ends the call; the peer entering changes nothing.
            change(NativeVideoChat.Session_STATE_IDLE, NativeVideoChat.ReasonType_LeaveRemote);
        }
        return 0;
    }

    /** Sends a message to the session's peer, or to to[1] in room to[0] when given. */
    private void send(int type, int reason, Object[] to) {
        // An explicit target lets the busy reply go out without touching the session's room and
        // peer.
        int msgRoom = to == null ? room : (Integer) to[0];
        String dst = to == null ? peer : (String) to[1];
        JSONObject m = new JSONObject();
        try {
            m.put("type", type).put("room", msgRoom).put("from", self).put("to", dst).put("reason", reason);
        } catch (JSONException e) {
            // JSONException is checked, but putting these ints and strings does not throw it.
            throw new IllegalStateException(e);
        }
        deliver(m.toString().getBytes(StandardCharsets.UTF_8), dst, new ChatMessage(type, msgRoom, dst));
    }

    private void deliver(final byte[] bytes, final String dst, final ChatMessage chatMessage) {
        // Delivered on the main thread, like the event callbacks.
        main.post(new Runnable() {
            @Override
            public void run() {
                realObject.msgSendCallBack(bytes, dst, chatMessage);
            }
        });
    }

    private void change(int newState, int reason) {
        // Captures the old state, room and peer before the change. The last flag is true only when
        // the state really changes.
        final ChatEventInfo info = new ChatEventInfo(newState, state, reason, room, peer, newState != state);
        state = newState;
        if (newState == NativeVideoChat.Session_STATE_IDLE) {
            // Any end of the call cancels a pending timeout.
            main.removeCallbacks(inviteTimeout);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                realObject.eventCallBack(info);
            }
        });
    }
}
