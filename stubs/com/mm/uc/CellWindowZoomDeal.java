// Stand-in for the camera maker's SDK (com.mm.uc.CellWindowZoomDeal): reads a two-finger pinch on
// a cell and hands it to the cell as zoom begin, zoom steps (ratio to the previous step) and zoom
// end (1 when the fingers spread, 2 when they closed).
package com.mm.uc;

import android.view.MotionEvent;

public class CellWindowZoomDeal {

	/** Finger spacing, in pixels, below which a pinch is not measured. */
	private static final float MIN_SPACING = 10f;

	private final CellWindow mCell;
	private boolean mZooming = false;
	private float mStartSpacing;
	private float mLastSpacing;

	public CellWindowZoomDeal(CellWindow cell) {
		mCell = cell;
	}

	/** Returns true while the event belongs to a pinch, so the cell keeps it from other gestures. */
	public boolean dealZoomMode(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (ev.getPointerCount() == 2) {
				float spacing = spacing(ev);
				if (spacing > MIN_SPACING) {
					mZooming = true;
					mStartSpacing = spacing;
					mLastSpacing = spacing;
					mCell.onZoomBegin();
				}
			}
			return mZooming;
		case MotionEvent.ACTION_MOVE:
			if (mZooming && ev.getPointerCount() >= 2) {
				float spacing = spacing(ev);
				if (spacing > MIN_SPACING) {
					mCell.onDoingZoom(spacing / mLastSpacing);
					mLastSpacing = spacing;
				}
			}
			return mZooming;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mZooming) {
				mZooming = false;
				mCell.onZoomEnd(mLastSpacing >= mStartSpacing ? 1 : 2);
				return true;
			}
			return false;
		default:
			return mZooming;
		}
	}

	private static float spacing(MotionEvent ev) {
		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
