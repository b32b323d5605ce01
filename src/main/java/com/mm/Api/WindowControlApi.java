/*
 * Wraps a native multi-window video page through a long handle that initVideoWindow returns in the
 * constructor and that is kept in mHandle. Apart from getPageHandle, each public method first
 * checks the handle and, when it is nonzero, passes its arguments plus the handle to the private
 * static native method of the same name. With a zero handle, int queries return -1, boolean ones
 * false and String ones null, and void ones do nothing. destroy releases the native page and
 * zeroes the handle, so every later call takes those fallbacks.
 */
package com.mm.Api;

/**
 * android多窗口控制接口
 *
 */
public class WindowControlApi 
{
	/**
	 * Mode keys for getUIControlMode and setUIControlMode; they are forwarded as plain ints, with
	 * no range check on the Java side.
	 */
	public final static int Key_Freeze = 0;
	public final static int Key_BanMoving = 1;
	public final static int Key_BanDragging = 2;
	public final static int Key_BanPageChange = 3;
	
	/* 加载库文件 */
	static {
		// Runs once, when the class is first initialized, so the native methods below can be
		// resolved before any instance exists; if a library cannot be found, System.loadLibrary
		// throws UnsatisfiedLinkError and the class cannot be initialized.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("aacdec");
		System.loadLibrary("hevcdec");
		System.loadLibrary("h264dec_ansic");
		System.loadLibrary("h264dec_neon");
		System.loadLibrary("mjpegdec");
		System.loadLibrary("mpeg4dec");
		System.loadLibrary("postproc");
		System.loadLibrary("play");
		System.loadLibrary("PlayerComponent");
	}

	/**
	 * obj is handed to native code untyped. If initVideoWindow returns 0, the object still exists,
	 * but every wrapper takes its fallback path.
	 */
	public WindowControlApi(Object obj)
	{
		mHandle = initVideoWindow(obj);
	}
	
	/**
	 * Returns the raw handle without a check: it is 0 if init failed and after destroy.
	 */
	public long getPageHandle(){return mHandle;}
	
	public void destroy()
	{
		// The check means only the first destroy reaches native code. Resetting mHandle to 0
		// afterwards makes later calls return their fallbacks instead of passing a released handle
		// on.
		if(mHandle != 0)
		{
			destroy(mHandle);
			mHandle = 0;
		}		
	}
	
	/**
	 * 获取UI各个控件的控制模式
	 * @param Key_BanMoving, Key_BanDragging, Key_BanPageChange, Key_Freeze
	 * @return 句柄无效时返回-1
	 */
	public int getUIControlMode(int nModeKey){return mHandle==0? -1: getUIControlMode(nModeKey, mHandle);}
	/**
	 * -1 marks a missing handle, so callers must tell it apart from a real count or index before
	 * doing arithmetic with it.
	 */
	public int getTotalPageNumber(){return mHandle==0? -1: getTotalPageNumber(mHandle);}
	public int getCurrentPageIndex(){return mHandle==0? -1: getCurrentPageIndex(mHandle);}
	public int getSplitNumber(){return mHandle==0? -1: getSplitNumber(mHandle);}
	
	/**
	 * 视频流窗口相关接口
	 */
	public int getWinIndexByPostion(int nPageIndex){return mHandle==0? -1: getWinIndexByPostion(nPageIndex, mHandle);}
	/**
	 * Index and position mapping happens entirely in native code; the Java side adds only the
	 * handle check and the -1 fallback.
	 */
	public int getPositionByWinIndex(int nWindowIndex){return mHandle==0? -1: getPositionByWinIndex(nWindowIndex, mHandle);}
	public int getPageIndexByWinIndex(int nWinIndex){return mHandle==0? -1: getPageIndexByWinIndex(nWinIndex, mHandle);}
	/**
	 * A missing handle gives false here, which callers cannot tell apart from a real negative
	 * answer.
	 */
	public boolean isMaxingCell(){return mHandle==0? false: isMaxingCell(mHandle);}
	public int getMaxingCellWinIndex(){return mHandle==0? -1: getMaxingCellWinIndex(mHandle);}
	public int getSelectWinIndex(){return mHandle==0? -1: getSelectWinIndex(mHandle);}
	public boolean isWinIndexPlaying(int nWinIndex){return mHandle==0? false: isWinIndexPlaying(nWinIndex, mHandle);}
	public boolean isPTZEnable(int nPageIndex){return mHandle==0? false: isPTZEnable(nPageIndex, mHandle);}
	public boolean isEPTZEnable(int nPageIndex){return mHandle==0? false: isEPTZEnable(nPageIndex, mHandle);}
	public boolean isFishEyeEnable(int nPageIndex){return mHandle==0? false: isFishEyeEnable(nPageIndex, mHandle);}
	
