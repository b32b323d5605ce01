package com.lorreno.x.robot.lc.bussinessrestapi.model.p2p;

import com.telberen.client.api.app.baby.GetRealtimeVideo;
import com.lorreno.x.robot.dhcommonlib.util.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取直播流地址指示
 * <pre>
 * <li> 获取直播rtsp地址 </li>
 * </pre>
 */
public class GetRtspRealPlayAddressRunnable extends GetRtspAddressRunnable {

    private int mStreamId;
    private long mBabyId;
    private String mDeviceId;
    /**
     * 构造函数
     * @param streamId 视频流的id
     * @param babyId 宝宝id
     * @param deviceId 机器id
     */
    public GetRtspRealPlayAddressRunnable(int streamId, long babyId, String deviceId) {
        super();
        mStreamId = streamId;
        mBabyId = babyId;
        mDeviceId = deviceId;
    }

    @Override
    public void run() {
		// The timestamp is only for the verbose timing log; it has no effect on the result.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
		LogUtil.verboseLog("MediaPlayDataStatisticsUtil", df.format(new Date(System.currentTimeMillis())) + "--->rtsp obtain begin.");
		try {
            //发送http请求，获取直播流地址
            GetRealtimeVideo.Response response =
					mCivilImpl.getRealtimeVideo(mStreamId, mBabyId, mDeviceId);

            // mAddress is written here without holding the lock that getAddress uses. Readers see
            // it reliably only once they have waited on mWaitObject and isFinished is true.
            mAddress = response.data.rtsp;
        } catch (BusinessException e) {
            mBusinessException = e;
        } catch(Exception ex) {
            //do nothing
        } finally {
            // The flag is set and notifyAll called while holding mWaitObject, so a waiter that
            // checks isFinished under the same lock cannot miss the signal.
            synchronized(mWaitObject) {
                mIsFinished.set(true);
                mWaitObject.notifyAll();
            }
        }
		LogUtil.verboseLog("MediaPlayDataStatisticsUtil", df.format(new Date(System.currentTimeMillis())) + "--->rtsp obtain begin.");
    }
}
