// Stand-in for the camera maker's SDK (com.mm.uc.CellWindowRecord): the recording mark of a cell,
// a red "REC hh:mm:ss" that counts the seconds of a running local recording.
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.TextView;

import java.util.Locale;

public class CellWindowRecord extends TextView {

	private final Handler mHandler = new Handler();
	private long mSeconds = 0;
	private boolean mCounting = false;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mSeconds++;
			refreshRecordbar();
			mHandler.postDelayed(this, 1000);
		}
	};

	public CellWindowRecord(Context context, CellWindow cell) {
		super(context);
		setSingleLine(true);
		reLoadResource();
		refreshRecordbar();
	}

	public void reLoadResource() {
		setTextColor(Color.RED);
	}

	public void refreshRecordbar() {
		setText("REC " + getCurrentRecordTime());
	}

	/** Counts on from the time set by setRecordStartTime, or from where the last count stopped. */
	public void startTimeCount() {
		if (mCounting) {
			return;
		}
		mCounting = true;
		refreshRecordbar();
		mHandler.postDelayed(mTick, 1000);
	}

	/** Stops the count and sets it back to zero. */
	public void stopTimeCount() {
		mCounting = false;
		mHandler.removeCallbacks(mTick);
		mSeconds = 0;
		refreshRecordbar();
	}

	public String getCurrentRecordTime() {
		return String.format(Locale.US, "%02d:%02d:%02d", mSeconds / 3600, mSeconds / 60 % 60, mSeconds % 60);
	}

	/** Takes "hh:mm:ss"; a malformed value leaves the count unchanged. */
	public void setRecordStartTime(String strTime) {
		if (strTime == null) {
			return;
		}
		String[] parts = strTime.split(":");
		if (parts.length != 3) {
			return;
		}
		try {
			mSeconds = Long.parseLong(parts[0].trim()) * 3600 + Long.parseLong(parts[1].trim()) * 60
					+ Long.parseLong(parts[2].trim());
		} catch (NumberFormatException e) {
			return;
		}
		refreshRecordbar();
	}

	public void removeAllMsgHandle() {
		mCounting = false;
		mHandler.removeCallbacksAndMessages(null);
	}
}