	public boolean isFreezeMode()
	{ 
		return mHandle==0? false: isFreezeMode(mHandle);
	}
	
	public boolean isNextPageExist(){
		synchronized (Long.valueOf(mHandle)) {
			return mHandle==0? false: isNextPageExist(mHandle);
		}
		
	}
	public boolean isPrePageExist()
	{
		return mHandle==0? false: isPrePageExist(mHandle);
	}
	
	/**
	 * With no handle this returns false, so a destroyed page reads as having non-empty cells.
	 */
	public boolean isCellEmpty(int nPageIndex)
	{
		return mHandle==0? false: isCellEmpty(nPageIndex, mHandle);
	}
	
	/**
	 * Returns null when there is no handle, so callers must check the string before using it.
	 */
	public String getToolbarText(int nWindIndex)
	{
		return mHandle==0? null: getToolbarText(nWindIndex, mHandle);
	}
	
	public String getToolbarBtnText(int nWindIndex, int nBtnIndex)
	{
		return mHandle==0?null: getToolbarBtnText(nWindIndex, nBtnIndex, mHandle);
	}
	
	public String getCellContent(int nWindIndex, String szKey)
	{
		// szKey is forwarded unchanged. The result is null both with no handle and whenever the
		// native call returns null.
		return mHandle==0?null: getCellContent(nWindIndex, szKey, mHandle);
	}
	
	
	//拖动、双击、单击-----------------------------------------------------------------------
	public boolean onDBClick(int nWindIndex)
	{
		// Gesture handlers return the native result; false can mean either no handle or a native
		// refusal.
		return mHandle==0?false: onDBClick(nWindIndex, mHandle);
	}
	
	public boolean onMaxWindow(int nWindIndex)
	{
		return mHandle==0?false: onMaxWindow(nWindIndex, mHandle);
	}
	
	public boolean onResumeWindow(int nWindIndex)
	{
		return mHandle==0?false: onResumeWindow(nWindIndex, mHandle);
	}
	
	// 长按后拖动
	public boolean onLongClickBegin(int nWindIndex, float x, float y)
	{
		// x and y are passed through with no conversion or bounds check in Java.
		return mHandle==0?false: onLongClickBegin(nWindIndex, x, y, mHandle);
	}
	
	public boolean onLongClickMoving(int nWindIndex, float x, float y)
	{
		return mHandle==0?false: onLongClickMoving(nWindIndex, x, y, mHandle);
	}
	
	public boolean onLongClickMoveEnd(int nWindIndex, float x, float y)
	{
		return mHandle==0?false: onLongClickMoveEnd(nWindIndex, x, y, mHandle);
	}

	// e缩开始，结束，正在缩放
	public boolean onEZoomBegin(int nWindIndex, float percent)
	{
		// percent is forwarded as given; no clamping happens in Java.
		return mHandle==0?false: onEZoomBegin(nWindIndex, percent, mHandle);
	}

	public boolean onEZooming(int nWindIndex, float percent)
	{
		return mHandle==0?false: onEZooming(nWindIndex, percent, mHandle);
	}

	public boolean onEZoomEnd(int nWindIndex, float percent)
	{
		return mHandle==0?false: onEZoomEnd(nWindIndex, percent, mHandle);
	}
	
	public boolean doSwapCell(int nPageIndex1, int nPageIndex2)
	{
		// Takes two page indices, not window indices, and passes them in the same order.
		return mHandle==0?false: doSwapCell(nPageIndex1, nPageIndex2, mHandle);
	}

	// 控制点击
	public boolean onControlClick()
	{
		return mHandle==0?false: onControlClick(mHandle);
	}
	
	// 单击播放窗口
	public boolean onClick(int nWindowIndex)
	{
		return mHandle==0?false: onClick(nWindowIndex, mHandle);
	}

	
	//事件-----------------------------------------------------------------------------------
	public void addCamera(int nWindowIndex)
	{
		// Void events give no feedback: with no handle the call is silently dropped.
		if(mHandle != 0)
		{
			addCamera(nWindowIndex, mHandle);
		}	
	}
	
