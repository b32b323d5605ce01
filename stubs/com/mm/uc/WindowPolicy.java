// Stand-in for the camera maker's SDK (com.mm.uc.WindowPolicy): the default rules of a play
// window: toolbar on top, a dragged cell swaps places with the cell it is dropped on, and a
// sideways drag on a cell turns the page.
package com.mm.uc;

import android.graphics.Rect;
import android.view.MotionEvent;

public class WindowPolicy implements IWindowPolicy {

	@Override
	public void initWindowPolicy(PlayWindow win) {
		// the default rules need nothing from the window
	}

	@Override
	public IWindowMove createMoveWindowPolicy() {
		return new PageTurnMove();
	}

	@Override
	public boolean isToolbarOnTop() {
		return true;
	}

	@Override
	public boolean isWindowSwapInMoving() {
		return false;
	}

	@Override
	public boolean isWindowSwapInMoveEnd() {
		return true;
	}

	@Override
	public boolean isShowSwapWindowColor() {
		return true;
	}

	@Override
	public boolean isWindowSwapEventHappen(CellWindow target, CellWindow moving) {
		Rect rect = new Rect();
		target.getHitRect(rect);
		int centerX = moving.getLeft() + moving.getWidth() / 2;
		int centerY = moving.getTop() + moving.getHeight() / 2;
		return rect.contains(centerX, centerY);
	}

	/** A sideways drag that ends on an unzoomed cell asks the page handle for the next or previous page. */
	private static class PageTurnMove implements IWindowMove {

		private PlayWindow mWin;

		@Override
		public void initWindowMove(PlayWindow win) {
			mWin = win;
		}

		@Override
		public void releaseRefToPlayWindow() {
			mWin = null;
		}

		@Override
		public boolean onCellDown(CellWindow win, MotionEvent e1) {
			return false;
		}

		@Override
		public boolean onCellMoving(CellWindow win, MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY, IWindowListener.Direction dir) {
			return false;
		}

		@Override
		public boolean onCellMoveEnd(CellWindow win, MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY, IWindowListener.Direction dir, boolean bMustTans) {
			if (mWin == null || mWin.getPageHandle() == null || win.isScaled()) {
				return false;
			}
			if (dir == IWindowListener.Direction.Left) {
				mWin.getPageHandle().doNextPageTask();
				return true;
			}
			if (dir == IWindowListener.Direction.Right) {
				mWin.getPageHandle().doPrePageTask();
				return true;
			}
			return false;
		}
	}
}
