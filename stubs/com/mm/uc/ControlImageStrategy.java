// Stand-in for the camera maker's SDK (com.mm.uc.ControlImageStrategy): which overlay a cell
// shows for a player state (PlayerComponentApi.STATUS_*). Type 0 drives the control buttons,
// type 1 the video surface, type 2 a toolbar button.
package com.mm.uc;

import com.mm.Api.PlayerComponentApi;

public class ControlImageStrategy {

	/** The toolbar buttons a type 2 strategy can stand for. */
	public enum ToolbarBtnType {
		Zoom,
		Talk,
		Recording
	}

	private final int mType;

	public ControlImageStrategy(int type) {
		mType = type;
	}

	/** A toolbar button strategy; player states change no toolbar button here. */
	public ControlImageStrategy(ToolbarBtnType btnType, IWindowComponent.FlashMode flashMode) {
		mType = 2;
	}

	public int getStategyType() {
		return mType;
	}

	public void showPlayViewImage(CellWindow win, int state) {
		if (win == null) {
			return;
		}
		if (mType == 0) {
			switch (state) {
			case PlayerComponentApi.STATUS_PLAYING:
			case PlayerComponentApi.STATUS_PAUSE:
				win.hideAllBtn();
				break;
			case PlayerComponentApi.STATUS_REQUESING:
				win.showWaitProgress();
				break;
			case PlayerComponentApi.STATUS_FAILED:
				win.showReplayBtn();
				break;
			case PlayerComponentApi.STATUS_STOPED:
				win.showOpenBtn();
				break;
			default:
				break;
			}
		} else if (mType == 1) {
			if (state == PlayerComponentApi.STATUS_PLAYING || state == PlayerComponentApi.STATUS_PAUSE) {
				win.showPlayRander();
			} else {
				win.hidePlayRander();
			}
		}
	}
}
