/*
 * Connects a multi-cell video play window to its outside listeners. Gesture callbacks from cells
 * (long-press drag, fling, pinch zoom, translate, double tap, fish eye) are mapped to window
 * indexes through the page handle. They are then passed on to the player component and the app
 * listener. Player callbacks (play, stop, stream data, recording, times) go to the player event
 * listener and are reflected on the cell windows. Maximize and restore work in two steps: a
 * request records the target window index and sets a pending flag, and a later notifyMaxResume
 * call clears that flag after firing the callbacks. Surface lifecycle callbacks keep a map from
 * each cell's display view to the SurfaceInfo given to the player component.
 */
package com.mm.uc;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;

import com.mm.Api.IWindowCall;
import com.mm.Api.SurfaceInfo;
import com.mm.Api.Time;
import com.mm.uc.ControlImageStrategy.ToolbarBtnType;
import com.mm.uc.IWindowComponent.FlashMode;
import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.IWindowListener.EventType;
import com.mm.uc.IWindowListener.ZoomType;

import java.util.HashMap;
import java.util.Map;

public class EventManager implements IMessage,IWindowCall
{
	/**
	 * The owning play window, which supplies the page handle, page view, policy, both listeners
	 * and the player component. Nearly every method dereferences it without a null check.
	 */
	PlayWindow mPlayWin;
	/**
	 * Move strategy built from the play window's policy. Cell move gestures are delegated to it,
	 * and refreshMovePolicy replaces it.
	 */
	IWindowMove mWindowMove;
	/**
	 * Set by a maximize request and cleared by notifyMaxResume once the maximize callbacks have
	 * fired. While this flag or the restore flag is set, onDBCLick ignores double taps.
	 */
	boolean mNotifyMaxFlag = false;//该标记在异步通知调用时使用
	/**
	 * Set by a restore request and cleared by notifyMaxResume after the restore callbacks.
	 */
	boolean mNotifyResumeFlag = false;//该标记在异步通知调用时使用
	int mLastPageIndex = 0;//记录通知最大化还原的上一页面，该值会在异步最大还原操作中使用
	/**
	 * Holds a window index, not a cell position. It is captured at request time so the later
	 * notifyMaxResume reports the same window.
	 */
	int mMaxResumeWinIndex = 0;//记录最大化还原的窗口索引
	/**
	 * Both strategies are used only in videoStateChange. They can be replaced through
	 * setControlBtnStategy and setSurfaceStategy.
	 */
	ControlImageStrategy mControlStrategy = new ControlImageStrategy(0);
	ControlImageStrategy mSurfaceStrategy = new ControlImageStrategy(1);
	/**
	 * setToolbarBtnStategy replaces these three button strategies with index 0, 1 and 2
	 * respectively.
	 */
	ControlImageStrategy mBtn1 = new ControlImageStrategy(ToolbarBtnType.Zoom,FlashMode.Normal);//云台按钮
	ControlImageStrategy mBtn2 = new ControlImageStrategy(ToolbarBtnType.Talk,FlashMode.Normal);//对讲按钮
	ControlImageStrategy mBtn3 = new ControlImageStrategy(ToolbarBtnType.Recording,FlashMode.Normal);//录像按钮
	/**
	 * Gate for videoStateChange. It starts off and is switched through setViewStrategyFlag.
	 */
	boolean mViewStrategyEnable = false;
	/**
	 * Time in milliseconds of the last double tap that passed the throttle. A value of 0 means no
	 * double tap has been seen yet.
	 */
	long lastDbClick=0;
	/**
	 * The cell being dragged after a long press. While it is non-null, dispatchTouchEvent routes
	 * move, up and cancel events into the drag logic.
	 */
	CellWindow mDragCell = null;
	/**
	 * Keyed by each cell's display SurfaceView. Entries are created in onSurfaceCreated and are
	 * uninitialized and removed when the surface is destroyed or created again.
	 */
	Map<SurfaceView, SurfaceInfo> viewMap = new HashMap<SurfaceView, SurfaceInfo>();
	
	/**
	 * Builds the move strategy from the play window's policy and binds it to the window, so move
	 * gestures can be delegated as soon as construction ends.
	 */
	EventManager(PlayWindow win)
	{
		mPlayWin = win;		
		mWindowMove = mPlayWin.getPolicy().createMoveWindowPolicy();
		mWindowMove.initWindowMove(win);
	}
	
	/**
	 * The move strategy releases its own reference to the play window before this object drops
	 * mPlayWin. After this call, methods that use mPlayWin can no longer run.
	 */
	public void releaseRefToPlayWindow() {
		mWindowMove.releaseRefToPlayWindow();
		mPlayWin = null;
	}
	
