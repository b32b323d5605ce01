/*
 * Binds to DownloadService and relays its download events onto the thread of a caller-chosen
 * Looper. connect stores the context, creates a MsgHandler on that looper and an
 * InnerDownloadProgressListener, then starts binding. Once the service connects, the binder
 * receives the inner listener, which turns each progress, completion or error event into a
 * Message. MsgHandler delivers that Message to the listener from setStateListener. connect and
 * disconnect must alternate: calling connect twice in a row throws. disconnect cancels both
 * helpers so late events are dropped. Start, stop, remove and thumbnail requests go straight to
 * the binder and are skipped while it is null.
 */
package com.lorreno.x.robot.phone.videomessage.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.videomessage.entity.MsgEntity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadProxy {
    private static final String TAG = "29060-" + DownloadProxy.class.getSimpleName();

    /**
     * These are the what codes for handler messages. The two service codes are handled before the
     * state-listener check, so they reach onConnected and onDisconnected even when no listener is
     * set.
     */
    private static final int MSG_SEND_PROCESS = 1;
    private static final int MSG_SEND_COMPLETE = 2;
    private static final int MSG_SEND_ERROR = 3;
    private static final int MSG_SERVICE_CONNECT = 4;
    private static final int MSG_SERVICE_DISCONNECT = 5;

    public static final int DOWNLOAD_ERROR_NETWORK_UN_AVAILABLE = 1;//网络不可用
    public static final int DOWNLOAD_ERROR_DATA_EXPIRED = 3;//下载地址已失效

    /**
     * Being protected, instances come from subclasses or this package. Subclasses can override the
     * empty onConnected and onDisconnected hooks.
     */
    protected DownloadProxy() {
    }

    /**
     * A zero-length array serves only as a monitor. It serializes connect, disconnect and the two
     * service callbacks.
     */
    private final byte[] mLock = new byte[0];
    private DownloadService.DownloadServiceBinder mServiceBinder;
    private Context mContext;
    private MsgHandler mHandler;
    private OnDownloadProgressListener mDownloadStateListener;
    private InnerDownloadProgressListener mInnerListener;

    public static boolean isAutoDownload = false;

    public void connect(Context context, Looper looper) {
        synchronized (mLock) {
            LogUtil.d(TAG, "[connect]");
            // mContext acts as the connected marker: it is non-null from connect until a
            // disconnect that runs its cleanup branch.
            if (mContext != null) {
                throw new RuntimeException("You should call disconnect before connect again");
            }
            mContext = context;
            mHandler = new MsgHandler(this, looper);
            mInnerListener = new InnerDownloadProgressListener(this);
            // BIND_AUTO_CREATE starts the service if needed. The binder arrives later through
            // mConnection, so requests made right after connect return early while mServiceBinder
            // is still null.
            mContext.bindService(new Intent(mContext, DownloadService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (mLock) {
                LogUtil.d(TAG, "[onServiceConnected]");
                // A null handler means disconnect has already cleared the proxy. In that case the
                // binder is ignored and no listener is registered.
                if (mHandler != null) {
                    mServiceBinder = (DownloadService.DownloadServiceBinder) service;
                    // The inner listener is registered first. MSG_SERVICE_CONNECT is then queued,
                    // so onConnected runs on the looper passed to connect.
                    mServiceBinder.addListener(mInnerListener);
                    /*通知服务已连接*/
                    Message msg = mHandler.obtainMessage(MSG_SERVICE_CONNECT);
                    mHandler.sendMessage(msg);
                } else {
                    LogUtil.w(TAG, "Handler is null!");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mLock) {
                LogUtil.d(TAG, "[onServiceDisconnected]");
                // The binder is dropped at once so later requests log and return. The proxy stays
                // bound and mContext stays set, so disconnect is still required before connecting
                // again.
                mServiceBinder = null;
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(MSG_SERVICE_DISCONNECT);
                    mHandler.sendMessage(msg);
                } else {
                    LogUtil.w(TAG, "Handler is null!");
                }
            }
        }
    };

    public void disconnect() {
        synchronized (mLock) {
            LogUtil.d(TAG, "[disconnect]");
            LogUtil.i(TAG, "disconnect proxy hashcode:" + this.hashCode());
            // The inner listener is removed first, so the service stops calling into this proxy.
            if (mServiceBinder != null) {
                mServiceBinder.removeListener(mInnerListener);
            }

            // mInnerListener is non-null only between connect and disconnect. A second disconnect,
            // or one without a prior connect, therefore does nothing here.
            if (mInnerListener != null) {
                try{
                    mContext.unbindService(mConnection);
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                    LogUtil.e(TAG,"unbind exception!!!");
                }
                mServiceBinder = null;

                // After cancel, getProxy returns null, so events the service is still delivering
                // are dropped.
                mInnerListener.cancel();
                mInnerListener = null;

                // Queued messages are removed, and cancel makes handleMessage ignore any message
                // posted after this point.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.cancel();
                mHandler = null;

                // Clearing mContext is what allows connect to be called again.
                mContext = null;
            }
        }
    }

    /**
     * 将服务回调转到指定Looper线程中分发
     */
    private static final class MsgHandler extends Handler {
        /**
         * A weak reference, so messages still in the queue do not keep the proxy alive.
         */
        WeakReference<DownloadProxy> reference = null;
        private AtomicBoolean isCanceled = new AtomicBoolean(false);

        public MsgHandler(DownloadProxy client, Looper looper) {
            super(looper);
            reference = new WeakReference<DownloadProxy>(client);
        }

        public void cancel() {
            isCanceled.set(true);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once cancelled, every message is discarded and the reference is cleared.
            if (isCanceled.get()) {
                LogUtil.e(TAG, "#######MsgHandler isCanceled");
                reference.clear();
                return;
            }

            DownloadProxy client = reference.get();
            if (client == null) {
                LogUtil.e(TAG, "#######MsgHandler client is null just return");
                return;
            }

            switch (msg.what) {
                case MSG_SERVICE_CONNECT:
                    client.onConnected();
                    return;
                case MSG_SERVICE_DISCONNECT:
                    client.onDisconnected();
                    return;
            }

            // Without a state listener, progress, completion and error messages are dropped rather
            // than held back.
            if (client.mDownloadStateListener == null) {
                LogUtil.e(TAG, "#######MsgHandler downloadStateListener is null just return");
                return;
            }

            switch (msg.what) {
                case MSG_SEND_PROCESS:
                    // For progress and error messages, obj carries the boxed message id and arg1
                    // carries the progress or error code. For example, onProgress(42, 75) becomes
                    // what=1, arg1=75, obj=42L and is delivered here as onProgress(42, 75).
                    client.mDownloadStateListener.onProgress((Long) msg.obj, msg.arg1);
                    break;
                case MSG_SEND_COMPLETE:
                    client.mDownloadStateListener.onComplete((MsgEntity) msg.obj);
                    break;
                case MSG_SEND_ERROR:
                    client.mDownloadStateListener.onError((Long) msg.obj, msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This listener is registered with the binder in place of the caller's listener. It runs on
     * whatever thread the service calls it from and only posts Messages to MsgHandler.
     */
    private static class InnerDownloadProgressListener implements OnDownloadProgressListener {
        /*使用是否cancel标志来快速拒绝执行*/
        private AtomicBoolean isCanceled;
        /*弱引用持有proxy，避免泄漏*/
        private WeakReference<DownloadProxy> reference;

        InnerDownloadProgressListener(DownloadProxy client) {
            isCanceled = new AtomicBoolean(false);
            reference = new WeakReference<DownloadProxy>(client);
        }

        public void cancel() {
            isCanceled.set(true);
        }

        /**
         * Returns null once cancelled, after the proxy has been collected, or after disconnect has
         * cleared the handler. Each callback then drops its event.
         */
        private DownloadProxy getProxy() {
            if (isCanceled.get()) {
                return null;
            }

            DownloadProxy proxy = reference.get();
            if (proxy == null) {
                return null;
            }

            if (proxy.mHandler == null) {
                return null;
            }
            return proxy;
        }

        @Override
        public void onProgress(long id, int progress) {
            DownloadProxy proxy = getProxy();
            if (proxy == null) {
                return;
            }
            Message msg = proxy.mHandler.obtainMessage(MSG_SEND_PROCESS, progress, 0, id);
            proxy.mHandler.sendMessage(msg);
        }

        @Override
        public void onComplete(MsgEntity msg) {
            DownloadProxy proxy = getProxy();
            if (proxy == null) {
                return;
            }
            Message message = proxy.mHandler.obtainMessage(MSG_SEND_COMPLETE, msg);
            proxy.mHandler.sendMessage(message);
        }

        @Override
        public void onError(long id, int errorCode) {
            DownloadProxy proxy = getProxy();
            if (proxy == null) {
                return;
            }
            Message msg = proxy.mHandler.obtainMessage(MSG_SEND_ERROR, errorCode, 0, id);
            proxy.mHandler.sendMessage(msg);
        }
    }

    /**
     * These empty hooks run on the handler's looper after the binding connects or drops.
     * Subclasses override them.
     */
    public void onConnected() {

    }

    public void onDisconnected() {

    }

    /**
     * MsgHandler reads this field on every message, so a listener set at any time takes effect for
     * the next event.
     */
    public void setStateListener(OnDownloadProgressListener listener) {
        mDownloadStateListener = listener;
    }

    /**
     * 开始下载
     *
     * @param msgEntity 要下载的条目
     */
    public void startDownload(MsgEntity msgEntity) {
        LogUtil.d(TAG, "[startDownload] msg: " + msgEntity);
        if (mServiceBinder == null) {
            LogUtil.w(TAG, "Server is null");
            return;
        }
        mServiceBinder.start(msgEntity);
    }

    public void stopDownload(long msgId) {
        LogUtil.d(TAG, "[stopDownload] msgId: " + msgId);
        if (mServiceBinder == null) {
            LogUtil.w(TAG, "Server is null");
            return;
        }
        mServiceBinder.stop(msgId);
    }

    /**
     * Returns false when not connected; otherwise returns whatever the binder's remove reports.
     */
    public boolean removeDownload(long id) {
        LogUtil.d(TAG, "[removeDownload] msgId: " + id);
        if (mServiceBinder == null) {
            LogUtil.w(TAG, "Server is null");
            return false;
        }
        return mServiceBinder.remove(id);
    }

    /**
     * Returns null while the service is not connected.
     */
    public String getVideoThumbPath(long id) {
        if (mServiceBinder == null) {
            LogUtil.w(TAG, "Server is null");
            return null;
        }
        return mServiceBinder.getVideoThumbPath(id);
    }


    /**
     * Callers implement this to receive events on the looper passed to connect.
     * InnerDownloadProgressListener implements it as well, to receive events from the service.
     */
    public interface OnDownloadProgressListener {
        void onProgress(long id, int progress);

        void onComplete(MsgEntity msg);

        void onError(long id, int errorCode);
    }
}