	public void removeCamera(int nWindowIndex)
	{
		if(mHandle!=0)
		{
			removeCamera(nWindowIndex, mHandle);
		}		
	}
	
	public void clearCamera()
	{
		if(mHandle!=0)
		{
			clearCamera(mHandle);
		}
	}

	public void doPrePageTask()
	{
		if(mHandle!=0)
		{
			// Page stepping has no return value. Callers can consult isPrePageExist or
			// isNextPageExist first, since a call with no handle simply does nothing.
			doPrePageTask(mHandle);
		}
	}
	
	public void doNextPageTask()
	{
		if(mHandle!=0)
		{
			doNextPageTask(mHandle);
		}
	}
	
	public void setUIControlMode(int nModeKey, int nVal)
	{
		if(mHandle!=0)
		{
			// Without a handle the setting is discarded, and getUIControlMode then reports -1
			// rather than nVal.
			setUIControlMode(nModeKey, nVal, mHandle);
		}
	}
	
	//切换窗口---------------------------------------------------------
	public boolean onPreSetSpllitWindow(int nSplitNubber)
	{
		// Each half of the split change checks the handle on its own. If destroy runs between
		// onPreSetSpllitWindow and onAfterSetSpllitWindow, the second call returns false.
		return mHandle==0? false: onPreSetSpllitWindow(nSplitNubber, mHandle);
	}
	
	public boolean onAfterSetSpllitWindow(int nSplitNubber)
	{
		return mHandle==0? false: onAfterSetSpllitWindow(nSplitNubber, mHandle);
	}
	
	//------------------------------------------------------------------
	public boolean setPTZMode(int nWindowIndex, boolean bEnable)
	{
		// Setters return the native result, or false with no handle, so false alone does not show
		// which case occurred.
		return mHandle==0? false: setPTZMode(nWindowIndex, bEnable, mHandle);
	}
	
	public boolean setEPTZMode(int nWindowIndex, boolean bEnable)
	{
		return mHandle==0? false: setEPTZMode(nWindowIndex, bEnable, mHandle);
	}
	
	public boolean setFishEyeMode(int nWindowIndex, boolean bEnable)
	{
		return mHandle==0? false: setFishEyeMode(nWindowIndex, bEnable, mHandle);
	}
	
	public boolean setFreezeMode(boolean bEnable)
	{
		return mHandle==0? false: setFreezeMode(bEnable, mHandle);
	}
	
	public boolean switchPage(int nPageIndex)
	{
		return mHandle==0? false: switchPage(nPageIndex, mHandle);
	}
	
	// 设置窗口移动模式-----------------------
	public boolean setMoveMode(boolean bEnable)
	{
		return mHandle==0? false: setMoveMode(bEnable, mHandle);
	}
	
	public boolean setSelectWinIndex(int nSelectWinIndex)
	{
		return mHandle==0? false: setSelectWinIndex(nSelectWinIndex, mHandle);
	}
	
	public boolean setToolbarText(int nWindowIndex, String szText)
	{
		// szText is not checked here; null reaches native code as is.
		return mHandle ==0 ? false: setToolbarText(nWindowIndex, szText, mHandle);
	}
	
	public boolean setPlayingFlag(int nWindowIndex, boolean bEnable)
	{
		return mHandle==0? false: setPlayingFlag(nWindowIndex, bEnable, mHandle);
	}
	
	public boolean setToolbarBtnText(int nWindowIndex, int nBtnIndex, String szText)
	{
		return mHandle==0? false: setToolbarBtnText(nWindowIndex, nBtnIndex, szText, mHandle);
	}
	
	public boolean setCellContent(int nWindInd, String szKey, String szVal)
	{
		return mHandle==0?false: setCellContent(nWindInd, szKey, szVal, mHandle);
	}

	/**
	 * Every native method is static and receives the page handle as an argument. This Java object
	 * therefore holds no native state other than mHandle.
	 */
	private static native long initVideoWindow(Object obj);
	/**
	 * Called only from destroy(), and only with a nonzero handle.
	 */
	private static native void destroy(long lHandle);

	private static native int getUIControlMode(int nModeKey, long lPageHanle);
	private static native int getTotalPageNumber(long lPageHanle);
	private static native int getSplitNumber(long lPageHanle);
	private static native int getCurrentPageIndex(long lPageHanle);
	
