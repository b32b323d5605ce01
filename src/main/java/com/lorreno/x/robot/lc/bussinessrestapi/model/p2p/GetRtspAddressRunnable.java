package com.lorreno.x.robot.lc.bussinessrestapi.model.p2p;

import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取RTSP地址指示
 */
public class GetRtspAddressRunnable implements Runnable {

    /**
     * Every task takes the shared CivilImpl instance when it is constructed.
     */
    protected CivilImpl mCivilImpl = (CivilImpl)CivilImpl.getInstance();
    protected Object mWaitObject = new Object();
    /**
     * Waiters should check isFinished while holding mWaitObject before calling wait(). The flag
     * guards against a notifyAll that fired before they started waiting.
     */
    protected AtomicBoolean mIsFinished = new AtomicBoolean(false);
    protected BusinessException mBusinessException = null;
    protected String mAddress;

    /**
     * 获取等待对象
     * @return 等待对象
     */
    public Object getWaitObject() {
        return mWaitObject;
    }

    /**
     * 获取RTSP地址
     * @return RTSP地址
     */
    public synchronized String getAddress() {
        return mAddress;
    }

    /**
     * 获取业务异常
     * @return 业务异常
     */
    public synchronized BusinessException getBusinessException() {
        return mBusinessException;
    }

    /**
     * 是否完成了业务
     * @return 是否完成
     */
    public boolean isFinished() {
        return mIsFinished.get();
    }

    /**
     * The base class does nothing, so the flag never becomes true and waiters are never woken
     * unless a subclass overrides run.
     */
    @Override
    public void run() {
    }
}
