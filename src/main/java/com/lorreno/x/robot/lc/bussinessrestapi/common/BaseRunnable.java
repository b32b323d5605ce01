package com.lorreno.x.robot.lc.bussinessrestapi.common;

import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.utils.LogUtil;

/**
 * One asynchronous module call. Creating it schedules it on the ThreadPool; doBusiness runs there
 * and posts its own success message to the handler. A BusinessException is posted as
 * what = HMC_EXCEPTION, arg1 = errorCode, obj = the exception; any other failure as
 * what = HMC_UNKNOWN, so the handler always hears back.
 */
public abstract class BaseRunnable implements Runnable {
    private static final String TAG = "rest-BaseRunnable";

    private final BaseHandler mHandler;

    /**
     * Constructing the runnable is what starts it; there is no separate start call.
     */
    public BaseRunnable(BaseHandler handler) {
        mHandler = handler;
        ThreadPool.submit(this);
    }

    public BaseHandler getHandler() {
        return mHandler;
    }

    public abstract void doBusiness() throws BusinessException;

    @Override
    public void run() {
        try {
            doBusiness();
        } catch (BusinessException e) {
            LogUtil.d(TAG, "business error " + e.errorCode + " " + e.errorDescription);
            // Without a handler the call still runs and its result is dropped.
            if (mHandler != null) {
                mHandler.obtainMessage(HandleMessageCode.HMC_EXCEPTION, e.errorCode, 0, e).sendToTarget();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (mHandler != null) {
                mHandler.obtainMessage(HandleMessageCode.HMC_UNKNOWN, RestErrorCode.UNKNOWN_ERROR, 0, e).sendToTarget();
            }
        }
    }
}