	private static native int getWinIndexByPostion(int nPageIndex, long lPageHandle);
	private static native int getPositionByWinIndex(int nWindowIndex, long lPageHandle);
	private static native int getPageIndexByWinIndex(int nWindowIndex, long lPageHandle);
	private static native boolean isMaxingCell(long lPageHandle);
	private static native int getMaxingCellWinIndex(long lPageHandle);
	private static native boolean isWinIndexPlaying(int nWindowIndex, long lPageHandle);
	private static native boolean isPTZEnable(int nPageIndex, long lPageHandle);
	private static native boolean isEPTZEnable(int nPageIndex, long lPageHandle);
	private static native boolean isFishEyeEnable(int nPageIndex, long lPageHandle);
	private static native boolean isNextPageExist(long lPageHandle);
	private static native boolean isPrePageExist(long lPageHandle);
	private static native boolean isFreezeMode(long lPageHandle);
	private static native boolean isCellEmpty(int nPageIndex, long lPageHandle);
	
	private static native int getSelectWinIndex(long lPageHandle);
	
	private static native String getToolbarText(int nWindowIndex, long lPageHandle);
	private static native String getToolbarBtnText(int nWindowIndex, int nBtnIndex, long lPageHandle);
	
	private static native String getCellContent(int nWindowIndex, String szKey, long lPageHandle);
	
	private static native boolean onDBClick(int nWindowIndex, long lPageHandle);
	private static native boolean onMaxWindow(int nWindowIndex, long lPageHandle);
	private static native boolean onResumeWindow(int nWindowIndex, long lPageHandle);
	private static native boolean onLongClickBegin(int nWindowIndex, float x, float y, long lPageHandle);
	private static native boolean onLongClickMoving(int nWindowIndex, float x, float y, long lPageHandle);
	private static native boolean onLongClickMoveEnd(int nWindowIndex, float x, float y, long lPageHandle);
	private static native boolean onEZoomBegin(int nWindowIndex, float percent, long lPageHandle);
	private static native boolean onEZooming(int nWindowIndex, float percent, long lPageHandle);
	private static native boolean onEZoomEnd(int nWindowIndex, float percent, long lPageHandle);
	private static native boolean doSwapCell(int nPageIndex1, int nPageInde2, long lPageHandle);
	private static native boolean onControlClick(long lPageHandle);
	private static native boolean onClick(int nWindowIndex, long lPageHandle);
	
	private static native void addCamera(int nWindowIndex, long lPageHandle);	
	private static native void removeCamera(int nWindowIndex, long lPageHandle);
	private static native void clearCamera(long lPageHandle);
	private static native void doPrePageTask(long lPageHandle);
	private static native void doNextPageTask(long lPageHandle);
	private static native void setUIControlMode(int nModeKey, int nVal, long lPageHandle);
	
	private static native boolean onPreSetSpllitWindow(int nSplitNubber, long lPageHandle);
	private static native boolean onAfterSetSpllitWindow(int nSplitNubber, long lPageHandle);
	
	private static native boolean setPTZMode(int nWindowIndex, boolean bEnable, long lPageHandle);
	private static native boolean setEPTZMode(int nWindowIndex, boolean bEnable, long lPageHandle);
	private static native boolean setFishEyeMode(int nWindowIndex, boolean bEnable, long lPageHandle);
	private static native boolean setFreezeMode(boolean bEnable, long lPageHandle);
	private static native boolean switchPage(int nPageIndex, long lPageHandle);
	private static native boolean setMoveMode(boolean bEnable, long lPageHandle);
	private static native boolean setSelectWinIndex(int nSelectWinIndex, long lPageHandle);
	
	private static native boolean setToolbarText(int nWindowIndex, String szText, long lPageHandle);
	private static native boolean setPlayingFlag(int nWindowIndex, boolean bEnable, long lPageHandle);
	private static native boolean setToolbarBtnText(int nWindowIndex, int btnIndex, String szText, long lPageHandle);
	private static native boolean setCellContent(int nWindowIndex, String szKey, String szVal, long lPageHandle);
	
	/**
	 * Native page handle read by every wrapper. 0 means there is no page, either because
	 * initVideoWindow returned 0 or because destroy has run.
	 */
	long mHandle;
}
