// Stand-in for the camera maker's SDK (com.mm.uc.IMessage): the play window's event hub as its
// cells and the window itself see it (EventManager implements it).
package com.mm.uc;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

public interface IMessage {

	boolean onEvent(IWindowListener.EventType eventCode, String param1, String param2);

	void onCurrentSelecteChange(int unSelected, int winIndex);

	boolean isDraging();

	boolean dispatchTouchEvent(MotionEvent ev);

	void notifyMaxResume();

	int getPageCellNumber();

	boolean onLongCLick(CellWindow cell, float x, float y);

	boolean onDBCLick(CellWindow cell);

	void onControlClick(CellWindow win, IWindowListener.ControlType type);

	void onZoomBegin(CellWindow win);

	void onDoingZoom(CellWindow win, float scale);

	void onZoomEnd(CellWindow win, int nValue);

	boolean onFlingBegin(CellWindow cell, IWindowListener.Direction direction);

	void onFlinging(CellWindow cell, IWindowListener.Direction direction);

	boolean onFlingEnd(CellWindow cell, IWindowListener.Direction direction);

	boolean onTranslateBegin(CellWindow cell);

	boolean onTranslate(CellWindow cell, float x, float y);

	boolean onTranslateEnd(CellWindow cell);

	boolean onFishEyeBegin(CellWindow cell, float x, float y);

	void onFishEyeDoing(CellWindow cell, float x, float y);

	boolean onFishEyeEnd(CellWindow cell);

	boolean onCellMoving(CellWindow win, MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY, IWindowListener.Direction dir);

	boolean onCellMoveEnd(CellWindow win, MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY, IWindowListener.Direction dir, boolean bMustTans);

	boolean onCellMoveDown(CellWindow win, MotionEvent e1);

	void onSwapCell(int moveWinIndex, int desWinIndex);

	void onPageChange(int newPage, int prePage, int winIndex, int type);

	void onWindowSelected(int nWinIndex);

	void onWindowUnSelected(int nWinIndex);

	boolean onDirectionEvent(IWindowListener.Direction direction);

	void onNoMorePage(boolean isHead);

	void onSurfaceCreated(CellWindow win, SurfaceHolder holder);

	void onSurfaceChanged(CellWindow win, SurfaceHolder holder, int width, int height);

	void onSurfaceDestroyed(CellWindow win, SurfaceHolder holder);

	void onStreamSpeed(int winPos, int speed);
}
