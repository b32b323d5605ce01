// Stand-in for the camera maker's SDK (com.mm.audiotalk.AudioTalker): a two-way talk session with
// a device. No device is reached and no voice is carried: startTalk accepts a target with a URL,
// and the listener then hears, on the main thread, that the session was described (state 2) and
// is ready (onTalkPlayReady), as a device's answer would report it. Sampling is accepted only
// during a talk, for 8- or 16-bit samples at a positive rate. Each call returns 1 on success.
package com.mm.audiotalk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mm.audiotalk.target.RTSPTalkTarget;

public class AudioTalker {

	private static final int STATE_RTSP_DESCRIBE_READY = 2;

	private final RTSPTalkTarget mTarget;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private ITalkerListerner mListener;
	private boolean mTalking = false;
	private boolean mSampling = false;

	public AudioTalker(RTSPTalkTarget target) {
		mTarget = target;
	}

	public void setListener(ITalkerListerner listener) {
		mListener = listener;
	}

	public int startTalk() {
		if (mTarget == null || TextUtils.isEmpty(mTarget.getUrl()) || !mTarget.getUrl().contains("://")) {
			return 0;
		}
		if (mTalking) {
			return 1;
		}
		mTalking = true;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mTalking && mListener != null) {
					mListener.onTalkState(STATE_RTSP_DESCRIBE_READY);
					mListener.onTalkPlayReady();
				}
			}
		});
		return 1;
	}

	public int stopTalk() {
		if (!mTalking) {
			return 0;
		}
		mTalking = false;
		mSampling = false;
		return 1;
	}

	public int startSampleAudio() {
		int depth = mTarget == null ? 0 : mTarget.getSampleDepth();
		if (!mTalking || mTarget.getSampleRate() <= 0 || (depth != 8 && depth != 16)) {
			return 0;
		}
		mSampling = true;
		return 1;
	}

	public int stopSampleAudio() {
		if (!mSampling) {
			return 0;
		}
		mSampling = false;
		return 1;
	}

	/** Ends the session; nothing is reported afterwards. */
	public void destroy() {
		mTalking = false;
		mSampling = false;
		mListener = null;
		mMainHandler.removeCallbacksAndMessages(null);
	}
}
