package com.lorreno.x.robot.lc.bussinessrestapi.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

/**
 * Handler that the module proxies reply to. A BaseRunnable posts what = HandleMessageCode.HMC_SUCCESS
 * (1) with the result, or what = HMC_EXCEPTION (0) with the error code in arg1 and the
 * BusinessException in obj. Before such an error reaches handleBusiness it is offered to one hook:
 * logoutError for 1003 (account signed in elsewhere), authError for HTTP 401/403, otherError for
 * the other non-business codes (HTTP statuses and the -1 timeout). Server business codes go to
 * handleBusiness only, where callers map them through APICodeInfo. A subclass's own messages
 * (timers and the like) go straight to handleBusiness, whatever their what.
 */
public abstract class BaseHandler extends Handler {

    /**
     * Replies arrive on the thread that created the handler, or on the main thread when that thread
     * has no looper.
     */
    public BaseHandler() {
        // Pool threads have no looper. Falling back to the main looper gives those callers a
        // thread that can deliver the reply.
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /**
     * Volatile because cancel may be called on a thread other than the handler's own.
     */
    private volatile boolean canRun = true;

    /**
     * Stops the handler for good: replies that arrive afterwards are dropped, so a screen or task
     * that gave up on a request is not called back.
     */
    public void cancel() {
        canRun = false;
    }

    /**
     * False once cancel() has been called.
     */
    public boolean canRun() {
        return canRun;
    }

    @Override
    public void handleMessage(Message msg) {
        // After cancel, neither the hooks nor handleBusiness run.
        if (!canRun) {
            return;
        }
        // HMC_UNKNOWN replies and a subclass's own messages skip the hooks.
        if (msg.what == HandleMessageCode.HMC_EXCEPTION && msg.obj instanceof BusinessException) {
            int code = msg.arg1;
            if (code == RestErrorCode.HAS_OTHER_LOGIN_ERROR) {
                logoutError(msg);
            } else if (code == HttpCode.Unauthorized || code == HttpCode.Forbidden) {
                authError(msg);
            } else if (code < RestErrorCode.SUCCESS) {
                otherError(msg);
            }
        }
        // The hooks run in addition to handleBusiness, which is called after them.
        handleBusiness(msg);
    }

    /** The account was signed in on another device (code 1003). */
    public void logoutError(Message msg) {
    }

    /** The server refused the credentials or the token (HTTP 401 or 403 in arg1). */
    public void authError(Message msg) {
    }

    /** A failure that is not a server business code: an HTTP status or the -1 timeout. */
    public void otherError(Message msg) {
    }

    public abstract void handleBusiness(Message msg);
}
