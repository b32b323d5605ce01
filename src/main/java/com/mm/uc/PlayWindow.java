/*
 * Hosts a grid of up to 16 CellWindow views inside an AbsoluteLayout, lays them out by split
 * count, and forwards playback, recording, PTZ, fisheye and zoom calls by window index to a
 * PlayerComponentApi and a WindowControlApi. A window index is turned into a grid position by the
 * control component, and that position into a cell by scanning mCellWindow for the cell carrying
 * it; swapping rewrites both the control mapping and the array slots. Layout work goes through a
 * Handler: what 0 relays the cells unless a drag is under way, 1 also refreshes every cell, and 2
 * relays to a size carried in an Intent. Touches first select a cell on ACTION_DOWN and then go to
 * the EventManager, and a tap on the already selected cell is reported through a delayed click
 * message. The constructors build the resource, policy, EventManager and both components before
 * the first setSplitMode(4), and uninit releases the components, after which several methods
 * return early.
 */
package com.mm.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.mm.Api.Camera;
import com.mm.Api.CameraFactory;
import com.mm.Api.PlayerComponentApi;
import com.mm.Api.Time;
import com.mm.Api.WindowControlApi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频窗口 控制大画面显示器切换、鼠标操作消息入口
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class PlayWindow extends AbsoluteLayout implements IWindowComponent {

	// Message code for the delayed single-tap report on the already selected cell; the same code
	// is removed by moves, multi-touch and quick repeat taps.
	private static final int clickMSG_ID = 5;
	// Milliseconds between a tap on the selected cell and its click report, leaving time for a
	// drag or a second tap to cancel it.
	private static final int click_DelayTime = 400;
	// Holds MAX_NUMBER cells once built; the first split-number slots are the cells of the current
	// grid, and swapWindowPosition keeps a cell in slot position % splitNumber.
	CellWindow[] mCellWindow;
	int mPageCellNumber;
	IWindowPolicy mPolicy;
	IWindowListener mListener;
	IPlayerEventListener mPlayerEventListener;
	PlayWindowResource mResource;
	WindowControlApi mWinComponent;
	PlayerComponentApi mPlayComponent;
	EventManager mEventManager;
	CellWindowPosition mPosition;
	int mPageIndex;
	// Set by the first onLayout so the initial cell placement and layout message run only once.
	boolean bAddCellView = false;
	// Raw screen coordinates of the last single-pointer ACTION_DOWN, compared against in isMoving.
	float mDownX;
	float mDownY;
	boolean mForcusLayout = false;

	// Static, so one value is shared by every PlayWindow in the process.
	public static boolean isDoorMode = false;// 一键开门模式flag
	// When true, this view drives each cell's record bar and record timer around startRecord,
	// stopRecord and split changes.
	boolean useComponentRecordFlag = true;
	// When true, play, playAsync and the current-page calls start or stop each cell's stream speed
	// display.
	boolean useComponentBitRateFlag = true;
	// Set by uninit; checked by the methods that must not reach the released components.
	boolean isComponentReleased=false;
	// One flag for the whole view, not per window: stop, stopAsync and removeCamera disable
	// fisheye on whichever window they act on whenever any window enabled it.
	private boolean isFinisheyeEnable = false;
	// 客户持有数据
	Map<Integer, Map<Object, Object>> mFlagStore = new HashMap<Integer, Map<Object, Object>>();
	// Reports the tap only once the finger is up; while bClickUp is still false it re-posts the
	// same cell every 100 ms, so a held press is reported after release.
	final Handler mClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == clickMSG_ID) {
				if (bClickUp) {
					CellWindow win = (CellWindow) msg.obj;
					int unSelectWinIndex = msg.arg1;
					onWindowUserClick(win,unSelectWinIndex, true);
				} else {
					Message newMsg = new Message();
					newMsg.what = clickMSG_ID;
					newMsg.obj = msg.obj;
					mClickHandler.sendMessageDelayed(newMsg, 100);
				}
			}
		}
	};
	// False from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, read by mClickHandler.
	boolean bClickUp = false;

	// Created in the constructor, so its messages run on the looper of the thread that built the
	// view.
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Relaying cells here during a drag would reposition them under the gesture in
				// progress.
				if (!mEventManager.isDraging()) {
					refreshLayout(getMeasuredWidth(), getMeasuredHeight());
				}
			} else if (msg.what == 1) {
				refreshView(getMeasuredWidth(), getMeasuredHeight());
			} else if (msg.what == 2) {

				// The target size travels in the Intent's "width" and "height" extras, each 0 when
				// absent.
				Intent intent = (Intent) msg.obj;
				int width = intent.getIntExtra("width", 0);
				int height = intent.getIntExtra("height", 0);
				refreshLayout(width, height);
			}
		}
	};

	/**
	 * 刷新单个窗口SurfaceView的大小
	 * 
	 * @param winIndex
	 * 
	 */
	public void refreshSurfaceViewSize(int winIndex) {
		// Returns without notifying when the cell or its display view is missing or not yet sized,
		// so the player never receives a 0 width or height.
		int w = 0;
		int h = 0;
		if (getWindow(winIndex) != null) {
			if (getWindow(winIndex).getDispalyView() != null) {
				w = getWindow(winIndex).getDispalyView().getWidth();
				h = getWindow(winIndex).getDispalyView().getHeight();
			}
		}
		if (w == 0 || h == 0) {
			return;
		}
		// Only the new size is passed; the surface argument is null.
		mPlayComponent.onSurfaceViewChange(winIndex, null, w, h);
	}

	/**
	 * 刷新所有surfaceView
	 */
	public void refreshAllSurfaceView() {
		// Hides and re-shows each SurfaceView that is currently visible; hidden ones are left as
		// they are. Every slot must be filled, which getCellWindowArray guarantees.
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (mCellWindow[i].getSurfaceView() != null
					&& mCellWindow[i].getSurfaceView().getVisibility() == View.VISIBLE) {
				mCellWindow[i].getSurfaceView().setVisibility(View.INVISIBLE);
				mCellWindow[i].getSurfaceView().setVisibility(View.VISIBLE);

			}
		}
	}

	@Override
	public int getPageCellNumber() {
		// A maximized cell fills the page, so a page then holds one cell regardless of the split
		// count.
		return mWinComponent.isMaxingCell() ? 1 : getSplitNumber();
	}

	@Override
	public int getSplitNumber() {
		return mWinComponent.getSplitNumber();
	}

	@Override
	public void init(int maxWinCount, int defaultWinCount, int viewType) {
		setSplitMode(defaultWinCount);
	}

	// A null policy falls back to the default WindowPolicy; the EventManager re-reads the move
	// policy so dragging follows the new one.
	public void setWindowPolicy(IWindowPolicy policy) {
		mPolicy = policy == null ? new WindowPolicy() : policy;
		mPolicy.initWindowPolicy(this);
		mEventManager.refreshMovePolicy();
	}

	public IPlayerEventListener getPlayerEventListener() {
		return mPlayerEventListener;
	}

	public void setPlayerEventListener(
			IPlayerEventListener playerEventListener) {
		mPlayerEventListener = playerEventListener;
	}

	public void setCleanScreenColor(int r, int g, int b, int alpha) {
		mPlayComponent.setCleanScreenColor(r, g, b, alpha);
	}

	@Override
	public void setWindowListener(IWindowListener listener) {
		mListener = listener;
	}

	@Override
	public void insertCellWindow(int winIndex) {
		mWinComponent.addCamera(winIndex);
	}

	@Override
	public void removeCellWindow(int winIndex) {
		// The cell is looked up and reset while the control component still holds this index's
		// mapping, before removeCamera runs.
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win != null) {
			win.showDefaultView();
			win.refreshCellWindow();
		}
		mWinComponent.removeCamera(winIndex);
	}

	@Override
	public IWindow getWindow(int winIndex) {
		// Two-step lookup: index to position via the control component, then position to cell;
		// null when none of the 16 cells carries that position.
		int pos = mWinComponent.getPositionByWinIndex(winIndex);
		return getWindowByPosition(pos);
	}

	// 显示PTZ转向
	@Override
	public void notifyPTZEvent(int winIndex, IWindowListener.Direction dir) {
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win != null) {
			win.showDictionPic(dir);
		}
	}

	
	public void showRecordbar(int winIndex)
	{
		CellWindow win=(CellWindow) getWindow(winIndex);
		if(win !=null)
		{
			win.showCellWindowRecord();
		}
	}
	// Walks all 16 cells, maps each cell's position back to a window index and shows the record
	// bar only where the player reports recording.
	public void showAllRecordbar()
	{
		for(int i=0;i<MAX_NUMBER;i++)
		{
			if(mCellWindow[i]!=null)
			{
				int index=mWinComponent.getWinIndexByPostion(mCellWindow[i].getPosition());
				if(mPlayComponent.isRecording(index))
				{
					mCellWindow[i].showCellWindowRecord();
				}
			}
		}
	}
	public void hideRecordbar(int winIndex)
	{
		CellWindow win=(CellWindow) getWindow(winIndex);
		if(win!=null)
		{
			win.hideCellWindowRecord();
		}
	}
	// Mirror of showAllRecordbar: only cells whose window is recording have their bar hidden.
	public void hideAllRecordbar()
	{
		for(int i=0;i<MAX_NUMBER;i++)
		{
			if(mCellWindow[i]!=null)
			{
				int index=mWinComponent.getWinIndexByPostion(mCellWindow[i].getPosition());
				if(mPlayComponent.isRecording(index))
				{
					mCellWindow[i].hideCellWindowRecord();
				}
			}
		}
	}
	public void showToolbar(int winIndex) {
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win != null) {
			win.showCellWindowbar();
		}
	}

	public void hideToolbar(int winIndex, int hideProperty) {
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win != null) {
			win.hideCellWindowbar(hideProperty);
		}
	}

	// -1 means no cell resolved for winIndex; otherwise the cell's own visibility value.
	public int getToolbarVisiblity(int winIndex) {
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win != null) {
			return win.getToolbarVisiblity();
		}
		return -1;
	}

	// 设置toolbar高度
	public void setToolbarHeight(int iHeight) {
		// The height is stored in the shared resource, then the cells on the current page are
		// refreshed so they redraw with it.
		mResource.setToolbarHeight(iHeight);
		refreshAllCellWindow();
	}

	@Override
	public void setToolbarImageVisible(int winIndex, int nBtnIndex, int visibility) {
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win != null) {
			win.setToolbarImageVisible(nBtnIndex, visibility);
		}
	}

	@Override
	public void setToolbarImage(String key, int nImageID) {
		// Only registers the image under key in the shared resource; showToolbarImage later refers
		// to it by that key and refreshes the cell.
		mResource.setToolbarImage(key, nImageID);
	}

	@Override
	public void showToolbarImage(int winIndex, int nBtnIndex,
			String strKey) {
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win != null) {
			win.setToolbarImage(nBtnIndex, strKey);
			win.refreshCellWindow();
		}
	}

	@Override
	public void setToolbarText(int winIndex, String txt) {
		// The text is stored in the control component first, then the cell's toolbar is redrawn; a
		// window with no resolved cell only gets the stored text.
		mWinComponent.setToolbarText(winIndex, txt);
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win != null) {
			win.getToolBar().refreshToolbar();
		}
	}

	@Override
	public void cleanToolbarText(int winIndex) {
		// Clearing is done by storing an empty string, followed by the same toolbar redraw as
		// setToolbarText.
		mWinComponent.setToolbarText(winIndex, "");
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win != null) {
			win.getToolBar().refreshToolbar();
		}
	}

	@Override
	public void setFreezeMode(boolean freezeMode) {
		mWinComponent.setFreezeMode(freezeMode);
	}

	@Override
	public void setUIControlMode(int key, int value) {
		mWinComponent.setUIControlMode(key, value);
	}

	@Override
	public int getUIControlMode(int key) {
		return mWinComponent.getUIControlMode(key);
	}

	@Override
	public void enablePTZ(int winIndex) {
		// Electronic zoom is switched off before PTZ is switched on, so this path never leaves
		// both modes set for one window.
		disableEZoom(winIndex);
		mWinComponent.setPTZMode(winIndex, true);
	}

	@Override
	public void disablePTZ(int winIndex) {
		mWinComponent.setPTZMode(winIndex, false);
	}

	public boolean enableFishEye(int winIndex) {
		// The window's fisheye mode and the shared flag are set only when the player accepts
		// fisheye; the player's answer is returned unchanged.
		boolean result = mPlayComponent.enableFishEye(winIndex);
		if (result) {
			mWinComponent.setFishEyeMode(winIndex, true);
			isFinisheyeEnable = true;
		}
		return result;
	}

	// Runs unconditionally and clears the shared flag even if another window also had fisheye on.
	public void disableFishEye(int winIndex) {
		mPlayComponent.disableFishEye(winIndex);
		mWinComponent.setFishEyeMode(winIndex, false);
		isFinisheyeEnable = false;
	}

	@Override
	public void enableEZoom(int winIndex) {
		mWinComponent.setEPTZMode(winIndex, true);
	}

	@Override
	public void disableEZoom(int winIndex) {
		mWinComponent.setEPTZMode(winIndex, false);
	}

	@Override
	public void maximizeWindow(int winIndex) {
		// doMaxResumeCellWin serves both maximizing and restoring, so each direction is guarded by
		// the opposite state of isMaxingCell.
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (!mWinComponent.isMaxingCell()) {
			mEventManager.doMaxResumeCellWin(win);
		}
	}

	@Override
	public void resumeWindow(int winIndex) {
		CellWindow win = (CellWindow) getWindow(winIndex);
		// Unlike maximizeWindow, a missing cell is also skipped here.
		if (mWinComponent.isMaxingCell() && win != null) {
			mEventManager.doMaxResumeCellWin(win);
		}
	}

	public void setCellMoveFlag(boolean bEnableMove) {
		mWinComponent.setMoveMode(bEnableMove);
	}

	@Override
	public boolean setSplitMode(int nCount) {
		// Defaults to "00:00:00" so the focused cell shows a zero record time unless the selected
		// window is recording.
		boolean result = false;
		String curTime = "00:00:00";
		if (useComponentRecordFlag) {
			// 避免切换窗口闪现以前窗口的录像启始时间
			int selectedIndex = getSelectedWindowIndex();
			if (mPlayComponent.isRecording(selectedIndex)) {
				CellWindow win = (CellWindow) getWindow(selectedIndex);
				if (win != null) {
					curTime = win.getCurrentRecordTime();
				}
			}
		}
		// A refusal here returns false before any cell is touched.
		if (!mWinComponent.onPreSetSpllitWindow(nCount)) {
			Log.d("apptest", "onPreSetSpllitWindow fail");
			return result;
		}

		// False only on the very first call, made from initVideoWindow, which builds the cell
		// array; later calls reuse it through resetSplitMode.
		if (isPageWinInit) {
			resetSplitMode(nCount, mWinComponent.getCurrentPageIndex());
			if (useComponentRecordFlag) {
				// Slot 0 is the cell resetSplitMode gives focus, so the saved time is carried onto
				// it.
				mCellWindow[0].setRecordStartTime(curTime);

			}

		} else {
			isPageWinInit = true;
			initPageWindow(mWinComponent.getCurrentPageIndex(), nCount);
		}

		// A refusal here returns false after the cells are already rearranged, but without the
		// final refresh.
		if (!mWinComponent.onAfterSetSpllitWindow(nCount)) {
			Log.d("apptest", "onAfterSetSpllitWindow fail");
			Test.time = System.currentTimeMillis();
			return result;
		}

		refreshAllCellWindow();

		result = true;
		return result;
	}

	@Override
	public boolean startToolbarBtnFlash(int winIndex, int nBtnIndex, IWindowComponent.FlashMode mode) {
		// winIndex must resolve to a cell with a toolbar; stopToolbarBtnFlash instead returns
		// false when it does not.
		CellWindow win = (CellWindow) getWindow(winIndex);
		return win.getToolBar().startShining(nBtnIndex, mode);
	}

	@Override
	public boolean stopToolbarBtnFlash(int winIndex, int nBtnIndex, IWindowComponent.FlashMode mode) {
		CellWindow win = (CellWindow) getWindow(winIndex);
		boolean retB = false;
		if (win != null && win.getToolBar() != null) {
			CellWindowBar bar = win.getToolBar();
			retB = bar.stopShining(nBtnIndex, mode);
		}
		return retB;
	}

	// Order follows the dependencies: mResource must exist (setAttribute runs first in every
	// constructor), the EventManager needs this view, the control component needs the
	// EventManager, and the player needs the control component's page handle.
	private void initVideoWindow(Context context) {
		mPolicy = new WindowPolicy();
		mPolicy.initWindowPolicy(this);
		mResource.setPlayWinBackground(this);
		mEventManager = new EventManager(this);
		mWinComponent = new WindowControlApi(mEventManager);
		mPlayComponent = new PlayerComponentApi();
		// Player events are delivered to the EventManager.
		mPlayComponent.setWindowListener(mEventManager);
		// The player is given the control component's page handle.
		mPlayComponent.setPageHandle(mWinComponent.getPageHandle());
		// Because isPageWinInit is still false, this builds all 16 cells and attaches 4 of them.
		setSplitMode(4);
	}

	// setAttribute precedes initVideoWindow because the policy and background setup read
	// mResource.
	public PlayWindow(Context context) {
		super(context, null, 0);
		setAttribute(context, null);
		initVideoWindow(context);

	}

	// Pending layout and click messages go first so no queued handler reaches a component after
	// release; cells lose their message handlers and children, then both components are destroyed
	// and nulled. After this, mWinComponent and mPlayComponent are null and methods that do not
	// check isComponentReleased reach them directly.
	public void uninit(){
		handler.removeCallbacksAndMessages(null);
		mClickHandler.removeCallbacksAndMessages(null);
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (mCellWindow[i] != null) {
				mCellWindow[i].removeAllMessageHandle();
				mCellWindow[i].removeAllViews();
			}
		}
		if (mWinComponent!=null) {
			mWinComponent.destroy();
			mWinComponent = null;
		}
		if (mPlayComponent!=null) {
			mPlayComponent.uninit();
			mPlayComponent.destroyObject();
			mPlayComponent=null;
		}
		isFinisheyeEnable = false;
		isComponentReleased=true;
		Log.d("playWindow", "uninit resource");
	}
	
	
	public PlayWindow(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setAttribute(context, attrs);
		initVideoWindow(context);
	}

	public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttribute(context, attrs);
		initVideoWindow(context);
	}

	@Override
	public boolean setCellSelected(int winIndex) {
		// False when winIndex resolves to no cell; otherwise the cell takes focus and the others
		// on the page lose it.
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win == null) {
			return false;
		}
		setCellSelected(win, true);
		return true;
	}

	@Override
	public void switchToPage(int winIndex) {
		// The window index is turned into its page, that page is shown, then the window is
		// selected on it.
		int pageIndex = mWinComponent.getPageIndexByWinIndex(winIndex);
		mWinComponent.switchPage(pageIndex);
		setCellSelected(winIndex);
	}

	public void notifyStreamTypeChanged(int winIndex, int type) {

		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win != null) {
			// The cell's stream type display and the player's stream type change together, and
			// neither changes when no cell resolves.
			win.switchStreamTypeShow(type);
			mPlayComponent.setStreamType(winIndex, type);
		}
	}

	@Override
	public int getPageCount() {
		return mWinComponent.getTotalPageNumber();
	}

	// attrs is null when built from code, via the one-argument constructor.
	private void setAttribute(Context context, AttributeSet attrs) {
		mResource = new PlayWindowResource(context, attrs);
	}

	protected IMessage getEventHandle() {
		return mEventManager;
	}

	protected IResource getCustomResource() {
		return mResource;
	}

	protected IWindowPolicy getPolicy() {
		return mPolicy;
	}

	protected IWindowListener getListener() {
		return mListener;
	}

	public WindowControlApi getPageHandle() {
		return mWinComponent;
	}

	public PlayerComponentApi getPlayerComponent() {
		return mPlayComponent;
	}

	@Override
	public int getCurrentPage() {
		return mWinComponent.getCurrentPageIndex();
	}

	@Override
	public int getWinPosition(int winIndex) {
		return mWinComponent.getPositionByWinIndex(winIndex);
	}

	@Override
	public int getWinIndex(int position) {
		// After uninit this returns -1, which isCameraExist then rejects in the current-page
		// loops.
		if (isComponentReleased || mPlayComponent == null) {
			return -1;
		}
		return mWinComponent.getWinIndexByPostion(position);
	}

	@Override
	public boolean isWindowMaximized() {
		return mWinComponent.isMaxingCell();
	}

	public PlayWindow getPageWin() {
		return this;
	}

	public void setCellSelected(CellWindow cell) {
		setCellSelected(cell, false);
	}

	protected void layoutAllCell() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		layoutAllCell(width, height);
	}

	// 状态机控制
	public void setViewStrategyFlag(boolean bEnable) {
		mEventManager.setViewStrategyFlag(bEnable);
	}

	public void setControlBtnStrategy(ControlImageStrategy controlStategy) {
		// Each strategy setter only accepts its own type code, 0 for control buttons, 1 for the
		// surface and 2 for toolbar buttons; any other type is logged and ignored.
		if (controlStategy.getStategyType() != 0) {
			Log.d("apptest", "setControlBtnStategy stategy fail");
			return;
		}
		mEventManager.setControlBtnStategy(controlStategy);
	}

	public void setSurfaceStrategy(ControlImageStrategy surfaceStategy) {
		if (surfaceStategy.getStategyType() != 1) {
			Log.d("apptest", "setSurfaceStategy stategy fail");
			return;
		}
		mEventManager.setSurfaceStategy(surfaceStategy);
	}

	public void setToolbarBtnStrategy(int btnIndex, ControlImageStrategy toolbarBtnStategy) {
		if (toolbarBtnStategy.getStategyType() != 2) {
			Log.d("apptest", "setToolbarBtnStategy stategy fail");
			return;
		}
		mEventManager.setToolbarBtnStategy(btnIndex, toolbarBtnStategy);
	}

	@Override
	public void showPlayRander(int winIndex) {
		if (getWindow(winIndex) != null) {
			((CellWindow) getWindow(winIndex)).showPlayRander();
		}
	}

	@Override
	public void hidePlayRander(int winIndex) {
		if (getWindow(winIndex) != null) {
			((CellWindow) getWindow(winIndex)).hidePlayRander();
		}
	}

	protected PlayWindow getPreCellMovingWin(boolean bHead) {
		return null;
	}

	// 流播放
	@Override
	public void setNetworkParameter(int waitSeconds) {
		mPlayComponent.setNetworkParameter(waitSeconds);
	}

	@Override
	public void addCamera(int winIndex, Camera camera) {
		// The camera is handed to the player as JSON first, then its index is registered with the
		// control component.
		mPlayComponent.addCamera(winIndex, camera.toJsonString());
		insertCellWindow(winIndex);
	}

	@Override
	public Camera getCamera(int winIndex) {
		Camera camera = null;
		// Negative indexes return null without asking the player, as does an empty or null JSON
		// answer.
		if (winIndex >= 0) {
			String strResult = mPlayComponent.getCamera(winIndex);
			if (strResult != null && strResult.length() != 0) {
				camera = CameraFactory.getCameraByJson(strResult);
			}
		}
		return camera;
	}

	@Override
	public void setCameras(Map<Integer, Camera> cameras) {
	}

	@Override
	public void removeCamera(int winIndex) {
		if (isFinisheyeEnable) {
			disableFishEye(winIndex);
		}
		// uninit clears the fisheye flag with the player, so fisheye is only disabled on a live one.
		if (isComponentReleased||mPlayComponent==null) {
			return;
		}
		Log.v("playWindow", "removeCamera index:" + winIndex);
		mPlayComponent.removeCamera(winIndex);
		removeCellWindow(winIndex);
	}

	public boolean isCameraMapEmpty(){
		// Returns false, not true, once released, so callers cannot read a released view as having
		// no cameras.
		if (isComponentReleased||mPlayComponent==null) {
			return false;
		}
		return mPlayComponent.isCameraMapEmpty();
	}
	@Override
	public Map<Integer, Camera> getAllCameras() {
		// LinkedHashMap keeps the order of the "indexs" array: {"indexs":[3,0]} gives keys 3 then
		// 0, each value from getCamera and possibly null.
		Map<Integer, Camera> camMap = new LinkedHashMap<Integer, Camera>();
		// get all camera json
		String strJson = mPlayComponent.getAllCameraIndex();
		if (strJson == null || strJson.length() == 0) {
			return camMap;
		}
		// get all camera indexs with json
		JSONArray jsonArray;
		try {
			// The player's answer must be a JSON object with an "indexs" array of integers.
			jsonArray = new JSONObject(strJson).getJSONArray("indexs");
			for (int i = 0; i < jsonArray.length(); i++) {
				int index = jsonArray.getInt(i);
				Camera camera = getCamera(index);
				camMap.put(index, camera);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return camMap;
	}

	@Override
	public boolean addBrotherCamera(int winIndex, int baseIndex, Camera camera) {
		return mPlayComponent.addBrotherCamera(winIndex, baseIndex, camera.toJsonString());
	}

	@Override
	public Camera getBrotherCamera(int winIndex) {
		Camera camera = null;
		String strResult = mPlayComponent.getBrotherCamera(winIndex);
		if (strResult != null && strResult.length() != 0) {
			camera = CameraFactory.getCameraByJson(strResult);
		}
		return camera;
	}

	@Override
	public void removeBrotherCamera(int winIndex) {
		mPlayComponent.removeBrotherCamera(winIndex);
	}

	public boolean isCameraExist(int winIndex) {
		if (isComponentReleased||mPlayComponent==null) {
			return false;
		}
		return mPlayComponent.isCameraExist(winIndex);
	}

	@Override
	public void clearCameras() {
		// Only the released flag is checked; the player is cleared first, then clearCellWindow
		// resets the cells.
		if (isComponentReleased) {
			return;
		}
		Log.v("playWindow", "clearCameras");
		mPlayComponent.clearCameras();
		clearCellWindow();
	}

	@Override
	public boolean switchPlayer(int winIndex, boolean isStopFrontPlayer) {
		return mPlayComponent.switchPlayer(winIndex, isStopFrontPlayer);
	}

	public int getWinIndexByPlayHandle(long playHandle) {
		return mPlayComponent.getWinIndexByPlayHandle(playHandle);
	}

	@Override
	public int play(int winIndex) {

		// Order: the window is marked playing and its render view shown, the record bar and timer
		// are reset and stream speed counting starts, and only then is the synchronous player call
		// made; its result is returned.
		getPageHandle().setPlayingFlag(winIndex, true);
		showPlayRander(winIndex);
		if (useComponentBitRateFlag) {
			CellWindow win = (CellWindow) getWindow(winIndex);
			if (win != null) {
				win.stopRecordCount();
				win.hideCellWindowRecord();
				win.startCalculateStreamSpeed();
			}

		}
		Log.v("playWindow", "play index:" + winIndex);
		return mPlayComponent.play(winIndex);
	}

	public void setBitRateShowFlag(boolean flag) {
		useComponentBitRateFlag = flag;
	}

	public void setAllStreamSpeedFlag(boolean flag) {
		// Nothing happens while stream speed display is switched off, whatever flag is passed.
		if (useComponentBitRateFlag) {
			if (flag) {
				for (int i = 0; i < MAX_NUMBER; i++) {
					if (mCellWindow[i] != null) {
						mCellWindow[i].startCalculateStreamSpeed();
						mCellWindow[i].setBiteRateVisiblity(true);
					}
				}
			} else {
				for (int i = 0; i < MAX_NUMBER; i++) {
					if (mCellWindow[i] != null) {
						mCellWindow[i].stopCalculateStreamSpeed();
						mCellWindow[i].setBiteRateVisiblity(false);
					}
				}
			}
		}

	}

	@Override
	public void playAsync(int winIndex) {

		getPageHandle().setPlayingFlag(winIndex, true);
		showPlayRander(winIndex);
		Log.v("playWindow", "playAsync index:" + winIndex);
		mPlayComponent.playAsync(winIndex);
		CellWindow win = (CellWindow) getWindow(winIndex);
		// Unlike play, the bitrate view is set explicitly: shown when the display flag is on,
		// hidden when it is off.
		if (useComponentBitRateFlag) {
			if (win != null) {
				win.stopRecordCount();
				win.hideCellWindowRecord();
				win.startCalculateStreamSpeed();
				win.setBiteRateVisiblity(true);
			}
		} else if (win != null) {
			win.setBiteRateVisiblity(false);
		}
	}

	@Override
	public int stop(int winIndex) {
		// The playing flag, fisheye, render view, record bar and speed counter are all cleared
		// before the player is stopped, and the player's result is returned.
		getPageHandle().setPlayingFlag(winIndex, false);
		if (isFinisheyeEnable) {
			disableFishEye(winIndex);
		}
		hidePlayRander(winIndex);
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (win != null) {
			win.stopRecordCount();
			win.hideCellWindowRecord();
			win.stopCalculateStreamSpeed();
		}
		Log.v("playWindow", "stop index:" + winIndex);
		return mPlayComponent.stop(winIndex);
	}

	@Override
	public void stopAsync(int winIndex) {
		getPageHandle().setPlayingFlag(winIndex, false);
		if (isFinisheyeEnable) {
			disableFishEye(winIndex);
		}
		hidePlayRander(winIndex);
		CellWindow win = (CellWindow) getWindow(winIndex);
		// A running recording is ended first; stopRecord hides the bar itself only when
		// useComponentRecordFlag is set, so this block also covers the case where only the bitrate
		// flag is on.
		if (mPlayComponent.isRecording(winIndex)) {
			stopRecord(winIndex);
			if (useComponentRecordFlag || useComponentBitRateFlag) {
				if (win != null) {
					win.stopRecordCount();
					win.hideCellWindowRecord();
				}
			}
		}
		if (win != null) {
			win.stopCalculateStreamSpeed();
		}
		Log.v("playWindow", "stopAsync index:" + winIndex);
		mPlayComponent.stopAsync(winIndex);
	}

	@Override
	public int pause(int winIndex) {
		// Pausing clears the playing flag but leaves the render view shown.
		getPageHandle().setPlayingFlag(winIndex, false);
		return mPlayComponent.pause(winIndex);
	}

	@Override
	public void pauseAsync(int winIndex) {
		getPageHandle().setPlayingFlag(winIndex, false);
		mPlayComponent.pauseAsync(winIndex);
	}

	@Override
	public int resume(int winIndex) {
		getPageHandle().setPlayingFlag(winIndex, true);

		// The render view is shown after the player resumes; resumeAsync shows it right after
		// issuing the request.
		int ret = mPlayComponent.resume(winIndex);
		showPlayRander(winIndex);
		return ret;
	}

	@Override
	public void resumeAsync(int winIndex) {
		getPageHandle().setPlayingFlag(winIndex, true);
		mPlayComponent.resumeAsync(winIndex);
		showPlayRander(winIndex);
	}

	@Override
	public int seek(int winIndex, Time time) {

		if(isComponentReleased){
			return -1;
		}
		Log.v("playWindow", "seek index:" + winIndex);
		// The player takes the seek target in seconds.
		return mPlayComponent.seek(winIndex, time.toSeconds());
	}

	@Override
	public void seekAsync(int winIndex, Time time) {

		if(isComponentReleased){
			return;
		}
		Log.v("playWindow", "seekAsync index:" + winIndex);
		mPlayComponent.seekAsync(winIndex, time.toSeconds());
	}

	@Override
	public void playCurPageAsync() {

		if(isComponentReleased){
			return;
		}
		Log.v("playWindow", "play current page");
		mPlayComponent.playCurPageAsync();
		if (useComponentBitRateFlag) {
			// Positions on the current page run from n*page to n*page+n-1, n being 1 when
			// maximized and the split count otherwise: with 4 cells on page 2 that is positions 8
			// to 11, each mapped to its window index.
			int windowCountPerPage;
			if (mWinComponent.isMaxingCell()) {
				windowCountPerPage = 1;
			} else {
				windowCountPerPage = getSplitNumber();
			}

			int startWinIndex = windowCountPerPage * getCurrentPage();
			int endWinIndex = startWinIndex + windowCountPerPage - 1;
			int newIndex;
			for (int position = startWinIndex; position <= endWinIndex; position++) {
				newIndex = getWinIndex(position);
				if (isCameraExist(newIndex)) {
					CellWindow win = (CellWindow) getWindow(newIndex);
					if (win != null) {
						win.startCalculateStreamSpeed();
					}
				}
			}
		} else {
			// With the bitrate display off, cells on this page that hold a camera stop counting
			// and hide their speed.
			int windowCountPerPage;
			if (mWinComponent.isMaxingCell()) {
				windowCountPerPage = 1;
			} else {
				windowCountPerPage = getSplitNumber();
			}

			int startWinIndex = windowCountPerPage * getCurrentPage();
			int endWinIndex = startWinIndex + windowCountPerPage - 1;
			int newIndex;
			for (int position = startWinIndex; position <= endWinIndex; position++) {
				newIndex = getWinIndex(position);
				if (isCameraExist(newIndex)) {
					CellWindow win = (CellWindow) getWindow(newIndex);
					if (win != null) {
						win.stopCalculateStreamSpeed();
						win.setBiteRateVisiblity(false);
					}
				}
			}
		}
	}

	@Override
	public void stopCurPageAsync() {
		mPlayComponent.stopCurPageAsync();
		Log.v("playWindow", "stop current page");

		// Only with the bitrate display on are the page's record timers and speed counters
		// stopped; the player is asked to stop either way.
		if (useComponentBitRateFlag) {
			int windowCountPerPage;
			if (mWinComponent.isMaxingCell()) {
				windowCountPerPage = 1;
			} else {
				windowCountPerPage = getSplitNumber();
			}

			int startWinIndex = windowCountPerPage * getCurrentPage();
			int endWinIndex = startWinIndex + windowCountPerPage - 1;
			int newIndex;
			for (int position = startWinIndex; position <= endWinIndex; position++) {
				newIndex = getWinIndex(position);
				if (isCameraExist(newIndex)) {
					CellWindow win = (CellWindow) getWindow(newIndex);
					if (win != null) {
						win.stopRecordCount();
						win.hideCellWindowRecord();
						win.stopCalculateStreamSpeed();
					}
				}
			}
		}
	}

	@Override
	public void pauseCurPageAsync() {
		mPlayComponent.pauseCurPageAsync();
	}

	@Override
	public void resumeCurPageAsync() {
		mPlayComponent.resumeCurPageAsync();
	}

	@Override
	public void closeAllAudio() {
		mPlayComponent.closeAllAudio();
	}

	@Override
	public int playAudio(int winIndex) {
		return mPlayComponent.playAudio(winIndex);
	}

	@Override
	public int stopAudio(int winIndex) {
		return mPlayComponent.stopAudio(winIndex);
	}

	@Override
	public void setPlaySpeed(int winIndex, float speed) {
		mPlayComponent.setPlaySpeed(winIndex, speed);
	}

	@Override
	public float getPlaySpeed(int winIndex) {
		return mPlayComponent.getPlaySpeed(winIndex);
	}

	@Override
	public int getPlayerStatus(int winIndex) {
		return mPlayComponent.getPlayerStatus(winIndex);
	}

	@Override
	public int snapShot(int winIndex, String filePath) {
		return mPlayComponent.snapShot(winIndex, filePath);
	}

	public void setRecordBarShowFlag(boolean flag) {
		useComponentRecordFlag = flag;
	}

	@Override
	public int startRecord(int winIndex, String filePath, int recordType) {

		int ret = mPlayComponent.startRecord(winIndex, filePath, recordType);
		// A player result of 1 is the only case that shows the record bar and starts the timer;
		// every result is returned unchanged.
		if (ret == 1) {
			if (useComponentRecordFlag) {
				CellWindow win = (CellWindow) getWindow(winIndex);
				if (win != null) {
					win.showCellWindowRecord();
					win.startRecordCount();
				}
			}
		}
		return ret;
	}

	@Override
	public int stopRecord(int winIndex) {

		// The record bar is hidden before the player stops, whatever the player then returns.
		CellWindow win = (CellWindow) getWindow(winIndex);
		if (useComponentRecordFlag) {
			if (win != null) {
				win.stopRecordCount();
				win.hideCellWindowRecord();
			}
		}
		return mPlayComponent.stopRecord(winIndex);
	}

	public int startDownload(String camera, int index, String filePath, int nRecordType) {
		return mPlayComponent.startDownload(camera, index, filePath, nRecordType);
	}

	public int stopDownload(String filePath, int index) {
		
		if(isComponentReleased){
			return -1;
		}
		return mPlayComponent.stopDownload(filePath, index);
	}

	@Override
	public void translate(int winIndex, float x, float y) {
		mPlayComponent.translate(winIndex, x, y);
	}

	@Override
	public float getTranslateX(int winIndex) {
		return mPlayComponent.getTranslateX(winIndex);
	}

	@Override
	public float getTranslateY(int winIndex) {
		return mPlayComponent.getTranslateY(winIndex);
	}

	@Override
	public void scale(int winIndex, float scale) {
		mPlayComponent.scale(winIndex, scale);
	}

	@Override
	public float getScale(int winIndex) {
		return mPlayComponent.getScale(winIndex);
	}

	public void setMaxScale(int winIndex, float maxScale) {
		mPlayComponent.setMaxScale(winIndex, maxScale);
	}

	@Override
	public void setIdentity(int winIndex) {
		CellWindow win = (CellWindow) getWindow(winIndex);
		// The scaled flag is cleared and the player transform reset only when a cell resolves;
		// otherwise it is logged and the player is left untouched.
		if (win != null) {
			win.setScaled(false);
			mPlayComponent.setIdentity(winIndex);
		} else {
			Log.d("playWindow", "get cellwindow error, please check winindex!");
		}
	}

	@Override
	public long getCurTime(int winIndex) {
		return mPlayComponent.getCurTime(winIndex);
	}

	@Override
	public boolean isStreamPlayed(int winIndex) {
		return mPlayComponent.isStreamPlayed(winIndex);
	}

	@Override
	public boolean isRecording(int winIndex) {
		return mPlayComponent.isRecording(winIndex);
	}

	public int playNextFrame(int winIndex) {
		return mPlayComponent.playNextFrame(winIndex);
	}

	public int playContinuousFrame(int winIndex) {
		return mPlayComponent.playContinuousFrame(winIndex);
	}

	@Override
	public boolean addFlag(int index, Object key, Object value) {

		// A repeated key under the same index overwrites its value, and the result is true on
		// every call.
		if (mFlagStore.containsKey(index)) {
			Map<Object, Object> infoStore = mFlagStore.get(index);
			infoStore.put(key, value);
		} else {
			Map<Object, Object> infoStore = new HashMap<Object, Object>();
			infoStore.put(key, value);
			mFlagStore.put(index, infoStore);
		}
		return true;
	}

	@Override
	public Object getFlag(int index, Object key) {
		// Null for an unknown index, an unknown key, or a key stored with a null value.
		return (mFlagStore.containsKey(index) ? mFlagStore.get(index).get(key) : null);
	}

	// 状态机管理执行规则配置
	@Override
	public void addStrategy(int condition, int subCondition, int value) {
		mPlayComponent.addStrategy(condition, subCondition, value);
	}

	@Override
	public void cleanStrategy() {
		mPlayComponent.cleanStrategy();
	}

	// Chooses between initPageWindow and resetSplitMode inside setSplitMode.
	private boolean isPageWinInit = false;

	// Builds a fresh array of 16 cells, dropping the previous children, then shows the first
	// nCellNumer cells with focus on slot 0 and hides the rest, and finally lays out unless a cell
	// is maximized.
	public boolean initPageWindow(int pageIndex, int nCellNumer) {

		mPageIndex = pageIndex;
		mPageCellNumber = nCellNumer;
		mCellWindow = getCellWindowArray(nCellNumer);
		mPosition = new CellWindowPosition(nCellNumer);
		for (int i = 0; i < nCellNumer; i++) {
			mCellWindow[i].stopVideo();
			mCellWindow[i].reloadToolbarResource();
			mCellWindow[i].showCellWindow();
			if (i == 0) {
				mCellWindow[i].showFocus();
			} else {
				mCellWindow[i].lostFocus();
			}
		}

		// Every slot is filled by getCellWindowArray, so the cells past the count are all hidden
		// here.
		for (int i = nCellNumer; i < MAX_NUMBER; i++) {
			if (mCellWindow[i] != null) {
				mCellWindow[i].hideCellWindow();
			}
		}
		setSplitModeInside(true);
		return true;
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public boolean resetSplitMode(int nCellNumber, int pageIndex) {
		// More than 16 cells is refused without changing anything.
		if (nCellNumber > MAX_NUMBER) {
			return false;

		}
		// The previous count tells which slots are newly entering the grid and need attaching and
		// initialising.
		int nPreCellNumber = mPageCellNumber;
		mPageCellNumber = nCellNumber;
		mPosition = new CellWindowPosition(nCellNumber);
		mPageIndex = pageIndex;

		// Positions are assigned consecutively from count*currentPage: 9 cells on page 1 get
		// positions 9 to 17.
		int pos = nCellNumber * getCurrentPage();
		for (int i = 0; i < nCellNumber; i++) {

			if (i >= nPreCellNumber) {
				if (mCellWindow[i].getParent() == null) {
					addView(mCellWindow[i]);
				}
				mCellWindow[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
				mCellWindow[i].reloadToolbarResource();
			}
			// A cell moving to another position drops its record bar and timer, restarts speed
			// counting and hides its buttons, so it does not carry the previous window's state.
			if (mCellWindow[i].getPosition() != pos) {
				mCellWindow[i].stopRecordCount();
				mCellWindow[i].hideCellWindowRecord();
				mCellWindow[i].startCalculateStreamSpeed();
				mCellWindow[i].setSendStreamSpeedFlag(true);
				mCellWindow[i].hideAllBtn();
			}
			mCellWindow[i].setPosition(pos++);
			mCellWindow[i].showCellWindow();

		}

		// Cells leaving the grid stop their timers and are removed from the view, but stay in the
		// array for reuse by a later larger split.
		for (int i = nCellNumber; i < MAX_NUMBER; i++) {
			if (mCellWindow[i] != null) {
				mCellWindow[i].stopCalculateStreamSpeed();
				mCellWindow[i].setSendStreamSpeedFlag(false);
				mCellWindow[i].stopRecordCount();
				mCellWindow[i].hideCellWindowRecord();
				mCellWindow[i].hideCellWindow();
				removeView(mCellWindow[i]);
			}
		}
		// Focus always returns to slot 0 after a split change.
		for (int i = 0; i < nCellNumber; i++) {
			if (i == 0) {
				mCellWindow[i].showFocus();
			} else {
				mCellWindow[i].lostFocus();
			}
			mCellWindow[i].refreshCellWindow();
		}
		// Uses the current getWidth/getHeight, which are 0 before the first layout pass.
		layoutScreenByDefault(0, 0, getWidth(), getHeight());
		return true;
	}

	// Only the first split-number slots are considered: all but the given cell are hidden, and it
	// is stretched over the whole view.
	private void doMaxCellWindow(CellWindow cellWindow) {
		int pageCellNumber = getPageHandle().getSplitNumber();
		for (int i = 0; i < pageCellNumber; i++) {
			if (mCellWindow[i] != cellWindow) {
				mCellWindow[i].hideCellWindow();
			} else {
				mCellWindow[i].showCellWindow();
			}
		}
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		setRelativeParam(cellWindow, rect);
	}

	protected void maxCellWin(CellWindow cellWindow) {
		// Brought to the front first so the enlarged cell is drawn above its hidden neighbours.
		bringChildToFront(cellWindow);
		doMaxCellWindow(cellWindow);
		Log.d("apptest", "VideoWindow max cell win");
	}

	protected void resumeCellWin(CellWindow cellWindow) {
		// With false this performs no layout; the relayout is instead posted as message 1, which
		// also refreshes every cell.
		setSplitModeInside(false);

		for (int i = 0; i < getPageHandle().getSplitNumber(); i++) {
			mCellWindow[i].showCellWindow();
		}
		setCellSelected(cellWindow, false);
		handler.sendEmptyMessage(1);
		Log.d("apptest", "VideoWindow restore cell win");
	}

	// Lays out only when asked to and nothing is maximized; the result is true in every case.
	private boolean setSplitModeInside(boolean bLayout) {
		if (bLayout) {
			if (!getPageHandle().isMaxingCell()) {
				layoutScreenByDefault(0, 0, getWidth(), getHeight());
			}
		}
		return true;
	}

	protected CellWindow[] getCellWin() {
		return mCellWindow;
	}

	// 1 while a cell is maximized, otherwise the split count; the loops over mCellWindow use it as
	// the number of slots to visit.
	protected int getRealPageCellNumber() {
		int pageCellNumber;
		if (!getPageHandle().isMaxingCell()) {
			pageCellNumber = getPageHandle().getSplitNumber();
		} else {
			pageCellNumber = 1;
		}
		return pageCellNumber;
	}

	@Override
	public int getSelectedWindowIndex() {
		// After uninit this reports 0 instead of reaching the released control component.
		if(isComponentReleased){
			return 0;
		}
		return getPageHandle().getSelectWinIndex();
	}

	// unSelectWinIndex: 点击前选中窗口的位置
	protected void onWindowUserClick(CellWindow selectWin,int unSelectWinIndex, boolean bForceNotify) {
		// The selection is stored in the control component as a window index, focus moves to the
		// cell, then the EventManager hears the previous and new positions.
		int selectedPos = selectWin.getPosition();
		int winIndex = getPageHandle().getWinIndexByPostion(selectedPos);
		getPageHandle().setSelectWinIndex(winIndex);
		setCellSelected(selectWin, bForceNotify);
		getEventHandle().onCurrentSelecteChange(unSelectWinIndex,selectedPos);
	}

	protected int setCellSelected(CellWindow win, boolean bForceNotify) {
		int unSelectWinIndex = 0;
		// When maximized only the given cell is focused and the others are left as they are; the
		// value returned is 0 on both paths.
		if (getPageHandle().isMaxingCell()) {
			win.setFocusCell();
			return unSelectWinIndex;
		}

		int pageCellNumber = getRealPageCellNumber();

		for (int i = 0; i < pageCellNumber; i++) {
			if (mCellWindow[i] == win) {
				mCellWindow[i].setFocusCell();

			} else {
				mCellWindow[i].lostFocusCell();
			}
		}

		return unSelectWinIndex;
	}

	private void refreshView(int width, int height) {
		refreshLayout(width, height);
		refreshAllCellWindow();
	}

	// In split mode every cell gets its grid rectangle; when maximized only the selected window's
	// cell is stretched over the given size.
	private void refreshLayout(int width, int height) {
		if (!getPageHandle().isMaxingCell()) {
			layoutScreenByDefault(0, 0, width, height);
		} else {
			Rect rect = new Rect(0, 0, width, height);
			int winIndex = getSelectedWindowIndex();
			int pos = getPageHandle().getPositionByWinIndex(winIndex);
			setRelativeParam((CellWindow) getWindowByPosition(pos), rect);
		}
	}

	// Each slot's rectangle comes from CellWindowPosition by slot index, with 2 px padding
	// matching the 2 px border drawn in getCellWindowArray.
	private void layoutScreenByDefault(int l, int t, int r, int b) {
		Rect parentRect = new Rect(l, t, r, b);
		for (int i = 0; i < getPageHandle().getSplitNumber(); i++) {
			setRelativeParam(mCellWindow[i], mPosition.getCellWindowRect(i, parentRect));
			mCellWindow[i].setPadding(2, 2, 2, 2);
		}
	}

	public boolean swapWindow(int srcIndex, int dstIndex) {
		CellWindow cellWin = (CellWindow) getWindow(srcIndex);
		int dstpos = mWinComponent.getPositionByWinIndex(dstIndex);
		// Fails when the source window has no cell or the destination index has no position (-1).
		if (cellWin == null || dstpos == -1) {
			return false;
		}
		swapWindowPosition(dstpos, cellWin);
		if (getPolicy().isShowSwapWindowColor()) {
			setCellSelected(cellWin);
		}
		layoutAllCell();
		cellWin.getCellPlayWin().refreshLayout();
		return true;
	}
	// doSwapCell runs first so the control mapping swaps, while getWindowByPosition still finds
	// the old occupant because cell positions are only rewritten afterwards.
	protected void swapWindowPosition(int desPosition, CellWindow moveWin) {
		getPageHandle().doSwapCell(moveWin.getPosition(), desPosition);
		CellWindow tmp = (CellWindow) getWindowByPosition(desPosition);
		// Slot equals position modulo split count: with 4 cells, moving position 5 onto 6 puts the
		// former occupant of 6 into slot 1 with position 5, and the moved cell into slot 2 with
		// position 6.
		int posOffset = moveWin.getPosition() % getSplitNumber();
		mCellWindow[posOffset] = tmp;
		tmp.setPosition(moveWin.getPosition());
		posOffset = desPosition % getSplitNumber();
		mCellWindow[posOffset] = moveWin;
		moveWin.setPosition(desPosition);
		handler.sendEmptyMessage(0);
	}

	// Scans all 16 slots, hidden cells included, and the first matching slot wins.
	public IWindow getWindowByPosition(int pos) {
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (mCellWindow[i].getPosition() == pos) {
				return mCellWindow[i];
			}
		}
		Log.d("apptest", "PageWindow getWindowByPosition Error!!!");
		return null;
	}

	// AbsoluteLayout's LayoutParams take width, height, x and y in that order.
	private LayoutParams getRelativeParam(CellWindow window, Rect rect) {
		return new LayoutParams(rect.right - rect.left, rect.bottom - rect.top, rect.left, rect.top);
	}

	// Mutates the child's existing params; the cast holds for children added with addView, since
	// AbsoluteLayout gives them AbsoluteLayout.LayoutParams by default.
	private void setRelativeParam(CellWindow window, Rect rect) {
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) window.getLayoutParams();
		params.x = rect.left;
		params.y = rect.top;
		params.width = rect.right - rect.left;
		params.height = rect.bottom - rect.top;
		window.setLayoutParams(params);
	}

	// For each grid cell whose position holds no camera: a visible cell drops its render view,
	// shows its default view and keeps a focus it already had, while a hidden one only redraws its
	// toolbar.
	public void showEmptyCellView() {
		int pageCellNumber = getPageHandle().getSplitNumber();
		for (int i = 0; i < pageCellNumber; i++) {
			boolean isEmpty = getPageHandle().isCellEmpty(mCellWindow[i].getPosition());
			if (isEmpty) {
				if (mCellWindow[i].getVisibility() == View.VISIBLE) {
					mCellWindow[i].hidePlayRander();
					mCellWindow[i].showDefaultView();

					if (mCellWindow[i].isShowFocusState()) {
						mCellWindow[i].showFocus();
					}
				} else {
					mCellWindow[i].getToolBar().refreshToolbar();
				}
			}
		}
	}

	public boolean isWindowExist(int winIndex) {
		return false;
	}

	
	// Cameras are cleared in the control component, the page's cells are reinitialised, slots 0 to
	// split-1 get positions 0 to split-1 again, and a remove-all event is broadcast with empty
	// strings.
	@Override
	public void clearCellWindow() {
		getPageHandle().clearCamera();
		int pageCellNumber = getRealPageCellNumber();
		for (int i = 0; i < pageCellNumber; i++) {
			mCellWindow[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());

		}

		doResetCellPosition(0, getSplitNumber());// 清掉摄像头，reset到原始坐标
		getEventHandle().onEvent(IWindowListener.EventType.Event_Remove_All_Camera, "", "");
	}

	protected void refreshAllCellWindow() {
		for (int i = 0; i < getRealPageCellNumber(); i++) {
			mCellWindow[i].refreshCellWindow();
		}
	}

	// A final field with a constant initializer is a compile-time constant, so every use reads 16
	// even though it is declared after the code using it.
	final int MAX_NUMBER = 16;

	// nCount only decides how many cells are initialised and attached; all 16 are created, hidden,
	// given positions 0 to 15 and a 2 px grey border.
	public CellWindow[] getCellWindowArray(int nCount) {
		CellWindow[] cellArray = new CellWindow[MAX_NUMBER];

		for (int i = 0; i < MAX_NUMBER; i++) {
			if (cellArray[i] == null) {
				cellArray[i] = new CellWindow(getContext());
				cellArray[i].setVisibility(GONE);
				cellArray[i].setPosition(i);
				int strokeWidth = 2; // 边框宽度
				int strokeColor = Color.parseColor("#b0b0b9");// 边框颜色
				GradientDrawable gd = new GradientDrawable();
				gd.setStroke(strokeWidth, strokeColor);
				cellArray[i].setBackgroundDrawable(gd);
			}
		}

		// Drops every current child, the previous cells included, before the new ones are
		// attached.
		detachAllViewsFromParent();
		for (int i = 0; i < nCount; i++) {
			cellArray[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
			if (cellArray[i].getParent() == null) {
				addView(cellArray[i]);
			}
		}
		return cellArray;
	}

	protected CellWindowPosition getCellPosition() {
		return mPosition;
	}

	// The cell holding the window is re-maximized when a cell is maximized, then selected; nothing
	// happens when no cell carries its position.
	protected void notifyPageChange(int newIndex) {
		int pos = getPageHandle().getPositionByWinIndex(newIndex);
		CellWindow cellWindow = (CellWindow) getWindowByPosition(pos);
		if (cellWindow == null) {
			return;
		}

		if (getPageHandle().isMaxingCell()) {
			cellWindow.bringToFront();
			doMaxCellWindow(cellWindow);
		}
		setCellSelected(cellWindow, false);
	}

	// Columns per split: 1 gives 1, 4 gives 2, 6 and 9 give 3, 16 gives 4, so 1080 px with 9 cells
	// is 360; any other split count yields 0.
	private int getCellWidth(int parentWidth) {
		int width = 0;
		switch (getPageHandle().getSplitNumber()) {
		case 1:
			width = parentWidth / 1;
			break;
		case 4:
			width = parentWidth / 2;
			break;
		case 9:
		case 6:
			width = parentWidth / 3;
			break;
		case 16:
			width = parentWidth / 4;
			break;
		}
		return width;
	}

	private int getCellHeight(int parentHeight) {
		int width = 0;
		switch (getPageHandle().getSplitNumber()) {
		case 1:
			width = parentHeight / 1;
			break;
		case 4:
			width = parentHeight / 2;
			break;
		case 9:
		case 6:
			width = parentHeight / 3;
			break;
		case 16:
			width = parentHeight / 4;
			break;
		}
		return width;
	}

	// Squared distance against 100 means more than 10 px from the down point: dx 6 and dy 8 give
	// exactly 100, which is not yet moving.
	boolean isMoving(MotionEvent ev) {
		float deltaMovedX = ev.getRawX() - mDownX;
		float deltaMovedY = ev.getRawY() - mDownY;
		if ((deltaMovedX * deltaMovedX + deltaMovedY * deltaMovedY) > 100.f) {
			return true;
		}
		return false;
	}

	public void cancelNotifyClick() {
		if (mClickHandler.hasMessages(clickMSG_ID)) {
			mClickHandler.removeMessages(clickMSG_ID);
		}
	}

	// With one pointer, down records the point and selects, a move beyond 10 px cancels a pending
	// click, and up or cancel lets it fire; more pointers cancel it outright.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() == 1) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mDownX = ev.getRawX();
				mDownY = ev.getRawY();
				bClickUp = false;
				dealSelecedEvent(ev);
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isMoving(ev)) {
				if (mClickHandler.hasMessages(clickMSG_ID)) {
					mClickHandler.removeMessages(clickMSG_ID);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				bClickUp = true;
			}
			// The EventManager sees each single-pointer event first; if it consumes it, the cells
			// never receive it.
			if (getEventHandle().dispatchTouchEvent(ev)) {
				return true;
			}
		} else {
			cancelNotifyClick();
		}

		// Returns true regardless of what the children did, so this view keeps receiving the rest
		// of every gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	// Uses the measured size: grid cells get their rectangles and become visible, the rest GONE,
	// and each visible child is laid out at its x/y with the per-split width and height from
	// getCellWidth and getCellHeight.
	public void initAddCellView() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		Rect parentRect = new Rect(0, 0, width, height);
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (i < getPageHandle().getSplitNumber()) {
				mCellWindow[i].setLayoutParams(getRelativeParam(mCellWindow[i], mPosition.getCellWindowRect(i, parentRect)));
				mCellWindow[i].setVisibility(VISIBLE);
			} else {
				mCellWindow[i].setVisibility(GONE);
			}
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				android.widget.AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) child.getLayoutParams();
				child.requestLayout();
				child.layout(params.x, params.y, params.x + getCellWidth(width), params.y + getCellHeight(height));
			}
		}
	}

	// Sets layout params first, then lays every visible child out directly at the measured size.
	public void resetPostion() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		refreshLayout(width, height);
		layoutAllCell(width, height);
	}

	// Returns before the superclass layout once released; the first pass places the cells and
	// posts message 0, every pass lets the EventManager restore its max state, and a full refresh
	// follows only on a size change outside a drag.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if(isComponentReleased){
			return;
		}
		Log.d("apptest", "page win onLayout " + changed + " " + l + " " + t + " " + r + " " + b);
		super.onLayout(changed, l, t, r, b);
		if (bAddCellView == false) {
			bAddCellView = true;
			initAddCellView();
			handler.sendEmptyMessage(0);
		}

		getEventHandle().notifyMaxResume();
		if (changed && !mEventManager.isDraging()) {
			refreshView(r - l, b - t);
		}
	}

	// Slot index of the cell in mCellWindow, or -1 when it is not in the array.
	public int getAbsolutePostion(CellWindow cell) {
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (mCellWindow[i] == cell) {
				return i;
			}
		}
		return -1;
	}

	// Every visible child is cast to CellWindow, so only cells may be added as children.
	public void layoutAllCell(int width, int height) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child == null || child.getVisibility() == View.GONE) {
				continue;
			}
			CellWindow win = (CellWindow) child;
			Rect rect = getCellRect(win, width, height);
			win.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	// When maximized the whole area is returned; otherwise the rectangle is looked up by the
	// cell's slot index.
	public Rect getCellRect(CellWindow cell, int width, int height) {
		Rect parentRect = new Rect(0, 0, width, height);
		int nPos = getAbsolutePostion(cell);
		if (!getPageHandle().isMaxingCell()) {
			parentRect = mPosition.getCellWindowRect(nPos, parentRect);
		}
		return parentRect;
	}

	// Time of the previous ACTION_DOWN; 0 until the first touch.
	long mLastDownTime = 0;

	// Taps on another cell select it at once; taps on the selected cell post a delayed click.
	private void dealSelecedEvent(MotionEvent ev) {

		long newDownTime = ev.getEventTime();
		// The first touch is treated as coming 300 ms after a previous one, so it is never taken
		// as a quick repeat.
		if (mLastDownTime == 0) {
			mLastDownTime = newDownTime - 300;
		}
		boolean bSelected = false;
		for (int i = 0; i < getPageHandle().getSplitNumber(); i++) {
			Rect outRect = new Rect();
			mCellWindow[i].getHitRect(outRect);
			// bSelected limits selection to the first visible cell whose hit rectangle holds the
			// point; every non-matching cell loses focus.
			if (outRect.contains((int) ev.getX(), (int) ev.getY())
					&& !bSelected && mCellWindow[i].getVisibility() == VISIBLE) {
				int selectWinIndex = getPageHandle().getSelectWinIndex();
				int selectPos = getPageHandle().getPositionByWinIndex(selectWinIndex);
				if (mCellWindow[i].getPosition() != selectPos) {
					onWindowUserClick(mCellWindow[i], selectPos, true);
				} else {
					if (!mCellWindow[i].isShowFocusState()) {
						mCellWindow[i].showFocus();
					}

					if (mClickHandler.hasMessages(clickMSG_ID)) {
						mClickHandler.removeMessages(clickMSG_ID);
					}

					// Downs at 1000 and 1200 ms on the selected cell: the first posts a click for
					// 1400, the second removes it and, 200 being under 300, returns without
					// posting, so a quick second tap reports nothing.
					if (newDownTime - mLastDownTime < 300) {
						mLastDownTime = newDownTime;
						return;
					}
					Message msg = new Message();
					msg.what = clickMSG_ID;
					msg.obj = mCellWindow[i];
					msg.arg1 = selectPos;
					mClickHandler.sendMessageDelayed(msg, click_DelayTime);
				}
				bSelected = true;

			} else {
				mCellWindow[i].lostFocusCell();
			}
		}
		mLastDownTime = newDownTime;
	}

	// Takes the first visible other cell that the policy says the moving cell overlaps, swaps onto
	// it, and returns -1 when there is none.
	protected int trySwapWindow(CellWindow win) {
		CellWindow[] cellArray = getCellWin();
		for (int i = 0; i < getRealPageCellNumber(); i++) {
			if (cellArray[i] == win || cellArray[i].getVisibility() != VISIBLE) {
				continue;
			}

			if (getPolicy().isWindowSwapEventHappen(cellArray[i], win)) {
				
				// Read before the swap, because swapWindowPosition changes the control mapping for
				// this position.
				int srcIndex = getPageHandle().getWinIndexByPostion(cellArray[i].getPosition());

				swapWindowPosition(cellArray[i].getPosition(), win);
				return srcIndex;
			}
		}
		return -1;
	}

	// Same overlap test as trySwapWindow but without swapping, and over the split count even when
	// maximized.
	protected CellWindow getDesSwapCell(CellWindow win) {
		int spliteNumber = getPageHandle().getSplitNumber();
		CellWindow[] cellArray = getCellWin();
		for (int i = 0; i < spliteNumber; i++) {
			if (cellArray[i] == win || cellArray[i].getVisibility() != VISIBLE) {
				continue;
			}
			if (getPolicy().isWindowSwapEventHappen(cellArray[i], win)) {
				return cellArray[i];
			}
		}
		return null;
	}

	// The cell being moved keeps its focus state; only the target gains focus and the others lose
	// it.
	protected void showMovingFocus(CellWindow movWin, CellWindow desWin) {
		for (int i = 0; i < getRealPageCellNumber(); i++) {
			if (mCellWindow[i] == desWin) {
				mCellWindow[i].setFocusCell();
			} else if (mCellWindow[i] != movWin) {
				mCellWindow[i].lostFocusCell();
			}
		}
	}

	public SurfaceView getPositionView(int position) {
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (mCellWindow[i].getPosition() == position) {
				return mCellWindow[i].getDispalyView();
			}
		}
		return null;
	}

	public boolean isPositionExist(int position) {
		int spliteNumber = getPageHandle().getSplitNumber();
		for (int i = 0; i < spliteNumber; i++) {
			if (mCellWindow[i].getPosition() == position) {
				return true;
			}
		}
		return false;
	}

	// Slots from 0 upward get positions beginPos to endPos-1, e.g. (0, 4) gives slots 0 to 3
	// positions 0 to 3; stream type display is refreshed only where a camera exists, and the
	// result is true in every case.
	public boolean doResetCellPosition(int beginPos, int endPos) {

		int mPos = 0;
		for (int i = beginPos; i < endPos; i++) {
			mCellWindow[mPos].setPosition(i);
			int winIndex = getPageHandle().getWinIndexByPostion(i);
			if (mPlayComponent.isCameraExist(winIndex)) {
				int type = mPlayComponent.getStreamType(winIndex);
				mCellWindow[mPos].switchStreamTypeShow(type);
			}
			++mPos;
		}
		return true;
	}

	// Positions are used directly as array slots here, so endPos must not exceed 16.
	public void stopPrePageResource(int beginPos, int endPos) {

		for (int i = beginPos; i < endPos; i++) {
			if (mCellWindow[i] != null) {
				mCellWindow[i].setSendStreamSpeedFlag(false);
			}
		}
	}

	/**
	 * 将移动百分比值返回
	 * @param winIndex 窗口索引
	 * @return
	 */
	public float getPercentX(int winIndex){
		// Translation is divided by scale-1, clamped to 100 and keeps its sign: scale 2 with
		// translateX -0.5 gives -50, and scale 1 gives 0.
		float translateX = getPlayerComponent().getTranslateX(winIndex);
		float scale = getPlayerComponent().getScale(winIndex);
		float percentX = 0;
		if (scale == 1.0f) {
			percentX = 0f;
		} else {
			float d1 = Math.abs(translateX);
			if (d1 > (scale - 1)) {
				d1 = (scale - 1);
			}
			percentX = 100f * (d1 / (scale - 1));
			if (percentX > 100f) {
				percentX = 100f;
			}
			if (translateX < 0) {
				percentX = -1 * percentX;
			}
		}
		return percentX;
	}
	
	/**
	 * 将移动百分比值返回
	 * @param winIndex 窗口索引
	 * @return
	 */
	public float getPercentY(int winIndex){
		// Same rule as getPercentX on the vertical axis: scale 3 with translateY 4 clamps to 2,
		// giving 100.
		float translateY = getPlayerComponent().getTranslateY(winIndex);
		float scale = getPlayerComponent().getScale(winIndex);
		float percentY = 0;
		if (scale == 1.0f) {
			percentY = 0f;
		} else {
			float d2 = Math.abs(translateY);
			if (d2 > (scale - 1)) {
				d2 = (scale - 1);
			}
			percentY = 100f * (d2 / (scale - 1));
			if (percentY > 100f) {
				percentY = 100f;
			}
			if (translateY < 0) {
				percentY = -1 * percentY;
			}
		}
		return percentY;
	}

}
