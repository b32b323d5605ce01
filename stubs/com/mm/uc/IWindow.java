// Stand-in for the camera maker's SDK (com.mm.uc.IWindow): what the play window asks of one of
// its cells: its display view, its toolbar and the state overlays (open, wait, replay, refresh).
package com.mm.uc;

import android.view.SurfaceView;
import android.widget.RelativeLayout;

public interface IWindow {

	CellWindowBar getToolBar();

	void setToolBar(RelativeLayout layout);

	void setViewType(int type);

	int getViewType();

	SurfaceView getDispalyView();

	void playVideo();

	void stopVideo();

	void showRefreshBtn();

	void hideRefreshBtn();

	void showOpenBtn();

	void hideOpenBtn();

	void showWaitProgress();

	void hideWaitProgress();

	void showReplayBtn();

	void hideReplayBtn();
}
