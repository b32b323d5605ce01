/*
 * Self-rescheduling handler that shows the pull-stream rate in a TextView once per sendPeriod.
 * Callers add received amounts with updateTotalSpeed, and each tick shows the growth since the
 * previous tick, labels it by stream type and posts the next tick. The loop runs until cancel
 * removes queued ticks and sets the cancel flag. resume only clears that flag, so a new
 * MSG_UPDATE_PULL_SPEED must be sent to restart the loop.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.pullVideoStream;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

public class PullStreamSpeedHandler extends Handler {

    public static final int MSG_UPDATE_PULL_SPEED = 1;

    private TextView streamSpeedTextView;
    private DeviceModuleImpl.StreamType mStreamType;
    private String TAG = "LcVideo";

    /**
     * Only setIsRuning sets this and only cancel clears it; the tick loop never reads or writes
     * it.
     */
    private AtomicBoolean isRuning = new AtomicBoolean(false);
    private AtomicBoolean isCancel = new AtomicBoolean(false);

    private DecimalFormat d = new DecimalFormat("#.##");
    private long sendPeriod = 1000; //更新时间间隔
    /**
     * Running total added by updateTotalSpeed; lastTotalSpeed keeps its value at the previous
     * tick, so each tick shows only the difference.
     */
    private int totalSpeedByBit = 0;
    private int lastTotalSpeed = 0;

    private WeakReference<Context> mContext;

    public PullStreamSpeedHandler(Context context,TextView streamSpeedTextView) {
        mContext = new WeakReference<Context>(context);
        this.streamSpeedTextView = streamSpeedTextView;
    }

    public void updateStreamType(DeviceModuleImpl.StreamType streamType) {
        this.mStreamType = streamType;
    }

    public void updateTotalSpeed(int SpeedByBit){
        totalSpeedByBit+= SpeedByBit;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.d(TAG, " PullStreamSpeedHandler handleMessage isCancel : " + isCancel.get());
        if(!isCancel.get()) {
            int sourceID;
            if (mStreamType == DeviceModuleImpl.StreamType.P2P) {
                sourceID = R.string.ptp;
            } else {
                sourceID = R.string.rtsp;
            }
            // Example: totals of 1024 at the last tick and 3584 now give 2560 / 1024 = 2.5, shown
            // as "2.5"; the pattern "#.##" keeps at most two decimals.
            String speed = d.format((totalSpeedByBit - lastTotalSpeed) / 1024f);
            streamSpeedTextView.setText(mContext.get().getString(sourceID, speed));
            lastTotalSpeed = totalSpeedByBit;
            sendEmptyMessageDelayed(MSG_UPDATE_PULL_SPEED, sendPeriod);
        }
    }

    public boolean isRuning(){
        return isRuning.get();
    }

    public void setIsRuning(){
        isRuning.set(true);
    }

    public void cancel(){
        // Both counters are zeroed so the first tick after a restart measures only what was added
        // after cancel.
        lastTotalSpeed = 0;totalSpeedByBit = 0;
        isCancel.set(true);
        isRuning.set(false);
        removeMessages(MSG_UPDATE_PULL_SPEED);
    }

    public void resume(){
        isCancel.set(false);
    }
}
