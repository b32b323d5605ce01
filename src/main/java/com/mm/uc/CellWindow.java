/*
 * Implements one cell of a multi-cell video page: a vertical layout holding a CellPlayWindow (the
 * video surface) with a toolbar and, in toolbar-on-top mode, a recording timer overlaid inside it.
 * Touch input goes first through CellWindowZoomDeal, then to a long-click timer, a GestureDetector
 * driven by CellWindowGestureListener and the child views, and the resulting events are forwarded
 * to the IMessage handler with this cell as source. Focus, playing and PTZ state come from the
 * parent PlayWindow's page handle, which maps mPosition to a window index. A one-second timer
 * turns received byte counts into a four-second average rate shown on the toolbar and reported
 * through IMessage.
 */
package com.mm.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.Api.WindowControlApi;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A single video cell; the children exist only after one of the initCellWindow overloads has run,
 * and most methods reach them through mViewContain and mToolbar.
 */
@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class CellWindow extends LinearLayout implements ICellWinow,IWindow {
    CellWindowGestureListener mlistener;
    CellWindowZoomDeal        mZoomDeal;

    GestureDetector           mGesture;

    CellPlayWindow            mViewContain;

    // Slot of this cell on the page; the page handle maps it to and from a window index, and it is
    // reported with surface logs and stream-speed updates.
    int                       mPosition;
    // Fixed view id for the toolbar, so the record overlay can be placed below it with a
    // RelativeLayout.BELOW rule.
    final int                 barID = 0x5f000010;
    final int                 recordID = 0x5f000011;
    int                       mViewType;
    // Set when the zoom handler takes a down event; while set, dispatchTouchEvent skips
    // long-click, gesture and child dispatch until the next ACTION_UP, which it swallows and uses
    // to clear the flag.
    boolean                   bFilerTouch     = false;

    IMessage                  mMessage;
    IResource                 mResource;
    IWindowPolicy             mPolicy;

    private CellWindowBar     mToolbar;
    private CellWindowRecord  mRecord;

    // Builds no children; initCellWindow(IResource, IMessage, IWindowPolicy) has to be called
    // before the cell is shown or touched.
    public CellWindow(Context context) {
        super(context);
    }

    // Layout-inflation path: children are built at once with no message handler or policy, and
    // mResource is still null at this point.
    public CellWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCellWindow(context, null, null);
    }


    // The resource is stored before initialisation because CellPlayWindow and the toolbar height
    // are read from mResource while the children are built.
    public CellWindow(Context context, IResource Resource, IMessage message, IWindowPolicy Policy) {
        super(context);
        mResource = Resource;
        initCellWindow(context, message, Policy);
    }

    public IResource getCusResource() {
        return mResource;
    }

    public CellPlayWindow getCellPlayWin() {
        return mViewContain;
    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    public int getPosition() {
        return mPosition;
    }

    protected void showCellWindow() {
        setVisibility(VISIBLE);
        mViewContain.showCellWindow();
    }

    /*隐藏窗口*/
    protected void hideCellWindow() {
        setVisibility(GONE);
        if (mViewContain != null) {
            mViewContain.hidPlayWindow();
        }
    }

    /*隐藏窗口的状态栏*/
    public void hideCellWindowbar(int hideProperty) {
        mToolbar.setVisibility(hideProperty);
    }

    /*显示窗口的状态栏*/
    public void showCellWindowbar() {
        mToolbar.setVisibility(VISIBLE);
    }

    //隐藏录像计时
    public void hideCellWindowRecord() {
        if (mRecord != null) {
            mRecord.setVisibility(GONE);
        }
    }

    //显示录像计时
    public void showCellWindowRecord() {
        if (mRecord != null) {
            mRecord.setVisibility(VISIBLE);
        }
    }

    // Does nothing until the toolbar exists; otherwise gives the toolbar input focus and paints
    // the focused border.
    public void setFocusCell() {
        if (mToolbar != null) {
            mToolbar.requestFocus();
            showFocus();
        }
    }

    public void lostFocusCell() {
        lostFocus();
    }

    @Override
    public CellWindowBar getToolBar() {
        return mToolbar;
    }

    private CellWindowBar getBarNewInstance(Context context) {
        return new CellWindowBar(context, this);
    }

    /*创建录像计时栏*/
    private CellWindowRecord getRecordNewInstance(Context context) {
        return new CellWindowRecord(context, this);
    }

    boolean mShowFocus = false;

    protected boolean isShowFocusState() {
        return mShowFocus;
    }

    // Replaces the background with a 2-pixel grey stroke and tells both children; if either child
    // is missing nothing changes and mShowFocus keeps its old value.
    protected void lostFocus() {
        CellWindowBar tb = mToolbar;
        CellPlayWindow pv = mViewContain;
        if (pv != null && tb != null) {
            int strokeWidth = 2; // 2px not dp
            int strokeColor = Color.parseColor("#b0b0b9");
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(strokeWidth, strokeColor);
            setBackgroundDrawable(gd);
            mShowFocus = false;

            mViewContain.lostFocus();
            mToolbar.lostFocus();
        }
    }

    // The orange border is drawn only when the page shows more than one cell; on a one-cell page
    // the border stays grey, yet mShowFocus is still set to true. Example: on a 4-cell page the
    // focused cell turns orange, on a 1-cell page it does not.
    protected void showFocus() {
        CellWindowBar tb = mToolbar;
        CellPlayWindow pv = mViewContain;
        if (pv != null && tb != null) {
            if (mMessage.getPageCellNumber() != 1) {
                int strokeWidth = 2; // 2px not dp
                int strokeColor = Color.parseColor("#ff7f38");
                GradientDrawable gd = new GradientDrawable();
                gd.setStroke(strokeWidth, strokeColor);
                setBackgroundDrawable(gd);
            } else {
                int strokeWidth = 2; // 2px not dp
                int strokeColor = Color.parseColor("#b0b0b9");
                GradientDrawable gd = new GradientDrawable();
                gd.setStroke(strokeWidth, strokeColor);
                setBackgroundDrawable(gd);
            }
            mShowFocus = true;
            mViewContain.showFocus();
            mToolbar.showFocus();
        }
    }

    /*根据播放控制的状态来控制是否显示以及绘制*/
    private void doNotifyVideoChange() {
        if (getPageHandle() != null) {
            if (getPageHandle().isWinIndexPlaying(getPageHandle().getWinIndexByPostion(mPosition))) {
                mViewContain.playVideo();
            } else {
                mViewContain.stopVideo();
            }
        }
    }

    // Unlike playVideo, starts rendering unconditionally, without checking the page handle's
    // playing state.
    public void showPlayRander() {
        if (null != mViewContain)
            mViewContain.playVideo();
    }

    public void hidePlayRander() {
        if (null != mViewContain)
            mViewContain.stopVideo();
    }

    /*获得窗口绘制的画面*/
    public SurfaceView getSurfaceView() {
        return mViewContain == null ? null : mViewContain.getSurfaceView();
    }

    public void setToolbarImageVisible(int nBtnIndex, int visibility) {
        mToolbar.setToolbarImageVisible(nBtnIndex, visibility);
    }

    /*设置工具栏的图片*/
    public void setToolbarImage(int nBtnIndex, String strKey) {
        mToolbar.setToolbarImage(nBtnIndex, strKey);
    }

    // Both playVideo and stopVideo end in doNotifyVideoChange, so which one was called does not
    // matter; the page handle's state picks the action.
    @Override
    public void playVideo() {
        doNotifyVideoChange();
    }

    @Override
    public void stopVideo() {
        doNotifyVideoChange();
    }

    // First call creates the play window, toolbar and gesture objects; with a toolbar-on-top
    // policy it also adds the record overlay, so mRecord stays null otherwise. Later calls keep
    // the existing children and only re-initialise the play window and toolbar with the new
    // resource. The policy must not be null on the first call.
    public void initCellWindow(IResource Resource, IMessage message, IWindowPolicy Policy) {
        mResource = Resource;
        mMessage = message;
        mPolicy = Policy;
        setBackgroundColor(Color.parseColor("#b0b0b9"));
        setOrientation(VERTICAL);
        if (mViewContain == null) {
            mViewContain = new CellPlayWindow(getContext(), mResource, this);
            if ((mPolicy.isToolbarOnTop())) {
                // Order matters: the play window goes into this layout first, the toolbar is then
                // added inside it, and the record overlay comes last because its layout rule needs
                // the toolbar's id.
                initCellPlayWin(getContext());
                initCellToolbarLayout(getContext());
                initCellRecordLayout(getContext());
            } else {
                initCellPlayWin(getContext());
                initCellToolbarLayout(getContext());
            }
            mZoomDeal = new CellWindowZoomDeal(this);
            mlistener = new CellWindowGestureListener(this);
            mGesture = new GestureDetector(mlistener);
        } else {
            // Re-init path: the record overlay and gesture objects are kept as they are, and only
            // the play window and toolbar take the new resource.
            mViewContain.reInit(Resource, message);
            mToolbar.reInit(getContext(), Resource);
            invalidate();
        }

    }

    // Gives the toolbar full-width LayoutParams at the resource toolbar height and requests a new
    // layout.
    public void setToolbarPosOnButtom() {
        LayoutParams lwp = new LayoutParams(LayoutParams.FILL_PARENT, mResource.getToolbarHeight());
        mToolbar.setLayoutParams(lwp);
        mToolbar.requestLayout();
    }

    // Makes no change, so a top toolbar keeps the RelativeLayout params given in
    // initCellToolbarLayout.
    public void setToolbarPosOnTop() {
    }

    public void setViewContainOnTop() {
        LayoutParams lwp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewContain.setLayoutParams(lwp);
    }

    // The toolbar is a child of the play window, overlaid and brought to the front rather than
    // stacked in this layout; the RelativeLayout params set last replace the ones chosen by the
    // position branch. Needs mViewContain, mResource and mPolicy set.
    void initCellToolbarLayout(Context context) {
        mToolbar = getBarNewInstance(context);
        mToolbar.setId(barID);

        if (!mPolicy.isToolbarOnTop()) {
            setToolbarPosOnButtom();
        } else {
            setToolbarPosOnTop();
        }

        mViewContain.addView(mToolbar);
        mToolbar.bringToFront();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mResource.getToolbarHeight());
        mToolbar.setLayoutParams(params);
    }

    // Has to run after initCellToolbarLayout, since it anchors below mToolbar's id; the timer sits
    // 2 pixels from the left and 3 below the toolbar and starts hidden until startRecordCount.
    void initCellRecordLayout(Context context) {
        mRecord = getRecordNewInstance(context);
        mRecord.setId(recordID);
        mViewContain.addView(mRecord);
        mRecord.bringToFront();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 3, 0, 0);
        params.addRule(RelativeLayout.BELOW, mToolbar.getId());
        mRecord.setLayoutParams(params);
        mRecord.setBackgroundColor(android.R.color.transparent);
        mRecord.setVisibility(View.GONE);
    }

    public void showDefaultView() {
        if (mViewContain != null) {
            mViewContain.showDefaultView();
        }

        if (mToolbar != null) {
            mToolbar.showDefaultView();
        }
    }

    // The record overlay is reloaded only when a toolbar exists.
    public void reloadToolbarResource() {
        if (mToolbar != null) {
            mToolbar.reLoadResource();
            if (mRecord != null) {
                mRecord.reLoadResource();
            }
        }
    }

    // Compares the position of the page's selected window with mPosition to pick the border.
    // Example: if the selected window index maps to position 2, the cell at position 2 calls
    // showFocus and every other cell calls lostFocus. Then the toolbar is refreshed and re-placed
    // and the record bar refreshed; with no page handle nothing is done.
    public void refreshCellWindow() {
        if (getPageHandle() != null) {
            int winIndex = getPageHandle().getSelectWinIndex();
            if (getPageHandle().getPositionByWinIndex(winIndex) == mPosition) {
                showFocus();
            } else {
                lostFocus();
            }

            if (mToolbar != null) {
                mToolbar.refreshToolbar();
                if (!mPolicy.isToolbarOnTop()) {
                    setToolbarPosOnButtom();
                } else {
                    setToolbarPosOnTop();
                }
            }

            if (mRecord != null) {
                mRecord.refreshRecordbar();
            }
        }
    }

    // addView without params gives the play window LinearLayout params from this layout, so the
    // cast holds; weight 1 lets it fill the space left in the vertical layout.
    void initCellPlayWin(Context context) {
        addView(mViewContain);
        LayoutParams lp = (LayoutParams) mViewContain.getLayoutParams();
        lp.weight = 1.0f;
        mViewContain.initCellPlayWindow();
    }

    public void onControlClick(IWindowListener.ControlType mType) {
        mMessage.onControlClick(this, mType);
    }

    // The surface lifecycle callbacks log this cell's position and pass the holder to the message
    // handler with this cell as source.
    public void onSurfaceCreated(SurfaceHolder holder) {
        Log.d("surface", "index:" + mPosition + " onSurfaceCreated");
        mMessage.onSurfaceCreated(this, holder);
    }

    public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
        Log.d("surface", "index:" + mPosition + " onSurfaceChanged, " + width + ":" + height);
        mMessage.onSurfaceChanged(this, holder, width, height);
    }

    public void onSurfaceDestroyed(SurfaceHolder holder) {
        Log.d("surface", "index:" + mPosition + " onSurfaceDestroyed");
        mMessage.onSurfaceDestroyed(this, holder);
    }

    // Inflation path: builds the toolbar and play window, but never the record overlay, and has no
    // re-init branch, so calling it twice builds new children.
    void initCellWindow(Context context, IMessage message, IWindowPolicy Policy) {

        mMessage = message;
        mPolicy = Policy;
        Log.d("apptest", "initCellWindow win: " + this + " msg:" + mMessage);

        setBackgroundColor(Color.GRAY);
        mViewContain = new CellPlayWindow(getContext(), mResource, this);

        initCellToolbarLayout(context); //工具栏
        initCellPlayWin(context);       //图像区

        mZoomDeal = new CellWindowZoomDeal(this);
        mlistener = new CellWindowGestureListener(this);
        mGesture = new GestureDetector(mlistener);
    }

    // The zoom handler sees every event first; if it reports handling a down or pointer-down, the
    // rest of that gesture skips long-click detection, the gesture detector and the children.
    // Returns true on every path so this cell keeps getting the whole event stream.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bResult = mZoomDeal.dealZoomMode(ev);

        //移除非点击长按事件
        removeLongClickMsgInMorePoint(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                if (bResult) {
                    bFilerTouch = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (bFilerTouch) {
                    bFilerTouch = false;
                    return true;
                }
                break;
        }

        if (!bFilerTouch) {
            hitLongClick(ev);
            if (mGesture != null) {
                mGesture.onTouchEvent(ev);
            }
            // ev.getAction() equals ACTION_UP only for the last finger, and the single-pointer
            // check narrows it further, so the listener's end task runs only when one finger is
            // lifted.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (ev.getPointerCount() == 1) {
                    mlistener.doEndTask(ev, ev, 0, 0);
                }
            }
            // The children still get the event, but their result is ignored, since this method
            // returns true anyway.
            super.dispatchTouchEvent(ev);
        }

        return true;
    }

    /**
     *@name                 : removeLongClickMsgInMorePoint
     *@description     : 移除事件中非单点事件
     *@param                : 当前点击事件
     *@return               : void
     */
    public void removeLongClickMsgInMorePoint(MotionEvent ev) {
        // Runs on every event, even while the zoom filter is active, so any touch with two or more
        // pointers cancels a pending long click.
        if (ev.getPointerCount() > 1) {
            if (mLongMsg.hasMessages(longClickMSG_ID))
                mLongMsg.removeMessages(longClickMSG_ID);
        }
    }

    // Raw screen position of the down that armed the long-click timer; it is used for the move
    // threshold and passed to onLongClick.
    float     mDownX;
    float     mDownY;

    // Compares squared distance with 300 to avoid a square root, a radius of about 17.3 pixels.
    // Example: dx 12, dy 12 gives 288, still a press; dx 15, dy 10 gives 325, a move.
    boolean isMoving(MotionEvent ev) {
        float dx = ev.getRawX() - mDownX;
        float dy = ev.getRawY() - mDownY;
        if (dx * dx + dy * dy > 300)
            return true;
        else
            return false;
    }

    private static final int                       longClickMSG_ID = 0x06;
    // Receives the delayed long-click message; when it arrives the stored down position is
    // reported through onLongClick.
    final Handler                            mLongMsg        = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == longClickMSG_ID) {
                onLongClick(mDownX, mDownY);
            }
        }
    };

    // ACTION_DOWN arms a 450 ms timer unless one is already pending, in which case the stored
    // position is not updated; ACTION_UP or a move past the isMoving threshold cancels it.
    // Example: a finger held still for 450 ms fires onLongClick at the down point.
    public void hitLongClick(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (mLongMsg.hasMessages(longClickMSG_ID))
                    break;

                Message msg = new Message();
                msg.what = longClickMSG_ID;
                mLongMsg.sendMessageDelayed(msg, 450);

                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (mLongMsg.hasMessages(longClickMSG_ID)) {
                    mLongMsg.removeMessages(longClickMSG_ID);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (isMoving(ev)) {
                    if (mLongMsg.hasMessages(longClickMSG_ID)) {
                        mLongMsg.removeMessages(longClickMSG_ID);
                    }
                }
                break;
        }
    }

    // The gesture callbacks from here to onCellMoveDown pass their data to mMessage with this cell
    // as the source, apart from onZoom and showDictionPic, which go to the play window.
    @Override
    public void onLongClick(float x, float y) {
        mMessage.onLongCLick(this, x, y);
    }

    @Override
    public void onDoubleClick() {
        mMessage.onDBCLick(this);
    }

    @Override
    public void onZoomBegin() {
        mMessage.onZoomBegin(this);
    }

    @Override
    public void onDoingZoom(float ratio) {
        mMessage.onDoingZoom(this, ratio);
    }

    @Override
    public void onZoomEnd(int nType) {
        mMessage.onZoomEnd(this, nType);
    }

    public void onZoom(IWindowListener.ZoomType mType) {
        mViewContain.onZoom(mType);
    }

    @Override
    public void setViewType(int type) {
        mViewType = type;
    }

    @Override
    public int getViewType() {
        return mViewType;
    }

    @Override
    public SurfaceView getDispalyView() {
        SurfaceView mSurface = null;
        if (getCellPlayWin() != null) {
            mSurface = getCellPlayWin().getSurfaceView();
        }
        return mSurface;
    }

    @Override
    public void setToolBar(RelativeLayout mLayout) {
    }

    @Override
    public void showRefreshBtn() {
        getCellPlayWin().showRefreshBtn();
        getCellPlayWin().hideReplayBtn();
        getCellPlayWin().hideOpenBtn();
        getCellPlayWin().hideWaitProgress();
    }

    @Override
    public void hideRefreshBtn() {
        getCellPlayWin().hideRefreshBtn();
    }

    @Override
    public void showOpenBtn() {
        getCellPlayWin().showOpenBtn();
        getCellPlayWin().hideReplayBtn();
        getCellPlayWin().hideRefreshBtn();
        getCellPlayWin().hideWaitProgress();
    }

    @Override
    public void hideOpenBtn() {
        getCellPlayWin().hideOpenBtn();
    }

    public void hideAllBtn() {
        getCellPlayWin().hideWaitProgress();
        getCellPlayWin().hideReplayBtn();
        getCellPlayWin().hideRefreshBtn();
        getCellPlayWin().hideOpenBtn();
    }

    @Override
    public void showWaitProgress() {
        getCellPlayWin().showWaitProgress();
        getCellPlayWin().hideReplayBtn();
        getCellPlayWin().hideRefreshBtn();
        getCellPlayWin().hideOpenBtn();
    }

    @Override
    public void hideWaitProgress() {
        getCellPlayWin().hideWaitProgress();
    }

    @Override
    public void showReplayBtn() {
        getCellPlayWin().showReplayBtn();
        getCellPlayWin().hideWaitProgress();
        getCellPlayWin().hideRefreshBtn();
        getCellPlayWin().hideOpenBtn();
    }

    @Override
    public void hideReplayBtn() {
        getCellPlayWin().hideReplayBtn();
    }

    @Override
    public boolean onFlingBegin(IWindowListener.Direction direction) {
        return mMessage.onFlingBegin(this, direction);
    }

    // The handler's result is dropped; this method returns true whatever it says.
    @Override
    public boolean onFlinging(IWindowListener.Direction direction) {
        mMessage.onFlinging(this, direction);
        return true;
    }

    @Override
    public boolean onFlingEnd(IWindowListener.Direction direction) {
        return mMessage.onFlingEnd(this, direction);
    }

    // Last point seen during a translate; both zero means no sample yet, and onTranslateBegin
    // resets them.
    float preX = 0;
    float preY = 0;

    @Override
    public boolean onTranslateBegin() {
        preX = 0;
        preY = 0;
        return mMessage.onTranslateBegin(this);
    }

    // The first call after a reset only records the point and returns false. After that, the
    // movement is scaled so a drag across the full view width counts as 2.0, with y inverted.
    // Example: width 400, x from 100 to 140 gives dx 0.2; height 300, y down by 30 gives dy -0.2.
    // A sample exactly at (0, 0) is treated as no sample.
    @Override
    public boolean onTranslate(float x, float y) {
        boolean result = false;
        if (preX == 0 && preY == 0) {
            preX = x;
            preY = y;
            return false;
        }

        float dx = (x - preX) * 2.0f / getWidth();
        float dy = -(y - preY) * 2.0f / getHeight();
        result = mMessage.onTranslate(this, dx, dy);
        preX = x;
        preY = y;
        return result;
    }

    @Override
    public boolean onTranslateEnd(IWindowListener.Direction direction) {
        return mMessage.onTranslateEnd(this);
    }

    // False when there is no parent page handle; otherwise the page decides by this cell's
    // position.
    @Override
    public boolean isEnableFishEye() {
        return getPageHandle() == null ? false : getPageHandle().isFishEyeEnable(mPosition);
    }

    @Override
    public boolean onFishEyeBegin(float xPos, float yPos) {
        return mMessage.onFishEyeBegin(this, xPos, yPos);
    }

    @Override
    public void onFishEyeDoing(float fScaleRate, float fRotateRate) {
        mMessage.onFishEyeDoing(this, fScaleRate, fRotateRate);
    }

    @Override
    public boolean onFishEyeEnd() {
        return mMessage.onFishEyeEnd(this);
    }

    protected IMessage getEventHandle() {
        return mMessage;
    }

    // Passes the fling direction to the play window, which shows the matching direction picture.
    protected void showDictionPic(IWindowListener.Direction direction) {
        mViewContain.onFling(direction);
    }

    /**
     *@name                 : getPageHandle
     *@description  : 获取父窗口的页面控制句柄
     *@return               : WindowControlApi, 无父窗口时为null
     */
    public WindowControlApi getPageHandle() {
        // Requires the parent to be a PlayWindow or null; any other parent type makes the cast
        // throw ClassCastException.
        PlayWindow pw = (PlayWindow) getParent();
        return pw == null ? null : pw.getPageHandle();
    }

    @Override
    public boolean isEnablePTZ() {
        return getPageHandle() == null ? false : getPageHandle().isPTZEnable(mPosition);
    }

    @Override
    public boolean isEnableEPTZ() {
        PlayWindow pw = (PlayWindow) getParent();
        return pw == null ? false : pw.getPageHandle().isEPTZEnable(mPosition);
    }

    @Override
    public boolean onCellMoving(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, IWindowListener.Direction direction) {
        return mMessage.onCellMoving(this, e1, e2, distanceX, distanceY, direction);
    }

    @Override
    public boolean onCellMoveEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, IWindowListener.Direction direction, boolean bMustTans) {
        return mMessage.onCellMoveEnd(this, e1, e2, velocityX, velocityY, direction, bMustTans);
    }

    @Override
    public boolean onCellMoveDown(MotionEvent e1) {
        return mMessage.onCellMoveDown(this, e1);
    }

    /**
     *@name     :isScaled
     *@desc     :是否缩放
     */
    boolean isScaled = false;

    // Reports only what setScaled last stored; nothing in this class changes it.
    @Override
    public boolean isScaled() {
        return isScaled;
    }

    /**
     *@name     :setScaled
     *@desc     :设置是否缩放
     */
    public void setScaled(boolean isScaled) {
        this.isScaled = isScaled;
    }

    /**
     *@name     :startRecordCount
     *@desc     :开始录像计时
     */
    public void startRecordCount() {
        // Works only when the record overlay was built, which happens in toolbar-on-top
        // initialisation; otherwise it does nothing.
        if (mRecord != null) {
            mRecord.setVisibility(View.VISIBLE);
            mRecord.startTimeCount();
            Log.v("record:", "record started" + getPosition());
        }
    }

    /**
     *@name     :stopRecordCount
     *@desc     :停止录像计时
     */
    public void stopRecordCount() {
        if (mRecord != null) {
            mRecord.stopTimeCount();
            mRecord.setVisibility(View.GONE);
            Log.v("record:", "record stoped" + getPosition());
        }
    }

    //******************************************************************************************************************************
    // 计算流量
    private final int    STATICS_SECONDS  = 4;
    // Running byte total fed by refreshReceivingBytes; it is not reset here, and each tick uses
    // only its growth.
    long                 nTotalBytes      = 0;
    // Value of nTotalBytes at the last tick that updated the toolbar, so the difference is the
    // bytes of one second.
    long                 nLastBytes       = 0;
    // Sliding window of per-second byte counts with the oldest at index 0 and the newest at the
    // last index.
    long[]               nLastBytesPerSecond = new long[STATICS_SECONDS];
    Timer                m_StaticsTimer   = null;
    // Controls only whether onStreamSpeed is sent; the toolbar text is updated either way.
    boolean              isPlaying        = false;

    /**
     *@name     :refreshReceivingBytes()
     *@desc     :刷新接受的码流
     *@param    :len    当前字节大小
     */
    public void refreshReceivingBytes(int len) {
        // Only adds to the total; the one-second tick turns the growth into a rate.
        nTotalBytes += len;
    }

    /**
     *@name     :startCalculateStreamSpeed()
     *@desc     :开始计算每秒码流速度
     */
    public void startCalculateStreamSpeed() {
        // The timer thread only posts message 0 each second, so the arithmetic and toolbar update
        // run in mHandle; the first tick comes at once. Repeated calls keep the one timer and just
        // set isPlaying.
        isPlaying = true;
        if (m_StaticsTimer == null) {
            m_StaticsTimer = new Timer();
            m_StaticsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandle.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     *@name     :stopCalculateStreamSpeed()
     *@desc     :结束计算每秒码流速度
     */
    public void stopCalculateStreamSpeed() {
        // Cancels the timer and shows 0KB/s, but keeps the counters, the sample window and
        // isPlaying, so a later start picks up from the old samples.
        if (m_StaticsTimer != null) {
            m_StaticsTimer.cancel();
            m_StaticsTimer = null;
        }

        if (mToolbar != null)
            mToolbar.setToolbarBitRateText("0KB/s");
    }

    //每秒统计一次码流速度
    final Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shifts the window, stores this second's growth, and adds all four samples only if
            // the newest one is positive, so a silent second shows 0 at once. Example: samples
            // 102400, 204800, 102400, 409600 add up to 819200, then /1024 = 800, /4 = 200 KB/s,
            // using integer division.
            int nTotal = 0;
            for (int i = 0; i < STATICS_SECONDS - 1; i++) {
                nLastBytesPerSecond[i] = nLastBytesPerSecond[i + 1];
            }
            nLastBytesPerSecond[STATICS_SECONDS - 1] = nTotalBytes - nLastBytes;
            if (nLastBytesPerSecond[STATICS_SECONDS - 1] > 0) {
                for (int i = 0; i < STATICS_SECONDS; i++) {
                    nTotal += nLastBytesPerSecond[i];
                }
            }

            int rate = nTotal / 1024 / STATICS_SECONDS;
            if (mToolbar != null) {
                mToolbar.setToolbarBitRateText(String.format("%dKB/s", rate));
                // The baseline moves forward only in this branch, so without a toolbar each new
                // sample measures from the last baseline that was set.
                nLastBytes = nTotalBytes;

                if (isPlaying)
                    mMessage.onStreamSpeed(mPosition, rate);
            }
        }
    };

    /**
     *@name     :switchStreamTypeShow()
     *@desc     :根据码流类型显示SD/HD
     *@param    :streamType    码流类型
     */
    public void switchStreamTypeShow(int streamType) {
        // Stream type 3 shows SD, 2 shows HD, and any other value clears the label.
        if (streamType == 3)
            mToolbar.setToolbarVideoModeText("SD");
        else if (streamType == 2)
            mToolbar.setToolbarVideoModeText("HD");
        else
            mToolbar.setToolbarVideoModeText("");
    }

    public int getToolbarVisiblity() {
        return mToolbar.getVisibility();
    }

    // Drops pending messages in both handlers and in every child that exists; the stream-speed
    // timer is separate and is cancelled by stopCalculateStreamSpeed.
    public void removeAllMessageHandle() {
        if (mHandle != null) {
            mHandle.removeCallbacksAndMessages(null);
        }

        if (mLongMsg != null) {
            mLongMsg.removeCallbacksAndMessages(null);
        }

        if (mToolbar != null) {
            mToolbar.removeAllMsgHandle();
        }

        if (mViewContain != null) {
            mViewContain.removeAllMsgHandle();
        }

        if (mRecord != null) {
            mRecord.removeAllMsgHandle();
        }
    }

    /**
     *@name     :setSendStreamSpeedFlag
     *@desc     :设置是否发送每秒码流
     *@param    :mIsSend 是否发送
     */
    public void setSendStreamSpeedFlag(boolean mIsSend) {
        // Controls only whether per-second rates are reported to mMessage; the timer and toolbar
        // text carry on.
        isPlaying = mIsSend;
    }

    /**
     *@name     :getCurrentRecordTime
     *@desc     :获取当前录像计时的时间
     *@return   : 当前录像计时的字符串
     */
    public String getCurrentRecordTime() {
        // Without the record overlay a zero time string is returned instead of asking the overlay.
        if (mRecord == null)
            return "00:00:00";

        return mRecord.getCurrentRecordTime();
    }

    /**
     *@name     :setRecordStartTime
     *@desc     :设置录像计时开始的时间
     *@param    :strTime 确定录像计时开始的时间轴
     */
    public void setRecordStartTime(String strTime) {
        if (mRecord != null) {
            mRecord.setRecordStartTime(strTime);
        }
    }

    /**
     *@name : setBiteRateVisiblity
     *@desc : 设置控制器速率的显示和隐藏
     *@param: bState 是否显示
     */
    public void setBiteRateVisiblity(boolean bState) {
        // Does nothing when the toolbar has not been built.
        if (mToolbar != null) {
            mToolbar.setBiteRateVisiblity(bState);
        }
    }

}
