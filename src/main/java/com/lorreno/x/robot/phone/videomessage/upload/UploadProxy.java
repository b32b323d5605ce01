/*
 * Wraps a bound upload service so callers can start, stop and remove uploads and query thumbnail
 * paths, while receiving progress, completion and error callbacks on a looper they choose. connect
 * binds the service and creates a handler for that looper plus an internal listener. Once the
 * binding arrives, the internal listener is registered on the binder, and each service callback
 * becomes a Message posted to the handler, which then calls the caller's listener. disconnect
 * unregisters, unbinds and cancels both helpers, so later callbacks are dropped. mLock guards the
 * fields shared by connect, disconnect and the connection callbacks.
 */
package com.lorreno.x.robot.phone.videomessage.upload;

import android.annotation.SuppressLint;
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

/**
 * 上传模块代理，使用流程为：
 * 1.Context.bindService连接UploadService
 * 2.调用startUpload
 * 3.根据相应的监听器来处理反馈信息
 * 4.Context.unbindService解绑UploadService
 */
public class UploadProxy {
    private static final String TAG = "29060-" + UploadProxy.class.getSimpleName();

    /**
     * Message.what codes routed by MsgHandler: 1 to 3 carry listener events for the caller, while
     * 4 and 5 report service connection state to the proxy itself.
     */
    private static final int MSG_SEND_PROCESS = 1;
    private static final int MSG_SEND_COMPLETE = 2;
    private static final int MSG_SEND_ERROR = 3;
    private static final int MSG_SERVICE_CONNECT = 4;
    private static final int MSG_SERVICE_DISCONNECT = 5;

    /**
     * Error codes that reach the caller as the errorCode argument of onError.
     */
    public static final int UPLOAD_ERROR_FILE_NOT_EXITS = 0;
    public static final int UPLOAD_ERROR_NETWORK_UNAVAILABLE = 1;
    public static final int UPLOAD_ERROR_CREATE_COVER_FAILED = 4;
    public static final int UPLOAD_ERROR_SERVER_RETURN_DATA_ERROR = 5;

    public interface OnUploadProgressListener {
        /**
         * 进度反馈
         *
         * @param ts       时间戳
         * @param progress 进度
         */
        void onProgress(long ts, int progress);

        /**
         * 上传完成的回调
         *
         * @param ts       时间戳
         * @param msgEntity 上传结果
         */
        void onComplete(long ts, MsgEntity msgEntity);

        /**
         * 出错的时候的回调
         *
         * @param ts        时间戳
         * @param errorCode 错误码
         */
        void onError(long ts, int errorCode);
    }

    /**
     * 当上传状态发生改变的时候多线程的原因，你可能不能这么方便的更新Ui
     * 所以要将更新的消息发送到传入的looper线程触发回调
     */
    @SuppressLint("HandlerLeak")
    private class MsgHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the proxy reachable; handleMessage
         * returns quietly once it has been cleared.
         */
        WeakReference<UploadProxy> reference = null;
        /**
         * Set by disconnect through cancel; after that every message is dropped and the proxy
         * reference is cleared.
         */
        private AtomicBoolean isCanceled = new AtomicBoolean(false);

        MsgHandler(UploadProxy proxy, Looper looper) {
            super(looper);
            reference = new WeakReference<>(proxy);
        }

        public void cancel() {
            isCanceled.set(true);
        }

