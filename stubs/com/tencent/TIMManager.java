// Stand-in for Tencent IM: an in-process message switch with no server. One account is logged in
// at a time; a message to that same account loops back to the message listeners, a message to
// anyone else fails with 6011 (peer not online, as the callers read it) since no other peer can
// be reached, and sending while logged out fails with 6206 (sign-in no longer valid, which the
// callers answer with a fresh login). Nobody else can log in, so no one is forced offline. Server
// time is this machine's, so the time difference is 0.
// All callbacks come on the main thread.
package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    public static final int ERR_PEER_NOT_ONLINE = 6011;
    public static final int ERR_NOT_LOGGED_IN = 6206;

    private static final TIMManager sInstance = new TIMManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> mMessageListeners = new ArrayList<>();
    private final Map<String, TIMConversation> mConversations = new HashMap<>();
    /**
     * Only onConnected is ever called here; the real SDK also calls onDisconnected when its link
     * to the server drops.
     */
    private TIMConnListener mConnListener;
    private TIMUserStatusListener mUserStatusListener;
    private String mLoginUser;

    public static TIMManager getInstance() {
        return sInstance;
    }

    public void setConnectionListener(TIMConnListener listener) {
        mConnListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        mUserStatusListener = listener;
    }

    /** The stand-in sends no crash reports anyway. */
    public void disableCrashReport() {
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !mMessageListeners.contains(listener)) {
            mMessageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    /** Seconds between the server's clock and this one; the stand-in's server is this machine. */
    public long getServerTimeDiff() {
        return 0;
    }

    /** Logs in as identifier (the signature is not checked); the connection listener hears of it. */
    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        if (TextUtils.isEmpty(identifier)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onError(ERR_NOT_LOGGED_IN, "empty identifier");
                    }
                }
            });
            return;
        }
        synchronized (this) {
            mLoginUser = identifier;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mConnListener != null) {
                    mConnListener.onConnected();
                }
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        synchronized (this) {
            mLoginUser = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = mConversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            mConversations.put(key, conversation);
        }
        return conversation;
    }

    void send(TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final String sender;
        final List<TIMMessageListener> listeners;
        synchronized (this) {
            sender = mLoginUser;
            listeners = new ArrayList<>(mMessageListeners);
        }
        if (sender == null) {
            msg.setStatus(TIMMessage.Status.SendFail);
            fail(callBack, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        msg.setSent(sender, true, conversation);
        if (!sender.equals(conversation.getPeer())) {
            msg.setStatus(TIMMessage.Status.SendFail);
            fail(callBack, ERR_PEER_NOT_ONLINE, "peer " + conversation.getPeer() + " is not online");
            return;
        }
        msg.setStatus(TIMMessage.Status.SendSucc);
        final TIMMessage received = msg.copyForReceiver(true, getConversation(TIMConversationType.C2C, sender));
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
                List<TIMMessage> batch = Collections.singletonList(received);
                for (TIMMessageListener l : listeners) {
                    if (l.onNewMessages(batch)) {
                        break;
                    }
                }
            }
        });
    }

    private void fail(final TIMValueCallBack<TIMMessage> callBack, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }
        });
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }
}
