/*
 * Shows how long a recording has been running by writing the elapsed time into a TextView and
 * re-posting a message to itself every second. Elapsed time is measured from the value given to
 * setStartTime, so call that before the first message is handled.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.recordVideo;

import android.content.Context;
import android.os.Message;
import android.widget.TextView;

import com.lorreno.business.LCBusiness;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.phone.common.commonService.DateService;

import java.lang.ref.WeakReference;

public class RecordTimeHandler extends BaseHandler
{
    private WeakReference<Context> mContext;
    private long startTime = 0;
    private TextView recordTimeTip;

    public RecordTimeHandler(Context context, TextView recordTimeTip)
    {
        this.mContext = new WeakReference<Context>(context);
        this.recordTimeTip = recordTimeTip;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    @Override
    public void handleBusiness(Message msg)
    {
        long currrentTime = System.currentTimeMillis();
        long recordTime = currrentTime - startTime;

        DateService dateService = LCBusiness.getService(DateService.class);
        // Milliseconds are truncated to whole seconds before formatting, so 61,999 ms since the
        // start becomes 61 seconds.
        String duration = dateService.getHMS((int) (recordTime / 1000));

        recordTimeTip.setText(duration);
        // Each handled message queues the next one a second later, so the display keeps updating
        // until pending messages are removed from this handler.
        sendEmptyMessageDelayed(0, 1000);
    }
}