        @Override
        public void handleMessage(Message msg) {
            // removeCallbacksAndMessages in disconnect only clears messages already queued, so
            // this flag also drops any posted by a service callback racing with disconnect.
            if (isCanceled.get()) {
                reference.clear();
                return;
            }

            UploadProxy proxy = reference.get();
            if (proxy == null) return;

            switch (msg.what) {

                case MSG_SERVICE_CONNECT:
                    proxy.onConnected();
                    break;

                case MSG_SERVICE_DISCONNECT:
                    proxy.onDisconnected();
                    break;

                default:
                    // Listener events are dropped, not kept for later, when no outer listener is
                    // set at delivery time.
                    if (proxy.mOutterListener == null) break;
                    LogUtil.d(TAG, "what:" + msg.what + " content:" + msg.obj + " arg1:" + msg.arg1);
                    switch (msg.what) {
                        case MSG_SEND_PROCESS:
                            // The timestamp arrives boxed in obj and the percent in arg1, packed
                            // by InnerUploadProgressListener.onProgress.
                            proxy.mOutterListener.onProgress((Long) msg.obj, msg.arg1);
                            break;

                        case MSG_SEND_COMPLETE:
                            MsgEntity msgEntity = (MsgEntity) msg.obj;
                            if (msgEntity == null) {
                                LogUtil.e(TAG, "Msg is null");
                                break;
                            }
                            // The timestamp passed on comes from the entity's getDateTime, because
                            // the inner onComplete packs only the entity and not its ts argument.
                            proxy.mOutterListener.onComplete(msgEntity.getDateTime(), msgEntity);
                            break;

                        case MSG_SEND_ERROR:
                            proxy.mOutterListener.onError((Long) msg.obj, msg.arg1);
                            break;

                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Registered on the service binder and called on whatever thread the service uses; it only
     * posts messages, leaving listener calls to the handler's looper.
     */
    private static class InnerUploadProgressListener implements OnUploadProgressListener {

        private WeakReference<UploadProxy> reference;
        private AtomicBoolean isCanceled = new AtomicBoolean(false);

        InnerUploadProgressListener(UploadProxy downloadProxy) {
            reference = new WeakReference<>(downloadProxy);
        }

        public void cancel() {
            isCanceled.set(true);
        }

        @Override
        public void onProgress(long ts, int percent) {
            UploadProxy proxy = getProxy();
            if (proxy == null) return;

            Message m = proxy.mHandler.obtainMessage(MSG_SEND_PROCESS, percent, 0, ts);
            proxy.mHandler.sendMessage(m);
        }

        @Override
        public void onComplete(long ts, MsgEntity msgEntity) {
            UploadProxy proxy = getProxy();
            if (proxy == null) return;

            Message m = proxy.mHandler.obtainMessage(MSG_SEND_COMPLETE, msgEntity);
            proxy.mHandler.sendMessage(m);
        }

        @Override
        public void onError(long ts, int errorCode) {
            UploadProxy proxy = getProxy();
            if (proxy == null) return;

            Message m = proxy.mHandler.obtainMessage(MSG_SEND_ERROR, errorCode, 0, ts);
            proxy.mHandler.sendMessage(m);
        }

        /**
         * Returns null when cancelled, when the proxy has been collected, or when disconnect has
         * already cleared mHandler, so each callback then does nothing.
         */
        private UploadProxy getProxy() {
            if (isCanceled.get()) return null;

            UploadProxy proxy = reference.get();
            if (proxy == null) return null;

            if (proxy.mHandler == null) return null;

            return proxy;
        }
    }

    private Context mContext;
    private OnUploadProgressListener mOutterListener;
    private UploadService.UploadServiceBinder mServiceBinder;
    /**
     * A zero-length array used only as the monitor for synchronized blocks.
     */
    private final byte[] mLock = new byte[0];
    private InnerUploadProgressListener mInnerListener;

    private MsgHandler mHandler;

    /**
     * Both callbacks take mLock, so they cannot interleave with connect or disconnect while the
     * binder and handler fields are being swapped.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mLock) {
                mServiceBinder = null;
                if (mHandler == null) return;
                Message message = mHandler.obtainMessage(MSG_SERVICE_DISCONNECT);
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (mLock) {
                // If disconnect already ran, mHandler is null and the late binder is ignored; the
                // listener is not registered.
                if (mHandler == null) return;
                mServiceBinder = (UploadService.UploadServiceBinder) service;
                // Registration happens here rather than in connect because the binder exists only
                // once the binding completes.
                mServiceBinder.addListener(mInnerListener);
                Message message = mHandler.obtainMessage(MSG_SERVICE_CONNECT);
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * 连接上传服务
     *
     * @param context  context
     * @param uiLooper ui线程looper
     */
    public void connect(Context context, Looper uiLooper) {

        synchronized (mLock) {

            // A non-null mContext marks an active connection, so a second connect without
            // disconnect throws.
            if (mContext != null) {
                throw new RuntimeException("You should call disconnect before connect again");
            }

            mContext = context;
            mHandler = new MsgHandler(this, uiLooper);
            mInnerListener = new InnerUploadProgressListener(this);

            Intent i = new Intent(mContext, UploadService.class);
            // The binding completes asynchronously through mConnection; until onServiceConnected
            // runs, mServiceBinder is null and the upload calls only log a warning.
            mContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 断开上传服务
     */
    public void disconnect() {

        synchronized (mLock) {

            // The listener is removed before unbinding so the service stops calling into it.
            if (mServiceBinder != null) {
                mServiceBinder.removeListener(mInnerListener);
            }

            // A null listener means connect never ran or disconnect already ran, which makes a
            // repeated disconnect a no-op.
            if (mInnerListener == null) return;

            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // unbindService throws IllegalArgumentException when the connection is not
                // registered; the error is logged and teardown continues so the fields are still
                // reset.
                LogUtil.e(TAG, ">>>>>>>>disconnectSensor unbind exception!!!");
            }
            mServiceBinder = null;
            mInnerListener.cancel();
            mInnerListener = null;
            // Clears queued messages first, then cancel covers any message posted after this
            // point.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.cancel();
            mHandler = null;
            mContext = null;
        }
    }

    /**
     * connect成功的回调
     */
    public void onConnected() {

    }

    /**
     * disconnect的回调
     */
    public void onDisconnected() {

    }

    /**
     * 设置视频上传的回调
     *
     * @param listener listener
     */
    public void setUploadStateListener(OnUploadProgressListener listener) {
        // Not guarded by mLock; the handler reads this field when it delivers each message, so
        // replacing it also redirects events already queued.
        mOutterListener = listener;
    }

    /**
     * 开始上传
     *
     * @param dateTime 时间戳
     */
    public void startUpload(long dateTime) {
        // The binder is null before the binding completes, after disconnect, or after the service
        // disconnects; the request is then dropped with a warning.
        if (mServiceBinder == null) {
            LogUtil.w(TAG, "Server is null");
            return;
        }

        mServiceBinder.start(dateTime);
    }

    /**
     * 停止上传
     *
     * @param dateTime 时间戳
     */
    public void stopUpload(long dateTime) {
        if (mServiceBinder == null) {
            LogUtil.w(TAG, "Server is null");
            return;
        }

        mServiceBinder.stop(dateTime);
    }

    /**
     * 删除指定的任务
     *
     * @param dateTime 时间戳
     * @return 成功返回true，失败返回false
     */
    public boolean removeUpload(long dateTime) {
        if (mServiceBinder == null) {
            LogUtil.w(TAG, "Server is null");
            return false;
        }

        // Returns false without contacting the service when no binder is held.
        return mServiceBinder.remove(dateTime);
    }

    /**
     * 获取缩略图路径
     *
     * @param dateTime 时间戳
     * @return 成功返回缩略图路径；失败返回null
     */
    public String getVideoThumbPath(long dateTime) {
        if (mServiceBinder == null) {
            LogUtil.w(TAG, "Server is null");
            return null;
        }

        // Returns null when no binder is held, the same value the method documents for failure.
        return mServiceBinder.getVideoThumbPath(dateTime);
    }
}
