/*
 * Passes upload messages to an optional UploadCallback and stops all delivery once cancelled;
 * UploadResultCallback is the producer shown here.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.upload;

import com.lorreno.utils.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Turns numeric messages into UploadCallback calls: what 0 is progress in arg1, 1 is the url in
 * obj, 2 is an error code in arg1.
 */
public class UploadHandler {
    private UploadCallback uploadCallback;
    /**
     * Set once by cancel and never cleared, so a cancelled handler drops every later message;
     * being atomic, a cancel made on one thread is seen by handleMessage on another.
     */
    private AtomicBoolean isCanceled = new AtomicBoolean(false);

    public UploadHandler(UploadCallback updownCallback) {
        this.uploadCallback = updownCallback;

    }

    public void handleMessage(int what, Object obj, int arg1, int arg2) {

        if (isCanceled.get()) {
            return;
        }

        switch (what) {
            //错误
            case 2:
                // A null callback means messages are accepted and silently dropped.
                if (uploadCallback != null) {
                    uploadCallback.onReceiveUploadError(arg1);
                }
                break;
            //接收到url
            case 1:
                if (uploadCallback != null) {
                    // obj must be a String here, otherwise the cast throws ClassCastException.
                    uploadCallback.onReceiveUploadUrl((String) obj);
                }
                break;
            //接收到进度
            case 0:
                if (uploadCallback != null) {
                    uploadCallback.onReceiveUploadProgress(arg1);
                }
                break;
            default:
                LogUtil.d("upload", "unknown upload msg what : " + what);
                break;
        }
    }
    public void cancel() {
        isCanceled.set(true);
    }
}
