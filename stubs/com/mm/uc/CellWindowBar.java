// Stand-in for the camera maker's SDK (com.mm.uc.CellWindowBar): the strip on top of a cell: the
// window's toolbar text, the stream type (SD/HD), the received bit rate and three buttons (zoom,
// talk, recording) whose images come from the window resource and which can flash.
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.Api.WindowControlApi;

public class CellWindowBar extends LinearLayout {

	private static final int BUTTON_COUNT = 3;
	private static final long FLASH_INTERVAL_MS = 500;

	private final CellWindow mCell;
	private IResource mResource;
	private final TextView mTitle;
	private final TextView mVideoMode;
	private final TextView mBitRate;
	private final ImageView[] mButtons = new ImageView[BUTTON_COUNT];
	private final String[] mButtonKeys = new String[BUTTON_COUNT];
	private final Runnable[] mFlashers = new Runnable[BUTTON_COUNT];
	private final Handler mHandler = new Handler();

	public CellWindowBar(Context context, CellWindow cell) {
		super(context);
		mCell = cell;
		mResource = cell.getCusResource();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mTitle = newText(context);
		addView(mTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		mVideoMode = newText(context);
		addView(mVideoMode);
		mBitRate = newText(context);
		addView(mBitRate);
		for (int i = 0; i < BUTTON_COUNT; i++) {
			mButtons[i] = new ImageView(context);
			mButtons[i].setVisibility(GONE);
			addView(mButtons[i]);
		}
		lostFocus();
	}

	private static TextView newText(Context context) {
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setSingleLine(true);
		text.setGravity(Gravity.CENTER_VERTICAL);
		return text;
	}

	/** Shows the toolbar text that the page handle holds for this cell's window. */
	public void refreshToolbar() {
		WindowControlApi page = mCell.getPageHandle();
		String text = null;
		if (page != null) {
			text = page.getToolbarText(page.getWinIndexByPostion(mCell.getPosition()));
		}
		mTitle.setText(text == null ? "" : text);
	}

	public void showFocus() {
		setBackgroundColor(Color.parseColor("#99ff7f38"));
	}

	public void lostFocus() {
		setBackgroundColor(Color.parseColor("#66000000"));
	}

	public void setToolbarImageVisible(int nBtnIndex, int visibility) {
		if (isButton(nBtnIndex)) {
			mButtons[nBtnIndex].setVisibility(visibility);
		}
	}

	public void setToolbarImage(int nBtnIndex, String strKey) {
		if (isButton(nBtnIndex)) {
			mButtonKeys[nBtnIndex] = strKey;
			applyImage(nBtnIndex);
		}
	}

	public void reInit(Context context, IResource resource) {
		mResource = resource;
		reLoadResource();
	}

	public void reLoadResource() {
		for (int i = 0; i < BUTTON_COUNT; i++) {
			applyImage(i);
		}
	}

	private void applyImage(int index) {
		if (mButtonKeys[index] == null || mResource == null) {
			return;
		}
		int id = mResource.getToolbarImage(mButtonKeys[index]);
		if (id != 0) {
			mButtons[index].setImageResource(id);
		}
	}

	/** Back to a cell without a camera: no text, no stream type, no rate, no buttons. */
	public void showDefaultView() {
		removeAllMsgHandle();
		mTitle.setText("");
		mVideoMode.setText("");
		mBitRate.setText("");
		for (int i = 0; i < BUTTON_COUNT; i++) {
			mButtons[i].setVisibility(GONE);
		}
	}

	public void setToolbarBitRateText(String text) {
		mBitRate.setText(text);
	}

	public void setToolbarVideoModeText(String text) {
		mVideoMode.setText(text);
	}

	public void setBiteRateVisiblity(boolean bState) {
		mBitRate.setVisibility(bState ? VISIBLE : GONE);
	}

	/** Flashes a button until stopShining; false for an index that is not a button or already flashes. */
	public boolean startShining(int nBtnIndex, IWindowComponent.FlashMode mode) {
		if (!isButton(nBtnIndex) || mFlashers[nBtnIndex] != null) {
			return false;
		}
		final ImageView button = mButtons[nBtnIndex];
		Runnable flasher = new Runnable() {
			@Override
			public void run() {
				button.setVisibility(button.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
				mHandler.postDelayed(this, FLASH_INTERVAL_MS);
			}
		};
		mFlashers[nBtnIndex] = flasher;
		mHandler.post(flasher);
		return true;
	}

	public boolean stopShining(int nBtnIndex, IWindowComponent.FlashMode mode) {
		if (!isButton(nBtnIndex) || mFlashers[nBtnIndex] == null) {
			return false;
		}
		mHandler.removeCallbacks(mFlashers[nBtnIndex]);
		mFlashers[nBtnIndex] = null;
		mButtons[nBtnIndex].setVisibility(VISIBLE);
		return true;
	}

	public void removeAllMsgHandle() {
		mHandler.removeCallbacksAndMessages(null);
		for (int i = 0; i < BUTTON_COUNT; i++) {
			mFlashers[i] = null;
		}
	}

	private static boolean isButton(int index) {
		return index >= 0 && index < BUTTON_COUNT;
	}
}
