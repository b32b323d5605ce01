/*
 * Runs a talk session that sends microphone audio to a device over RTSP. The caller posts
 * HMC_SUCCESS with the talk URL in obj, or HMC_EXCEPTION with an error code in arg1. On success
 * the handler builds an RTSPTalkTarget that uses the device id as its key, then starts talking and
 * audio sampling. AudioTalker callbacks are turned into messages, so the toasts and listener calls
 * run on this handler's thread. Every stop path goes through stopTalk, which releases the talker
 * and tells the listener. setDeviceId must be called before HMC_SUCCESS arrives.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.pullAudioStream;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.ITalkerListerner;
import com.mm.audiotalk.target.RTSPTalkTarget;

import java.lang.ref.WeakReference;

public class PullAudioStreamHandler extends BaseHandler implements ITalkerListerner {

    private String TAG = "LcVideo";

    /**
     * These codes share one switch with HandleMessageCode.HMC_EXCEPTION and HMC_SUCCESS, so their
     * values must stay distinct from those.
     */
    public static final int MSG_CLOSE_TALKER_WHEN_OPEN_FAILED = 17;

    public static final int MSG_TALKER_READY = 18;

    public static final int MSG_CLOSE_TALKER_WHEN_EXIT = 19;

    private String deviceId;

    /**
     * Held weakly, so the context may already be gone by the time a queued message is handled.
     */
    private WeakReference<Context> mContext;

    private PullAudioStreamHandlerListener pullAudioStreamHandlerListener;

    /**
     * Non-null only from creation in HMC_SUCCESS until stopTalk releases it.
     */
    private AudioTalker audioTalker;

    public PullAudioStreamHandler(Context context, PullAudioStreamHandlerListener listener) {
        this.mContext = new WeakReference<>(context);
        this.pullAudioStreamHandlerListener = listener;
    }

    /**
     * Read when HMC_SUCCESS builds the talk target, where it becomes the encryption key.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void handleBusiness(Message msg) {

        switch (msg.what) {
            case MSG_TALKER_READY:
                if (pullAudioStreamHandlerListener != null) {
                    pullAudioStreamHandlerListener.onTalkerReady();
                }
                break;

            case MSG_CLOSE_TALKER_WHEN_OPEN_FAILED:
                // Posted by onTalkState when the talker reports a failure state.
                Toast.makeText(mContext.get(), R.string.media_play_talk_failed, Toast.LENGTH_SHORT).show();
                stopTalk(false);
                break;

            case MSG_CLOSE_TALKER_WHEN_EXIT:
                // Pending talker messages are cleared first, so nothing queued runs after exit;
                // stopTalk(true) then releases the talker.
                cancel();
                removeCallbacksAndMessages(null);
                stopTalk(true);
                break;

            // error code in arg1
            case HandleMessageCode.HMC_EXCEPTION:
                stopTalk(false);
                Toast.makeText(mContext.get(), new APICodeInfo().get(msg.arg1), Toast.LENGTH_SHORT).show();
                break;

            // talk stream url in obj
            case HandleMessageCode.HMC_SUCCESS:
                // For this code the caller must put the URL string in obj, or the cast fails.
                String talkUrl = (String) msg.obj;
                Log.d(TAG, "AsynGetDeviceStream talk url=" + talkUrl);
                RTSPTalkTarget mRtspTalkTarget = new RTSPTalkTarget();

                mRtspTalkTarget.setUrl(talkUrl);
                mRtspTalkTarget.setEncrypt(true);
                mRtspTalkTarget.setPsk(deviceId);
                // The talk target is set to 8 kHz sampling with 16-bit samples, with fixed pack
                // and encode type values.
                mRtspTalkTarget.setSampleRate(8000);
                mRtspTalkTarget.setSampleDepth(16);
                mRtspTalkTarget.setPackType(0);
                mRtspTalkTarget.setEncodeType(14);

                audioTalker = new AudioTalker(mRtspTalkTarget);
                audioTalker.setListener(this);

                // Both starts are attempted before either result is checked; the code treats 1 as
                // success.
                int talkResultCode = audioTalker.startTalk();
                int sampleResultCode = audioTalker.startSampleAudio();

                // If either start fails, the talker, including any part that did start, is
                // released and the user is told.
                if (talkResultCode != 1 || sampleResultCode != 1) {
                    // 提示连接对讲异常
                    stopTalk(false);
                    Toast.makeText(mContext.get(), R.string.media_play_talk_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    @Override
    public void onTalkPlayReady() {
        // 显示正在对讲
        // 一定要切换到主线程执行
        obtainMessage(MSG_TALKER_READY).sendToTarget();
    }

    @Override
    public void onTalkState(int code) {
        Log.d(TAG, "talker onState" + code);
        switch (code) {
            case 0:
            case 1:
            case 3:
                // States 0, 1 and 3 are treated as failures; every other state is ignored.
                obtainMessage(MSG_CLOSE_TALKER_WHEN_OPEN_FAILED).sendToTarget();
                break;
            default:
        }
    }

    /**
     * Can be called more than once: a second call skips the release because audioTalker is null,
     * but it still notifies the listener.
     */
    private void stopTalk(boolean needToastTip) {
        LogUtil.d(TAG, " stopTalk needToastTip : " + needToastTip + " audioTalker : " + audioTalker);
        if (audioTalker != null) {
            // release talk audio
            audioTalker.stopTalk();
            audioTalker.stopSampleAudio();
            audioTalker.destroy();
            // Cleared so a later stopTalk does not release the same talker twice.
            audioTalker = null;
        }
        if (pullAudioStreamHandlerListener != null) {
            pullAudioStreamHandlerListener.onTalkerStop(needToastTip);
        }
    }
}
