/*
 * Turns the result message of a pull-stream address request into calls on a
 * LcLiveVideoHandlerListener<String>: a success code delivers the message object as a string, and
 * anything else delivers an error code. The Context is held only through a WeakReference.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.pullVideoStream;

import android.content.Context;
import android.os.Message;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.phone.common.lcLiveVideo.commonListener.LcLiveVideoHandlerListener;

import java.lang.ref.WeakReference;

/**
 * 获取拉流地址的handler
 */
public class PullStreamHandler extends BaseHandler {

    private String deviceType = "robot";

    private WeakReference<Context> mContext;

    private LcLiveVideoHandlerListener<String> lcLiveVideoHandlerListener;

    public PullStreamHandler(Context context,LcLiveVideoHandlerListener<String> lcLiveVideoHandlerListener) {
        mContext=new WeakReference<Context>(context);
        this.lcLiveVideoHandlerListener = lcLiveVideoHandlerListener;
    }

    public void setDeviceType(String deviceType){
        this.deviceType = deviceType;
    }


    /**
     * Any what other than HMC_SUCCESS counts as failure and passes msg.arg1 as the error code. On
     * success msg.obj must be non-null, because toString() is called on it. With no listener the
     * message is dropped.
     */
    @Override
    public void handleBusiness(Message msg) {
        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
            if (lcLiveVideoHandlerListener != null) {
                lcLiveVideoHandlerListener.onSuccess(msg.obj.toString());
            }
        } else {
            if (lcLiveVideoHandlerListener != null) {
                lcLiveVideoHandlerListener.onException(msg.arg1);
            }
        }
    }
}
