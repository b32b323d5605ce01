// Stand-in for the camera maker's SDK (com.mm.uc.ICellWinow): the gestures a cell hands on
// (long press, double tap, zoom, fling, translate, fisheye, cell move) and the modes that decide
// how a gesture is read.
package com.mm.uc;

import android.view.MotionEvent;

public interface ICellWinow {

	void onLongClick(float x, float y);

	void onDoubleClick();

	void onZoomBegin();

	void onDoingZoom(float ratio);

	void onZoomEnd(int nType);

	boolean onFlingBegin(IWindowListener.Direction direction);

	boolean onFlinging(IWindowListener.Direction direction);

	boolean onFlingEnd(IWindowListener.Direction direction);

	boolean onTranslateBegin();

	boolean onTranslate(float x, float y);

	boolean onTranslateEnd(IWindowListener.Direction direction);

	boolean isEnableFishEye();

	boolean onFishEyeBegin(float xPos, float yPos);

	void onFishEyeDoing(float fScaleRate, float fRotateRate);

	boolean onFishEyeEnd();

	boolean isEnablePTZ();

	boolean isEnableEPTZ();

	boolean isScaled();

	boolean onCellMoving(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,
			IWindowListener.Direction direction);

	boolean onCellMoveEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,
			IWindowListener.Direction direction, boolean bMustTans);

	boolean onCellMoveDown(MotionEvent e1);
}
