// Stand-in for the camera maker's SDK (com.mm.uc.CellWindowGestureListener): reads one-finger
// gestures on a cell. A double tap is a double click; a drag pans the picture when the cell has
// fisheye on, or is zoomed with e-zoom on; turns the camera when pan-tilt is on; and otherwise
// moves the cell. doEndTask, called when the finger lifts, ends whichever of these ran.
package com.mm.uc;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class CellWindowGestureListener extends GestureDetector.SimpleOnGestureListener {

	private enum Mode {
		NONE, FISHEYE, TRANSLATE, PTZ, MOVE
	}

	private final CellWindow mCell;
	private Mode mMode = Mode.NONE;
	private MotionEvent mDown;
	private IWindowListener.Direction mDirection = IWindowListener.Direction.Unkown_Value;

	public CellWindowGestureListener(CellWindow cell) {
		mCell = cell;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		mMode = Mode.NONE;
		if (mDown != null) {
			mDown.recycle();
		}
		mDown = MotionEvent.obtain(e);
		mCell.onCellMoveDown(e);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		mCell.onDoubleClick();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MotionEvent start = mDown != null ? mDown : e1;
		if (start == null) {
			return false;
		}
		mDirection = direction(e2.getX() - start.getX(), e2.getY() - start.getY());
		if (mMode == Mode.NONE) {
			if (mCell.isEnableFishEye()) {
				mMode = mCell.onFishEyeBegin(e2.getX(), e2.getY()) ? Mode.FISHEYE : Mode.MOVE;
			} else if (mCell.isEnableEPTZ() && mCell.isScaled()) {
				mMode = mCell.onTranslateBegin() ? Mode.TRANSLATE : Mode.MOVE;
			} else if (mCell.isEnablePTZ()) {
				mMode = mCell.onFlingBegin(mDirection) ? Mode.PTZ : Mode.MOVE;
			} else {
				mMode = Mode.MOVE;
			}
		}
		switch (mMode) {
		case FISHEYE:
			mCell.onFishEyeDoing(e2.getX(), e2.getY());
			return true;
		case TRANSLATE:
			return mCell.onTranslate(e2.getX(), e2.getY());
		case PTZ:
			return mCell.onFlinging(mDirection);
		default:
			return mCell.onCellMoving(start, e2, distanceX, distanceY, mDirection);
		}
	}

	public boolean doEndTask(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Mode mode = mMode;
		mMode = Mode.NONE;
		switch (mode) {
		case FISHEYE:
			return mCell.onFishEyeEnd();
		case TRANSLATE:
			return mCell.onTranslateEnd(mDirection);
		case PTZ:
			return mCell.onFlingEnd(mDirection);
		case MOVE:
			return mCell.onCellMoveEnd(mDown != null ? mDown : e1, e2, velocityX, velocityY, mDirection, false);
		default:
			return false;
		}
	}

	/** Eight directions; screen y grows downwards. A move within 22.5 degrees of an axis keeps to it. */
	private static IWindowListener.Direction direction(float dx, float dy) {
		if (dx == 0 && dy == 0) {
			return IWindowListener.Direction.Unkown_Value;
		}
		double angle = Math.toDegrees(Math.atan2(-dy, dx));
		if (angle < 0) {
			angle += 360;
		}
		int sector = (int) ((angle + 22.5) / 45) % 8;
		switch (sector) {
		case 0:
			return IWindowListener.Direction.Right;
		case 1:
			return IWindowListener.Direction.Right_up;
		case 2:
			return IWindowListener.Direction.Up;
		case 3:
			return IWindowListener.Direction.Left_up;
		case 4:
			return IWindowListener.Direction.Left;
		case 5:
			return IWindowListener.Direction.Left_down;
		case 6:
			return IWindowListener.Direction.Down;
		default:
			return IWindowListener.Direction.Right_down;
		}
	}
}
