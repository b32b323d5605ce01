// Stand-in for the camera maker's SDK (com.mm.uc.IWindowMove): what a drag on a cell does, as the
// window policy decides (for example turning the page).
package com.mm.uc;

import android.view.MotionEvent;

public interface IWindowMove {

	void initWindowMove(PlayWindow win);

	void releaseRefToPlayWindow();

	boolean onCellDown(CellWindow win, MotionEvent e1);

	boolean onCellMoving(CellWindow win, MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY, IWindowListener.Direction dir);

	boolean onCellMoveEnd(CellWindow win, MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY, IWindowListener.Direction dir, boolean bMustTans);
}