	/**
	 * Rebuilds the move strategy from the play window's current policy so that later move gestures
	 * follow it. The previous strategy is simply replaced.
	 */
	public void refreshMovePolicy()
	{
		mWindowMove = mPlayWin.getPolicy().createMoveWindowPolicy();
		mWindowMove.initWindowMove(mPlayWin);
	}
	//////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean onEvent(EventType eventCode, String param1, String param2) {
		// Returns false when no listener is set; otherwise it returns whatever the listener
		// returns.
		if(mPlayWin.getListener() != null)
		{
			return mPlayWin.getListener().onEvent(eventCode, param1, param2);
		}
		return false;
	}
	
	/**
	 * The unselect callback fires before the select callback, so the listener hears about the old
	 * window first.
	 */
	@Override
	public void onCurrentSelecteChange(int unSelected, int winIndex) {
		if(mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onWindowUnSelected(unSelected);
			mPlayWin.getListener().onWindowSelected(winIndex);
		}
	}
	
    /**
     * 发起最大化还原请求
     */
	public boolean doMaxResumeCellWin(CellWindow cell)
    {
    	// The current page and the cell's window index are stored before anything is toggled,
    	// because notifyMaxResume reports them later. If a cell is already maximized the request
    	// restores, otherwise it maximizes. The page handle must accept the change first; if it
    	// refuses, false is returned, no flag is set and the window is left alone.
    	boolean result = false;
    	
    	mLastPageIndex = mPlayWin.getPageHandle().getCurrentPageIndex();
    	Log.d("PlayerManager_test", "doMaxResumeCellWin enter" + mLastPageIndex);
    	mMaxResumeWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
    	if(mPlayWin.getPageHandle().isMaxingCell()){
			if (!mPlayWin.getPageHandle().onResumeWindow(cell.getPosition())) {
				return result;
			}
	    	// The flag is set before resumeCellWin runs, so notifyMaxResume takes the restore
	    	// branch whenever it is reached during or after that call.
	    	mNotifyResumeFlag = true;
	    	mPlayWin.resumeCellWin(cell);
    	}
    	else {
			if (!mPlayWin.getPageHandle().onMaxWindow(cell.getPosition())) {
				return result;
			}
	    	mNotifyMaxFlag = true;
	    	mPlayWin.maxCellWin(cell);
    	}
    	
    	return true;
    }
	
	/**
	 * True only between a long press that starts a drag and the up or cancel event that ends it.
	 */
	@Override
	public boolean isDraging() {
		return (mDragCell != null)? true:false;
	}

	/**
	 * The page's click notification is cancelled first. If the listener returns true for the long
	 * press, no drag starts. Otherwise the cell becomes the drag cell, is raised above its
	 * siblings and selected, and the page handle is told the drag began at (x, y). Both paths
	 * return true.
	 */
	@Override
	public boolean onLongCLick(CellWindow cell, float x, float y) {
		Log.d("apptest", "onLongCLick");
		
        mPlayWin.getPageWin().cancelNotifyClick();    
        int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
        if(mPlayWin.getListener() != null && mPlayWin.getListener().onWindowLongPressed(nWinIndex))
        	return true;
        
        mDragCell = cell;
		mPlayWin.getPageWin().bringChildToFront(cell);
		mPlayWin.setCellSelected(cell);
		mPlayWin.getPageHandle().onLongClickBegin(cell.getPosition(),x,y);
		return true;	
	}
    /**
     * Acts only during a drag. Move events use raw screen coordinates, and the cell follows only
     * if the page handle's onLongClickMoving accepts. Up and cancel both end the drag through the
     * page handle and clear mDragCell, which stops further routing. Returns true only when the
     * event was handled in one of these ways.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	boolean result = false;
    	if(mDragCell == null) return result;
    	CellWindow win = mDragCell;
    	if(win != null)
    	{
	    	if(ev.getAction() == MotionEvent.ACTION_MOVE)
	    	{
	    		if(mPlayWin.getPageHandle().onLongClickMoving(win.getPosition(),ev.getRawX(),ev.getRawY()))
	    		{
	    			doingMoveCellWinEvent(win, ev.getRawX(), ev.getRawY());
	    			result = true;
	    		}
	    	}
		    else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
		    {
		    	if(mPlayWin != null && mPlayWin.getPageHandle() != null)
		    	{
		    		mPlayWin.getPageHandle().onLongClickMoveEnd(win.getPosition(),ev.getRawX(),ev.getRawY());
		    		mDragCell = null;
		    		result = true;
		    	}
		    }
    	}
    	
    	return result;
    }
    
    /**
     * Completes a pending maximize or restore; if both flags are set, maximize wins. Maximize
     * reports the window index, the page it left and the split number, then calls onPageChange
     * with type 1. Restore reports the current page and passes the window's cell position as
     * onPageChange's prePage, with type 2. Each flag is cleared after its callbacks, so a second
     * call without a new request does nothing.
     */
    @Override
    public void notifyMaxResume()
    {
    	if(mNotifyMaxFlag)
    	{
    		Log.d("PlayerManager_test", "notifyMaxResume max");
    		if(mPlayWin.getListener() != null)
    			mPlayWin.getListener().onMaximineWindowSize(mMaxResumeWinIndex,mLastPageIndex,mPlayWin.getPageHandle().getSplitNumber());
    		mPlayWin.getPlayerComponent().onMaxWindow(mMaxResumeWinIndex, mLastPageIndex, mPlayWin.getPageHandle().getSplitNumber());
    		onPageChange(mPlayWin.getPageHandle().getCurrentPageIndex(), mLastPageIndex, mMaxResumeWinIndex, 1);
    		mNotifyMaxFlag = false;
    	}
    	else if(mNotifyResumeFlag)
    	{
    		Log.d("PlayerManager_test", "notifyMaxResume resume");
    		if(mPlayWin.getListener() != null)
    			mPlayWin.getListener().onResumeWindowSize(mMaxResumeWinIndex, mPlayWin.getPageHandle().getCurrentPageIndex(),mPlayWin.getPageHandle().getSplitNumber());
    		mPlayWin.getPlayerComponent().onResumeWindow(mMaxResumeWinIndex, mPlayWin.getPageHandle().getCurrentPageIndex(), mPlayWin.getPageHandle().getSplitNumber());
    		int nPos = mPlayWin.getPageHandle().getPositionByWinIndex(mMaxResumeWinIndex);
    		onPageChange(mPlayWin.getPageHandle().getCurrentPageIndex(), nPos, mMaxResumeWinIndex, 2);
    		mNotifyResumeFlag = false;
    	}
    }
    ///////////////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * 执行窗口移动事件
     * @param x
     * @param y
     */
    int lastX = -1;
	/**
	 * lastX and lastY hold the last raw pointer position, and desWidth and desHeight hold the
	 * pointer's offset from the cell's top-left corner. A value of -1 in lastX and lastY means no
	 * move has been seen in the current drag; doEndMoveCellWinEvent resets all four fields.
	 */
	int lastY = -1;
	int desWidth = -1;
	int desHeight = -1;
	/**
	 * Moves the dragged cell so it follows the pointer while keeping its size, then reports the
	 * move and handles the optional swap and focus behaviour set by the policy.
	 */
	private void doingMoveCellWinEvent(CellWindow win,float x,float y)
	{
		int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());	
		// On the first move only the pointer-to-corner offset is recorded, so the cell does not
		// jump under the finger.
		if(lastX == -1 || lastY == -1)
		{
			lastX = (int) x;
			lastY = (int) y;
			desWidth = lastX - win.getLeft();//得到偏移量
			desHeight = lastY - win.getTop();
		}
		else
		{
			// Example: a cell with left 100 and a first move at x 130 gives an offset of 30; a
			// later move to x 200 places the left edge at 170.
			int left=((int) x) - desWidth;
			int top=((int) y) - desHeight;

        	win.layout(left,top,left + win.getWidth(),top + win.getHeight());

        	lastX = (int)x;
        	lastY = (int)y;
		}
		
		// The listener gets the latest raw pointer position, including on the first move, when no
		// layout happens.
		if(mPlayWin.getListener() != null)
			mPlayWin.getListener().onMovingWindow(nWinIndex, lastX, lastY);
		
		//移动窗口过程中的窗口交换逻辑
		if(mPlayWin.getPolicy().isWindowSwapInMoving())
		{
			mPlayWin.getPageWin().trySwapWindow(win);		
		}
		
		if(mPlayWin.getPolicy().isShowSwapWindowColor())
		{
			CellWindow des = mPlayWin.getPageWin().getDesSwapCell(win);
			// Focus colouring is applied only when the target is not already showing focus, so
			// repeated moves over the same target do not redo it.
			if(des != null && !des.isShowFocusState())
			{
				mPlayWin.getPageWin().showMovingFocus(win,des);//根据错位情况，分别显示交换对象的颜色	
			}
		}
	}
	
	/**
	 * 得到矩形位置的计算
	 * @param pos
	 * @return
	 */
	private Rect getCellRect(int pos)
	{
		// Computes the slot rectangle a cell should fill inside the full play window area. The
		// maximized window gets the single-cell rectangle. Any other window uses its position
		// modulo the real cells per page: for example, position 5 with 4 cells per page uses slot
		// 1.
		Rect parentRect = new Rect(0, 0, mPlayWin.getWidth(), mPlayWin.getHeight());
		Log.d("apptest", "getCellRect");
		Rect cellRect;
		int winindex = mPlayWin.getPageHandle().getMaxingCellWinIndex();
		if (winindex != mPlayWin.getPageHandle().getWinIndexByPostion(pos)) {
			cellRect = mPlayWin.getPageWin()
					.getCellPosition()
					.getCellWindowRect(
							pos % mPlayWin.getPageWin()
									.getRealPageCellNumber(), parentRect);
		} else {
			cellRect = mPlayWin.getPageWin().getCellPosition()
					.getOneCellWindowRect(parentRect);
		}
		return cellRect;
	}
	
	/**
	 * 执行窗口结束移动事件
	 * @param x
	 * @param y
	 * @param win
	 */
	private void doEndMoveCellWinEvent(float x,float y,CellWindow win)
	{
		// Finishes a drag. If the pointer never moved and a listener exists, it only clears the
		// drag, turns stream speed reporting back on and tells the listener, then returns.
		// Otherwise the listener can block the end-of-move swap by returning true, and a swap is
		// tried only when the policy asks for swapping at move end. All cells are laid out again
		// and the drag state is reset in every path past the early return.
		int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
		boolean eventResult = false;
		if(lastX == -1 && lastY == -1)//说明没有移动过窗口，只是触发了一下长按事件
		{
			if(mPlayWin.getListener() != null)
			{
				mDragCell = null;
				mPlayWin.setAllStreamSpeedFlag(true);
				mPlayWin.getListener().onMoveWindowEnd(nWinIndex, x,y);
				return;
			}
		}
		int swapWinIndex = -1;
		if(mPlayWin.getListener() != null)
			eventResult = mPlayWin.getListener().onMoveWindowEnd(nWinIndex, x,y);
		
		if(mPlayWin.getListener() != null && !eventResult)
		{
			//窗口结束移动策略，如果需要在窗口移动完毕后，再实施窗口交换，则将EndSwap的值设为true
			if(mPlayWin.getPolicy().isWindowSwapInMoveEnd())
			{
				swapWinIndex = mPlayWin.getPageWin().trySwapWindow(win);
			}
		}
		
		if(mPlayWin.getPolicy().isShowSwapWindowColor())
		{
			mPlayWin.setCellSelected(win);//这个方法会将颜色变回来			
		}

		Rect cellRect = getCellRect(win.getPosition());
		
		// A result other than -1 from trySwapWindow counts as a completed swap. In that case the
		// cell is not snapped back to its slot here, and its focus frame is not redrawn below.
		if(cellRect != null && swapWinIndex == -1)
		{
			setRelativeParam(win,cellRect);
		}
		
		// Stream speed reporting, paused in onLongClickMoveBegin, is turned back on whether or not
		// a swap happened.
		mPlayWin.layoutAllCell();
		win.getCellPlayWin().refreshLayout();
		mPlayWin.setAllStreamSpeedFlag(true);
		
		if(cellRect != null && swapWinIndex == -1)
//      移动之后没有交换才还原红框
		{
		    win.lostFocus();
		    win.showFocus();
		}
		
		// Resetting lastX and lastY to -1 makes the next drag start by recording a fresh offset.
		mDragCell = null;
		lastX = -1;
		lastY = -1;
		desWidth = -1;
		desHeight = -1;
	}
	
	public static void ________________________________________________窗口事件回调(){;}
	/**
	 * 设置窗口位置
	 * @param window
	 * @param rect
	 */
	private void setRelativeParam(CellWindow window,Rect rect)
	{
		// The cast requires the cell to carry AbsoluteLayout params. The stored params are updated
		// so later layout passes keep the new rectangle, and layout is also called directly so the
		// cell moves at once. A cell with no params is left unchanged.
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) window.getLayoutParams();
		if(params != null)
		{
			params.x = rect.left;
			params.y = rect.top;
			params.width = rect.right - rect.left;
			params.height = rect.bottom - rect.top;
			window.setLayoutParams(params);
			
			window.requestLayout();
			window.layout(rect.left, rect.top, rect.right, rect.bottom);
			
		}
	}
	
	@Override
	public boolean onFishEyeBegin(CellWindow cell, float x, float y) {	
		if(!mPlayWin.getPageHandle().isFishEyeEnable(cell.getPosition()))
			return false;
		int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		return mPlayWin.getPlayerComponent().onFishEyeBegin(nWinIndex, x, y);
	}

	@Override
	public void onFishEyeDoing(CellWindow cell, float x, float y) {
		if(!mPlayWin.getPageHandle().isFishEyeEnable(cell.getPosition()))
			return;
		int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		mPlayWin.getPlayerComponent().onFishEyeDoing(nWinIndex, x, y);		
	}

	@Override
	public boolean onFishEyeEnd(CellWindow cell) {
		if(!mPlayWin.getPageHandle().isFishEyeEnable(cell.getPosition()))
			return false;
		int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		return mPlayWin.getPlayerComponent().onFishEyeEnd(nWinIndex);
	}
	
	/**
	 * Translation starts only for EPTZ or fish-eye cells, and only if the player component accepts
	 * it. The return value is the listener's answer, so it is false when no listener is set, even
	 * if the component started.
	 */
	@Override
	public boolean onTranslateBegin(CellWindow cell) {
		boolean bRet = false;		
		if(mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition()) || mPlayWin.getPageHandle().isFishEyeEnable(cell.getPosition()))
		{
			int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			if(mPlayWin.getPlayerComponent().onTranslateBegin(nWinIndex))
			{
				if(mPlayWin.getListener() != null)
					bRet = mPlayWin.getListener().onTranslateBegin(nWinIndex);
			}
		}	
		return bRet;
	}

	@Override
	public boolean onTranslate(CellWindow cell, float x, float y) {
		int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		mPlayWin.getPlayerComponent().onTranslating(nWinIndex, x, y);
		if (mPlayWin.getListener() != null)
		{
			float xe = mPlayWin.getPlayerComponent().getTranslateX(nWinIndex);
			float ye = mPlayWin.getPlayerComponent().getTranslateY(nWinIndex);
			float scale = mPlayWin.getPlayerComponent().getScale(nWinIndex);
			
			
			// At scale 1 there is no travel and scale minus 1 would be a zero divisor, so nothing
			// is reported.
			if(scale == 1)
			{
				return false;
			}
			
			float xPer = Math.abs(xe);
			float yPer = Math.abs(ye);
			
			if(xPer > (scale-1))
			{
				xPer = scale-1;
			}
			if(yPer > (scale-1))
			{
				yPer = scale-1;
			}
			xPer = xPer/(scale-1);
			xPer = xPer*100;
			
			yPer = yPer/(scale-1);
			yPer = yPer*100;
			
			if(xPer > 100)
			{
				xPer = 100;
			}
			if(yPer > 100)
			{
				yPer = 100;
			}
			if(xe < 0)
			{
				xPer = -xPer;
			}
			if(ye < 0)
			{
				yPer = -yPer;
			}
			mPlayWin.getListener().onTranslate(nWinIndex, xPer, yPer);
		}
		return false;
	}

	@Override
	public boolean onTranslateEnd(CellWindow cell) {
		int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		boolean bRet = mPlayWin.getPlayerComponent().onTranslateEnd(nWinIndex);
		if(mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onTranslateEnd(nWinIndex);
		}
		else
		{
			bRet = false;
		}
		return bRet;
	}
	//////////////////////////////////////////////////////////////////
	
	@Override
	public boolean onFlingBegin(CellWindow cell, Direction direction) {
		// Refuses the fling with false when the cell has EPTZ enabled but not PTZ. In every other
		// case the listener, if set, is told and true is returned.
		Log.d("apptest", "onFlingBegin");
		if(!mPlayWin.getPageHandle().isPTZEnable(cell.getPosition()) && mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition()))
		{
			return false;
		}
		
		if(mPlayWin.getListener() != null)
		{
			int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			mPlayWin.getListener().onSlippingBegin(nWinIndex, direction);	
		}
		
		return true;
	}

	@Override
	public void onFlinging(CellWindow cell, Direction direction) {
	}

	@Override
	public boolean onFlingEnd(CellWindow cell, Direction direction) {
		Log.d("apptest", "onFlingEnd");
		boolean bRet = false;
		if (mPlayWin.getPageHandle().isPTZEnable(cell.getPosition())) {
			cell.showDictionPic(direction);
			//显示云台图片成功
			bRet = true;	
		}
		else if (mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition())) {
			bRet = true;	
		}

		if(mPlayWin.getListener() != null)
		{
			int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			mPlayWin.getListener().onSlippingEnd(nWinIndex, direction);
		}
		
		return bRet;
	}

	@Override
	public void onZoomBegin(CellWindow win) {
		if(mPlayWin.getListener() == null)
		{
			return;
		}	
		
		int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
		if(mPlayWin.getPageHandle().isEPTZEnable(win.getPosition()) || mPlayWin.getPageHandle().isFishEyeEnable(win.getPosition()))
		{
			mPlayWin.getPlayerComponent().onEZoomBegin(nWinIndex);
			mPlayWin.getListener().onEZoomBegin(nWinIndex);
		}
		else if(mPlayWin.getPageHandle().isPTZEnable(win.getPosition()))
		{
			mPlayWin.getListener().onPTZZoomBegin(nWinIndex);
		}		
	}

	@Override
	public void onDoingZoom(CellWindow win, float scale) {
		Log.d("apptest", "onDoingZoom");
		if(mPlayWin.getListener() == null)
		{
			return;
		}	
		
		int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
		if(mPlayWin.getPageHandle().isEPTZEnable(win.getPosition()) || mPlayWin.getPageHandle().isFishEyeEnable(win.getPosition()))
		{
			mPlayWin.getPlayerComponent().onEZooming(nWinIndex, scale);
			float fscale = mPlayWin.getPlayerComponent().getScale(nWinIndex);
			mPlayWin.getListener().onEZooming(nWinIndex, fscale);
		}
		else if(mPlayWin.getPageHandle().isPTZEnable(win.getPosition()))
		{
			mPlayWin.getListener().onPTZZooming(nWinIndex, scale);
		}		
	}

	@Override
	public void onZoomEnd(CellWindow win, int nValue) {
		Log.d("apptest", "onZoomEnd");
		ZoomType type;
		if(nValue <= 1)
		{
			type = ZoomType.ZOOM_IN;
		}
		else
		{
			type = ZoomType.ZOOM_OUT;
		}
		if (mPlayWin.getListener() != null) {
			int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(
					win.getPosition());
			if (mPlayWin.getPageHandle().isEPTZEnable(win.getPosition()) || mPlayWin.getPageHandle().isFishEyeEnable(win.getPosition())) {
				mPlayWin.getPlayerComponent().onEZoomEnd(nWinIndex);
				mPlayWin.getListener().onEZoomEnd(nWinIndex);
				// A cell counts as scaled only when the window scale exceeds 1 by at least 0.0001.
				// For example, 1.00005 is treated as unscaled.
				win.setScaled((mPlayWin.getScale(nWinIndex) - 1.0f) < 0.0001? false : true);
			}
			else if(mPlayWin.getPageHandle().isPTZEnable(win.getPosition())){
				win.onZoom(type);
				mPlayWin.getListener().onPTZZoomEnd(nWinIndex, type);
			}
		}
	}

	@Override
	public void onControlClick(CellWindow win,ControlType type) {
		Log.d("apptest", "onControlClick");
		if(mPlayWin.getListener() == null)
			return;
		int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
		mPlayWin.getListener().onControlClick(nWinIndex, type);
	}
	
	@Override
	public void onPageChange(int newPage, int prePage,int winIndex,int type) {
		if(!mPlayWin.getPageHandle().isMaxingCell())
		{
			int splitNumber = mPlayWin.getPageHandle().getSplitNumber();
			int beginPos = newPage * splitNumber;
			mPlayWin.getPageWin().doResetCellPosition(beginPos, beginPos + splitNumber);
		}
		else
		{
			if(type == 0)
			{
				mPlayWin.refreshAllSurfaceView();
			}
			SetMaxStateNewPagePostion(newPage);
		}
		mPlayWin.getPageWin().showEmptyCellView();
		callBackOnPageChange(newPage, prePage, winIndex, type);		
	}
	@Override
	public boolean onDBCLick(CellWindow cell) {
		boolean bRet = true;//初始化要为true
		if(mNotifyResumeFlag || mNotifyMaxFlag)
			return bRet;
		if(lastDbClick == 0)
		{
			lastDbClick = System.currentTimeMillis();
		}
		else
		{
			if(System.currentTimeMillis() - lastDbClick < 1000) 
			{
				Log.d("PlayerManager_test", "onDBCLick is too quick");
				return bRet;//两次双击之间必须大于1秒
			}
			// The time is stamped before the listener and freeze checks, so a tap they reject
			// still starts a new one-second window.
			lastDbClick=System.currentTimeMillis();
		}

		if(mPlayWin.getListener() != null)
		{
			int nIsMaxing = mPlayWin.getPageHandle().isMaxingCell() ? 1 : 0;
			int nWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			if(mPlayWin.getListener().onWindowDBClick(nWinIndex,nIsMaxing))
				return bRet;
		}
		if(mPlayWin.getPageHandle().isFreezeMode())
		{
			Log.d("apptest", "onDBCLick is invalid in freeze mode");
			return bRet;
		}
		int pos = cell.getPosition();
		mLastPageIndex = mPlayWin.getPageHandle().getCurrentPageIndex();
		Log.d("PlayerManager_test", "onDBCLick enter=>" + pos);
		
    	mPlayWin.setIdentity(mLastPageIndex);
		bRet = mPlayWin.getPageHandle().onDBClick(cell.getPosition());
		return bRet;		
	}
	
	@Override
	public void onWindowSelected(int nWinIndex)
	{
		if(mPlayWin.getListener() != null)
			mPlayWin.getListener().onWindowSelected(nWinIndex);
	}
	@Override
	public void onWindowUnSelected(int nWinIndex)
	{
		if(mPlayWin.getListener() != null)
			mPlayWin.getListener().onWindowUnSelected(nWinIndex);
	}
	/**
	 * Returns false when no listener is set.
	 */
	@Override
	public boolean onDirectionEvent(Direction direction)
	{
		if(mPlayWin.getListener() != null)
			return mPlayWin.getListener().onDirectionEvent(direction);
		return false;
	}
	@Override
	public void onNoMorePage(boolean isHead)
	{
		if(mPlayWin.getListener() != null)
			mPlayWin.getListener().onNoMorePage(isHead);
	}
	
	////////////////////////////////////////////////////////////////////////////
	//窗口移动策略实现	
		@Override
		public boolean onCellMoving(CellWindow win,MotionEvent e1,MotionEvent e2,float distanceX,
        		float distanceY,Direction dir) 
		{
			// The three cell move callbacks go straight to the move strategy, and their return
			// values are its own.
			return mWindowMove.onCellMoving(win, e1, e2, distanceX, distanceY,dir);
		}
		
		@Override
		public boolean onCellMoveEnd(CellWindow win,MotionEvent e1,MotionEvent e2,float velocityX,float velocityY,
				Direction dir,boolean bMustTans) {
			return mWindowMove.onCellMoveEnd(win, e1, e2, velocityX, velocityY,dir,bMustTans);
		}
		
		@Override
		public boolean onCellMoveDown(CellWindow win,MotionEvent e1) {
			return mWindowMove.onCellDown(win, e1);
		}
		
		@Override
		public void onSwapCell(int moveWinIndex,int desWinIndex)
		{
			if(mPlayWin.getListener() != null)
				mPlayWin.getListener().onSwapCell(moveWinIndex, desWinIndex);
		}
		
		@Override
		public boolean onLongClickMoveBegin(int winIndex,float x,float y)
		{
			boolean result = false;
			int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
			CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
			if(win != null)
			{
				mPlayWin.getPageWin().bringChildToFront(win);
				mPlayWin.setCellSelected(win);
				if(mPlayWin.getListener() != null)
				{
					Direction dir = getDirection(x - win.getX(),y - win.getY(), win.getWidth(), win.getHeight());
					if(mPlayWin.getListener().onWindowLongPressBegin(winIndex,dir))
						return true;
				}
				
				if(mPlayWin.getPageHandle().isFreezeMode())
				{
					result = true;
				}
				else
				{
					if(mPlayWin.getListener() != null)
					{						
						mPlayWin.getListener().onMoveWindowBegin(winIndex);
					}
					
					// Stream speed reporting is paused for all cells during the drag;
					// doEndMoveCellWinEvent turns it back on.
					mPlayWin.setAllStreamSpeedFlag(false);
				}
			}

			return result;
		}
		
		@Override
		public boolean onLongClickMoving(int winIndex,float x,float y)
		{
			boolean result = false;
			int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
			CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
			if(win != null)
			{
				if(mPlayWin.getListener() != null)
				{
					Direction dir = getDirection(x - win.getX(),y - win.getY(), win.getWidth(), win.getHeight());
					if(mPlayWin.getListener().onWindowLongPressing(winIndex,dir))
						return true;
				}
				
				if(mPlayWin.getPageHandle().isFreezeMode())
					result = true;
			}
	
			return result;
		}
		
		@Override
		public boolean onLongClickMoveEnd(int winIndex,float x,float y) 
		{
			boolean result = false;
			int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
			CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
			if(win != null)
			{
				if(mPlayWin.getListener() != null)
				{
					Direction dir = getDirection(x - win.getX(),y - win.getY(), win.getWidth(), win.getHeight());
					if(mPlayWin.getListener().onWindowLongPressEnd(winIndex,dir))
						return true;
				}
			
				if(!mPlayWin.getPageHandle().isFreezeMode())
				{
					doEndMoveCellWinEvent(x,y,win);
				}
			}
			
			return result;			
		}
		
		@Override
		public boolean onSplitNumber(int curCellCount,int curPageIndex,int preCellCount,int prePageIndex)
		{
			mPlayWin.getPlayerComponent().onChangeSplit(curCellCount, curPageIndex, preCellCount, prePageIndex);	
			if(mPlayWin.getListener() != null)
				mPlayWin.getListener().onSplitNumber(curCellCount,curPageIndex,preCellCount,prePageIndex);
			
			if(mPlayWin.useComponentBitRateFlag || mPlayWin.useComponentRecordFlag){
				refreshCurPageShow(curCellCount,curPageIndex );
			}
			return true;
		}

		/**
		 * Walks the positions of one page, from curSplit times curPage up to but not including
		 * curSplit times (curPage + 1); split 4 and page 1 gives 4 to 7. Each position is mapped
		 * to a window index. Only windows with a camera restart stream speed counting and have
		 * their record indicator set to match the real recording state.
		 */
		private void refreshCurPageShow(int curSplit,int curPage) {
			//更改当前分屏的速度显示
			int startIndex = curSplit*curPage;
			int endIndex = curSplit*(curPage+1);
			
			for(int i = startIndex;i < endIndex;i++){
				int index = mPlayWin.getWinIndex(i);
				if(mPlayWin.getCamera(index)!= null){
					CellWindow win = (CellWindow)mPlayWin.getWindow(index);
					if(win != null){
						win.startCalculateStreamSpeed();
						win.setSendStreamSpeedFlag(true);
						if(mPlayWin.isRecording(index)){
							win.startRecordCount();
							win.showCellWindowRecord();
						}else{
							win.stopRecordCount();
							win.hideCellWindowRecord();
						}
					}
				}
			}
		}
		
		@Override
		public boolean onSelectWinIndexChange(int newWinIndex,int oldWinIndex)
		{
			if(mPlayWin.getListener() != null)
				mPlayWin.getListener().onSelectWinIndexChange(newWinIndex,oldWinIndex);
			return true;
		}
		
		@Override
		public boolean onNomorePage(boolean isHead)
		{
			if(mPlayWin.getListener() != null)
				mPlayWin.getListener().onNoMorePage(isHead);
			return true;
		}

		@Override
		public boolean onMoveWindowBegin(int pos) {
			return false;
		}
		
		@Override
		public SurfaceInfo getWinIndexView(int winIndex) {
			SurfaceInfo sinfo = null;
			CellWindow window = (CellWindow) mPlayWin.getWindow(winIndex);
			if (window == null) {
				return sinfo;
			}
			try {
				if (window.getDispalyView() != null)
					sinfo = viewMap.get(window.getDispalyView());
			} catch (Exception e) {
				sinfo = null;
				Log.v("Eventmanager", "get View error!,index:" + winIndex);
			}
			return sinfo;
		}

		@Override
		public String getUrl(String userInfo) {
			if (mPlayWin.getPlayerEventListener() != null)
				return mPlayWin.getPlayerEventListener().onGetUrl(userInfo);
			return null;
		}

		@Override
		public boolean isPlayAvailable(String userInfo) {
			if (mPlayWin.getPlayerEventListener() != null)
				return mPlayWin.getPlayerEventListener().onIsPlayAvailable(userInfo);
			return false;
		}
		/**
		 * Uninitializes the window's SurfaceInfo but leaves its map entry in place; entries are
		 * removed only in the surface callbacks. A window must exist at that index.
		 */
		public void releaseWinIndexView(int winIndex){
			SurfaceView view = mPlayWin.getWindow(winIndex).getDispalyView();
			if (viewMap.containsKey(view)) {
				SurfaceInfo info = viewMap.get(view);
				info.uinitSurface();
			}
		}
		@Override
		public void onSurfaceCreated(CellWindow win,SurfaceHolder holder) {
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());

			if (viewMap.containsKey(win.getDispalyView())) {
				SurfaceInfo si = viewMap.get(win.getDispalyView());
				si.uinitSurface();
				viewMap.remove(win.getDispalyView());
			}
			SurfaceInfo info = new SurfaceInfo();
			info.initSurfaceInfo(win.getDispalyView());
			viewMap.put(win.getDispalyView(), info);
			mPlayWin.getPlayerComponent().onSurfaceViewCreate(winIndex, info);
		}
		@Override
		public void onSurfaceChanged(CellWindow win,SurfaceHolder holder, int width, int height) {
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
			SurfaceInfo info = viewMap.get(win.getDispalyView());
			mPlayWin.getPlayerComponent().onSurfaceViewChange(winIndex, info, width, height);
		}
		@Override
		public void onSurfaceDestroyed(CellWindow win,SurfaceHolder holder) {
			if (viewMap.containsKey(win.getDispalyView())) {
				SurfaceInfo si = viewMap.get(win.getDispalyView());
				Log.d("test", "do destroy surface info.");
				si.uinitSurface();
				viewMap.remove(win.getDispalyView());
			}
		}
		/////////////////////////////////////////////////
		
		private void SetMaxStateNewPagePostion(int newPage)
		{
			// Runs in maximized mode, where newPage is treated as a cell position. If the page
			// view already holds that position, nothing happens. Otherwise the whole page
			// containing it is reset: position 6 with split 4 gives page 1 and positions 4 to 8.
			if(mPlayWin.getPageWin().isPositionExist(newPage))
			{
				return;
			}
			int splitNumber = mPlayWin.getPageHandle().getSplitNumber();
			int pageIndex = newPage / splitNumber; 
			int beginPos = pageIndex * splitNumber;
			mPlayWin.getPageWin().doResetCellPosition(beginPos, beginPos + splitNumber);
		}
	////////////////////////////////////////////////////////////////////////////
	private boolean callBackOnPageChange(int newPage, int prePage,int winIndex,int type){
		// Sends the change out in order: the play window first, then the player component, then
		// the app listener. The new page's indicators are refreshed afterwards when bit-rate or
		// record display is in use. This method always returns true.
		mPlayWin.notifyPageChange(winIndex);
		
		mPlayWin.getPlayerComponent().onChangePage(newPage, prePage, type);
		
		if(mPlayWin.getListener() != null)
			mPlayWin.getListener().onPageChange(newPage,prePage, type);
		
		int splitNumber = mPlayWin.getPageHandle().getSplitNumber();
		
		if(mPlayWin.useComponentBitRateFlag || mPlayWin.useComponentRecordFlag){
			refreshCurPageShow(splitNumber,newPage);
		}	
		return true;
	}
	
	
	
	
	
	
	//------------------------------------------------------------------------------------------
	/////////////////////////////////////////////////////////////////////////////////////
	public static void ________________________________________________播放事件回调(){;}
	/**
	 * The window is marked as playing in the page handle before its render view is shown and its
	 * surface is resized.
	 */
	@Override
	public void notifyPlay(int winIndex) {
		mPlayWin.getPageHandle().setPlayingFlag(winIndex, true);
		mPlayWin.showPlayRander(winIndex);
		mPlayWin.refreshSurfaceViewSize(winIndex);
	}
	@Override
	public void notifyStop(int winIndex) {
		mPlayWin.getPageHandle().setPlayingFlag(winIndex, false);
		mPlayWin.hidePlayRander(winIndex);
	}
	/**
	 * When bit-rate display is in use, type 0 turns the cell's stream speed reporting on and type
	 * 1 turns it off; other types leave it unchanged. The result is forwarded in all cases.
	 */
	@Override
	public void onPlayerResult(int winIndex,int code,int type){
		//如果组件中使用了码流速度的计算，那么对应的子线程计算的标志位需要保持必要的状态
		if(mPlayWin.useComponentBitRateFlag){
			int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
			CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
			if (win != null) {
				if(type==0){
					win.setSendStreamSpeedFlag(true);
				}else if(type==1){
					win.setSendStreamSpeedFlag(false);
				}				
			}			
		}
		if(mPlayWin.getPlayerEventListener()!=null){
			Log.v("Eventmanager", "onPlayerResult code:" + code);
			mPlayWin.getPlayerEventListener().onPlayerResult(winIndex, code, type);
			
		}
	}
	
	/**
	 * This and the similar player callbacks below are forwarded to the player event listener when
	 * one is set; otherwise they do nothing.
	 */
	@Override
	public void onLoginResult(int winIndex, int code) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onLoginResult(winIndex, code);
	}
	@Override
	public void onResolutionChanged(int winIndex, int width, int height) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onResolutionChanged(winIndex, width, height);
	}
	@Override
	public void onFrameLost(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onFrameLost(winIndex);
		
	}
	@Override
	public void onStreamPlayed(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onStreamPlayed(winIndex);
	}
	/**
	 * The cell's record counter and indicator are cleared only when record display is in use and
	 * the component is not released. The listener is told in all cases.
	 */
	@Override
	public void onRecordStop(int winIndex,int error) {
		if(mPlayWin.useComponentRecordFlag){
			CellWindow win = (CellWindow) mPlayWin.getWindow(winIndex);
			if (win != null && !mPlayWin.isComponentReleased) {
				win.stopRecordCount();
				win.hideCellWindowRecord();
			}			
		}
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onRecordStop(winIndex, error);
		
	}
	@Override
	public void onStreamStartRequest(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onStreamStartRequest(winIndex);
	}
	@Override
	public void onReceiveData(int winIndex, int len) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onReceiveData(winIndex, len);
		
		//如果组件中使用了码流速度的计算，那么对应的子线程计算的值也需要更新
		if(mPlayWin.useComponentBitRateFlag){
			CellWindow win = (CellWindow) mPlayWin.getWindow(winIndex);
			if (win != null) {
				win.refreshReceivingBytes(len);		
			}					
		}
	}

	@Override
	public void onPlayFinished(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onPlayFinished(winIndex);
	}

	/**
	 * The raw long values are wrapped in Time objects before they are forwarded.
	 */
	@Override
	public void onFileTime(int winIndex, long begineTime, long endTime) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onFileTime(winIndex, new Time(begineTime),new Time(endTime));
		
	}
	@Override
	public void onPlayerTime(int winIndex, long time) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onPlayerTime(winIndex, new Time(time));		
	}
	@Override
	public void onNetworkDisconnected(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onNetworkDisconnected(winIndex);
		
	}
	@Override
	public void onBadFile(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onBadFile(winIndex);
		
	}


	
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	public static void ________________________________________________End(){;}
	/**
	 * Unlike doMaxResumeCellWin, this skips the page handle's onMaxWindow check and leaves
	 * mLastPageIndex as it is, so notifyMaxResume reports whichever page was recorded last. A cell
	 * must exist at the position.
	 */
	@Override
	public boolean doMaxCell(int position) {
		CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(position);
		mMaxResumeWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
		Log.d("PlayerManager_test", "doMaxCell mMaxResumeWinIndex:" + mMaxResumeWinIndex + " Pos:" + win.getPosition());
		mNotifyMaxFlag = true;
		mPlayWin.maxCellWin(win);	
		return true;
	}

	/**
	 * Restore counterpart of doMaxCell: it sets the restore flag and records the window index
	 * without asking the page handle first.
	 */
	@Override
	public boolean doResumeCell(int position) {
		CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(position);
		mMaxResumeWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
		Log.d("PlayerManager_test", "doResumeCell mMaxResumeWinIndex:" + mMaxResumeWinIndex + " Pos:" + win.getPosition());
		mNotifyResumeFlag = true;
		mPlayWin.resumeCellWin(win);
		return true;
	}
	/**
	 * Returns false when no cell exists at the position, and true after focusing it.
	 */
	@Override
	public boolean doShowFocusCell(int position) {
		CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(position);
		if(win == null) return false;
		win.setFocusCell();
		return true;
	}

	@Override
	public boolean doHideFocusCell(int position) {
		CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(position);
		if(win == null) return false;
		win.lostFocusCell();
		return true;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	public void videoStateChange(int winIndex,int state)
	{
		// Does nothing unless the view strategy flag is set. Otherwise the surface strategy and
		// then the control strategy show the image for the state on that window's cell.
		if(!mViewStrategyEnable) return;
		int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
		CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);	
			mSurfaceStrategy.showPlayViewImage(win, state);
			mControlStrategy.showPlayViewImage(win, state);
	}
	
	public void onRecordState(int winIndex,boolean bEnable)
	{
	}
	
	/**
	 * Codes 1 to 8 map onto the eight directions, codes 0 and 9 both show the Unkown_Value
	 * picture, and any other code shows nothing. Returns true even when nothing is shown.
	 */
	@Override
	public boolean doShowPTZPic(int position, int dir) {
		CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(position);
		
		switch (dir) {
		case 0:
			win.showDictionPic(Direction.Unkown_Value);
			break;
		case 1:
			win.showDictionPic(Direction.Left);
			break;
		case 2:
			win.showDictionPic(Direction.Right);
			break;
		case 3:
			win.showDictionPic(Direction.Up);
			break;
		case 4:
			win.showDictionPic(Direction.Down);
			break;
		case 5:
			win.showDictionPic(Direction.Left_up);
			break;
		case 6:
			win.showDictionPic(Direction.Right_up);
			break;
		case 7:
			win.showDictionPic(Direction.Left_down);
			break;
		case 8:
			win.showDictionPic(Direction.Right_down);
			break;
		case 9:
			win.showDictionPic(Direction.Unkown_Value);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Refreshes the cell's toolbar only when both the cell and its toolbar exist; always returns
	 * true.
	 */
	@Override
	public boolean doSetToolbarText(int position, String szBuffer) {
		CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(position);
		if(win != null && win.getToolBar() != null)
		{
			win.getToolBar().refreshToolbar();
		}
		return true;
	}
	@Override
	public boolean doResetCellPosition(int beginPos,int endPos)
	{
		mPlayWin.getPageWin().doResetCellPosition(beginPos, endPos);
		return true;
	}
	/**
	 * Types 1 and 2, the ones notifyMaxResume passes, are refused with false. Any other type goes
	 * through onPageChange.
	 */
	@Override
	public boolean doPageChange(int newPage,int oldPage,int winIndex,int type)
	{
		if(type == 1 || type == 2)
		{
			return false;
		}
		onPageChange(newPage,oldPage,winIndex,type);
		return true;
	}
	
	/**
	 * Splits the cell into thirds. Horizontal checks come first, so a corner counts as Left or
	 * Right; the centre third gives Up. Example: with width 300, x of 50 gives Left whatever y is.
	 */
	Direction getDirection(float x,float y,int width,int height)
	{
		if( x < (width/3.0f))
		{
			return Direction.Left;
		}
		else if( x > (width *2/3.0f))
		{
			return Direction.Right;
		}
		else if( y < (height/3.0f))
		{
			return Direction.Up;
		}
		else if(  y > (height * 2/3.0f))
		{
			return Direction.Down;
		}
		
		return Direction.Up;
	}
	////////////////////////////////////////////////////////////////////////
	
	public void setViewStrategyFlag(boolean bEnable)
	{
		mViewStrategyEnable = bEnable;
	}
	public void setControlBtnStategy(ControlImageStrategy controlStrategy)
	{
		mControlStrategy = controlStrategy;
	}
	public void setSurfaceStategy(ControlImageStrategy surfaceStrategy)
	{
		mSurfaceStrategy = surfaceStrategy;
	}
	public void setToolbarBtnStategy(int btnIndex,ControlImageStrategy toolbarBtnStrategy)
	{
		// An unknown index only logs, and all three button strategies stay as they were.
		if(btnIndex == 0)
		{
			mBtn1 = toolbarBtnStrategy;
		}
		else if(btnIndex == 1)
		{
			mBtn2 = toolbarBtnStrategy;
		}
		else if(btnIndex == 2)
		{
			mBtn3 = toolbarBtnStrategy;
		}
		else
		{
			Log.d("apptest", "setToolbarBtnStategy index error");
		}
	}
	
	/////////////////////////////////////////////////////////////////////////
	@Override
	public void onStreamSpeed(int winPos, int speed) {
		// Forwarded only when bit-rate display is in use, so speeds are dropped otherwise.
		if(mPlayWin.useComponentBitRateFlag){
			if(mPlayWin.getPlayerEventListener() != null)
				mPlayWin.getPlayerEventListener().onStreamSpeed(winPos, speed);
		}
	}
	@Override
	public int getPageCellNumber(){		
		return mPlayWin.getPageCellNumber();		
	}
}
